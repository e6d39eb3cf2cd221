/*
 * Runs the account flows against the SDK server: visitor and cd-key login, token auto-login,
 * name/password login and registration, third-party login, password reset, user agreement text,
 * email codes and guest email binding. Most public methods wrap their work in a Runnable handed to
 * service.execute; getCurrentUser and the session precondition checks of the two guest-email
 * methods run on the caller's thread instead. A typical login task builds a parameter map, sends
 * it through RequestFactory and SdkApi, and checks the boolean "result". It then parses a
 * SessionData from "data", stores it in the SdkInstance singleton, records a numeric login type on
 * the service and sends a result under an action string. Failure paths mostly go through
 * reportError, which turns the response's error.message, or the default error resource, into a
 * sendError call.
 */
package com.torrora.android.sdk.service.account;

import android.os.Binder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import b.b.c.a.SdkUtils;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.connect.RequestFactory;
import com.torrora.android.sdk.connect.SdkApi;
import com.torrora.android.sdk.model.SessionData;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SdkInstance;
import com.torrora.android.sdk.utils.PasswordEncoder;
import com.torrora.android.sdk.utils.res.ResourceIds;
import com.torrora.android.sdk.utils.log.QGLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Account operations. Each request runs on the service's executor and reports its outcome
 * through QuickGameSdkService.sendResult / sendError.
 * */
public class AccountBinder extends Binder {
    /**
     * Shared by every method: requests are built from it, tasks run on its executor and all
     * outcomes are reported through it, so it must be non-null before any call.
     */
    public QuickGameSdkService service;

    /**
     * Only stores the service; no request is made until one of the account methods is called.
     */
    public AccountBinder(QuickGameSdkService service) {
        super();
        this.service = service;
    }

    private QuickGameSdkService getService() {
        return service;
    }

