/*
 * Loads and shows a rewarded ad for one target, trying a rewarded-video slot first and falling
 * back to a self-rendered native media ad. loadAd picks the path by whether a rewarded position id
 * resolves. Failed loads are retried through one shared Handler runnable, which branches on
 * whichever of rewardVideoAD and nativeAd is set, so those two fields act as the current mode.
 * Load callbacks set loaded and notify the listener. showAd then either plays the rewarded video
 * or passes the chosen native ad to a full-screen video activity through a session stored under
 * broadcastAction.
 */
package com.calvoria.ij.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calvoria.ij.config.AdSlot;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.AdReporter;
import com.calvoria.ij.util.AdSession;
import com.calvoria.ij.util.ActivityUtils;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADRewardListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ARewardNative;
import com.calvoria.ij.v.view.AdVideoActivity;
import com.calvoria.ij.v.view.AdVideoLandscapeActivity;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

/**
 * 
 * 激励原生视频广告
 *
 */
public final class RewardNativeVideo extends ARewardNative {
    /**
     * Wall-clock time of the last native load; the fixed 30-minute native expiry counts from here.
     */
    private long loadTime;
	private NativeMediaAD nativeAd;
	private NativeMediaADData nativeData;
	private RewardVideoAD rewardVideoAD;
	private boolean loaded;
	/**
	 * Per-load key "k_" plus the load time in milliseconds, used both as the session key handed to
	 * the video activity and as the action of the status broadcasts.
	 */
	private String broadcastAction;
    /**
     * Filled lazily by resolvePosId; while it stays empty, every call looks the id up again.
     */
    private String posId = "";
    private String nativePosId = "";
	/**
	 * Attempt counters start at 1 for the first request, and failure handlers retry only while a
	 * count is below 3, so each path gets three attempts in all.
	 */
	private int rewardRetryCount = 1;
	private int nativeRetryCount = 1;
	private Handler handler = new Handler();
	/**
	 * Wait between a failed load and its retry, 20 seconds.
	 */
	private long retryDelay = 20 * 1000L;
	/**
	 * -1 means no orientation was read from the slot, so showAd follows the activity's current
	 * orientation.
	 */
	private int orientation = -1;

	@SuppressWarnings("unused")
	private RewardNativeVideo() {
	}

