/*
 * Checks that the account SDK sends attribution reports to the report API. The flow is init, then
 * an e-mail registration through LoginActivity, then an automatic login from the saved session.
 * setUp adds ReportApi to the server after AccountTestSupport.start and clears its records. report
 * waits up to 10 s for the request at a path and returns its fields.
 */
package com.torrora.android.sdk;

import static com.torrora.android.sdk.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lormeno.dragonball.R;
import com.torrora.android.sdk.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import qk.ad.sdk.AdSdkAdapter;

import standin.AccountApi;
import standin.ReportApi;
import standin.StandInServer;

/** The account SDK starts the attribution reporter and reports its registrations and logins. */
@RunWith(RobolectricTestRunner.class)
public class ReporterJoinTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.start();
        StandInServer.start(new ReportApi());
        // Clears reports from earlier tests, so each await sees only this test's requests.
        ReportApi.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        QuickGameManager.getInstance().onDestroy(game);
    }

    private static Map<String, String> report(String path) throws InterruptedException {
        return ReportApi.await(path, 10000).fields;
    }

    @Test
    public void initStartsTheReporterAndRegisterAndLoginAreReported() throws Exception {
        AccountTestSupport.Game callback = AccountTestSupport.init(game);
        Map<String, String> init = report("/v1/api/init");
        assertEquals(game.getString(R.string.app_code), init.get("productCode"));
        assertEquals("", init.get("adId"));
        assertEquals(AdSdkAdapter.getInstance().getDeviceId(game), init.get("deviceId"));
        assertEquals("com.lormeno.dragonball.bs", init.get("packageName"));
        assertEquals("1", init.get("gameVersionCode"));
        assertEquals("1.0-bs", init.get("gameVersion"));
        // Compared with the activity's display metrics, so the expected width follows the screen
        // Robolectric configures.
        assertEquals(String.valueOf(game.getResources().getDisplayMetrics().widthPixels), init.get("screenWidth"));
        assertEquals("Android", init.get("osName"));

        QuickGameManager.getInstance().login(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Register puts a fragment into the login screen. Once it is attached, onSendCode asks the
        // server for an e-mail code, which AccountApi keeps in emailCodes so the test can submit
        // it.
        login.findViewById(R.id.qg_register_button).performClick();
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.qg_fragment_container) != null);
        login.onSendCode("new@example.com");
        waitFor(() -> AccountApi.emailCodes.containsKey("new@example.com"));
        login.onSubmit("new@example.com", "secret1", AccountApi.emailCodes.get("new@example.com"));
        waitFor(() -> callback.user != null);
        // The register report carries the uid that reached the game's callback, along with the new
        // user name.
        Map<String, String> register = report("/v1/user/register");
        assertEquals(callback.user.getUid(), register.get("uid"));
        assertEquals("new@example.com", register.get("username"));

        // With user cleared, the second login is detected by its callback, and its report must
        // name the same uid and user.
        callback.user = null;
        QuickGameManager.getInstance().login(game); // the saved session logs in
        waitFor(() -> callback.user != null);
        Map<String, String> loginReport = report("/v1/user/login");
        assertEquals(callback.user.getUid(), loginReport.get("uid"));
        assertEquals("new@example.com", loginReport.get("username"));
    }
}
