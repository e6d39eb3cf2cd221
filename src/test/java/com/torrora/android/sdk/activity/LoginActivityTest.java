/*
 * Drives the SDK's login screen under Robolectric through its real views. Each test starts a plain
 * game activity, asks QuickGameManager to log in, and builds LoginActivity from the intent that
 * call started. Tests click and type on the form, or on the screen loaded into its fragment
 * container. They then wait on toasts, on requests recorded by AccountApi, or on the user handed
 * to the AccountTestSupport.Game callback. Flows that send an email code end by closing the screen
 * and running the main looper past the code button's countdown.
 */
package com.torrora.android.sdk.activity;

import static com.torrora.android.sdk.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.lormeno.dragonball.R;
import com.torrora.android.sdk.AccountTestSupport;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.service.SdkInstance;
import com.torrora.android.sdk.utils.PasswordEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AccountApi;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The host activity whose login call opens LoginActivity; tearDown hands it to onDestroy.
     */
    private Activity game;
    /**
     * Receives the logged-in user; tests read its user field and may reset it to null before a
     * second login.
     */
    private AccountTestSupport.Game callback;
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        callback = AccountTestSupport.init(game);
        QuickGameManager.getInstance().login(game);
        // LoginActivity is built from the intent that login(game) recorded as started, so it gets
        // the extras the SDK put there; setup() runs it to resumed.
        controller = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity());
        login = controller.setup().get();
    }

    @After
    public void tearDown() {
        QuickGameManager.getInstance().onDestroy(game);
    }

    /** The screen shown over the login form (register, forgot password, tips). */
    private View screen() {
        // The fragment appears after a click, so this waits until the container holds one before
        // reading its view; after a screen change it returns the new screen's view.
        waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.qg_fragment_container) != null);
        return login.getSupportFragmentManager().findFragmentById(R.id.qg_fragment_container).getView();
    }

    private void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private void loggedIn(String userName, boolean guest) {
        // The callback's user is set on success, and the screen must be finishing, which shows it
        // closed itself.
        waitFor(() -> callback.user != null);
        assertEquals(userName, callback.user.getUserName());
        assertEquals(guest, callback.user.isGuest());
        assertTrue(login.isFinishing());
    }

    /** The closed login screen outlives the code button's 60 s countdown. */
    private void closeAndWaitOutTheCountdown() {
        // Destroying first means the countdown's remaining ticks run against a finished screen;
        // idling 61 s, one past the 60 s count, lets every tick, including the last, fire within
        // the test.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    private void toast(String text) {
        // Compares with the latest toast only, so it passes at once if the latest toast already
        // has this text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestLoginShowsTheTipsFirst() {
        click(login.getWindow().getDecorView(), R.id.qg_guest_button);
        View tips = screen();
        // The tips screen shown before a guest login offers the no-remind option; confirming it
        // finishes the guest login.
        assertEquals(View.VISIBLE, tips.findViewById(R.id.qg_no_remind).getVisibility());
        click(tips, R.id.qg_tips_confirm);
        waitFor(() -> callback.user != null);
        assertTrue(callback.user.isGuest());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerByEmailWithCodeAndAgreement() {
        click(login.getWindow().getDecorView(), R.id.qg_register_button);
        View register = screen();
        type(register, R.id.qg_email_input, "new@example.com");
        click(register, R.id.qg_send_code);
        toast(login.getString(R.string.qg_code_sent));
        // The code request went to the email endpoint and carried sendType "1".
        assertEquals("1", AccountApi.lastRequest("/v1/user/sendCodeByEmail").get("sendType"));

        // The agreement link starts an activity with type "AGREEMENT"; building it as RedeemCode
        // shows AccountApi.agreement in qg_redeem_text.
        click(register, R.id.qg_agreement_link);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertEquals("AGREEMENT", agreement.getStringExtra("type"));
        RedeemCode redeem = Robolectric.buildActivity(RedeemCode.class, agreement).setup().get();
        assertEquals(AccountApi.agreement, ((android.widget.TextView) redeem.findViewById(R.id.qg_redeem_text)).getText().toString());

        // Submitting before the agreement box is checked only raises the agree-terms toast. The
        // checked retry, with the server's code and a password, logs in as the new email and not
        // as a guest.
        click(register, R.id.qg_register_submit);
        toast(login.getString(R.string.qg_agree_terms_first));
        ((CheckBox) register.findViewById(R.id.qg_agreement_check)).setChecked(true);
        type(register, R.id.qg_code_input, AccountApi.emailCodes.get("new@example.com"));
        type(register, R.id.qg_password_input, "secret2");
        click(register, R.id.qg_register_submit);
        loggedIn("new@example.com", false);
        closeAndWaitOutTheCountdown();
    }

    @Test
    public void forgotPasswordSetsANewOneAndLogsIn() {
        // The account starts with the encoded "secret1"; the later assertion checks that it was
        // replaced by the encoded "secret3".
        AccountApi.User user = AccountApi.addUser("old@example.com", PasswordEncoder.encode("secret1"));
        click(login.getWindow().getDecorView(), R.id.qg_forgot_button);
        View input = screen();
        // An address with capitals is refused with a toast and the screen stays put; the lowercase
        // one leads to the code screen, which is awaited by waiting until screen() differs from
        // the input view.
        type(input, R.id.qg_email_input, "Old@example.com");
        click(input, R.id.qg_submit);
        toast(login.getString(R.string.qg_email_uppercase));
        type(input, R.id.qg_email_input, "old@example.com");
        click(input, R.id.qg_submit);
        waitFor(() -> screen() != input);
        View code = screen();
        click(code, R.id.qg_send_code);
        toast(login.getString(R.string.qg_code_sent));
        // The emailed code goes into the code screen's qg_account_input field.
        type(code, R.id.qg_account_input, AccountApi.emailCodes.get("old@example.com"));
        type(code, R.id.qg_password_input, "secret3");
        click(code, R.id.qg_submit);
        loggedIn("old@example.com", false);
        assertEquals(PasswordEncoder.encode("secret3"), user.password);
        closeAndWaitOutTheCountdown();
    }

    @Test
    public void facebookAndGoogleLoginThroughTheirSignIn() {
        View form = login.getWindow().getDecorView();
        click(form, R.id.qg_facebook_button);
        // Without a current Facebook access token, the click must send no userLoginByOtherSdk
        // request.
        waitFor(() -> true);
        assertNull(AccountApi.lastRequest("/v1/user/userLoginByOtherSdk"));

        // With a token for user id fb42, the same click logs in as open6_fb42 and sends the token
        // as access_token.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb42"));
        click(form, R.id.qg_facebook_button);
        loggedIn("open6_fb42", false);
        assertEquals("fb-token", AccountApi.lastRequest("/v1/user/userLoginByOtherSdk").get("access_token"));
        String session = SdkInstance.getInstance().getSession().getToken();
        // Neither log tag may contain the session token that this login produced.
        for (String tag : new String[]{"logindebug", "onThirdLoginSuccess"}) {
            assertTrue(ShadowLog.getLogsForTag(tag).stream().noneMatch(log -> log.msg.contains(session)));
        }

        // Cleared so that loggedIn waits for the Google login rather than seeing the Facebook
        // user; Google id g7 comes back as open8_g7.
        callback.user = null;
        GoogleSignInClient.chooseAccount(new GoogleSignInAccount("g7", "g-token"));
        click(form, R.id.qg_google_button);
        loggedIn("open8_g7", false);
    }

    @Test
    public void formErrorsShowTheirMessages() {
        View form = login.getWindow().getDecorView();
        // Each click stops at the first failing check, in this order: empty account, account "ab",
        // empty password, password "12". None of them reaches loginByName.
        click(form, R.id.qg_login_button);
        toast(login.getString(R.string.qg_account_empty));
        type(form, R.id.qg_account_input, "ab");
        click(form, R.id.qg_login_button);
        toast(login.getString(R.string.qg_account_invalid));
        type(form, R.id.qg_account_input, "player@example.com");
        click(form, R.id.qg_login_button);
        toast(login.getString(R.string.qg_password_empty));
        type(form, R.id.qg_password_input, "12");
        click(form, R.id.qg_login_button);
        toast(login.getString(R.string.qg_password_invalid));
        assertNull(AccountApi.lastRequest("/v1/user/loginByName"));

        type(form, R.id.qg_password_input, "wrong12");
        click(form, R.id.qg_login_button);
        // the loading dialog stays through a volume key
        login.getSupportFragmentManager().executePendingTransactions();
        Dialog waiting = ((DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag(login.getString(R.string.qg_loading))).getDialog();
        // A volume key must not dismiss the dialog; the server's wrong-password answer then
        // arrives as a toast and the screen stays open.
        waiting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(waiting.isShowing());
        toast("Wrong account or password");
        assertFalse(login.isFinishing());

        click(form, R.id.qg_register_button);
        View register = screen();
        // The register screen checks the email before any request, first for empty and then for an
        // invalid address, so sendCodeByEmail is never called.
        click(register, R.id.qg_send_code);
        toast(login.getString(R.string.qg_email_empty));
        type(register, R.id.qg_email_input, "not-an-email");
        click(register, R.id.qg_send_code);
        toast(login.getString(R.string.qg_email_invalid));
        assertNull(AccountApi.lastRequest("/v1/user/sendCodeByEmail"));
    }
}
