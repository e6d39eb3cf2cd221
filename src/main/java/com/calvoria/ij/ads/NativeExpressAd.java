/*
 * Shows native template ads inside a vertical LinearLayout holder that the constructor adds to the
 * given container, or to a new FrameLayout that the deprecated constructor places over the
 * activity's content. Each successful load replaces the previous views and wraps each view in a
 * FrameLayout with an optional close button. With auto refresh, the next load is then scheduled on
 * a main-thread handler. The views list, the holder's children and the pending refresh are reset
 * together by clear(). destroy() sets a flag so that a load finishing afterwards shows nothing.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeExpressListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeExpress;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.DisplayUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Native express (template) ad of platform 1 (kind 11, the medium's slot with an empty target),
 * rendered in a container or in a floating window of the given size (dp). With auto refresh it
 * loads again every refreshSeconds after a show.
 */
public final class NativeExpressAd extends ANativeExpress {
	private final Activity activity;
	private final ViewGroup container;
	private final boolean isWindow;
	private final boolean showClose;
	private final boolean autoRefresh;
	private final int refreshSeconds;
	private final ADNativeExpressListener listener;
	private final LinearLayout holder;
	/**
	 * Holds the views on screen. close() uses membership to act once per view, and clear()
	 * destroys every view in it.
	 */
	private final List<NativeExpressADView> views = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reloads with the last count stored by loadAd, so a refresh asks for as many ads as the
	 * previous request.
	 */
	private final Runnable refresh = new Runnable() {
		@Override public void run() {
			loadAd(count);
		}
	};
	private NativeExpressAD expressAD;
	private int width;
	private int height;
	/**
	 * The last normalized count from loadAd, never below 1.
	 */
	private int count = 1;
	private boolean destroyed;

	@Deprecated
	public NativeExpressAd(Activity activity, int width, int height, int left, int top, boolean showClose,
						   boolean autoRefresh, int refreshSeconds, ADNativeExpressListener listener) {
		// The delegated constructor runs first and adds the holder to the new FrameLayout before
		// that frame is attached below. isWindow true makes destroy() detach the frame again.
		this(activity, width, height, new FrameLayout(activity), true, showClose, autoRefresh, refreshSeconds, listener);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Left and top are dp values that become pixel margins on the frame's layout params.
		params.leftMargin = DisplayUtils.dpToPx(activity, left);
		params.topMargin = DisplayUtils.dpToPx(activity, top);
		activity.addContentView(container, params);
	}

	public NativeExpressAd(Activity activity, int width, int height, ViewGroup container, boolean showClose,
						   boolean autoRefresh, int refreshSeconds, ADNativeExpressListener listener) {
		this(activity, width, height, container, false, showClose, autoRefresh, refreshSeconds, listener);
	}

