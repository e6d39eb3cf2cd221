/*
 * Loads native video ads and shows each one in its own view inside a vertical holder, as soon as
 * that ad's video finishes loading. The constructor builds the holder, and it builds the loader
 * only if a slot ID exists. loadAd clears what is shown and requests ads; MediaADListener then
 * preloads each video, and show adds, binds and records each ad in ads and layouts. onStop,
 * onResume, setVolumeOn and destroy walk that list, and the stopped, volumeOn and destroyed flags
 * decide how later arrivals play or whether they appear at all.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeMediaListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeMedia;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.DisplayUtils;
import com.calvoria.ij.v.view.AdNative2I2T;
import com.calvoria.ij.v.view.AdNative2Image2Text2;
import com.calvoria.ij.v.view.AdNative3I;
import com.calvoria.ij.v.view.AdNativeVideoLayout;
import com.calvoria.ij.v.view.AdVideoListener;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Native media (video) ad of platform 1 (kind 4, the medium's slot with an empty target), played
 * in a container or in a floating window of the given size (dp). The style picks the view: 1
 * AdNative2I2T, 2 AdNative3I, any other AdNative2Image2Text2. Each video is shown once it has
 * loaded and plays at once with autoPlay, muted if asked. showControls shows the close button from
 * the start; without it the button shows once the video's length has passed.
 */
public final class NativeMediaAd extends ANativeMedia {
	private final Activity activity;
	private final ViewGroup container;
	/**
	 * True only for the deprecated window constructor; destroy then also detaches that
	 * constructor's FrameLayout from its parent, while a caller's container stays in place.
	 */
	private final boolean isWindow;
	private final boolean autoPlay;
	private final boolean showControls;
	private final int style;
	private final int width;
	private final int height;
	private final ADNativeMediaListener listener;
	/**
	 * Vertical layout that fills the container and holds every shown video view; the close
	 * handler, clear and destroy act on it.
	 */
	private final LinearLayout holder;
	/**
	 * layouts and ads are added to together in show and removed from together on close and in
	 * clear, so an ad and its view stay paired.
	 */
	private final List<AdNativeVideoLayout> layouts = new ArrayList<>();
	private final List<NativeMediaADData> ads = new ArrayList<>();
	/**
	 * Stays null when no slot ID is found; loadAd then reports error -1 instead of loading.
	 */
	private NativeMediaAD mediaAD;
	/**
	 * Starts as the inverse of muted; show applies the current value, so an ad shown after
	 * setVolumeOn(false) starts muted.
	 */
	private boolean volumeOn;
	/**
	 * Set by onStop and cleared by onResume; an ad whose video loads while it is set is bound
	 * without autoplay.
	 */
	private boolean stopped;
	private boolean destroyed;
	/** Playback events of every video shown (the media paster listens for the end). */
	AdVideoListener videoListener;