	@SneakyThrows
	public RewardNativeVideo(Activity activity, String target, ADRewardListener listener) {
        // Fields are assigned before the running check so the listener is available to receive the
        // error; the exception is thrown undeclared via SneakyThrows, so callers must expect
        // construction itself to fail.
        this.activity = activity;
        this.listener = listener;
        this.target = target;
		if (!ActivityUtils.isRunning(activity)) {
			if (this.listener != null) {
				this.listener.onError(new ADError(-1, "Activity is not running"));
			}
			Exception e = new Exception("Activity is not running");
			AdLog.error("ad", "adrewardnative.precondition", e);
			throw e;
		}
        isReport = ADShow.isReportOn(activity);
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

	@SneakyThrows
	private void checkActivity() {
		if (!ActivityUtils.isRunning(activity)) {
			if (listener != null) {
				listener.onError(new ADError(-1, "Activity is not running"));
			}
			Exception e = new Exception("Activity is not running");
			AdLog.error("ad", "adrewardnative.precondition", e);
			throw e;
		}
	}

	private String resolveNativePosId(Context context) {
		if (TextUtils.isEmpty(nativePosId)) {
			// Besides the id, records the slot's orientation when an id is found; an empty id is
			// only logged at info level because native is the fallback path.
			nativePosId = ADShow.getInstance().getPOSID(context, 4, target, 1);
			if (TextUtils.isEmpty(nativePosId)) {
				AdLog.info("ad", "原生视频广告（自渲染）ID空 1->4-> null");
            } else {
                AdSlot slot = ADShow.getInstance().getSlot(context, 4, target, 1);
                if (slot != null) {
                    orientation = slot.orientation;
                }
			}
		}
		return (nativePosId);
	}

	// 激励视频广告有效期
	@Override
	public final Date getExpireTimestamp() {
		if (loaded) {
			if (rewardVideoAD != null) {
				// The SDK expiry is on the elapsedRealtime clock, so it is moved to wall-clock
				// time: with elapsedRealtime 100000 and expiry 1900000 the result is now plus
				// 1800000 ms, thirty minutes ahead.
				return new Date(System.currentTimeMillis()
						+ rewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime());
			} else {
				// Native ads have no SDK expiry here and get a fixed 30 minutes from loadTime.
				return new Date(loadTime + 30*60*1000);
			}
		}
		return null;
	}

	/**
	 * 广告请求和加载
	 */
	@Override
	public final void loadAd() {
		if (!ActivityUtils.isRunning(activity)) {
			if (listener != null) {
				listener.onError(new ADError(-1, "Activity is not running"));
			}
			return;
		}
		// The old ad stops being showable and both retry budgets restart; removing a pending retry
		// keeps a retry from the previous request from firing on this one.
		loaded = false;
		rewardRetryCount = 1;
		nativeRetryCount = 1;
		handler.removeCallbacks(retryRunnable);

        String posId = resolvePosId(activity);
        // An empty rewarded id selects the native path, and the other ad object is nulled because
        // retryRunnable and the callbacks branch on which one is set.
        if (TextUtils.isEmpty(posId)) {
            rewardVideoAD = null;
            String nativePosId = resolveNativePosId(activity);
            nativeAd = new NativeMediaAD(activity, ADShow.getInstance().getAppId(activity, 4, target, 1), nativePosId, new NativeMediaAdListener());
            nativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            if (isReport) {
                AdReporter.reportRequest(activity, 1, 4, resolveNativePosId(activity));
            }
            // Requests up to three ads; onADLoaded keeps only one of them.
            nativeAd.loadAD(3);
        } else {
            nativeAd = null;
            rewardVideoAD = new RewardVideoAD(activity, ADShow.getInstance().getAppId(activity, 8, target, 1), posId, new NativeRewardVideoListener());
            if (isReport) {
                AdReporter.reportRequest(activity, 1, 8, resolvePosId(activity));
            }
            rewardVideoAD.loadAD();
        }

	}

	@Override
	public final boolean showAd() {
		if (!ActivityUtils.isRunning(activity)) {
			AdLog.error("ad", "adrewardnative.show", new Exception("Activity is not running"));
			return false;
		}
		if (loaded) {
			RewardVideoAD _ad = rewardVideoAD;
			if (_ad != null) {
				// Keeps a one-second margin, so an ad within 1000 ms of expiry counts as expired
				// and showAd returns false.
				if (!_ad.hasShown() && SystemClock.elapsedRealtime() < (_ad.getExpireTimestamp() - 1000)) {
					_ad.showAD();
					if (isReport) {
						AdReporter.reportShow(activity, 1, 8, resolvePosId(activity));
					}
					return true;
				}
			} else {
				if (nativeData != null) {
					try {
						// The video activity receives only the key in the intent; the ad data and
						// the listener reach it through this session.
						AdSession session = new AdSession();
                        session.adData = nativeData;
                        session.listener = listener;
                        ADShow.getInstance().putSession(broadcastAction, session);
                        Intent intent = null;
                        // A slot orientation, when known, overrides the device's current
                        // orientation.
                        if (orientation == -1) {
                            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                intent = new Intent(activity, AdVideoActivity.class);
                            } else {
                                intent = new Intent(activity, AdVideoLandscapeActivity.class);
                            }
                        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            intent = new Intent(activity, AdVideoActivity.class);
                        } else {
                            intent = new Intent(activity, AdVideoLandscapeActivity.class);
                        }
						intent.putExtra("key", broadcastAction);
						activity.startActivity(intent);
						if (isReport) {
							AdReporter.reportShow(activity, 1, 4, resolveNativePosId(activity));
						}
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	private Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			if (activity != null) {
				// 重试奖励视频
				if (rewardVideoAD != null) {
					rewardRetryCount++;
					AdLog.info("ad", "rewardLoadCount:" + rewardRetryCount);
					if (isReport) {
						AdReporter.reportRequest(activity, 1, 8, resolvePosId(activity));
					}
					rewardVideoAD.loadAD();
				} else if (nativeAd != null) {
					// 重试error和nodata
					nativeRetryCount++;
					AdLog.info("ad", "nativeLoadCount:" + nativeRetryCount);
					if (isReport) {
						AdReporter.reportRequest(activity, 1, 4, resolveNativePosId(activity));
					}
					nativeAd.loadAD(3);
				} else {
					AdLog.info("ad", "no invalid posid");
				}
			} else {
				AdLog.info("ad", "no invalid activiy");
			}
		}
	};

	final class NativeMediaAdListener implements NativeMediaAD.NativeMediaADListener {
		@Override
		public final void onADLoaded(List<NativeMediaADData> adList) {
			// Cleared first so the fallback below can tell that no video ad was found.
			nativeData = null;
			loaded = true;
			if (isReport) {
				AdReporter.reportLoaded(activity, 1, 4, resolveNativePosId(activity));
			}

			handler.removeCallbacks(retryRunnable);
			// A fresh key on each load keeps sessions and broadcasts of an earlier ad apart.
			broadcastAction = "k_" + System.currentTimeMillis();
			loadTime = System.currentTimeMillis();
			for (int i = 0; i < adList.size(); i++) {
				if (adList.get(i).getAdPatternType() == 2) {// 优先选择视频广告
					nativeData = adList.get(i);
					break;
				}
			}

			// With no video-pattern ad in the list, the first ad is used, which needs a non-empty
			// list.
			if (nativeData == null) {
				nativeData = adList.get(0);
			}

			// 提前下载视频
			if (nativeData.getAdPatternType() == 2) {
				nativeData.preLoadVideo();
			}

            if (listener != null && nativeAd != null) {
                listener.onSuccess();
            }
		}

		@Override
		public final void onNoAD(AdError adError) {
			if (isReport) {
				AdReporter.reportError(activity, 1, 4, resolveNativePosId(activity), adError.getErrorMsg());
			}
			// Trace: attempt 1 fails and a retry is posted, the runnable counts 2 and reloads,
			// that fails and another retry is posted, the runnable counts 3, and a third failure
			// reaches the listener.
			if (nativeRetryCount < 3) {
				handler.removeCallbacks(retryRunnable);
				handler.postDelayed(retryRunnable, retryDelay);
			} else {
				AdLog.error("ad", "adrewardnative.onNoAD", new Exception(adError.getErrorCode()
						+ "," + adError.getErrorMsg()));
				if (listener != null) {
					listener.onError(new ADError(adError.getErrorCode(), adError
							.getErrorMsg()));
				}
			}
		}

		@Override
		public final void onADStatusChanged(NativeMediaADData ad) {
			if (!(ad.isAPP() && ad.getAPPStatus() == 4)) {
				AdLog.debug("ad", ActivityUtils.describeAd(ad));
			}
			// App ads broadcast each status change under broadcastAction with the status in the
			// "appstatus" extra.
			if (ad.isAPP()) {
				Intent intent = new Intent();
				intent.putExtra("appstatus", ad.getAPPStatus());
				intent.setAction(broadcastAction);
                if (activity != null) {
                    activity.sendBroadcast(intent);
                }
			}
		}

		@Override
		public final void onADError(NativeMediaADData ad, AdError error) {
			handler.removeCallbacks(retryRunnable);
			if (isReport) {
				AdReporter.reportError(activity, 1, 4, resolveNativePosId(activity), error.getErrorMsg());
			}

			// Same three-attempt budget as onNoAD, shared through nativeRetryCount.
			if (nativeRetryCount < 3) {// 容错
				handler.postDelayed(retryRunnable, retryDelay);
			} else {
					if (listener != null && nativeAd != null) {
						listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
					}
				AdLog.error("ad", "adrewardnative.onADError", error == null
						? new Exception("曝光错误")
						: new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
			}
		}

		@Override
		public final void onADExposure(NativeMediaADData ad) {
			AdLog.info("ad", "广告曝光");
		}

		@Override
		public final void onADClicked(NativeMediaADData ad) {
			AdLog.info("ad", "广告点击");
			if (isReport) {
				AdReporter.reportClick(activity, 1, 4, resolveNativePosId(activity));
			}
		}

		@Override
		public final void onADVideoLoaded(NativeMediaADData ad) {
			AdLog.info("ad", "视频素材加载完成");
			// A broadcast with no extras under the same action signals that the video material has
			// finished loading.
			Intent intent = new Intent();
			intent.setAction(broadcastAction);
            if (activity != null) {
                activity.sendBroadcast(intent);
            }
		}
	}

	final class NativeRewardVideoListener implements RewardVideoADListener {
		@Override
		public final void onADClick() {
			if (isReport) {
				AdReporter.reportClick(activity, 1, 8, resolvePosId(activity));
			}
		}

		@Override
		public final void onADClose() {
			// After a fallback to native, rewardVideoAD is null, so close and reward callbacks
			// from the abandoned rewarded ad are ignored.
			if (rewardVideoAD == null || listener == null) {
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
			// Drops native data left by an earlier load so only the rewarded ad is current.
			nativeData = null;
			handler.removeCallbacks(retryRunnable);
			if (isReport) {
				AdReporter.reportLoaded(activity, 1, 8, resolvePosId(activity));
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
		public final void onError(AdError error) {

			if (isReport) {
				AdReporter.reportError(activity, 1, 8, resolvePosId(activity), error.getErrorMsg());
			}
			// An error after a successful load goes straight to the listener with no retry; before
			// a load, the attempt is retried until the count reaches 3, and then the native slot
			// takes over.
			if (loaded) {
					AdLog.error("ad", "adrewardnative.onADError", error == null
							? new Exception("曝光错误")
							: new Exception(error.getErrorCode() + "," + error
							.getErrorMsg()));

					if (listener != null) {
						listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
					}
			} else if (rewardRetryCount < 3) {// 容错
				handler.removeCallbacks(retryRunnable);
				handler.postDelayed(retryRunnable, retryDelay);
			} else {
				AdLog.error("ad", "adrewardnative.onADError", new Exception(error
						.getErrorCode() + "," + error
						.getErrorMsg() + " ->"));
				handler.removeCallbacks(retryRunnable);
                String nativeId = resolveNativePosId(activity);
				// Without a native id there is nothing to fall back to, so the rewarded error is
				// passed on.
				if (TextUtils.isEmpty(nativeId)) {
					if (listener != null) {
						listener.onError(new ADError(error
								.getErrorCode(), error
								.getErrorMsg()));
					}
				} else {
					// Nulling the rewarded ad switches retryRunnable and the close and reward
					// guards to the native path.
					rewardVideoAD = null;
					nativeRetryCount = 1;// 重试计数重新开始
					nativeAd = new NativeMediaAD(activity, ADShow.getInstance().getAppId(activity, 4, target, 1), nativeId, new NativeMediaAdListener());
					nativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
					if (isReport) {
						AdReporter.reportRequest(activity, 1, 4, resolveNativePosId(activity));
					}
					nativeAd.loadAD(3);
				}
			}
		}

        @Override
		public final void onVideoCached() {
	    }

		@Override
		public final void onReward() {
			AdLog.info("ad", "激励广告激励发放");
			if (rewardVideoAD == null || listener == null) {
				return;
			}
			listener.onReward();
		}

		@Override
		public final void onVideoComplete() {
			AdLog.debug("ad", "激励广告播放完成");
		}
	}
}
