/*
 * Runs the launcher into the game, logs in through the SDK's login screen, and exercises the user
 * center opened from the float view over the running game. setUp routes binds for the user-center
 * and Facebook service actions to binders of one QuickGameSdkService. It also keeps that service's
 * account binder for direct calls and points the launcher config's tsLoginServer at StandInServer.
 * Tests then log in, open UserCenterActivity and drive its fields and buttons. They wait for text
 * in uc_status or uc_user_info_text, while AccountApi and UserCenterApi record what the server
 * holds and has received.
 */
package com.torrora.android.sdk.usercenter;

import static com.torrora.android.sdk.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import b.b.c.a.SdkUtils;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.lormeno.dragonball.LauncherRun;
import com.lormeno.dragonball.MainActivity;
import com.lormeno.dragonball.R;
import com.torrora.android.sdk.AccountTestSupport;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.activity.LoginActivity;
import com.torrora.android.sdk.connect.ConnectManager;
import com.torrora.android.sdk.facebook.ui.fragment.TipDialogFragment;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SdkInstance;
import com.torrora.android.sdk.service.account.AccountBinder;
import com.torrora.android.sdk.utils.PasswordEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.StandInServer;
import standin.UserCenterApi;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Replaced in the float-view test by the activity from a second launch.
     */
    private MainActivity main;
    /**
     * Taken straight from onBind, without a binding, for direct login calls.
     */
    private AccountBinder account;

    /** The launcher with a login server: MainActivity opens the SDK's login screen. */
    @Before
    public void setUp() throws Exception {
        LauncherRun.setUp();
        AccountTestSupport.start();
        StandInServer.start(new UserCenterApi());
        UserCenterApi.reset();
        Application app = RuntimeEnvironment.getApplication();
        QuickGameSdkService service = AccountTestSupport.service();
        // Robolectric answers bindService for each action with the binder that the shared service
        // returns for that intent.
        for (String action : new String[]{QuickGameSdkService.USER_CENTER_SERVICE, QuickGameSdkService.FACEBOOK_SERVICE}) {
            Intent intent = new Intent(app, QuickGameSdkService.class).setAction(action);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, QuickGameSdkService.class), service.onBind(intent));
        }
        account = (AccountBinder) service.onBind(new Intent().setAction(QuickGameSdkService.ACCOUNT_SERVICE));
        // The fragment starts with a comma, so it is added into the launcher's config JSON and
        // names StandInServer as the login server.
        LauncherRun.config(2, ",\"tsLoginServer\":\"" + StandInServer.BASE + "\"");
        main = (MainActivity) LauncherRun.next(LauncherRun.launch()).get();
    }

    @After
    public void tearDown() {
        QuickGameManager.getInstance().onDestroy(main);
    }

    /** Logs in on the SDK's login screen and waits for the checked game to run. */
    private String login(String name, String password) throws Exception {
        // The server holds the encoded password, while the plain one is typed into the form.
        AccountApi.addUser(name, PasswordEncoder.encode(password));
        LoginActivity login = (LoginActivity) LauncherRun.next(main).get();
        type(login, R.id.qg_account_input, name);
        type(login, R.id.qg_password_input, password);
        click(login, R.id.qg_login_button);
        // Login counts as done only once the game behind MainActivity is running; the uid is read
        // from the new session.
        LauncherRun.settle(() -> main.nativeAndroid.running);
        return SdkInstance.getInstance().getSession().getUserData().getUid();
    }

    private View floatButton() {
        // Null when no float view is on MainActivity's window.
        return main.getWindow().getDecorView().findViewWithTag(FloatView.TAG);
    }

    /** A tap on the float view over the running game opens the user center. */
    private UserCenterActivity openUserCenter() {
        floatButton().performClick();
        // The click started UserCenterActivity; building it from that intent runs it with the
        // extras the SDK put there.
        Intent intent = shadowOf(main).getNextStartedActivity();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        // The info text fills after the user info loads, so the wait covers both.
        waitFor(() -> SdkInstance.getInstance().getUserInfo() != null && !text(center, R.id.uc_user_info_text).isEmpty());
        return center;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void waitForText(Activity activity, int id, String expected) {
        // Uses contains, because status and info text hold more than the expected part.
        waitFor(() -> text(activity, id).contains(expected));
    }

    @Test
    public void floatViewStaysOverTheRunningGameUntilLogout() throws Exception {
        // There is no float view before login; it appears with the running game, and
        // setShowFloatDialog(false) removes it.
        assertNull(floatButton());
        String uid = login("player@example.com", "secret1");
        UserCenterActivity center = openUserCenter();
        assertTrue(text(center, R.id.uc_user_info_text).startsWith("UID: " + uid + "\nName: player@example.com\nGuest: false"));
        QuickGameManager.getInstance().setShowFloatDialog(false);
        assertNull(floatButton());

        // the next start logs in with the saved session; the page's refresh logs out
        main = (MainActivity) LauncherRun.next(LauncherRun.launch()).get();
        LauncherRun.settle(() -> main.nativeAndroid.running);
        assertNotNull(floatButton());
        main.nativeAndroid.callFromPage("refresh", "");
        assertNull(floatButton());
    }

    @Test
    public void changePasswordNeedsTheOldOneAndTheNewOneLogsIn() throws Exception {
        login("player@example.com", "secret1");
        UserCenterActivity center = openUserCenter();
        // The server refuses a wrong old password; the right one changes the password to secret2.
        type(center, R.id.uc_old_password, "wrong11");
        type(center, R.id.uc_new_password, "secret2");
        click(center, R.id.uc_change_password);
        waitForText(center, R.id.uc_status, "The old password is wrong");

        type(center, R.id.uc_old_password, "secret1");
        click(center, R.id.uc_change_password);
        waitForText(center, R.id.uc_status, center.getString(R.string.uc_password_changed));

        // Clearing the session and logging in through the account binder with the new password
        // shows that the server took the change.
        SdkInstance.getInstance().setSession(null);
        account.login("player@example.com", "secret2");
        waitFor(() -> SdkInstance.getInstance().getSession() != null);
    }

    @Test
    public void guestUpgradesToEmailWithTheSameUid() throws Exception {
        // For a guest login, the tips screen must appear before its confirm button can be clicked.
        LoginActivity login = (LoginActivity) LauncherRun.next(main).get();
        click(login, R.id.qg_guest_button);
        LauncherRun.settle(() -> login.findViewById(R.id.qg_tips_confirm) != null);
        click(login, R.id.qg_tips_confirm);
        LauncherRun.settle(() -> main.nativeAndroid.running);
        String uid = SdkInstance.getInstance().getSession().getUserData().getUid();
        UserCenterActivity center = openUserCenter();
        type(center, R.id.uc_email, "guest@example.com");
        click(center, R.id.uc_send_code);
        waitForText(center, R.id.uc_status, center.getString(R.string.uc_code_sent));
        type(center, R.id.uc_email_password, "secret3");
        type(center, R.id.uc_code, "bad");
        click(center, R.id.uc_bind_email);
        waitForText(center, R.id.uc_status, "Wrong verification code");

        type(center, R.id.uc_code, AccountApi.emailCodes.get("guest@example.com"));
        click(center, R.id.uc_bind_email);
        waitForText(center, R.id.uc_user_info_text, "Name: guest@example.com\nGuest: false");
        assertEquals(uid, SdkInstance.getInstance().getSession().getUserData().getUid());
        assertEquals(PasswordEncoder.encode("secret3"), AccountApi.usersByName.get("guest@example.com").password);
    }

    @Test
    public void migrationCodeLogsInOnAFreshStart() throws Exception {
        String uid = login("player@example.com", "secret1");
        UserCenterActivity center = openUserCenter();
        // the server's failure, and no answer at all, end the lookup with their messages
        String token = SdkInstance.getInstance().getSession().getToken();
        // Removing the token makes the server answer "Please log in again". Pointing
        // ConnectManager.accessUrls at a path that gives no answer ends with the default error.
        // Both are restored before the real lookup.
        AccountApi.sessions.remove(token);
        click(center, R.id.uc_view_cdkey);
        waitForText(center, R.id.uc_status, "Please log in again");
        ConnectManager.accessUrls = new String[]{StandInServer.BASE + "/down"};
        click(center, R.id.uc_view_cdkey);
        waitForText(center, R.id.uc_status, center.getString(R.string.qg_default_error));
        ConnectManager.accessUrls = new String[]{StandInServer.BASE};
        AccountApi.sessions.put(token, uid);
        click(center, R.id.uc_view_cdkey);
        waitForText(center, R.id.uc_cdkey_text, "Migration code: ");
        // The code is the text after the "Migration code: " prefix.
        String code = text(center, R.id.uc_cdkey_text).substring("Migration code: ".length());

        // Logging out and in again opens a fresh login screen, where an unknown code toasts
        // "Invalid migration code".
        QuickGameManager.getInstance().logout(main);
        QuickGameManager.getInstance().login(main);
        LoginActivity login = (LoginActivity) LauncherRun.next(main).get();
        type(login, R.id.qg_cdkey_input, "NOSUCHCODE");
        click(login, R.id.qg_cdkey_button);
        waitFor(() -> "Invalid migration code".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.qg_cdkey_input, code);
        click(login, R.id.qg_cdkey_button);
        // The valid code logs in as the original uid, and the new session token must not appear in
        // QGAccountBinder logs.
        waitFor(() -> SdkUtils.getUserData() != null);
        assertEquals(uid, SdkUtils.getUserData().getUid());
        String session = SdkInstance.getInstance().getSession().getToken();
        assertTrue(ShadowLog.getLogsForTag("QGAccountBinder").stream().noneMatch(log -> log.msg.contains(session)));
    }

    @Test
    public void bindAndUnbindFacebookAndGoogle() throws Exception {
        login("player@example.com", "secret1");
        UserCenterActivity center = openUserCenter();
        // The bound ids show as lines in the info text, Facebook then Google; unbinding Facebook
        // shows "not bound" and keeps Google.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-42"));
        click(center, R.id.uc_bind_facebook);
        waitForText(center, R.id.uc_user_info_text, "Facebook: fb-42");
        GoogleSignInClient.chooseAccount(new GoogleSignInAccount("g-7", "g-token"));
        click(center, R.id.uc_bind_google);
        waitForText(center, R.id.uc_user_info_text, "Facebook: fb-42\nGoogle: g-7");

        click(center, R.id.uc_unbind_facebook);
        waitForText(center, R.id.uc_user_info_text, "Facebook: not bound\nGoogle: g-7");
    }

    @Test
    public void bindingAnAccountOfAnotherUserFailsAndSignsOut() throws Exception {
        // A user already exists under the open6_ name that LoginActivityTest shows for Facebook
        // logins, here for id fb-42. Binding that id to this player is therefore refused, and the
        // current Facebook token is cleared.
        AccountApi.addUser("open6_fb-42", "");
        login("player@example.com", "secret1");
        UserCenterActivity center = openUserCenter();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-42"));
        click(center, R.id.uc_bind_facebook);
        waitForText(center, R.id.uc_status, "This account is already bound to a user");
        waitFor(() -> AccessToken.getCurrentAccessToken() == null);
    }

    private static void clickRow(ListView list, int position) {
        // Rows appear only after the list loads, so this waits until the list has a child at that
        // position.
        waitFor(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
    }

    @Test
    public void facebookGiftsChangeWithLikeShareInviteAndClaim() throws Exception {
        login("player@example.com", "secret1");
        UserCenterActivity center = openUserCenter();
        click(center, R.id.uc_facebook_gifts);
        // The gifts screen is built from the intent the user center started, then the test waits
        // for its two like rows and one invite row.
        FacebookGiftActivity gifts = Robolectric.buildActivity(FacebookGiftActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        waitFor(() -> gifts.likeRows.size() == 2 && gifts.inviteRows.size() == 1);
        ListView likes = gifts.likeFragment.listView;
        ListView invites = gifts.inviteFragment.listView;

        // On the first like row, one click finishes the like. On the second, the click shows the
        // post preview, and sharing finishes it and sends shareStatus "1" to fbShareEvent.
        clickRow(likes, 0);
        waitFor(() -> gifts.likeRows.get(0).isLikeFinished());
        clickRow(likes, 1);
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.fb_preview_container).getVisibility());
        click(gifts, R.id.fb_share_post);
        waitFor(() -> gifts.likeRows.get(1).isLikeFinished());
        assertEquals("1", UserCenterApi.received.get("/v1/auth/fbShareEvent").get("shareStatus"));

        // The invite count is typed before the row is clicked; 3 becomes the row's current number
        // without finishing the invite.
        type(gifts, R.id.fb_invite_count, "3");
        clickRow(invites, 0);
        waitFor(() -> "3".equals(gifts.inviteRows.get(0).getCurrentNum()));
        assertFalse(gifts.inviteRows.get(0).isInviteFinished());

        // Clicking the finished like row again marks its award received; a further click shows a
        // tip dialog with the already-claimed message.
        clickRow(likes, 0);
        waitFor(() -> gifts.likeRows.get(0).isAwardReceived());
        clickRow(likes, 0);
        waitFor(() -> gifts.getSupportFragmentManager().findFragmentByTag("tip") != null);
        TipDialogFragment tip = (TipDialogFragment) gifts.getSupportFragmentManager().findFragmentByTag("tip");
        // The dialog's message view exists only once the dialog is created, hence the wait.
        waitFor(() -> tip.messageView != null);
        assertEquals("The gift has already been claimed.", tip.messageView.getText().toString());
    }
}
