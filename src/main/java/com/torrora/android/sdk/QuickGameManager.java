package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Intent;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;

/**
 * The account SDK's entry point for the game: init, login, logout, pay and the activity lifecycle.
 */
public class QuickGameManager {
    private static volatile QuickGameManager instance;

    public interface SDKCallback {
        void onInitFinished(boolean success);

        void onLogout();

        void onLoginFinished(QGUserData userData, QGUserHolder userHolder);
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String orderSubject, String extrasParams, String orderId);

        void onPayCancel(String orderSubject, String extrasParams, String orderId);

        void onPayFailed(String orderSubject, String extrasParams, String errorMessage);
    }

    public static QuickGameManager getInstance() {
        if (instance == null) {
            synchronized (QuickGameManager.class) {
                if (instance == null) {
                    instance = new QuickGameManager();
                }
            }
        }
        return instance;
    }

    public void onCreate(Activity activity) {
    }

    public void init(Activity activity, String appCode, SDKCallback callback) {
    }

    public void login(Activity activity) {
    }

    public void logout(Activity activity) {
    }

    public void showFloatView(Activity activity) {
    }

    public void setShowFloatDialog(boolean show) {
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
