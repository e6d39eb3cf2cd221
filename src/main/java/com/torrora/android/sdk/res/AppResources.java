/*
 * Maps the SDK's own names onto the app's generated resource ids, grouped by resource type; each
 * field is a static final copy of one id. Many ids appear under more than one name: upper-case,
 * camelCase and tw_comgame_ names of one id hold the same value, so code using any of them finds
 * the same view or resource. Changing one mapping without its twins would split callers that
 * expect them to match.
 */
package com.torrora.android.sdk.res;

import com.lormeno.dragonball.R;

/**
 * The SDK's resource ids, pointing at the app's resource table. The Tw names are the layouts
 * that also ask for the email code; they share the same layouts.
 */
public class AppResources {

    public static class IdRes {
        /**
         * ACCOUNT_LAYOUT to ERROR_TEXT are the upper-case set; PASSWORD_LAYOUT, PASSWORD_INPUT and
         * PASSWORD_TOGGLE hold the same ids as passwordLayout, passwordInput and passwordToggle
         * below.
         */
        public static final int ACCOUNT_LAYOUT = R.id.qg_account_layout;
        public static final int ACCOUNT_INPUT = R.id.qg_account_input;
        public static final int CLEAR_BUTTON = R.id.qg_account_clear;
        public static final int PASSWORD_LAYOUT = R.id.qg_password_layout;
        public static final int PASSWORD_INPUT = R.id.qg_password_input;
        public static final int PASSWORD_TOGGLE = R.id.qg_password_toggle;
        public static final int ERROR_TEXT = R.id.qg_error_text;
        /**
         * The camelCase set. sendCodeButton, submitButton and backLayout are also reachable as
         * id.tw_comgame_resend, id.tw_comgame_next and id.tw_comgame_container.
         */
        public static final int emailLayout = R.id.qg_email_layout;
        public static final int emailInput = R.id.qg_email_input;
        public static final int emailClear = R.id.qg_email_clear;
        public static final int title = R.id.qg_title;
        public static final int passwordLayout = R.id.qg_password_layout;
        public static final int passwordInput = R.id.qg_password_input;
        public static final int passwordToggle = R.id.qg_password_toggle;
        public static final int passwordClear = R.id.qg_password_clear;
        public static final int codeInput = R.id.qg_code_input;
        public static final int backLayout = R.id.qg_back;
        public static final int submitButton = R.id.qg_submit;
        public static final int sendCodeButton = R.id.qg_send_code;
        public static final int backButton = R.id.qg_tips_back;
        public static final int confirmButton = R.id.qg_tips_confirm;
        public static final int noRemindCheckBox = R.id.qg_no_remind;
        public static final int agreementCheckBox = R.id.qg_agreement_check;
        public static final int registerButton = R.id.qg_register_submit;
        public static final int agreementLink = R.id.qg_agreement_link;
        public static final int messageText = R.id.qg_message;
        /**
         * These keep the resource's own name, so each field matches its id one to one.
         */
        public static final int tip_content = R.id.tip_content;
        public static final int preview_image = R.id.preview_image;
        public static final int preview_web_view = R.id.preview_web_view;
        public static final int like_gift_list = R.id.like_gift_list;
        public static final int invite_gift_list = R.id.invite_gift_list;
    }

    public static class LayoutRes {
        /**
         * tipDialog and tipDialogTw both give qg_tip_dialog, while dialog_tip below is a separate
         * layout.
         */
        public static final int inputEmail = R.layout.qg_input_email;
        public static final int inputEmailTw = R.layout.qg_input_email;
        public static final int emailCode = R.layout.qg_email_code;
        public static final int emailCodeTw = R.layout.qg_email_code;
        public static final int guestTips = R.layout.qg_guest_tips;
        public static final int guestTipsTw = R.layout.qg_guest_tips;
        public static final int register = R.layout.qg_register;
        public static final int registerTw = R.layout.qg_register;
        public static final int tipDialog = R.layout.qg_tip_dialog;
        public static final int tipDialogTw = R.layout.qg_tip_dialog;
        public static final int dialog_tip = R.layout.dialog_tip;
        public static final int fragment_preview = R.layout.fragment_preview;
        public static final int fragment_like_gift = R.layout.fragment_like_gift;
        public static final int fragment_invite_gift = R.layout.fragment_invite_gift;
    }