	@Deprecated
	public NativeMediaAd(Activity activity, int width, int height, boolean autoPlay, boolean muted, boolean showControls,
						 int style, ADNativeMediaListener listener) {
		// The window sizes are dp values that show converts for each view; the new FrameLayout
		// becomes the container and is put, centred, into the activity's content on the next line.
		this(activity, width, height, new FrameLayout(activity), true, autoPlay, muted, showControls, style, listener);
		activity.addContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public NativeMediaAd(Activity activity, ViewGroup container, boolean autoPlay, boolean muted, boolean showControls,
						 int style, ADNativeMediaListener listener) {
		// Zero sizes make each view match the holder's width and share its height by weight, see
		// show.
		this(activity, 0, 0, container, false, autoPlay, muted, showControls, style, listener);
	}

	private NativeMediaAd(Activity activity, int width, int height, ViewGroup container, boolean isWindow, boolean autoPlay,
						  boolean muted, boolean showControls, int style, ADNativeMediaListener listener) {
		this.activity = activity;
		this.width = width;
		this.height = height;
		this.container = container;
		this.isWindow = isWindow;
		this.autoPlay = autoPlay;
		this.volumeOn = !muted;
		this.showControls = showControls;
		this.style = style;
		this.listener = listener;
		holder = new LinearLayout(activity);
		holder.setOrientation(LinearLayout.VERTICAL);
		// The holder is added before the slot lookup, so clear, setVisible and destroy still have
		// a view to act on when no loader is made.
		container.addView(holder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Kind 4, the empty target and platform 1 select the slot; the app ID on the loader line
		// uses the same arguments.
		String posId = ADShow.getInstance().getPOSID(activity, 4, "", 1);
		if (TextUtils.isEmpty(posId)) {
			AdLog.info("ad", "无原生视频广告ID");
			return;
		}
		mediaAD = new NativeMediaAD(activity, ADShow.getInstance().getAppId(activity, 4, "", 1), posId, new MediaADListener());
		mediaAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
	}

	private AdNativeVideoLayout newLayout() {
		if (style == 1) {
			return new AdNative2I2T(activity);
		} else if (style == 2) {
			return new AdNative3I(activity);
		}
		return new AdNative2Image2Text2(activity);
	}

	private void show(final NativeMediaADData ad) {
		final AdNativeVideoLayout layout = newLayout();
		layout.closeDelay = showControls ? 0 : -1;
		// Copied when the view is made, so videoListener must be set before a video finishes
		// loading.
		layout.videoListener = videoListener;
		// Closing stops and drops only this ad and its view; other shown ads go on playing.
		layout.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ad.stop();
				holder.removeView(layout);
				layouts.remove(layout);
				ads.remove(ad);
				if (listener != null) {
					listener.onClose();
				}
			}
		});
		// A width of 300 dp gives its pixel size, 0 gives match parent. A height of 200 dp gives a
		// fixed height with weight 0; height 0 gives height 0 with weight 1, so such views split
		// the holder evenly.
		holder.addView(layout, new LinearLayout.LayoutParams(width > 0 ? DisplayUtils.dpToPx(activity, width) : ViewGroup.LayoutParams.MATCH_PARENT,
			height > 0 ? DisplayUtils.dpToPx(activity, height) : 0, height > 0 ? 0 : 1));
		layouts.add(layout);
		ads.add(ad);
		ad.setVolumeOn(volumeOn);
		// Autoplay runs only when asked for and not stopped; an ad bound while stopped starts when
		// onResume plays it.
		layout.bindAdData(ad, volumeOn, autoPlay && !stopped);
		layout.onAdExposed();
	}

	private void clear() {
		for (NativeMediaADData ad : ads) {
			ad.stop();
		}
		ads.clear();
		layouts.clear();
		holder.removeAllViews();
	}

	/** Passes a configuration change on to the shown views. */
	void onConfigurationChanged(Configuration configuration) {
		holder.dispatchConfigurationChanged(configuration);
	}

	@Override public final void destroy() {
		destroyed = true;
		clear();
		container.removeView(holder);
		// Only the window case detaches its own FrameLayout, and only while it still has a parent.
		if (isWindow && container.getParent() != null) {
			((ViewGroup) container.getParent()).removeView(container);
		}
	}

	@Override public final void loadAd(int count) {
		if (mediaAD == null) {
			if (listener != null) {
				listener.onError(new ADError(-1, "无原生视频广告ID"));
			}
			return;
		}
		// Shown ads are stopped and removed first, so each load replaces what is on screen.
		clear();
		// A count of zero or less becomes 1, e.g. loadAd(0) asks for one ad.
		mediaAD.loadAD(count <= 0 ? 1 : count);
	}

	/** Plays again what onStop paused. */
	@Override public final void onResume() {
		// The flag makes a second onResume, or one without an earlier onStop, do nothing.
		if (stopped) {
			stopped = false;
			for (NativeMediaADData ad : ads) {
				ad.play();
			}
		}
	}

	@Override public final void onStop() {
		stopped = true;
		for (NativeMediaADData ad : ads) {
			ad.stop();
		}
	}

	@Override public final void setVisible(boolean visible) {
		// GONE only hides the views; playback is left to onStop.
		holder.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override public final void setVolumeOn(boolean volumeOn) {
		this.volumeOn = volumeOn;
		for (NativeMediaADData ad : ads) {
			ad.setVolumeOn(volumeOn);
		}
	}

	final class MediaADListener implements NativeMediaAD.NativeMediaADListener {
		@Override public void onADLoaded(List<NativeMediaADData> list) {
			for (NativeMediaADData ad : list) {
				// Videos are preloaded here and shown one by one in onADVideoLoaded, so onSuccess
				// comes before any view appears.
				ad.preLoadVideo();
			}
			if (listener != null) {
				listener.onSuccess();
			}
		}

		@Override public void onNoAD(AdError error) {
			// The SDK error is logged as code,message, e.g. code 3 and message x give 3,x, and
			// then passed on.
			AdLog.error("ad", "adnativemedia.onNoAD", new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
			if (listener != null) {
				listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
			}
		}

		@Override public void onADStatusChanged(NativeMediaADData ad) {
		}

		@Override public void onADError(NativeMediaADData ad, AdError error) {
			if (listener != null) {
				listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
			}
		}

		@Override public void onADExposure(NativeMediaADData ad) {
		}

		@Override public void onADClicked(NativeMediaADData ad) {
		}

		@Override public void onADVideoLoaded(NativeMediaADData ad) {
			// A video that finishes loading after destroy is not shown, so no view is added to the
			// detached holder.
			if (!destroyed) {
				show(ad);
			}
		}
	}
}
