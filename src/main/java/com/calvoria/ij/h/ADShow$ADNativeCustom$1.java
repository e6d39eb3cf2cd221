/*
 * Adapts ad callbacks for one ADShow.ADNativeCustom: close (with position and view) and success go
 * straight to its listener, and an error starts a fallback to another native ad type. On error it
 * asks nextType for the following type. It builds the matching native class with itself as
 * callback and stores it through setAd, so a failure of the new ad re-enters onError and advances
 * again. Every step reads the wrapper's size, container, style, close option, count and target
 * through ADShow.ADNativeCustom's static accessors. The chain ends, and the error reaches the
 * listener, when the activity is unavailable, the type is -1, nextType throws, or the next type is
 * the first type or -1.
 */
package com.calvoria.ij.h;

import android.view.View;

import com.calvoria.ij.ads.NativeCustomAd;
import com.calvoria.ij.ads.NativeRefCustomAd;
import com.calvoria.ij.ads.NativeUnifiedCustomAd;
import com.calvoria.ij.ads.Type2NativeCustom;
import com.calvoria.ij.util.AdLog;
import com.calvoria.ij.util.ActivityUtils;

class ADShow$ADNativeCustom$1 implements ADNativeCustomListener {
    /**
     * Shared wrapper holding the type, first type, version and current ad that each fallback step
     * reads and replaces.
     */
    final ADShow.ADNativeCustom custom;

    ADShow$ADNativeCustom$1(ADShow.ADNativeCustom custom) {
        this.custom = custom;
    }

    @Override
    public void onClose(int position, View view) {
        // Position and view are passed on unchanged; with no listener the close is dropped.
        if (ADShow.ADNativeCustom.getListener(custom) != null) {
            ADShow.ADNativeCustom.getListener(custom).onClose(position, view);
        }
    }

