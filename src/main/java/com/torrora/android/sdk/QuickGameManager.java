/*
 * Connects the game to the account SDK. init reads the settings, binds the SDK's account service,
 * registers a receiver for login broadcasts, then asks the server to start on a worker thread and
 * reports the result on the UI thread. login either passes a saved token to the bound service or
 * opens LoginActivity. Every login outcome comes back as a broadcast, which loginReceiver turns
 * into ad-layer events, a one-time start of billing and callback.onLoginFinished. A task that
 * needs the service before it has connected waits in pendingTask until onServiceConnected runs it.
 * init must come before login, because the receiver, binding and callback are all set up there.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import b.b.c.a.SdkUtils;

import com.torrora.android.sdk.activity.LoginActivity;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.connect.RequestFactory;
import com.torrora.android.sdk.connect.SdkApi;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.payment.PayFlow;
import com.torrora.android.sdk.payment.PaymentManager;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SdkInstance;
import com.torrora.android.sdk.service.account.AccountBinder;
import com.torrora.android.sdk.thirdlogin.FacebookLoginManager;
import com.torrora.android.sdk.thirdlogin.GoogleLoginManager;
import com.torrora.android.sdk.usercenter.FloatView;

import org.json.JSONObject;

import qk.ad.sdk.AdSdkAdapter;

/**
 * The account SDK's entry point for the game: init, login, logout, pay and the activity lifecycle.
 */
