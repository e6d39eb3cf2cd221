/*
 * Tests QuickGameManager against the account server. One test covers init with the app's product
 * code and a failed init as seen through the game's SdkFactory. The other covers an e-mail login
 * through LoginActivity, then an automatic one. Each test starts from AccountTestSupport.start
 * with a plain Activity as the game, and tearDown calls the manager's onDestroy for it.
 */
package com.torrora.android.sdk;

import static com.torrora.android.sdk.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lormeno.dragonball.R;
import com.lormeno.dragonball.sdk.SdkFactory;
import com.torrora.android.sdk.activity.LoginActivity;
import com.torrora.android.sdk.service.SdkInstance;
import com.torrora.android.sdk.utils.PasswordEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import qk.ad.sdk.AdSdkAdapter;

import standin.AccountApi;

@RunWith(RobolectricTestRunner.class)
public class QuickGameManagerTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        QuickGameManager.getInstance().onDestroy(game);
    }

    /** The login screen that QuickGameManager.login opened. */
    private LoginActivity openLogin() {
        // login only queues the start of LoginActivity on the game. The test builds that screen
        // itself from the queued intent.
        QuickGameManager.getInstance().login(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void initAsksTheServerAndAnUnknownProductFails() {
        // init returns once the callback has answered, so the init request has already been
        // recorded on the server.
        assertTrue(AccountTestSupport.init(game).initResult);
        assertEquals(game.getString(R.string.app_code), AccountApi.lastRequest("/v1/system/init").get("productCode"));

        // a failed init reaches the game's SDK join, which shows its exit alert
        AccountApi.reset("another_game");
        // The alert is shown later on the main thread, so waitFor pumps the looper until the
        // latest dialog exists.
        new SdkFactory(game, null).initAndLogin();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("init sdk error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void accountLoginReachesTheGameAndTheNextLoginIsAutomatic() {
        // The server stores the encoded form of the password, while LoginActivity is given the
        // plain text.
        AccountApi.addUser("player@example.com", PasswordEncoder.encode("secret1"));
        AccountTestSupport.Game callback = AccountTestSupport.init(game);
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.qg_account_input)).setText("player@example.com");
        ((EditText) login.findViewById(R.id.qg_password_input)).setText("secret1");
        login.findViewById(R.id.qg_login_button).performClick();
        waitFor(() -> callback.user != null);
        assertEquals("player@example.com", callback.user.getUserName());
        assertFalse(callback.user.isGuest());
        assertTrue(login.isFinishing());

        // next start: the saved session logs in without the screen
        String uid = callback.user.getUid();
        // Clearing user lets waitFor detect the second callback. The absence of any queued
        // activity shows the login screen was skipped.
        callback.user = null;
        QuickGameManager.getInstance().login(game);
        waitFor(() -> callback.user != null);
        assertEquals(uid, callback.user.getUid());
        assertNull(shadowOf(game).getNextStartedActivity());

        // the session token and the device id stay out of the system log
        String token = SdkInstance.getInstance().getSession().getToken();
        String deviceId = AdSdkAdapter.getInstance().getDeviceId(game);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(token) || item.msg.contains(deviceId));
        }
    }
}
