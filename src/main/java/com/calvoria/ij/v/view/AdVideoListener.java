/*
 * Callbacks that a native ad view fires as its video starts, stops, completes or fails.
 */
package com.calvoria.ij.v.view;

import com.calvoria.ij.h.ADError;

/**
 * Playback events of the video in a native ad view.
 */
public interface AdVideoListener {
    void onPlayStart();

    void onPlayStop();

    void onPlayComplete();

    void onPlayError(ADError error);
}