    // On failure, switches to the next ad type and loads it, until the first type is reached again.
    @Override
    public void onError(ADError adError) {
        // An unavailable activity gets no replacement ad; the error is reported at once instead.
        if (!ActivityUtils.isAvailable(ADShow.ADNativeCustom.getActivity(custom))) {
            if (ADShow.ADNativeCustom.getListener(custom) != null) {
                ADShow.ADNativeCustom.getListener(custom).onError(adError);
            }
            return;
        }
        // Type -1 means no fallback is tried, so control falls to the forward at the end.
        if (-1 != ADShow.ADNativeCustom.getType(custom)) {
            // Saved before setType replaces it, for the debug log and message.
            int from = ADShow.ADNativeCustom.getType(custom);
            try {
                // A throwing nextType leaves the type as it was and reports the error, ending the
                // chain.
                ADShow.ADNativeCustom.setType(custom, ADShow.ADNativeCustom.nextType(custom, ADShow.ADNativeCustom.getType(custom)));
            } catch (Exception exception) {
                exception.printStackTrace();
                AdLog.error("ad", "calculate nativecustom next:", exception);
                if (ADShow.ADNativeCustom.getListener(custom) != null) {
                    ADShow.ADNativeCustom.getListener(custom).onError(adError);
                }
                return;
            }
            // Unlike the other adapters, in debug mode the message is shown for every exchange
            // here, before the type is checked, so it also appears when the chain is about to end.
            if (ADShow.isDebug()) {
                AdLog.debug("ad", "nativecustom exchange from " + from + " to " + ADShow.ADNativeCustom.getType(custom));
                ActivityUtils.showMessage(ADShow.ADNativeCustom.getActivity(custom), ADShow.ADNativeCustom.describeExchange(from, ADShow.ADNativeCustom.getType(custom)));
            }
            // Example: first type 2 fails and nextType(2) returns 4, so a NativeCustomAd is built;
            // if that fails and nextType(4) returns 2, this test is false and the error is
            // forwarded.
            if (ADShow.ADNativeCustom.getFirstType(custom) != ADShow.ADNativeCustom.getType(custom) && -1 != ADShow.ADNativeCustom.getType(custom)) {
                try {
                    // With a container, the new ad is placed inside it. Without one, it is sized
                    // from the wrapper's width and height. Both paths pass the same style (to the platform-1
                    // classes), close option, count and target.
                    if (ADShow.ADNativeCustom.hasContainer(custom)) {
                        if (ADShow.ADNativeCustom.getType(custom) == 1) {
                            // The version read from the activity chooses the type-1 class: exactly
                            // 2.0F gives NativeUnifiedCustomAd, any other value NativeRefCustomAd.
                            ADShow.ADNativeCustom.setVersion(custom, ADShow.ADNativeCustom.readVersion(ADShow.ADNativeCustom.getActivity(custom)));
                            if (ADShow.ADNativeCustom.getVersion(custom) == 2.0F) {
                                ADShow.ADNativeCustom.setAd(custom, new NativeUnifiedCustomAd(ADShow.ADNativeCustom.getActivity(custom), ADShow.ADNativeCustom.getWidth(custom), ADShow.ADNativeCustom.getHeight(custom), ADShow.ADNativeCustom.getContainer(custom), ADShow.ADNativeCustom.getStyle(custom), true, ADShow.ADNativeCustom.getShowClose(custom), ADShow.ADNativeCustom.getCount(custom), ADShow.ADNativeCustom.getTarget(custom), this));
                            } else {
                                ADShow.ADNativeCustom.setAd(custom, new NativeRefCustomAd(ADShow.ADNativeCustom.getActivity(custom), ADShow.ADNativeCustom.getWidth(custom), ADShow.ADNativeCustom.getHeight(custom), ADShow.ADNativeCustom.getContainer(custom), ADShow.ADNativeCustom.getStyle(custom), true, ADShow.ADNativeCustom.getShowClose(custom), ADShow.ADNativeCustom.getCount(custom), ADShow.ADNativeCustom.getTarget(custom), this));
                            }
                        } else if (ADShow.ADNativeCustom.getType(custom) == 2) {
                            // Types 2 and 4 take no style argument; the rest of their arguments
                            // match the type-1 calls.
                            ADShow.ADNativeCustom.setAd(custom, new Type2NativeCustom(ADShow.ADNativeCustom.getActivity(custom), ADShow.ADNativeCustom.getWidth(custom), ADShow.ADNativeCustom.getHeight(custom), ADShow.ADNativeCustom.getContainer(custom), true, ADShow.ADNativeCustom.getShowClose(custom), ADShow.ADNativeCustom.getCount(custom), ADShow.ADNativeCustom.getTarget(custom), this));
                        } else if (ADShow.ADNativeCustom.getType(custom) == 4) {
                            ADShow.ADNativeCustom.setAd(custom, new NativeCustomAd(ADShow.ADNativeCustom.getActivity(custom), ADShow.ADNativeCustom.getWidth(custom), ADShow.ADNativeCustom.getHeight(custom), ADShow.ADNativeCustom.getContainer(custom), true, ADShow.ADNativeCustom.getShowClose(custom), ADShow.ADNativeCustom.getCount(custom), ADShow.ADNativeCustom.getTarget(custom), this));
                        } else if (ADShow.ADNativeCustom.getListener(custom) != null) {
                            ADShow.ADNativeCustom.getListener(custom).onError(adError);
                        }
                    } else {
                        // Mirrors the container branch type for type, but passes two zero ints
                        // where the container would go.
                        if (ADShow.ADNativeCustom.getType(custom) == 1) {
                            // The version is read again on each fallback into type 1, so a changed
                            // value takes effect.
                            ADShow.ADNativeCustom.setVersion(custom, ADShow.ADNativeCustom.readVersion(ADShow.ADNativeCustom.getActivity(custom)));
                            if (ADShow.ADNativeCustom.getVersion(custom) == 2.0F) {
                                ADShow.ADNativeCustom.setAd(custom, new NativeUnifiedCustomAd(ADShow.ADNativeCustom.getActivity(custom), ADShow.ADNativeCustom.getWidth(custom), ADShow.ADNativeCustom.getHeight(custom), 0, 0, ADShow.ADNativeCustom.getStyle(custom), true, ADShow.ADNativeCustom.getShowClose(custom), ADShow.ADNativeCustom.getCount(custom), ADShow.ADNativeCustom.getTarget(custom), this));
                            } else {
                                ADShow.ADNativeCustom.setAd(custom, new NativeRefCustomAd(ADShow.ADNativeCustom.getActivity(custom), ADShow.ADNativeCustom.getWidth(custom), ADShow.ADNativeCustom.getHeight(custom), 0, 0, ADShow.ADNativeCustom.getStyle(custom), true, ADShow.ADNativeCustom.getShowClose(custom), ADShow.ADNativeCustom.getCount(custom), ADShow.ADNativeCustom.getTarget(custom), this));
                            }
                        } else if (ADShow.ADNativeCustom.getType(custom) == 2) {
                            ADShow.ADNativeCustom.setAd(custom, new Type2NativeCustom(ADShow.ADNativeCustom.getActivity(custom), ADShow.ADNativeCustom.getWidth(custom), ADShow.ADNativeCustom.getHeight(custom), 0, 0, true, ADShow.ADNativeCustom.getShowClose(custom), ADShow.ADNativeCustom.getCount(custom), ADShow.ADNativeCustom.getTarget(custom), this));
                        } else if (ADShow.ADNativeCustom.getType(custom) == 4) {
                            ADShow.ADNativeCustom.setAd(custom, new NativeCustomAd(ADShow.ADNativeCustom.getActivity(custom), ADShow.ADNativeCustom.getWidth(custom), ADShow.ADNativeCustom.getHeight(custom), 0, 0, true, ADShow.ADNativeCustom.getShowClose(custom), ADShow.ADNativeCustom.getCount(custom), ADShow.ADNativeCustom.getTarget(custom), this));
                        } else if (ADShow.ADNativeCustom.getListener(custom) != null) {
                            ADShow.ADNativeCustom.getListener(custom).onError(adError);
                        }
                    }
                    // Returning stops the listener from seeing the error while the replacement
                    // loads.
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    if (ADShow.ADNativeCustom.getListener(custom) != null) {
                        ADShow.ADNativeCustom.getListener(custom).onError(adError);
                    }
                    return;
                }
            }
            // Reached when the type wrapped round to the first type or nextType gave -1.
            if (ADShow.ADNativeCustom.getListener(custom) == null) {
                return;
            }
        } else if (ADShow.ADNativeCustom.getListener(custom) == null) {
            return;
        }
        // The error forwarded is the one from the last ad that failed in the chain.
        ADShow.ADNativeCustom.getListener(custom).onError(adError);
    }

    @Override
    public void onSuccess() {
        // With no listener the success is dropped.
        if (ADShow.ADNativeCustom.getListener(custom) != null) {
            ADShow.ADNativeCustom.getListener(custom).onSuccess();
        }
    }
}
