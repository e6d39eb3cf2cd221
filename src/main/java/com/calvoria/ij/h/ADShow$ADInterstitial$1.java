/*
 * Adapts ad callbacks for one ADShow.ADInterstitial: close and success go straight to its
 * listener, and an error starts a fallback to another ad type. On error the adapter asks nextType
 * for the following type. It builds the matching interstitial class with itself as callback and
 * stores it through setAd, so a failure of that new ad comes back into onError and advances the
 * type again. The chain stops, and the error reaches the listener, when the activity is
 * unavailable, the type is -1, nextType throws, or the next type is the first type or -1.
 */
package com.calvoria.ij.h;

import com.calvoria.ij.ads.NativeInterstitial;
import com.calvoria.ij.ads.UnifiedInterstitial;
import com.calvoria.ij.ads.Type2Interstitial;
import com.calvoria.ij.ads.Type4Interstitial;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.ActivityUtils;

class ADShow$ADInterstitial$1 implements ADListener {

    /**
     * The wrapper that every callback reads and writes through ADShow.ADInterstitial's static
     * accessors (listener, activity, type, ad); one adapter serves the whole fallback chain for
     * it.
     */
    final ADShow.ADInterstitial interstitial;

    ADShow$ADInterstitial$1(ADShow.ADInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void onClose() {
        // The listener may be null, so each forward is guarded and a callback with no listener is
        // dropped.
        if (ADShow.ADInterstitial.getListener(interstitial) != null) {
            ADShow.ADInterstitial.getListener(interstitial).onClose();
        }
    }

    // On failure, switches to the next ad type and loads it, until the first type is reached again.
    @Override
    public void onError(ADError adError) {
        // Checked first so that no replacement ad is built for an activity ActivityUtils reports
        // as unavailable; the error goes straight to the listener instead.
        if (!ActivityUtils.isAvailable(ADShow.ADInterstitial.getActivity(interstitial))) {
            if (ADShow.ADInterstitial.getListener(interstitial) != null) {
                ADShow.ADInterstitial.getListener(interstitial).onError(adError);
            }
            return;
        }
        // A type of -1 skips the fallback entirely and drops to the final forward at the end.
        if (-1 != ADShow.ADInterstitial.getType(interstitial)) {
            // The failing type is kept for the debug log and message, because setType overwrites
            // it on the next line.
            int from = ADShow.ADInterstitial.getType(interstitial);
            try {
                // If nextType throws, the type is left unchanged and the error is forwarded, which
                // ends the chain.
                ADShow.ADInterstitial.setType(interstitial, ADShow.ADInterstitial.nextType(interstitial, ADShow.ADInterstitial.getType(interstitial)));
            } catch (Exception exception) {
                exception.printStackTrace();
                AdLog.error("ad", "calculate interstital next:", exception);
                if (ADShow.ADInterstitial.getListener(interstitial) != null) {
                    ADShow.ADInterstitial.getListener(interstitial).onError(adError);
                }
                return;
            }
            if (ADShow.isDebug()) {
                AdLog.debug("ad", "interstital exchange from " + from + " to " + ADShow.ADInterstitial.getType(interstitial));
            }
            // Example: with first type 1, if nextType(1) returns 2 a Type2Interstitial is built;
            // if that fails and nextType(2) returns 1, this test is false and the error is
            // forwarded.
            if (ADShow.ADInterstitial.getFirstType(interstitial) != ADShow.ADInterstitial.getType(interstitial) && -1 != ADShow.ADInterstitial.getType(interstitial)) {
                try {
                    if (ADShow.ADInterstitial.getType(interstitial) == 1) {
                        if (ADShow.isDebug()) {
                            ActivityUtils.showMessage(ADShow.ADInterstitial.getActivity(interstitial), ADShow.ADInterstitial.describeExchange(from, ADShow.ADInterstitial.getType(interstitial)));
                        }
                        // For type 1 the version read from the activity picks the class: exactly
                        // 2.0F selects UnifiedInterstitial, any other value NativeInterstitial.
                        ADShow.ADInterstitial.setVersion(interstitial, ADShow.ADInterstitial.readVersion(ADShow.ADInterstitial.getActivity(interstitial)));
                        if (ADShow.ADInterstitial.getVersion(interstitial) == 2.0F) {
                            ADShow.ADInterstitial.setAd(interstitial, new UnifiedInterstitial(ADShow.ADInterstitial.getActivity(interstitial), ADShow.ADInterstitial.getTarget(interstitial), ADShow.ADInterstitial.isAutoShow(interstitial), this));
                        } else {
                            ADShow.ADInterstitial.setAd(interstitial, new NativeInterstitial(ADShow.ADInterstitial.getActivity(interstitial), ADShow.ADInterstitial.getTarget(interstitial), ADShow.ADInterstitial.isAutoShow(interstitial), this));
                        }
                    } else if (ADShow.ADInterstitial.getType(interstitial) == 2) {
                        if (ADShow.isDebug()) {
                            ActivityUtils.showMessage(ADShow.ADInterstitial.getActivity(interstitial), ADShow.ADInterstitial.describeExchange(from, ADShow.ADInterstitial.getType(interstitial)));
                        }
                        // Types 2 and 4 are built from the app id and position id rather than from
                        // the target and auto-show flag.
                        ADShow.ADInterstitial.setAd(interstitial, new Type2Interstitial(ADShow.ADInterstitial.getActivity(interstitial), ADShow.ADInterstitial.getAppId(interstitial), ADShow.ADInterstitial.getPositionId(interstitial), this));
                    } else if (ADShow.ADInterstitial.getType(interstitial) == 4) {
                        if (ADShow.isDebug()) {
                            ActivityUtils.showMessage(ADShow.ADInterstitial.getActivity(interstitial), ADShow.ADInterstitial.describeExchange(from, ADShow.ADInterstitial.getType(interstitial)));
                        }
                        ADShow.ADInterstitial.setAd(interstitial, new Type4Interstitial(ADShow.ADInterstitial.getActivity(interstitial), ADShow.ADInterstitial.getAppId(interstitial), ADShow.ADInterstitial.getPositionId(interstitial), this));
                    } else if (ADShow.ADInterstitial.getListener(interstitial) != null) {
                        ADShow.ADInterstitial.getListener(interstitial).onError(adError);
                    }
                    // Returning keeps the listener from seeing this error while a replacement ad
                    // is loading.
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    if (ADShow.ADInterstitial.getListener(interstitial) != null) {
                        ADShow.ADInterstitial.getListener(interstitial).onError(adError);
                    }
                    return;
                }
            }
            // Reached when the type wrapped round to the first type or nextType gave -1.
            if (ADShow.ADInterstitial.getListener(interstitial) == null) {
                return;
            }
        } else if (ADShow.ADInterstitial.getListener(interstitial) == null) {
            return;
        }
        // The listener receives the error of the last ad that failed in the chain, not that of the
        // first type.
        ADShow.ADInterstitial.getListener(interstitial).onError(adError);
    }

    @Override
    public void onSuccess() {
        if (ADShow.ADInterstitial.getListener(interstitial) != null) {
            ADShow.ADInterstitial.getListener(interstitial).onSuccess();
        }
    }
}