    /**
     * Asks the server for a visitor account with no parameters; on success the new session is
     * stored, login type 14 is recorded and LOGIN_RAND is reported true, the same action and type
     * that loginByCdKey uses.
     */
    public void loginRandom() {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json = SdkApi.registerVisitor(RequestFactory.createRequest(getService(), null));
                    // getBoolean throws if "result" is missing or not a boolean; the catch then
                    // reports with a null json, so the listener gets the default error text rather
                    // than a server message.
                    boolean result = json.getBoolean("result");
                    if (result) {
                        SessionData session = SessionData.parse(json.getString("data"));
                        // A successful "result" whose "data" cannot be parsed into a session is
                        // still a failure; null is passed so the default error text is sent.
                        if (session == null) {
                            reportError("com.torrora.android.sdk.LOGIN_RAND", null);
                            return;
                        }
                        // The session is stored before sendResult so that a listener reacting to
                        // the result already sees the new session in SdkInstance.
                        SdkInstance.getInstance().setSession(session);
                        getService().setLoginType(14);
                        getService().sendResult("com.torrora.android.sdk.LOGIN_RAND", true);
                    } else {
                        // Passing the whole response lets sendErrorResult pull the server's
                        // error.message into the callback.
                        reportError("com.torrora.android.sdk.LOGIN_RAND", json);
                    }
                } catch (Exception e) {
                    reportError("com.torrora.android.sdk.LOGIN_RAND", null);
                }
            }

        };
        service.execute(task);
    }

    /**
     * Restores a session from a saved token. With a null token the task returns without sending
     * any result or error, so a listener waiting on AUTO_LOGIN gets no callback.
     */
    public void autoLogin(final String token) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                if (token != null) {
                    // The Message acts as an out-parameter: after loadSession returns null,
                    // msg.obj is read as the server's error JSON, and if it is empty the default
                    // error text is used.
                    Message msg = new Message();
                    SessionData session = getService().loadSession(token, msg);
                    if (session == null) {
                        try {
                            if (msg.obj != null) {
                                // If msg.obj holds something other than a JSONObject, the cast
                                // throws, the exception is only logged at the catch below, and no
                                // error callback is sent.
                                JSONObject errorJson = (JSONObject) msg.obj;
                                AccountBinder.this.reportError("com.torrora.android.sdk.AUTO_LOGIN", errorJson);
                            } else {
                                AccountBinder.this.reportError("com.torrora.android.sdk.AUTO_LOGIN", null);
                            }
                        } catch (Exception e) {
                            QGLog.LogException(e);
                        }
                        return;
                    }
                    SdkInstance.getInstance().setSession(session);
                    // Token logins record login type 11; autoLoginWithoutView records the same
                    // value.
                    getService().setLoginType(11);
                    getService().sendResult("com.torrora.android.sdk.AUTO_LOGIN", true);
                }
            }

        };
        service.execute(task);
    }

    /**
     * Logs in with a username and a password that is passed through PasswordEncoder before it is
     * sent; success records login type 13 and reports under LOGIN.
     */
    public void login(final String username, final String password) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                // Clearing the session first means that during the request, and after any failure,
                // no earlier session remains in SdkInstance.
                SdkInstance.getInstance().setSession(null);
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("username", username);
                    params.put("password", PasswordEncoder.encode(password));

                    JSONObject json = SdkApi.loginByName(RequestFactory.createRequest(getService(), params));
                    if (json.getBoolean("result")) {
                        SessionData session = SessionData.parse(json.getString("data"));
                        if (session == null) {
                            reportError("com.torrora.android.sdk.LOGIN", null);
                            return;
                        }
                        SdkInstance.getInstance().setSession(session);
                        getService().setLoginType(13);
                        getService().sendResult("com.torrora.android.sdk.LOGIN", true);
                    } else {
                        reportError("com.torrora.android.sdk.LOGIN", json);
                    }
                } catch (Exception e) {
                    reportError("com.torrora.android.sdk.LOGIN", null);
                }
            }

        };
        service.execute(task);
    }

    /**
     * Creates an account and logs straight into it. Unlike login it does not clear the existing
     * session first, so a failed registration leaves any previous session in place.
     */
    public void registerAccount(final String username, final String password, final String email_verify_code) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // The verification code is optional: with a null email_verify_code the request
                    // carries only username and password, and with a code it also carries "vcode".
                    if(email_verify_code != null) {
                        params.put("vcode", email_verify_code);
                    }

                    params.put("username", username);
                    params.put("password", PasswordEncoder.encode(password));
                    JSONObject json = SdkApi.registerUser(RequestFactory.createRequest(getService(), params));
                    if (json.getBoolean("result")) {
                        SessionData session = SessionData.parse(json.getString("data"));
                        if (session == null) {
                            reportError("com.torrora.android.sdk.ACCOUNT_REGIST", null);
                            return;
                        }
                        SdkInstance.getInstance().setSession(session);
                        // Registration records the same login type 13 as name/password login,
                        // under its own ACCOUNT_REGIST action.
                        getService().setLoginType(13);
                        getService().sendResult("com.torrora.android.sdk.ACCOUNT_REGIST", true);
                    } else {
                        reportError("com.torrora.android.sdk.ACCOUNT_REGIST", json);
                    }
                } catch (Exception e) {
                    reportError("com.torrora.android.sdk.ACCOUNT_REGIST", null);
                }
            }
        };
        service.execute(task);
    }

    /**
     * Exchanges the identifiers from an external login for an SDK session. It reports under the
     * same LOGIN action and login type 13 as name/password login, so a listener cannot tell the
     * two apart by action.
     */
    public void loginThirdParty(final String openType, final String userOpenId, final String access_token, final String appToken) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                // As in login, the old session is dropped before the request so that a failure
                // leaves the user logged out.
                SdkInstance.getInstance().setSession(null);
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("openType", openType);
                    params.put("userOpenId", userOpenId);
                    params.put("access_token", access_token);
                    params.put("appToken", appToken);
                    Log.d("logindebug", "openType"+openType);
                    Log.d("logindebug", "userOpenId"+userOpenId);
                    JSONObject json = SdkApi.loginByOtherSdk(RequestFactory.createRequest(getService(), params));
                    boolean isSuccess = json.getBoolean("result");
                    Log.d("onThirdLoginSuccess","isSuccess:"+isSuccess);
                    if (isSuccess) {
                        SessionData session = SessionData.parse(json.getString("data"));
                        if (session == null) {
                            Log.d("onThirdLoginSuccess","newAuthToken == null");
                            reportError("com.torrora.android.sdk.LOGIN", null);
                            return;
                        }
                        SdkInstance.getInstance().setSession(session);
                        Log.d("onThirdLoginSuccess","ThirdLogin success....");
                        getService().setLoginType(13);
                        getService().sendResult("com.torrora.android.sdk.LOGIN", true);
                    } else {
                        reportError("com.torrora.android.sdk.LOGIN", json);
                    }
                } catch (Exception e) {
                    Log.d("test",e.toString());
                    reportError("com.torrora.android.sdk.LOGIN", null);
                }
            }

        };
        service.execute(task);
    }

    /**
     * Makes no network call; it reads the static QuickGameSDKImpl.noticeContent and sends that
     * string as the USER_AGREEMENT payload, or the default error when it is null. It still goes
     * through the executor, like every other request.
     */
    public void showUserAgreement() {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    if (QuickGameSDKImpl.noticeContent != null) {
                        getService().sendResult("com.torrora.android.sdk.USER_AGREEMENT", QuickGameSDKImpl.noticeContent);
                    } else {
                        reportError("com.torrora.android.sdk.USER_AGREEMENT", null);
                    }

                } catch (Exception e) {
                    reportError("com.torrora.android.sdk.USER_AGREEMENT", null);
                }
            }

        };
        service.execute(task);

    }

    /**
     * Sends the cd-key to the redeem endpoint and treats a returned session as a login, reported
     * under LOGIN_RAND with login type 14, the same as visitor login.
     */
    public void loginByCdKey(final String cdKey) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("cdkey", cdKey);
                    JSONObject json = SdkApi.redeemCdKey(RequestFactory.createRequest(getService(), params));
                    Log.d("QGAccountBinder", "loginBykey=" + json.optBoolean("result"));
                    if (json.getBoolean("result")) {
                        SessionData session = SessionData.parse(json.getString("data"));
                        if (session == null) {
                            reportError("com.torrora.android.sdk.LOGIN_RAND", null);
                            return;
                        }
                        SdkInstance.getInstance().setSession(session);
                        getService().setLoginType(14);
                        getService().sendResult("com.torrora.android.sdk.LOGIN_RAND", true);
                    } else {
                        JSONObject error = json.getJSONObject("error");
                        reportError("com.torrora.android.sdk.LOGIN_RAND", json);
                    }
                } catch (Exception e) {
                    reportError("com.torrora.android.sdk.LOGIN_RAND", null);
                }
            }

        };
        service.execute(task);
    }

    /**
     * Resets the password using an email verification code, with the new password encoded like the
     * other password fields. A successful response also carries a session, so the user is logged
     * in with login type 12.
     */
    public void resetPassword(final String email, final String code, final String newPassword) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("email", email);
                    params.put("code", code);
                    params.put("newPassword", PasswordEncoder.encode(newPassword));
                    JSONObject json = SdkApi.findPassByEmail(RequestFactory.createRequest(getService(), params));
                    if (json.getBoolean("result")) {
                        SessionData session = SessionData.parse(json.getString("data"));
                        if (session == null) {
                            reportError("com.torrora.android.sdk.RESET_PASSWORD", null);
                            return;
                        }
                        SdkInstance.getInstance().setSession(session);
                        getService().setLoginType(12);
                        getService().sendResult("com.torrora.android.sdk.RESET_PASSWORD", true);
                    } else {
                        reportError("com.torrora.android.sdk.RESET_PASSWORD", json);
                    }
                } catch (Exception e) {
                    reportError("com.torrora.android.sdk.RESET_PASSWORD", null);
                }
            }

        };
        service.execute(task);
    }

    /**
     * Fetches the agreement from the server and sends data.agreement under the same USER_AGREEMENT
     * action that showUserAgreement uses. A missing "data" object or "agreement" string throws and
     * ends in the default error.
     */
    public void fetchUserAgreement() {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json = SdkApi.getAgreement(RequestFactory.createRequest(getService(), null));
                    if (json.getBoolean("result")) {
                        JSONObject dataJson = json.getJSONObject("data");
                        String agreement = dataJson.getString("agreement");
                        getService().sendResult("com.torrora.android.sdk.USER_AGREEMENT", agreement);
                    } else {
                        reportError("com.torrora.android.sdk.USER_AGREEMENT", json);
                    }
                } catch (Exception e) {
                    reportError("com.torrora.android.sdk.USER_AGREEMENT", null);
                }
            }

        };
        service.execute(task);

    }

    /**
     * Asks the server about the visitor registration state. The cdKey is not sent; it is added to
     * the returned data before forwarding, e.g. data {"a":1} with cdKey "K" is delivered as
     * {"a":1,"cdkey":"K"} with a true flag.
     */
    public void checkRegVisitor(final String cdKey) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json = SdkApi.checkRegisterVisitor(RequestFactory.createRequest(getService(), null));
                    Log.d("QGAccountBinder", "checkVistor===" + json.toString());
                    if (json.getBoolean("result")) {
                        JSONObject dataJson = json.getJSONObject("data");
                        // org.json's put with a null value removes the key, so a null cdKey leaves
                        // no "cdkey" field in the payload.
                        dataJson.put("cdkey", cdKey);
                        Log.d("QGAccountBinder", "final data===" + dataJson.toString());

                        getService().sendResult("com.torrora.android.sdk.CHECK_REG_VISITOR", true, dataJson.toString());
                    } else {
                        reportError("com.torrora.android.sdk.CHECK_REG_VISITOR", json);
                    }
                } catch (Exception e) {
                    reportError("com.torrora.android.sdk.CHECK_REG_VISITOR", null);
                }
            }

        };
        service.execute(task);
    }

    /**
     * Unlike most methods, outcomes never go through reportError: both success and failure use the
     * three-argument sendResult, carrying the boolean and either the "data" or the "error" object
     * as a JSON string.
     */
    public void requestEmailCode(final String email, final String sendType) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("email", email);
                    params.put("sendType", sendType);
                    JSONObject json = SdkApi.sendCodeByEmail(RequestFactory.createRequest(getService(), params));

                    // The boxed Boolean is unboxed by the if below; if "data" or "error" is not an
                    // object, getJSONObject throws and the catch sends the fallback payload.
                    Boolean result = json.getBoolean("result");
                    if (result) {
                        getService().sendResult("com.torrora.android.sdk.EMAIL_VERIFY", result, json.getJSONObject("data").toString());
                    } else {
                        getService().sendResult("com.torrora.android.sdk.EMAIL_VERIFY", result, json.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    // The fallback error payload is {"id":0,"message":""}, sent with result false
                    // under EMAIL_VERIFY.
                    JSONObject jsonError = new JSONObject();
                    try {
                        jsonError.put("id", 0);
                        jsonError.put("message", "");
                        getService().sendResult("com.torrora.android.sdk.EMAIL_VERIFY", false, jsonError.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }

        };
        service.execute(task);
    }

    /**
     * The session check runs synchronously on the caller's thread. Without a session holding a
     * non-empty token and uid, a false result with {"id":0,"message":""} is sent at once and no
     * task is scheduled.
     */
    public void registerGuestEmail(final String email, final String code, final String password) {
        final SessionData session = SdkInstance.getInstance().getSession();
        // Each condition is tested in order, so the later ones never dereference a null session or
        // null user data.
        if (session == null || TextUtils.isEmpty(session.getToken()) || session.getUserData() == null || TextUtils.isEmpty(session.getUserData().getUid())) {
            JSONObject jsonError = new JSONObject();
            try {
                jsonError.put("id", 0);
                jsonError.put("message", "");
                getService().sendResult("com.torrora.android.sdk.GUEST_REGIST_EMAIL", false, jsonError.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    // The uid sent comes from SdkUtils, not from the session checked
                    // above; the session only gates whether the request runs.
                    final QGUserData userData = SdkUtils.getUserData();
                    try {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        // If SdkUtils.getUserData() returns null, the NullPointerException lands
                        // in the catch below and the fallback {"id":0,"message":""} payload is
                        // sent.
                        params.put("uid", userData.getUid());
                        params.put("email", email);
                        params.put("code", code);
                        params.put("password", PasswordEncoder.encode(password));
                        JSONObject json = SdkApi.bindMail(RequestFactory.createRequest(getService(), params));

                        boolean result = json.getBoolean("result");

                        if (result) {
                            // On success the session in SdkInstance is left unchanged; the
                            // server's "data" is only forwarded as a JSON string.
                            getService().sendResult("com.torrora.android.sdk.GUEST_REGIST_EMAIL", result, json.getJSONObject("data").toString());
                        } else {
                            getService().sendResult("com.torrora.android.sdk.GUEST_REGIST_EMAIL", result, json.getJSONObject("error").toString());
                        }
                    } catch (Exception e) {
                        JSONObject jsonError = new JSONObject();
                        try {
                            jsonError.put("id", 0);
                            jsonError.put("message", "");
                            getService().sendResult("com.torrora.android.sdk.GUEST_REGIST_EMAIL", false, jsonError.toString());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        e.printStackTrace();
                    }

                }

            };
            service.execute(task);
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike the other methods, and simply returns the
     * service's current user profile.
     */
    public QGUserData getCurrentUser() {
        return getService().getUserProfile();
    }

    /**
     * 使用已保存的token登录，用于无界面的情况。
     * */
    public void autoLoginWithoutView(final String token) {
        // Follows the same flow as autoLogin, including the silent return on a null token and
        // login type 11. Only the action string differs, so listeners can tell the two kinds of
        // callback apart.
        Runnable task = new Runnable() {

            @Override
            public void run() {
                if (token != null) {
                    Message msg = new Message();
                    SessionData session = getService().loadSession(token, msg);
                    if (session == null) {
                        try {
                            if (msg.obj != null) {
                                JSONObject errorJson = (JSONObject) msg.obj;
                                AccountBinder.this.reportError("com.torrora.android.sdk.AUTO_LOGIN_WITHOUT_VIEW", errorJson);
                            } else {
                                AccountBinder.this.reportError("com.torrora.android.sdk.AUTO_LOGIN_WITHOUT_VIEW", null);
                            }
                        } catch (Exception e) {
                            QGLog.LogException(e);
                        }
                        return;
                    }
                    SdkInstance.getInstance().setSession(session);
                    getService().setLoginType(11);
                    getService().sendResult("com.torrora.android.sdk.AUTO_LOGIN_WITHOUT_VIEW", true);
                }
            }

        };
        service.execute(task);
    }



    /**
     * Sends an email verification code and reports the outcome as a JSON callback.
     *
     * @param email    接收验证码的邮件地址
     * @param sendType 发送邮件的类型，回调中作为 sms_type 返回
     */
    public void requestEmailCodeWithCallback(final String email, final String sendType) {


        // Builds a single callback JSON with "result", "sms_type" (sendType parsed as an integer),
        // "email" and either "valid_time" or an error text. It is sent with the one-argument
        // sendResult under EMAIL_VERIFY.
        Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("email", email);
                    params.put("sendType", sendType);
                    JSONObject json = SdkApi.sendCodeByEmail(RequestFactory.createRequest(getService(), params));

                    Boolean httpCallResult = json.getBoolean("result");


                    JSONObject finalCallBack = new JSONObject();

                    if (httpCallResult) {
                        String finalResult;
                        // getString returns the text form of "data" even when it is an object, so
                        // only an empty value takes this branch; a missing "data" throws and
                        // reaches the outer catch.
                        if (TextUtils.isEmpty(json.getString("data"))) {
                            // 返回为空
                            finalResult = getService().getString(ResourceIds.defaultError);
                            finalCallBack.put("result", false);
                            finalCallBack.put("error", finalResult);
                            // sendType must be numeric text, e.g. "2" becomes the integer 2 in
                            // "sms_type".
                            finalCallBack.put("sms_type", Integer.valueOf(sendType));
                            finalCallBack.put("email", email);
                        } else {
                            // 返回不为空， 继续处理 返回结果

                            String expires_in = json.getJSONObject("data").getString("expires_in");

                            if (!TextUtils.isEmpty(expires_in)) {

                                finalCallBack.put("result", true);
                                finalCallBack.put("sms_type", Integer.valueOf(sendType));
                                finalCallBack.put("valid_time", expires_in);
                                finalCallBack.put("email", email);

                            } else {
                                finalCallBack.put("result", false);
                                finalCallBack.put("error", "server error, no return a valid time");
                                finalCallBack.put("sms_type", Integer.valueOf(sendType));
                                finalCallBack.put("email", email);
                            }


                        }


                    } else {
                        // server 返回结果 不成功

                        finalCallBack.put("result", false);
                        try {
                            // When the server reports failure, its text goes under "message"; the
                            // default text, used when error or error.message is missing, goes
                            // under "error" instead.
                            String errorString = json.getJSONObject("error").getString("message");
                            finalCallBack.put("message", errorString);
                        } catch (Exception ex) {
                            String finalResult = getService().getString(ResourceIds.defaultError);
                            finalCallBack.put("error", finalResult);
                        }

                        finalCallBack.put("sms_type", Integer.valueOf(sendType));
                        finalCallBack.put("email", email);

                    }

                    // Every branch above ends here with a callback that has "result", "sms_type"
                    // and "email" set.
                    getService().sendResult("com.torrora.android.sdk.EMAIL_VERIFY", finalCallBack.toString());


                } catch (Exception e) {
                    // Any exception in the request or parsing is turned into a result-false
                    // callback carrying the default error text.
                    try {
                        JSONObject finalCallBack = new JSONObject();

                        finalCallBack.put("result", false);
                        String finalResult = getService().getString(ResourceIds.defaultError);
                        finalCallBack.put("error", finalResult);
                        finalCallBack.put("sms_type", Integer.valueOf(sendType));
                        finalCallBack.put("email", email);

                        getService().sendResult("com.torrora.android.sdk.EMAIL_VERIFY", finalCallBack.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }


        };

        service.execute(task);
    }



    /**
     * 游客模式 绑定邮箱，需要 邮箱验证码，密码。
     *
     * @param email    绑定需要使用的email
     * @param code     邮箱验证码
     * @param password 邮箱密码
     */

    public void bindGuestEmail(final String email, final String code, final String password) {
        // Has the same session precondition as registerGuestEmail, but a failed check goes through
        // sendErrorResult, which sends the default error text via sendError instead of a false
        // result.
        final SessionData session = SdkInstance.getInstance().getSession();
        if (session == null || TextUtils.isEmpty(session.getToken()) ||
                session.getUserData() == null
                || TextUtils.isEmpty(session.getUserData().getUid())) {

            sendErrorResult("com.torrora.android.sdk.GUEST_REGIST_EMAIL", null);
            return;

        } else {
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    // As in registerGuestEmail, the uid sent comes from SdkUtils; a null value
                    // throws and ends in the default error.
                    final QGUserData userData = SdkUtils.getUserData();
                    try {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("uid", userData.getUid());// 代表 要绑定邮箱 的用户id
                        params.put("email", email);
                        params.put("code", code);
                        params.put("password", PasswordEncoder.encode(password));
                        JSONObject json = SdkApi.bindMail(RequestFactory.createRequest(getService(), params));

                        if (json.getBoolean("result")) {
                            // Unlike registerGuestEmail, the response data is parsed as a new
                            // session that replaces the guest one, with login type 12 recorded
                            // before the true result is sent.
                            SessionData newSession = SessionData.parse(json.getString("data"));
                            if (newSession == null) {
                                reportError("com.torrora.android.sdk.GUEST_REGIST_EMAIL", null);
                                return;
                            }
                            SdkInstance.getInstance().setSession(newSession);
                            getService().setLoginType(12);
                            getService().sendResult("com.torrora.android.sdk.GUEST_REGIST_EMAIL", true);
                        } else {
                            reportError("com.torrora.android.sdk.GUEST_REGIST_EMAIL", json);
                        }

                    } catch (Exception e) {
                        reportError("com.torrora.android.sdk.GUEST_REGIST_EMAIL", null);
                    }

                }

            };
            service.execute(task);
        }
    }




    /**
     * Every failure path that uses reportError ends in sendErrorResult, so its message rules apply
     * to all of them.
     */
    private void reportError(String action, JSONObject json) {
        sendErrorResult(action, json);
    }

    // Sends the server's error message, or the default error text when none is available.
    private void sendErrorResult(String action, JSONObject json) {
        // Worked cases: {"error":{"message":"bad"}} sends "bad"; {"error":{}} makes getString
        // throw, so the default text is used; {"error":{"message":""}} and a null json also fall
        // back to the default text.
        String message = null;
        if (json != null && json.has("error")) {
            try {
                JSONObject error = json.getJSONObject("error");
                message = error.getString("message");
            } catch (JSONException e) {
                message = getService().getString(ResourceIds.defaultError);
            }
        }
        if (TextUtils.isEmpty(message)) {
            message = getService().getString(ResourceIds.defaultError);
        }
        // Exactly one sendError call is made per failure, always with a non-empty message unless
        // the default resource itself is empty.
        getService().sendError(action, message);
    }


}
