/*
 * Tests MainActivity's login gate. A testMode 2 config with tsLoginServer set makes MainActivity
 * open the account SDK's LoginActivity. After login it checks the token at /loginchecknative on
 * the StandInServer before starting the game page. setUp needs LauncherRun.setUp first and the
 * account support started before the launch. The tests then log in as a guest, or call
 * sdkFactory.startGame directly, to check success, refusal, unreadable answers and network
 * failures.
 */
package com.lormeno.dragonball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.torrora.android.sdk.AccountTestSupport;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.activity.LoginActivity;
import com.torrora.android.sdk.service.SdkInstance;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AccountApi;
import standin.StandInServer;

/** The launcher's login gate: a config with a login server makes MainActivity log in through the SDK. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {
    /**
     * Opened by setUp for every test and handed to the SDK's onDestroy in tearDown.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        LauncherRun.setUp();
        AccountTestSupport.start();
        LauncherRun.config(2, ",\"tsLoginServer\":\"" + StandInServer.BASE + "\"");
        main = (MainActivity) LauncherRun.next(LauncherRun.launch()).get();
    }

    @After
    public void tearDown() {
        // Releases the SDK's hold on this activity so the next test starts from a fresh login
        // state.
        QuickGameManager.getInstance().onDestroy(main);
    }

    /** Logs in as a guest on the SDK's login screen that MainActivity opened. */
    private void guestLogin() throws Exception {
        // The guest button and then the tips dialog appear asynchronously, so each click waits on
        // settle; login is done once the game page is running.
        LoginActivity login = (LoginActivity) LauncherRun.next(main).get();
        login.findViewById(R.id.qg_guest_button).performClick();
        LauncherRun.settle(() -> login.findViewById(R.id.qg_tips_confirm) != null);
        login.findViewById(R.id.qg_tips_confirm).performClick();
        LauncherRun.settle(() -> main.nativeAndroid.running);
    }

    @Test
    public void theCheckedTokenStartsTheGameAndARefusalShowsTheServerMessage() throws Exception {
        guestLogin();
        // The check must carry the session's own token and uid, with usermode "1".
        Map<String, String> check = AccountApi.lastRequest("/loginchecknative");
        assertEquals(SdkInstance.getInstance().getSession().getToken(), check.get("token"));
        assertEquals(SdkInstance.getInstance().getSession().getUserData().getUid(), check.get("uid"));
        assertEquals("1", check.get("usermode"));
        main.nativeAndroid.callFromPage("startGame", "{}");
        String[] sent = main.nativeAndroid.sentToPage.get(main.nativeAndroid.sentToPage.size() - 1);
        // thirdParams is itself a JSON string; its code 0 marks a passed check.
        assertEquals(0, new JSONObject(new JSONObject(sent[1]).getString("thirdParams")).getInt("code"));

        // The token holds +, / and =, and the username holds spaces and &, so the asserts show
        // both reach the server unchanged; the server refuses them and its message is shown.
        HashMap<String, String> stale = new HashMap<>();
        stale.put("uid", check.get("uid"));
        stale.put("token", "st+le/=");
        stale.put("username", "Son Goku & Co");
        main.sdkFactory.startGame(stale);
        LauncherRun.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login check failed, please log in again", shadowOf(alert).getMessage().toString());
        check = AccountApi.lastRequest("/loginchecknative");
        assertEquals("st+le/=", check.get("token"));
        assertEquals("Son Goku & Co", check.get("username"));
    }

    @Test
    public void anUnreadableOrFailedLoginCheckDoesNotStartTheGame() throws Exception {
        // The login button must be visible before startGame is called by hand.
        LauncherRun.settle(() -> main.button.getVisibility() == View.VISIBLE);
        // the check server answers an error page, then cannot be reached
        LauncherRun.file("loginchecknative", "<html>502 Bad Gateway</html>");
        main.sdkParams.setLoginServer(LauncherRun.UPDATE_URL);
        main.sdkFactory.startGame(new HashMap<>());
        // Either outcome ends the wait; only a game that never started passes.
        LauncherRun.settle(() -> main.button.getVisibility() == View.VISIBLE || main.nativeAndroid.running);
        assertFalse(main.nativeAndroid.running);

        // No file exists under /down, so the request fails and the network alert appears.
        main.sdkParams.setLoginServer(LauncherRun.UPDATE_URL + "/down");
        main.sdkFactory.startGame(new HashMap<>());
        LauncherRun.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Please check your network connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(main.nativeAndroid.running);
    }

    @Test
    public void leavingTheLoginScreenBringsBackTheLoginButton() throws Exception {
        LoginActivity login = (LoginActivity) LauncherRun.next(main).get();
        // While the login screen is open the button is hidden; backing out must show it again, and
        // a click reopens LoginActivity.
        assertEquals(View.INVISIBLE, main.button.getVisibility());
        login.onBackPressed();
        assertTrue(login.isFinishing());
        LauncherRun.settle(() -> main.button.getVisibility() == View.VISIBLE);
        main.button.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePageRefreshLogsOutAndGoesBackToLaunch() throws Exception {
        guestLogin();
        // A page refresh clears the session and the saved token, then starts LaunchActivity.
        main.nativeAndroid.callFromPage("refresh", "");
        assertNull(SdkInstance.getInstance().getSession());
        assertNull(QuickGameSDKImpl.getInstance().getSavedToken());
        LauncherRun.settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LaunchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
