/*
 * Callbacks for a rewarded ad: loaded, reward, failure and close.
 */
package com.calvoria.ij.h;

public interface ADRewardListener {
    void onSuccess();

    void onReward();

    void onError(ADError error);

    void onClose();
}
