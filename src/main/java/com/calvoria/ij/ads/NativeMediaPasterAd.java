/*
 * Plays one pre-roll by passing every call to a single NativeMediaAd whose close button waits for
 * the video. Relay takes the load results and the close click, and End takes the playback events.
 * Both hide the media and report onComplete, so the listener hears of the end whichever way it
 * comes.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeMediaListener;
import com.calvoria.ij.h.ADNativeMediaPasterListener;
import com.calvoria.ij.h.ao.ANativeMediaPaster;
import com.calvoria.ij.v.view.AdVideoListener;

/**
 * A pre-roll: one native media ad played once in its container (or a floating window), then
 * hidden, with the end reported to the listener. It plays in a NativeMediaAd whose view reports
 * the video's end: style 2 is AdNative3I, any other AdNative2I2T.
 */
public final class NativeMediaPasterAd extends ANativeMediaPaster {
	private final NativeMediaAd media;

	@Deprecated
	public NativeMediaPasterAd(Activity activity, int width, int height, boolean autoPlay, boolean muted, int style,
							   ADNativeMediaPasterListener listener) {
		// Any style but 2 becomes 1, e.g. 0 or 3 give 1; showControls false defers the close
		// button.
		media = new NativeMediaAd(activity, width, height, autoPlay, muted, false, style == 2 ? 2 : 1, new Relay(listener));
		// Set before loadAd can run, which matters because NativeMediaAd copies it into each view
		// when a video is shown.
		media.videoListener = new End(listener);
	}

	public NativeMediaPasterAd(Activity activity, ViewGroup container, boolean autoPlay, boolean muted, int style,
							   ADNativeMediaPasterListener listener) {
		media = new NativeMediaAd(activity, container, autoPlay, muted, false, style == 2 ? 2 : 1, new Relay(listener));
		media.videoListener = new End(listener);
	}

	@Override public final void destroy() {
		media.destroy();
	}

	@Override public final void loadAd() {
		// Visibility is restored first, since an earlier end or close hid the media.
		media.setVisible(true);
		// One ad per load; NativeMediaAd.loadAd clears the previous one.
		media.loadAd(1);
	}

	@Override public final void onConfigurationChanged(Configuration configuration) {
		media.onConfigurationChanged(configuration);
	}

	@Override public final void onResume() {
		media.onResume();
	}

	@Override public final void onStop() {
		media.onStop();
	}

	@Override public final void setVisible(boolean visible) {
		media.setVisible(visible);
	}

	@Override public final void setVolumeOn(boolean volumeOn) {
		media.setVolumeOn(volumeOn);
	}

	/** Load results go to the paster's listener; closing the pre-roll early counts as its end. */
	final class Relay implements ADNativeMediaListener {
		private final ADNativeMediaPasterListener listener;

		Relay(ADNativeMediaPasterListener listener) {
			this.listener = listener;
		}

		@Override public void onSuccess() {
			if (listener != null) {
				listener.onSuccess();
			}
		}

		@Override public void onError(ADError error) {
			if (listener != null) {
				listener.onError(error);
			}
		}

		@Override public void onClose() {
			// Hides rather than destroys, so loadAd can run again on this instance.
			media.setVisible(false);
			if (listener != null) {
				listener.onComplete();
			}
		}
	}

	/** At the video's end the pre-roll hides and the listener hears of it. */
	final class End implements AdVideoListener {
		private final ADNativeMediaPasterListener listener;

		End(ADNativeMediaPasterListener listener) {
			this.listener = listener;
		}

		@Override public void onPlayStart() {
		}

		@Override public void onPlayStop() {
		}

		@Override public void onPlayComplete() {
			media.setVisible(false);
			if (listener != null) {
				listener.onComplete();
			}
		}

		/**
		 * Playback errors reach the same onError as load errors.
		 */
		@Override public void onPlayError(ADError error) {
			if (listener != null) {
				listener.onError(error);
			}
		}
	}
}