    public static class DrawableRes {
        /**
         * FOCUSED_BACKGROUND to HIDE_PASSWORD_ICON hold the same five drawables as
         * inputFocusedBackground to passwordHiddenIcon, so either set of names styles the inputs
         * alike.
         */
        public static final int FOCUSED_BACKGROUND = R.drawable.qg_input_focused;
        public static final int NORMAL_BACKGROUND = R.drawable.qg_input_normal;
        public static final int ERROR_BACKGROUND = R.drawable.qg_input_error;
        public static final int SHOW_PASSWORD_ICON = R.drawable.qg_password_shown;
        public static final int HIDE_PASSWORD_ICON = R.drawable.qg_password_hidden;
        public static final int inputFocusedBackground = R.drawable.qg_input_focused;
        public static final int inputNormalBackground = R.drawable.qg_input_normal;
        public static final int inputErrorBackground = R.drawable.qg_input_error;
        public static final int passwordVisibleIcon = R.drawable.qg_password_shown;
        public static final int passwordHiddenIcon = R.drawable.qg_password_hidden;
        /**
         * buttonBackground and buttonDisabledBackground are also
         * drawable.tw_comgame_sdk_long_btn_back and drawable.tw_comgame_sdk_long_btn_disable_back.
         */
        public static final int buttonBackground = R.drawable.qg_button;
        public static final int buttonDisabledBackground = R.drawable.qg_button_disabled;
        /**
         * Three separate award drawables and the praise and mail icons, named like the resources.
         */
        public static final int award_received = R.drawable.award_received;
        public static final int award_available = R.drawable.award_available;
        public static final int award_unavailable = R.drawable.award_unavailable;
        public static final int praise = R.drawable.praise;
        public static final int mail = R.drawable.mail;
    }

    public static class StringRes {
        /**
         * ACCOUNT_EMPTY to PASSWORD_INVALID are the upper-case set; PASSWORD_EMPTY and
         * PASSWORD_INVALID equal passwordEmpty and passwordInvalid.
         */
        public static final int ACCOUNT_EMPTY = R.string.qg_account_empty;
        public static final int ACCOUNT_INVALID = R.string.qg_account_invalid;
        public static final int PASSWORD_EMPTY = R.string.qg_password_empty;
        public static final int PASSWORD_INVALID = R.string.qg_password_invalid;
        public static final int emailEmpty = R.string.qg_email_empty;
        public static final int emailInvalid = R.string.qg_email_invalid;
        public static final int emailUppercase = R.string.qg_email_uppercase;
        public static final int passwordEmpty = R.string.qg_password_empty;
        public static final int passwordInvalid = R.string.qg_password_invalid;
        public static final int agreeTermsFirst = R.string.qg_agree_terms_first;
        /**
         * Also reachable as string.tw_comgame_resend_check_code.
         */
        public static final int sendCode = R.string.qg_send_code;
    }

    public static class StyleRes {
        /**
         * Two distinct styles: tipDialog is QGTipDialog, and TipDialogStyle is its own style, not
         * an alias.
         */
        public static final int tipDialog = R.style.QGTipDialog;
        public static final int TipDialogStyle = R.style.TipDialogStyle;
    }

    /**
     * Lower-case classes named after resource types, so callers write AppResources.id.x or
     * AppResources.layout.x; most of their ids repeat the groups above.
     */
    public static class id {
        public static final int tw_comgame_container = R.id.qg_back;
        public static final int tw_comgame_next = R.id.qg_submit;
        public static final int tw_comgame_resend = R.id.qg_send_code;
        /**
         * The only id here with no twin in IdRes.
         */
        public static final int tw_comgame_text = R.id.qg_loading_text;
    }

    public static class layout {
        /**
         * Both verify-code names give qg_email_code, the same layout as LayoutRes.emailCode and
         * emailCodeTw.
         */
        public static final int tw_comgame_sdk_verify_code = R.layout.qg_email_code;
        public static final int tw_tomato_comgame_sdk_verify_code = R.layout.qg_email_code;
        /**
         * Both loading names give qg_dialog_loading, a layout that LayoutRes has no name for.
         */
        public static final int tw_comgame_sdk_dialog_loading = R.layout.qg_dialog_loading;
        public static final int tw_tomato_comgame_sdk_dialog_loading = R.layout.qg_dialog_loading;
    }

    public static class drawable {
        public static final int tw_comgame_sdk_long_btn_back = R.drawable.qg_button;
        public static final int tw_comgame_sdk_long_btn_disable_back = R.drawable.qg_button_disabled;
    }

    public static class string {
        public static final int tw_comgame_resend_check_code = R.string.qg_send_code;
    }

    public static class style {
        /**
         * QGLoadingDialog is a third dialog style, besides the two in StyleRes.
         */
        public static final int tw_comgame_loadingDialog = R.style.QGLoadingDialog;
    }
}