	private NativeExpressAd(Activity activity, int width, int height, ViewGroup container, boolean isWindow, boolean showClose,
							boolean autoRefresh, int refreshSeconds, ADNativeExpressListener listener) {
		this.activity = activity;
		this.width = width;
		this.height = height;
		this.container = container;
		this.isWindow = isWindow;
		this.showClose = showClose;
		this.autoRefresh = autoRefresh;
		this.refreshSeconds = refreshSeconds;
		this.listener = listener;
		holder = new LinearLayout(activity);
		holder.setOrientation(LinearLayout.VERTICAL);
		container.addView(holder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Without a slot id expressAD stays null. The holder is still added, so setVisible and
		// setAdSize keep working, and loadAd reports error -1 instead of loading.
		String posId = ADShow.getInstance().getPOSID(activity, 11, "", 1);
		if (TextUtils.isEmpty(posId)) {
			AdLog.info("ad", "无原生模板广告ID");
			return;
		}
		// The SDK size is fixed here from the constructor's width and height. setAdSize later
		// changes only the item layout params.
		expressAD = new NativeExpressAD(activity, new ADSize(width, height), ADShow.getInstance().getAppId(activity, 11, "", 1), posId, new ExpressListener());
	}

	private void show(List<NativeExpressADView> list) {
		// Clearing first cancels any pending refresh and destroys the previous views, so a manual
		// loadAd during auto refresh does not leave two refreshes queued.
		clear();
		for (NativeExpressADView view : list) {
			views.add(view);
			view.render();
			FrameLayout item = new FrameLayout(activity);
			item.addView(view);
			if (showClose) {
				DisplayUtils.addCloseButton(activity, item).setOnClickListener(new CloseListener(view));
			}
			holder.addView(item, itemParams());
		}
		if (autoRefresh && refreshSeconds > 0) {
			// Multiplying by 1000L keeps the delay in long arithmetic, e.g. 30 seconds becomes
			// 30000 ms. Refresh is scheduled only here, so a load that ends in onNoAD stops the
			// cycle.
			handler.postDelayed(refresh, refreshSeconds * 1000L);
		}
		if (listener != null) {
			listener.onSuccess();
		}
	}

	private LinearLayout.LayoutParams itemParams() {
		// Positive sizes are dp converted to pixels. Zero or less falls back to a MATCH_PARENT
		// width or a WRAP_CONTENT height, e.g. width 0 and height 250 give a full-width item 250
		// dp tall.
		return new LinearLayout.LayoutParams(width > 0 ? DisplayUtils.dpToPx(activity, width) : ViewGroup.LayoutParams.MATCH_PARENT,
			height > 0 ? DisplayUtils.dpToPx(activity, height) : ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Takes one ad away; the listener hears of it. */
	private void close(NativeExpressADView view) {
		// remove() returns false for a view already taken away. A close-button tap followed by the
		// SDK's onADClosed, or the reverse, therefore destroys the view and calls onClose only
		// once.
		if (views.remove(view)) {
			// The parent is the FrameLayout wrapper made in show(), so the close button goes with
			// it.
			holder.removeView((View) view.getParent());
			view.destroy();
			if (listener != null) {
				listener.onClose();
			}
		}
	}

	private void clear() {
		handler.removeCallbacks(refresh);
		for (NativeExpressADView view : views) {
			view.destroy();
		}
		views.clear();
		holder.removeAllViews();
	}

	@Override public final void destroy() {
		// Set first so that an onADLoaded arriving after destroy is ignored rather than re-adding
		// views.
		destroyed = true;
		clear();
		container.removeView(holder);
		if (isWindow && container.getParent() != null) {
			((ViewGroup) container.getParent()).removeView(container);
		}
	}

	@Override public final void loadAd(int count) {
		// Zero or negative counts become 1, and the normalized value is kept for the refresh task.
		this.count = count <= 0 ? 1 : count;
		if (expressAD == null) {
			if (listener != null) {
				listener.onError(new ADError(-1, "无原生模板广告ID"));
			}
			return;
		}
		expressAD.loadAD(this.count);
	}

	@Override public final void setAdSize(int width, int height) {
		this.width = width;
		this.height = height;
		// Existing items get new params at once. Items added by later loads pick up the new size
		// through itemParams().
		for (int i = 0; i < holder.getChildCount(); i++) {
			holder.getChildAt(i).setLayoutParams(itemParams());
		}
	}

	@Override public final void setVisible(boolean visible) {
		// GONE also frees the holder's layout space. The views and any scheduled refresh keep
		// running while hidden.
		holder.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	final class CloseListener implements View.OnClickListener {
		private final NativeExpressADView view;

		CloseListener(NativeExpressADView view) {
			this.view = view;
		}

		@Override public void onClick(View v) {
			close(view);
		}
	}

	final class ExpressListener implements NativeExpressAD.NativeExpressADListener {
		@Override public void onNoAD(AdError error) {
			AdLog.error("ad", "adnativeexpress.onNoAD", new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
			if (listener != null) {
				listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
			}
		}

		@Override public void onADLoaded(List<NativeExpressADView> list) {
			if (!destroyed) {
				show(list);
			}
		}

		@Override public void onRenderFail(NativeExpressADView view) {
		}

		@Override public void onRenderSuccess(NativeExpressADView view) {
		}

		@Override public void onADExposure(NativeExpressADView view) {
		}

		@Override public void onADClicked(NativeExpressADView view) {
		}

		@Override public void onADClosed(NativeExpressADView view) {
			close(view);
		}

		@Override public void onADLeftApplication(NativeExpressADView view) {
		}

		@Override public void onADOpenOverlay(NativeExpressADView view) {
		}

		@Override public void onADCloseOverlay(NativeExpressADView view) {
		}
	}
}