public class QuickGameManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile QuickGameManager instance;

    /** The results that end a login, whichever way it was made. */
    private static final String[] LOGIN_ACTIONS = {
            "com.torrora.android.sdk.LOGIN",
            "com.torrora.android.sdk.LOGIN_RAND",
            "com.torrora.android.sdk.AUTO_LOGIN",
            "com.torrora.android.sdk.AUTO_LOGIN_WITHOUT_VIEW",
            "com.torrora.android.sdk.ACCOUNT_REGIST",
            "com.torrora.android.sdk.RESET_PASSWORD",
    };

    private Activity activity;
    private Context appContext;
    private SDKCallback callback;
    private AccountBinder accountBinder;
    /**
     * Holds only the latest task waiting for the service. A second runWithBinder call before the
     * connection replaces the first task.
     */
    private Runnable pendingTask;
    /**
     * True between attach and detach. It makes detach unregister and unbind only once, and only
     * after attach.
     */
    private boolean attached;
    /**
     * False by default, so the float view stays hidden until setShowFloatDialog(true) is called.
     */
    private boolean showFloatDialog;
    /**
     * Set at the first successful login and cleared in onDestroy, so billing starts at most once
     * per attached activity.
     */
    private boolean billingStarted;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            accountBinder = (AccountBinder) service;
            // The task is cleared before it runs, so a later reconnect does not run it a second
            // time.
            if (pendingTask != null) {
                Runnable task = pendingTask;
                pendingTask = null;
                task.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, runWithBinder stores tasks again until the service reconnects.
            accountBinder = null;
        }
    };

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action in LOGIN_ACTIONS arrives here. A failure is handled only for
            // AUTO_LOGIN_WITHOUT_VIEW; other failures are shown by LoginActivity.
            if (intent.getBooleanExtra("result", false)) {
                QGUserData user = SdkUtils.getUserData();
                // Only a new account is reported as a register. Every other success, including a
                // password reset, is reported as a login.
                if ("com.torrora.android.sdk.ACCOUNT_REGIST".equals(intent.getAction())) {
                    AdSdkAdapter.getInstance().registerSuccess(user.getUid(), user.getUserName());
                } else {
                    AdSdkAdapter.getInstance().loginSuccess(user.getUid(), user.getUserName());
                }
                if (!billingStarted) {
                    // Billing starts once a run, at the first login: unfinished purchases are verified for that user.
                    billingStarted = true;
                    PaymentManager.attach(activity).initBilling(activity);
                }
                // callback is set only in init. A new QGUserHolder is built for each login.
                callback.onLoginFinished(user, new QGUserHolder());
            } else if ("com.torrora.android.sdk.AUTO_LOGIN_WITHOUT_VIEW".equals(intent.getAction())) {
                // The saved session is no longer valid: the user logs in on the screen.
                openLoginScreen();
            }
        }
    };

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

    /**
     * The lock is taken only while instance is still null, and the second check stops two threads
     * from each building one.
     */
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

    /**
     * Records the activity only. The receiver and service are attached by init, not here.
     */
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the SDK's settings, joins the SDK's service and asks the account server to start the
     * game's product; the answer reaches callback.onInitFinished on the UI thread.
     */
    public void init(final Activity activity, String appCode, final SDKCallback callback) {
        this.activity = activity;
        this.callback = callback;
        QuickGameSDKImpl.getInstance().init(activity, appCode);
        AdSdkAdapter.getInstance().init(activity, appCode);
        // attach uses the application context, so the receiver and binding outlive this activity
        // until detach is called.
        attach(activity.getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The server request runs on a new thread, away from the UI thread.
                JSONObject json = SdkApi.initSystem(RequestFactory.createRequest(null, null));
                // optBoolean gives false when "result" is missing, so a reply without it counts as
                // a failed init.
                final boolean success = json.optBoolean("result");
                JSONObject data = json.optJSONObject("data");
                if (success && data != null) {
                    // The notice is kept only on success. The null fallback leaves noticeContent
                    // null when the reply has no "notice".
                    QuickGameSDKImpl.noticeContent = data.optString("notice", null);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onInitFinished(success);
                    }
                });
            }
        }).start();
    }

    /** Logs in with the saved session when there is one, otherwise on the login screen. */
    public void login(Activity activity) {
        this.activity = activity;
        // With no saved token the login screen opens at once. Otherwise the token goes to the
        // service, which may first wait for the connection.
        final String token = QuickGameSDKImpl.getInstance().getSavedToken();
        if (token == null) {
            openLoginScreen();
            return;
        }
        runWithBinder(new Runnable() {
            @Override
            public void run() {
                // If a broadcast reports this automatic login as failed, loginReceiver opens the
                // login screen.
                accountBinder.autoLoginWithoutView(token);
            }
        });
    }

    /** Ends the session, forgets the saved one, signs out of Facebook and Google. */
    public void logout(Activity activity) {
        // Clearing both the session and the saved token makes the next login find no token and
        // open the login screen.
        SdkInstance.getInstance().setSession(null);
        QuickGameSDKImpl.getInstance().saveToken(null);
        new FacebookLoginManager().logout();
        new GoogleLoginManager().logout();
        showFloatView(activity);
        if (callback != null) {
            callback.onLogout();
        }
    }

    /** Shows the float view over the activity while the flag is on and a user is logged in. */
    public void showFloatView(Activity activity) {
        // The view is shown only when both the flag is on and a user is present. In every other
        // case it is hidden.
        if (showFloatDialog && SdkUtils.getUserData() != null) {
            FloatView.show(activity);
        } else {
            FloatView.hide(activity);
        }
    }

    public void setShowFloatDialog(boolean show) {
        this.showFloatDialog = show;
        // Turning the flag off hides the view at once. Turning it on shows nothing until
        // showFloatView is called.
        if (!show && activity != null) {
            FloatView.hide(activity);
        }
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        // Each payment builds its own PayFlow, and the result goes to the callback passed in, not
        // to SDKCallback.
        new PayFlow(activity, orderInfo, roleInfo, callback).start();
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
        // Only the activity that was stored last by onCreate, init or login tears things down.
        // Destroying any other activity leaves the service bound.
        if (activity == this.activity) {
            detach();
            PaymentManager.attach(activity).destroy();
            // Reset so that the next first login after a new attach starts billing again.
            billingStarted = false;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private void openLoginScreen() {
        // Uses the activity stored last by onCreate, init or login.
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    private void runWithBinder(Runnable task) {
        // With the service connected the task runs at once on the caller's thread. Otherwise it
        // waits for onServiceConnected.
        if (accountBinder != null) {
            task.run();
        } else {
            pendingTask = task;
        }
    }

    /** Listens for login results and binds the SDK's account service. */
    private void attach(Context context) {
        // Detaching first means a second init does not register the receiver or bind the service
        // twice.
        detach();
        appContext = context;
        IntentFilter filter = new IntentFilter();
        for (String action : LOGIN_ACTIONS) {
            filter.addAction(action);
        }
        QuickGameSdkService.listen(context, loginReceiver, filter);
        Intent intent = new Intent(context, QuickGameSdkService.class);
        intent.setAction(QuickGameSdkService.ACCOUNT_SERVICE);
        // BIND_AUTO_CREATE starts the service if needed. onServiceConnected arrives later on the
        // main thread, so accountBinder is still null right after this call.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        attached = true;
    }

    private void detach() {
        if (attached) {
            // Both are undone on appContext, the same context attach used to register and bind.
            appContext.unregisterReceiver(loginReceiver);
            appContext.unbindService(connection);
            accountBinder = null;
            pendingTask = null;
            attached = false;
        }
    }
}
