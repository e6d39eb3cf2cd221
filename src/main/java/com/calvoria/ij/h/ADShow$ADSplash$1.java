/*
 * Adapts splash ad callbacks for one ADShow.ADSplash: click, dismiss, success and countdown ticks
 * go straight to its listener, and an error starts a fallback to another splash type. On error the
 * adapter asks nextType for the following type. It builds the matching splash class with the same
 * container, skip view and timeout, and stores it through setAd. The chain ends, and the error
 * reaches the listener, when the activity is unavailable, the type is -1, nextType throws, or the
 * next type is the first type or -1.
 */
package com.calvoria.ij.h;

import android.util.Log;

import com.calvoria.ij.ads.FallbackSplash;
import com.calvoria.ij.ads.UnifiedSplash;
import com.calvoria.ij.ads.Type4Splash;
import com.calvoria.ij.ads.Type2Splash;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.ActivityUtils;

class ADShow$ADSplash$1 implements ADSplashListener {

    /**
     * Shared wrapper whose type, first type, version and current ad each fallback step reads and
     * replaces.
     */
    final ADShow.ADSplash splash;

    ADShow$ADSplash$1(ADShow.ADSplash splash) {
        this.splash = splash;
    }

    @Override
    public void onClicked() {
        // Logged on every click, before the forward, whether or not a listener is set.
        Log.e("SplashActivity", "1111");
        if (ADShow.ADSplash.getListener(splash) != null) {
            ADShow.ADSplash.getListener(splash).onClicked();
        }
    }

    @Override
    public void onDismissed() {
        if (ADShow.ADSplash.getListener(splash) != null) {
            ADShow.ADSplash.getListener(splash).onDismissed();
        }
    }

    // On failure, switches to the next ad type and loads it, until the first type is reached again.
    @Override
    public void onError(ADError adError) {
        // An unavailable activity gets no replacement splash; the error is reported at once
        // instead.
        if (!ActivityUtils.isAvailable(ADShow.ADSplash.getActivity(splash))) {
            if (ADShow.ADSplash.getListener(splash) != null) {
                ADShow.ADSplash.getListener(splash).onError(adError);
            }
            return;
        }
        // Type -1 skips the fallback and falls to the forward at the end.
        if (-1 != ADShow.ADSplash.getType(splash)) {
            // Saved before setType overwrites it, for the debug log and message.
            int from = ADShow.ADSplash.getType(splash);
            try {
                // A throwing nextType leaves the type unchanged and reports the error, ending the
                // chain.
                ADShow.ADSplash.setType(splash, ADShow.ADSplash.nextType(splash, ADShow.ADSplash.getType(splash)));
            } catch (Exception exception) {
                exception.printStackTrace();
                AdLog.error("ad", "calculate splash next:", exception);
                if (ADShow.ADSplash.getListener(splash) != null) {
                    ADShow.ADSplash.getListener(splash).onError(adError);
                }
                return;
            }
            if (ADShow.isDebug()) {
                AdLog.debug("ad", "splash exchange from " + from + " to " + ADShow.ADSplash.getType(splash));
            }
            // Example: first type 1 fails and nextType(1) returns 2, so a Type2Splash is built
            // with this as callback; if it fails and nextType(2) returns 1, this test is false and
            // the error is forwarded.
            if (ADShow.ADSplash.getFirstType(splash) != ADShow.ADSplash.getType(splash) && -1 != ADShow.ADSplash.getType(splash)) {
                try {
                    if (ADShow.ADSplash.getType(splash) == 1) {
                        if (ADShow.isDebug()) {
                            ActivityUtils.showMessage(ADShow.ADSplash.getActivity(splash), ADShow.ADSplash.describeExchange(from, ADShow.ADSplash.getType(splash)));
                        }
                        // Exactly 2.0F from the activity selects UnifiedSplash; any other value
                        // selects FallbackSplash.
                        ADShow.ADSplash.setVersion(splash, ADShow.ADSplash.readVersion(ADShow.ADSplash.getActivity(splash)));
                        if (ADShow.ADSplash.getVersion(splash) == 2.0F) {
                            ADShow.ADSplash.setAd(splash, new UnifiedSplash(ADShow.ADSplash.getActivity(splash), ADShow.ADSplash.getContainer(splash), ADShow.ADSplash.getSkipView(splash), ADShow.ADSplash.getTimeout(splash), ADShow.ADSplash.isStretch(splash), ADShow.ADSplash.getTarget(splash), this));
                        } else {
                            ADShow.ADSplash.setAd(splash, new FallbackSplash(ADShow.ADSplash.getActivity(splash), ADShow.ADSplash.getContainer(splash), ADShow.ADSplash.getSkipView(splash), ADShow.ADSplash.getTimeout(splash), ADShow.ADSplash.isStretch(splash), ADShow.ADSplash.getTarget(splash), this));
                        }
                    } else if (ADShow.ADSplash.getType(splash) == 2) {
                        if (ADShow.isDebug()) {
                            ActivityUtils.showMessage(ADShow.ADSplash.getActivity(splash), ADShow.ADSplash.describeExchange(from, ADShow.ADSplash.getType(splash)));
                        }
                        // Type 2 is built from the app id and position id and takes no stretch
                        // flag or target.
                        ADShow.ADSplash.setAd(splash, new Type2Splash(ADShow.ADSplash.getActivity(splash), ADShow.ADSplash.getAppId(splash), ADShow.ADSplash.getPositionId(splash), ADShow.ADSplash.getContainer(splash), ADShow.ADSplash.getSkipView(splash), ADShow.ADSplash.getTimeout(splash), this));
                    } else if (ADShow.ADSplash.getType(splash) == 4) {
                        // Type 4 shows no debug message and passes the callback returned by
                        // getSplashListener rather than this adapter.
                        ADShow.ADSplash.setAd(splash, new Type4Splash(ADShow.ADSplash.getActivity(splash), ADShow.ADSplash.getAppId(splash), ADShow.ADSplash.getPositionId(splash), ADShow.ADSplash.getContainer(splash), ADShow.ADSplash.getSkipView(splash), ADShow.ADSplash.getTimeout(splash), ADShow.ADSplash.getSplashListener(splash)));
                    } else if (ADShow.ADSplash.getListener(splash) != null) {
                        ADShow.ADSplash.getListener(splash).onError(adError);
                    }
                    // Returning hides the error from the listener while the replacement splash
                    // loads.
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    if (ADShow.ADSplash.getListener(splash) != null) {
                        ADShow.ADSplash.getListener(splash).onError(adError);
                    }
                    return;
                }
            }
            // Reached when the type wrapped round to the first type or nextType gave -1.
            if (ADShow.ADSplash.getListener(splash) == null) {
                return;
            }
        } else if (ADShow.ADSplash.getListener(splash) == null) {
            return;
        }
        // The error forwarded is the one from the last splash that failed.
        ADShow.ADSplash.getListener(splash).onError(adError);
    }

    @Override
    public void onSuccess() {
        if (ADShow.ADSplash.getListener(splash) != null) {
            ADShow.ADSplash.getListener(splash).onSuccess();
        }
    }

    @Override
    public void onTick(long remaining) {
        // The remaining value is passed on unchanged; with no listener the tick is dropped.
        if (ADShow.ADSplash.getListener(splash) != null) {
            ADShow.ADSplash.getListener(splash).onTick(remaining);
        }
    }
}
