/*
 * Chooses a binder per bind action, and gives every binder two shared tools: the worker for
 * network calls and the sendResult and sendError replies. A caller such as PayFlow registers
 * through listen first, then calls its binder, then reads the extras of the matching action,
 * because a result broadcast before registration is not delivered to it.
 */
package com.torrora.android.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import b.b.c.a.SdkUtils;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.connect.RequestFactory;
import com.torrora.android.sdk.connect.SdkApi;
import com.torrora.android.sdk.model.SessionData;
import com.torrora.android.sdk.service.account.AccountBinder;
import com.torrora.android.sdk.service.account.PaymentBinder;
import com.torrora.android.sdk.service.account.FacebookBinder;
import com.torrora.android.sdk.service.account.SdkServiceBinder;
import com.torrora.android.sdk.service.account.UserCenterBinder;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The SDK's service. It hands out the binder for the action it is bound with, runs the binders'
 * requests one after another on its worker, and sends their results as app-internal broadcasts
 * whose action names the request, with the extras "result", "data" and "error_data".
 */
public class QuickGameSdkService extends Service {
    public static final String ACCOUNT_SERVICE = "com.torrora.android.sdk.ACCOUNT_SERVICE";
    public static final String PAYMENT_SERVICE = "com.torrora.android.sdk.PAYMENT_SERVICE";
    public static final String USER_CENTER_SERVICE = "com.torrora.android.sdk.USER_CENTER_SERVICE";
    public static final String FACEBOOK_SERVICE = "com.torrora.android.sdk.FACEBOOK_SERVICE";

    /**
     * One thread, so tasks run strictly in submission order and never overlap; a slow request
     * delays every later one.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private int loginType;

    /**
     * Each bind builds a new binder; an intent with any other action, or with none, gets
     * SdkServiceBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (ACCOUNT_SERVICE.equals(intent.getAction())) {
            return new AccountBinder(this);
        }
        if (PAYMENT_SERVICE.equals(intent.getAction())) {
            return new PaymentBinder(this);
        }
        if (USER_CENTER_SERVICE.equals(intent.getAction())) {
            return new UserCenterBinder(this);
        }
        if (FACEBOOK_SERVICE.equals(intent.getAction())) {
            return new FacebookBinder(this);
        }
        return new SdkServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued tasks finish but rejects new ones, so execute after destruction
        // throws RejectedExecutionException.
        worker.shutdown();
        super.onDestroy();
    }

    public void execute(Runnable task) {
        worker.execute(task);
    }

    /** Remembers how the user logged in and keeps the session's token for the next start. */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
        SessionData session = SdkInstance.getInstance().getSession();
        // With no current session, null is passed to saveToken.
        QuickGameSDKImpl.getInstance().saveToken(session == null ? null : session.getToken());
    }

    /** The logged-in user, or null. */
    public QGUserData getUserProfile() {
        return SdkUtils.getUserData();
    }

    /**
     * Logs in again with a saved token. Returns null when that fails; the server's error reply,
     * if any, is put in out.obj.
     */
    public SessionData loadSession(String token, Message out) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        // The saved token is put in params, so it replaces the device token in the form that
        // createRequest builds.
        JSONObject json = SdkApi.autoLogin(RequestFactory.createRequest(this, params));
        // A reply with result true can still yield null when its data is not a valid session. Only
        // a false result fills out.obj, and it gets the whole reply object.
        if (json.optBoolean("result")) {
            return SessionData.parse(json.optString("data"));
        }
        out.obj = json;
        return null;
    }

    /**
     * Sets only result, so receivers reading data get null.
     */
    public void sendResult(String action, boolean result) {
        Intent intent = new Intent(action);
        intent.putExtra("result", result);
        broadcast(intent);
    }

    public void sendResult(String action, String data) {
        Intent intent = new Intent(action);
        intent.putExtra("data", data);
        broadcast(intent);
    }

    public void sendResult(String action, boolean result, String data) {
        Intent intent = new Intent(action);
        intent.putExtra("result", result);
        intent.putExtra("data", data);
        broadcast(intent);
    }

    /**
     * Always sets result to false, so receivers that read only result also see the failure.
     */
    public void sendError(String action, String message) {
        Intent intent = new Intent(action);
        intent.putExtra("result", false);
        intent.putExtra("error_data", message);
        broadcast(intent);
    }

    /** Registers the receiver for the service's results, which are sent inside the app only. */
    public static void listen(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // API 33 and later take the RECEIVER_NOT_EXPORTED flag. Older versions instead require
        // senders to hold the package's DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, and only such
        // senders reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void broadcast(Intent intent) {
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
