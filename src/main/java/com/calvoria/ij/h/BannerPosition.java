/*
 * Which edge of the screen a banner is placed at.
 */
package com.calvoria.ij.h;

public enum BannerPosition {
    TOP,
    BOTTOM
}
