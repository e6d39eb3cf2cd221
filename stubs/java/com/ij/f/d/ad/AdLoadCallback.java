/*
 * Stand-in for the platform-4 ad SDK (com.ij.f.d.ad): the native loader's callback.
 */
package com.ij.f.d.ad;

import java.util.List;

public interface AdLoadCallback {
    void onNoAD(AdErrorInfo errorInfo);

    void onADLoaded(List<NativeAdData> list);

    void onADError(AdErrorInfo errorInfo);
}
