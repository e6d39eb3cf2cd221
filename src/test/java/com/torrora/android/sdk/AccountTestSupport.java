/*
 * Shared setup for the account SDK tests. start puts the account API on the server with the app's
 * product code. It waits out and destroys every service that earlier tests made, then clears the
 * session, billing and sign-in state. Finally it starts a new QuickGameSdkService and registers
 * its binder, so binding the ACCOUNT_SERVICE intent reaches it. init hands the SDK an activity and
 * a Game callback, and pumps the main looper with waitFor until onInitFinished has run. Tests read
 * the callback's fields after further waitFor calls.
 */
package com.torrora.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import b.b.a.a.f;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.lormeno.dragonball.R;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.payment.PaymentManager;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SdkInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.AccountApi;
import standin.StandInServer;

/** Starts the stand-in account server and the SDK's service for the account tests. */
public final class AccountTestSupport {
    /** The services made for earlier tests: their workers may still run a request. */
    private static final List<QuickGameSdkService> services = new ArrayList<>();

    private AccountTestSupport() {
    }

    /** The SDK's callback as the game gets it. */
    public static class Game implements QuickGameManager.SDKCallback {
        /**
         * A Boolean rather than a boolean, so null means init has not answered yet, which is what
         * init waits on.
         */
        public Boolean initResult;
        public QGUserData user;

        @Override
        public void onInitFinished(boolean success) {
            initResult = success;
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onLoginFinished(QGUserData userData, QGUserHolder userHolder) {
            user = userData;
        }
    }

    /**
     * Fresh server tables (the app's product code known), no session, billing or signed-in account,
     * the store unpaid, the service bindable.
     */
    public static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start(new AccountApi());
        AccountApi.reset(app.getString(R.string.app_code));
        // an earlier test's request still running could set a session after the reset below
        for (QuickGameSdkService old : services) {
            // A no-op task queued on the old worker runs only after any request ahead of it, so
            // the latch opening means the worker is idle. The wait is capped at 10 s, and a
            // timeout is not treated as a failure.
            CountDownLatch idle = new CountDownLatch(1);
            old.execute(idle::countDown);
            idle.await(10, TimeUnit.SECONDS);
            old.onDestroy();
        }
        services.clear();
        // Clearing the session after the old workers are drained keeps a late response from
        // setting one again.
        SdkInstance.getInstance().setSession(null);
        // billing left by an earlier test's SDK
        PaymentManager.payReceiver = null;
        PaymentManager.setBillingService(null);
        f.flowResponse = 6;
        f.owned.clear();
        // Leaves no signed-in social account for the SDK to pick up.
        AccessToken.setCurrentAccessToken(null);
        GoogleSignInClient.chooseAccount(null);
        QuickGameSdkService service = service();
        Intent intent = new Intent(app, QuickGameSdkService.class).setAction(QuickGameSdkService.ACCOUNT_SERVICE);
        // Robolectric's bindService returns this binder for an intent equal to this one, so the
        // SDK must bind with the same component and action.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, QuickGameSdkService.class), service.onBind(intent));
    }

    /** A started SDK service, stopped at the next start once its worker is idle. */
    public static QuickGameSdkService service() {
        // Recorded so that the next start can drain this service's worker and destroy it.
        QuickGameSdkService service = Robolectric.setupService(QuickGameSdkService.class);
        services.add(service);
        return service;
    }

    /** Inits the SDK for the activity and waits for the answer. */
    public static Game init(Activity activity) {
        Game game = new Game();
        QuickGameManager.getInstance().onCreate(activity);
        QuickGameManager.getInstance().init(activity, activity.getString(R.string.app_code), game);
        waitFor(() -> game.initResult != null);
        return game;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        // Alternates idling the main looper with 20 ms sleeps, so background work can post its
        // results. The condition is checked after every idle. Once the 10 s wall-clock deadline
        // has passed, or on an interrupt, an AssertionError is thrown.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
