/*
 * Wraps one rewarded video ad for a target, built once in the constructor and reloaded on demand.
 * With autoShow the ad is requested during construction and shown as soon as onADLoad fires;
 * otherwise loadAd requests it and showAd plays it later. loadAd reuses a loaded ad while it is
 * unshown and has more than one second left, and requests a new one otherwise. Requests, shows,
 * clicks, loads and errors are reported through AdReporter only when reporting is on.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.calvoria.ij.util.ActivityUtils;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADRewardListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.AReward;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Date;

import lombok.SneakyThrows;

public final class RewardVideo extends AReward {
    private RewardVideoAD rewardVideoAD;
	private boolean loaded;
    private boolean videoCached;
    private String posId = "";

	@SuppressWarnings("unused")
	private RewardVideo() {
	}

	/**
	 * @param autoShow
	 *            自动缓存后播放
	 */
	@SneakyThrows
	public RewardVideo(Activity activity, boolean autoShow, String target, ADRewardListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.autoShow = autoShow;
        this.target = target;
		// Throws an undeclared checked exception via SneakyThrows after telling the listener, so
		// construction can fail.
		if (!ActivityUtils.isRunning(activity)) {
			if (this.listener != null) {
				this.listener.onError(new ADError(-1, "Activity is not running"));
			}
			Exception e = new Exception("Activity is not running");
			AdLog.error("ad", "adreward.precondition", e);
			throw e;
		}

		// An empty id is passed to the listener as an error, but construction continues and the ad
		// object is still built with that id.
		String posId = resolvePosId(activity);
		if (posId == null || posId.length() == 0) {
			AdLog.info("ad", "激励广告ID空");
			if (this.listener != null) {
				this.listener.onError(new ADError(-1, "激励广告ID空"));
			}
		}
		this.isReport = ADShow.isReportOn(activity);

		rewardVideoAD = new RewardVideoAD(activity,
                ADShow.getInstance().getAppId(activity, 8, target, 1), resolvePosId(activity), new RewardVideoAdListener());
		loaded = false;
		videoCached = false;

		// With autoShow the request goes out at once, and onADLoad shows the ad when it arrives.
		if (this.autoShow) {
			reportRequest();
			rewardVideoAD.loadAD();
		}
	}

    private String resolvePosId(Context context) {
        if (TextUtils.isEmpty(posId)) {
            posId = ADShow.getInstance().getPOSID(context, 8, target, 1);
            if (TextUtils.isEmpty(posId)) {
                AdLog.error("ad", "激励视频广告ID空", new Exception("1->8-> null"));
            }
        }
        return (posId);
    }

	// 获取激励视频广告过期时间
	@Override
	public final Date getExpireTimestamp() {
		// Converts the SDK's elapsedRealtime-based expiry to wall-clock time: with elapsedRealtime
		// 100000 and expiry 1900000 the result is now plus 1800000 ms.
		if (rewardVideoAD != null && loaded) {
			// 毫秒数
			return new Date(System.currentTimeMillis()
					+ rewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime());
		}
		return null;
	}

	/**
	 * 广告请求和加载
	 */
	@Override
	public final void loadAd() {
		if (rewardVideoAD == null || !ActivityUtils.isRunning(activity)) {
			if (listener != null) {
				listener.onError(new ADError(-1, "Activity is not running"));
			}
			reportError("Activity is not running");
			return;
		}

		// A loaded, unshown ad with more than 1000 ms left is reused and played only when autoShow
		// is set, and nothing is requested; a shown, expired or never-loaded ad triggers a new
		// request.
		if (loaded) {
			if (!rewardVideoAD.hasShown()) {
				// ......有效
				if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) {
					if (autoShow) {
						rewardVideoAD.showAD();
                        reportShow();
                    }
				} else {
					reportRequest();
					rewardVideoAD.loadAD();
				}
			} else {
				reportRequest();
				rewardVideoAD.loadAD();
			}
		} else {
			reportRequest();
			rewardVideoAD.loadAD();
		}
	}

	/**
	 * 广告请求和加载
	 */
	@Override
	public final void loadAd(boolean autoShow) {
		// Stored first, so the flag also decides whether onADLoad plays the ad when this request
		// completes.
		this.autoShow = autoShow;
		if (rewardVideoAD == null || !ActivityUtils.isRunning(activity)) {
			if (listener != null) {
				listener.onError(new ADError(-1, "Activity is not running"));
			}
			reportError("Activity is not running");
			return;
		}

		if (loaded) {
			if (!rewardVideoAD.hasShown()) {
				// ......有效
				if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) {
					if (autoShow) {
						rewardVideoAD.showAD();
                        reportShow();
                    }
				} else {
					reportRequest();
					rewardVideoAD.loadAD();
				}
			} else {
				reportRequest();
				rewardVideoAD.loadAD();
			}
		} else {
			reportRequest();
			rewardVideoAD.loadAD();
		}

	}

	/**
	 * 广告显示
	 */
	@Override
	public final boolean showAd() {
		if (!ActivityUtils.isRunning(activity)) {
			Exception e = new Exception("Activity is not running");
			AdLog.error("ad", "adreward.show", e);
            reportError("show -> Activity is not running");
			return false;
		}
        RewardVideoAD _ad = rewardVideoAD;
		// Plays only a loaded ad that has not been shown and has at least one second before
		// expiry; otherwise returns false without requesting a new one.
		if (_ad != null && loaded && !_ad.hasShown()
                && SystemClock.elapsedRealtime() < (_ad.getExpireTimestamp() - 1000)) {
            _ad.showAD();
            reportShow();
			return true;
		}
		return false;
	}

	final class RewardVideoAdListener implements RewardVideoADListener {
        @Override
		public final void onADClick() {
			if (isReport) {
                AdReporter.reportClick(activity, 1, 8, resolvePosId(activity));
			}
		}

        @Override
		public final void onADClose() {
			// Close and reward callbacks reach the listener only while the ad object, activity and
			// listener are all present.
			if (rewardVideoAD == null || activity == null || listener == null) {
				return;
			}
			listener.onClose();
		}

        @Override
        public final void onADExpose() {
            AdLog.debug("ad", "激励广告曝光");
        }

        @Override
		public final void onADLoad() {
			loaded = true;
			if (isReport) {
                AdReporter.reportLoaded(activity, 1, 8, resolvePosId(activity));
            }
            // With autoShow the ad is played before onSuccess is sent, so the listener learns of
            // the load after playback has started.
            if (autoShow && rewardVideoAD != null && activity != null) {
                rewardVideoAD.showAD();
                reportShow();
			}
            if (listener != null) {
                listener.onSuccess();
            }
		}

        @Override
		public final void onADShow() {
			AdLog.debug("ad", "激励广告显示");
		}

        @Override
		public final void onError(AdError adError) {
			AdLog.error("ad", "adreward.onADError", adError == null ?
					new Exception("曝光错误") : new Exception(adError.getErrorCode() + "," + adError
					.getErrorMsg()));
			// The error is always logged and reported, but the listener hears of it only while the
			// ad object and activity are present.
			if (rewardVideoAD != null && activity != null && listener != null) {
				listener.onError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
			}
			reportError(adError.getErrorMsg());
		}

        @Override
		public final void onReward() {
			AdLog.info("ad", "激励广告激励发放");
			if (rewardVideoAD == null || activity == null || listener == null) {
				return;
			}
			listener.onReward();
		}

        @Override
		public final void onVideoCached() {
			videoCached = true;
		}

        @Override
		public final void onVideoComplete() {
			AdLog.debug("ad", "激励广告播放完成");
		}
	}

	/**
	 * Each report helper sends the event under this ad's position id and does nothing when
	 * reporting is off.
	 */
	private void reportError(String msg) {
        if (isReport) {
            AdReporter.reportError(activity, 1, 8, resolvePosId(activity), msg);
        }
	}

	private void reportRequest() {
		if (isReport) {
            AdReporter.reportRequest(activity, 1, 8, resolvePosId(activity));
		}
	}

	private void reportShow() {
        if (isReport) {
                AdReporter.reportShow(activity, 1, 8, resolvePosId(activity));
        }
	}

	@SneakyThrows
	private void checkActivity() {
		// Runs the same checks as the constructor: a stopped activity is thrown as an undeclared
		// exception, while an empty id only notifies the listener.
		if (!ActivityUtils.isRunning(activity)) {
			if (listener != null) {
				listener.onError(new ADError(-1, "Activity is not running"));
			}
			Exception e = new Exception("Activity is not running");
			AdLog.error("ad", "adreward.precondition", e);
			throw e;
		}

		String posId = resolvePosId(activity);
		if (posId == null || posId.length() == 0) {
			AdLog.info("ad", "激励广告ID空");
			if (listener != null) {
				listener.onError(new ADError(-1, "激励广告ID空"));
			}
		}
	}
}
