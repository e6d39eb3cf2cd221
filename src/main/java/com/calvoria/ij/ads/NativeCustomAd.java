/*
 * Loads native ads through NativeAdLoader and renders each one into a caller's ViewGroup, or, with
 * the deprecated constructor, into a white FrameLayout added over the activity content.
 * Construction stores sizes and flags; initAdLoader then checks preconditions, resolves the
 * position id and schedules the first load 100 ms later. AdLoadListener feeds loaded data into
 * showAds, which rebuilds the container with one AdNative2Image2Text per ad, marks each one
 * exposed and wires its click and close listeners. showAds, clearAds and CloseClickListener share
 * the ads list, and destroy empties both the container and the list.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.DisplayUtils;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeCustomListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeCustom;
import com.calvoria.ij.v.view.AdNative2Image2Text;
import com.ij.f.d.ad.AdErrorInfo;
import com.ij.f.d.ad.AdLoadCallback;
import com.ij.f.d.ad.NativeAdData;
import com.ij.f.d.ad.NativeAdLoader;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public final class NativeCustomAd extends ANativeCustom {

	private NativeAdLoader adLoader;
	/**
	 * Cached by getPosId. While it is empty, initAdLoader creates no loader, so nothing ever
	 * loads.
	 */
	private String posId = "";
	/**
	 * Holds the ads now on screen: showAds refills it, close taps remove entries, and clearAds
	 * empties it.
	 */
	private List<NativeAdData> ads = new ArrayList<>();
	/**
	 * Requested ad count, kept at 1 or more because both constructors map 0 and negative values to
	 * 1.
	 */
	private int adCount = 1;

	/**
	 * @param activity             当前的activity对象
	 * @param widthDp              宽度(单位dp),如果大于0则以该值作为宽度,如果等于{@link ViewGroup.LayoutParams#MATCH_PARENT}或{@link ViewGroup.LayoutParams#WRAP_CONTENT}均特殊处理
	 * @param heightDp             高度(单位dp),如果大于0则以该值作为高度,如果等于{@link ViewGroup.LayoutParams#MATCH_PARENT}或{@link ViewGroup.LayoutParams#WRAP_CONTENT}均特殊处理
	 * @param leftMargin           左边距(单位dp)
	 * @param topMargin            上边距(单位dp)
	 * @param autoShow             是否自动根据数据加载情况进行显示，true：自动显示  false：不自动显示，由调用方决定
	 * @param listener             结果回调监听
	 */
	@Deprecated
	public NativeCustomAd(Activity activity, int widthDp, int heightDp, int leftMargin, int topMargin,
						  boolean autoShow, boolean isShowClosed, int minNumber, String abtestTarget,
						  ADNativeCustomListener listener) {
		try {
			destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		width = widthDp;
		height = heightDp;
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;

		this.activity = activity;
		this.autoShow = autoShow;
		// Example: minNumber -3 or 0 gives adCount 1; a minNumber of 3 stays 3.
		adCount = minNumber <= 0 ? 1 : minNumber;
		canClosed = isShowClosed;
		this.listener = listener;
		target = abtestTarget;
		isReport = ADShow.isReportOn(activity);
		if (this.activity != null) {
			// The overlay wraps its content and is centred, with the dp margins converted to
			// pixels, and it sits on top of the activity's content view.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.topMargin = DisplayUtils.dpToPx(activity, topMargin);
			params.leftMargin = DisplayUtils.dpToPx(activity, leftMargin);
			params.gravity = Gravity.CENTER;
			container = new FrameLayout(activity);
			container.setBackgroundColor(Color.parseColor("#ffffff"));
			this.activity.addContentView(container, params);
			// isWindow marks the container as created here, so destroy detaches it from its parent
			// and showAds puts several ads inside a ScrollView.
			isWindow = true;
		}
		this.initAdLoader();
	}

	/**
	 * @param activity             当前的activity对象
	 * @param widthDp              宽度(单位dp),如果大于0则以该值作为宽度,如果等于{@link ViewGroup.LayoutParams#MATCH_PARENT}或{@link ViewGroup.LayoutParams#WRAP_CONTENT}均特殊处理
	 * @param heightDp             高度(单位dp),如果大于0则以该值作为高度,如果等于{@link ViewGroup.LayoutParams#MATCH_PARENT}或{@link ViewGroup.LayoutParams#WRAP_CONTENT}均特殊处理
	 * @param container            广告位置容器对象,这个必须传
	 * @param autoShow             是否自动根据数据加载情况进行显示，true：自动显示  false：不自动显示，由调用方决定
	 * @param listener             结果回调监听
	 */
	public NativeCustomAd(Activity activity, int widthDp, int heightDp, ViewGroup container,
						  boolean autoShow, boolean isShowClosed, int minNumber, String abtestTarget,
						  ADNativeCustomListener listener) {
		try {
			destroy();
		} catch (Exception e) {
			AdLog.error("ad", "initNativeCustomFAD.destory", e);
		}
		this.width = widthDp;
		this.height = heightDp;

		this.activity = activity;
		this.autoShow = autoShow;
		this.container = container;
		adCount = minNumber <= 0 ? 1 : minNumber;
		canClosed = isShowClosed;
		this.listener = listener;
		target = abtestTarget;
		isReport = ADShow.isReportOn(activity);
		// This constructor does not set isWindow, so destroy detaches the caller's container only
		// if that flag was already true.
		this.initAdLoader();
	}

	private TextView createCloseButton(ViewGroup container) {
		TextView closeButton = new TextView(activity);
		closeButton.setTextColor(Color.WHITE);
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
		closeButton.setText("╳");
		closeButton.setGravity(Gravity.CENTER);
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.OVAL);
		gd.setColor(Color.parseColor("#4D000000"));
		gd.setCornerRadius(DisplayUtils.dpToPx(activity, 15.0F));
		// setBackground exists from API 16; older devices fall back to setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			closeButton.setBackground(gd);
		} else {
			closeButton.setBackgroundDrawable(gd);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(activity, 30.0F), DisplayUtils.dpToPx(activity, 30.0F));
		//	Gravity.TOP + Gravity.RIGHT(右上角)
		params.gravity = Gravity.TOP + Gravity.RIGHT;
		params.topMargin = DisplayUtils.dpToPx(activity, 2.0F);
		params.rightMargin = DisplayUtils.dpToPx(activity, 2.0F);
		container.addView(closeButton,
			params);
		return closeButton;
	}

	private String getPosId(Context activity) {
		// Resolves the id lazily and caches it. A null or empty lookup is logged, and the field
		// stays empty, so the next call tries again.
		if (TextUtils.isEmpty(posId)) {
			posId = ADShow.getInstance().getPOSID(activity, 5, target, 4);
			if (TextUtils.isEmpty(posId)) {
				AdLog.warn("ad", "原生视频广告（自渲染）ID空 4->5-> null");
			}
		}
		return posId;
	}

	private void initAdLoader() {
		// Throws when the activity or container is null, which ends construction. It also fills
		// posId through getPosId, so the emptiness test that follows sees the resolved value.
		checkPreconditions();
		if (TextUtils.isEmpty(posId)) {
			return;
		}
		adLoader = new NativeAdLoader(activity, ADShow.getInstance().getAppId(activity, 5,
			target, 4),
			getPosId(activity), new AdLoadListener());
		// new Handler() binds to the constructing thread's Looper, so that thread must have one;
		// the first load runs there about 100 ms after construction returns.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				loadAd(adCount);
			}
		}, 100L);
	}

	private synchronized void showAds(List<NativeAdData> datas) {
		clearAds();
		// Any exception, including the one thrown by checkPreconditions, is only logged by the
		// outer catch and never reaches the caller.
		try {
			checkPreconditions();
			if (container != null && autoShow) {
				container.setVisibility(View.VISIBLE);
			}
			// Earlier renders are removed so that repeated loads do not stack views.
			if (container != null && container.getChildCount() > 0) {
				container.removeAllViews();
			}
			if (ads == null) {
				ads = datas;
			} else {
				ads.clear();
				ads.addAll(datas);
			}
			if (container != null) {
				LinearLayout parentLayout = null;
				// Two or more ads are stacked in a vertical LinearLayout; a single ad goes
				// straight into the container.
				if (ads.size() > 1) {
					parentLayout = new LinearLayout(activity);
					parentLayout.setOrientation(LinearLayout.VERTICAL);
					parentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					ViewGroup.LayoutParams parentParams = new ViewGroup.LayoutParams(ViewGroup
						.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					if (isWindow) {
						ScrollView scrollView = new ScrollView(activity);
						container.addView(scrollView);
						scrollView.addView(parentLayout, parentParams);
					} else {
						container.addView(parentLayout, parentParams);
					}
				}
				for (final NativeAdData adData : ads) {
					AdNative2Image2Text layout = new AdNative2Image2Text(activity);
					layout.setTitle(adData.getTitle());
					layout.setText(adData.getDesc());
					layout.setBigImage(adData.getImgUrl());
					layout.actionView.setVisibility(View.GONE);
					layout.imageLayout.setVisibility(View.VISIBLE);
					layout.iconView.setVisibility(View.GONE);

					if (canClosed) {
						// The close badge sits inside the ad layout, and its listener removes that
						// layout from the layout's parent.
						TextView closeButton = createCloseButton(layout);
						closeButton.setOnClickListener(new CloseClickListener(layout, adData));
					}
					ViewGroup.LayoutParams params = buildLayoutParams();
					if (parentLayout == null) {
						container.addView(layout, params);
					} else {
						parentLayout.addView(layout, params);
					}
					layout.setBackgroundResource(android.R.color.white);
					// Exposure is signalled for each ad as soon as it is attached, even when
					// autoShow is off and the container is hidden.
					adData.onExposed();
					layout.setOnClickListener(new AdClickListener(adData));
					if (autoShow) {
						setVisible(true);
					}
				}
				// Success is signalled once, after all ads are added, and only while a loader
				// exists.
				if (listener != null && adLoader != null) {
					listener.onSuccess();
				}
			} else {
				if (listener != null && adLoader != null) {
					listener.onError(new ADError(-1, "广告容器为null"));
				}
				try {
					destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			AdLog.error("ad", "addAd", e);
		}

	}

	/**
	 * Starts as MATCH_PARENT by WRAP_CONTENT, then sets each side. MATCH_PARENT and WRAP_CONTENT
	 * pass through, positive dp values become pixels, and 0 or other negatives keep the default.
	 * Example: width 300 becomes dpToPx(300), and height 0 stays WRAP_CONTENT.
	 */
	private ViewGroup.LayoutParams buildLayoutParams() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		} else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if (width > 0) {
			params.width = DisplayUtils.dpToPx(activity, width);
		}
		if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if (height > 0) {
			params.height = DisplayUtils.dpToPx(activity, height);
		}
		return params;
	}

	/**
	 * A null activity or container notifies the listener and then throws; SneakyThrows lets the
	 * checked Exception out undeclared. A missing position id is only reported, and initAdLoader
	 * then loads nothing.
	 */
	@SneakyThrows
	private void checkPreconditions() {
		if (activity == null) {
			if (listener != null) {
				listener.onError(new ADError(-1, "Activity不能为null"));
			}
			Exception exception = new Exception("Activity不能为null");
			AdLog.error("ad", "adnativecustomFAD.precondition", exception);
			throw exception;
		} else if (container == null) {
			if (listener != null) {
				listener.onError(new ADError(-1, "广告位置容器不能为null"));
			}
			Exception exception = new Exception("广告容器不能为null");
			AdLog.error("ad", "adnativecustomFAD.precondition", exception);
			throw exception;
		} else {
			String posId = getPosId(activity);
			if (posId == null || posId.length() == 0) {
				AdLog.info("ad", "无原生自渲染广告ID");
				if (listener != null) {
					listener.onError(new ADError(-1, "无原生自渲染广告ID"));
				}
			}
		}
	}

	/**
	 * It is synchronized like showAds, so a clear started by destroy cannot interleave with a
	 * rebuild.
	 */
	private synchronized void clearAds() {
		if (ads != null) {
			try {
				for (Object data : ads) {
				}
				ads.clear();
			} catch (Exception e) {
				AdLog.error("ad", "destroy", e);
			}
		}

	}

	/**
	 * 销毁当前自渲染广告对象,释放资源
	 */
	@Override public final void destroy() {
		try {
			// removeAllViews drops the rendered ads; only an overlay container, marked by
			// isWindow, is also detached from its parent.
			if (container != null) {
				container.removeAllViews();
				if (isWindow) {
					ViewGroup parent = (ViewGroup) container.getParent();
					if (parent != null) {
						parent.removeView(container);
					}
				}
			}
		} catch (Exception e) {
			AdLog.error("ad", "destory", e);
		} finally {
			// finally makes sure the list is cleared even if view removal throws.
			clearAds();
		}
	}

	/**
	 * 加载广告
	 */
	@Override public final void loadAd(int minNumber) {
		// Without autoShow the container is hidden before each load, and the caller decides when
		// to show it through setVisible.
		if (!autoShow) {
			setVisible(false);
		}
		if (adLoader != null) {
			// When posId was empty no loader exists, so this does nothing; counts below 1 are
			// raised to 1.
			adLoader.load(minNumber <= 0 ? 1 : minNumber);
		}
	}

	@Override public final void setVisible(boolean visible) {
		if (container != null) {
			container.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Loader callbacks: a loaded list goes to showAds, while no-fill and error results are logged
	 * and passed to the listener as an ADError with the same code and message.
	 */
	final class AdLoadListener implements AdLoadCallback {
		@Override public final void onNoAD(AdErrorInfo errorInfo) {
			AdLog.error("ad", "adNativeCustomFAD.onNoAD", new Exception(errorInfo.code + ";"
				+ errorInfo.msg));
			if (listener != null) {
				listener.onError(new ADError(errorInfo.code, errorInfo.msg));
			}
		}

		@Override public final void onADLoaded(List<NativeAdData> list) {
			showAds(list);
		}

		@Override public final void onADError(AdErrorInfo errorInfo) {
			AdLog.error("ad", "adNativeCustomFAD.onADError", new Exception(errorInfo.code + ";"
				+ errorInfo.msg));
			if (listener != null) {
				listener.onError(new ADError(errorInfo.code, errorInfo.msg));
			}
		}
	}

	final class AdClickListener implements View.OnClickListener {
		private NativeAdData adData;

		private AdClickListener(NativeAdData adData) {
			this.adData = adData;
		}

		@Override public final void onClick(View view) {
			if (adData != null) {
				adData.onClicked();
			}
		}
	}

	/**
	 * Close handler for one rendered ad. It reports the ad's index before removal, removes the ad
	 * from ads, then detaches its layout, or destroys everything when no ads remain.
	 */
	final class CloseClickListener implements View.OnClickListener {
		private boolean closed;
		private ViewGroup container;
		private NativeAdData adData;

		private CloseClickListener(ViewGroup container, NativeAdData adData) {
			this.container = container;
			this.adData = adData;
		}


		@Override public final void onClick(View view) {
			try {
				if (container != null && ads != null && adData != null) {
					if (listener != null) {
						listener.onClose(ads.indexOf(adData), container);
					}
					if (ads.remove(adData)) {
						if (ads.size() == 0) {
							destroy();
						} else {
							ViewGroup parent = (ViewGroup) container.getParent();
							// While the layout is attached, its parent counts it, so this removes
							// the layout. If the layout was already detached, getParent is null,
							// and the exception that follows is caught and ends in destroy.
							if (parent.getChildCount() > 0) {
								parent.removeView(container);
							} else {
								destroy();
							}
						}
					}
				}
			} catch (Exception e) {
				AdLog.error("ad", "adnativecustomFAD.closedClick", e);
				try {
					destroy();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
