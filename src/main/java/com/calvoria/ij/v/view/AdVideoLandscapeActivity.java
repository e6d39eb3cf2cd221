/*
 * Keeps all of AdVideoActivity's playback and reward flow and changes only the layout, choosing
 * the three-image AdNative3I.
 */
package com.calvoria.ij.v.view;

/**
 * The landscape player of a reward's native video (the manifest fixes its orientation).
 */
public class AdVideoLandscapeActivity extends AdVideoActivity {
    @Override
    AdNativeVideoLayout newLayout() {
        return new AdNative3I(this);
    }
}
