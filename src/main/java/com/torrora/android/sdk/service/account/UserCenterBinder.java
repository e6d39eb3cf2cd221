/*
 * Runs account operations for the signed-in user: changing the password, fetching user info,
 * reading the CD key, and binding or unbinding a third-party login. Each public method builds a
 * parameter map keyed by the session's uid and wraps it with RequestFactory.createRequest. It then
 * calls the matching SdkApi endpoint inside a Runnable handed to service.execute, and reports back
 * only through the service's sendResult or sendError under a fixed action string. Every operation
 * reads the shared SdkInstance session, so none can succeed until a session with user data exists.
 * Password, user-info and CD-key failures pass through sendError, which turns a server reply into
 * a message; bind and unbind failures instead send a generic error object through sendResult.
 */
package com.torrora.android.sdk.service.account;

import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import b.b.c.a.SdkUtils;

import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.SessionData;
import com.torrora.android.sdk.connect.RequestFactory;
import com.torrora.android.sdk.connect.SdkApi;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SdkInstance;
import com.torrora.android.sdk.thirdlogin.FacebookLoginManager;
import com.torrora.android.sdk.thirdlogin.GoogleLoginManager;
import com.torrora.android.sdk.thirdlogin.LogoutCallback;
import com.torrora.android.sdk.utils.PasswordEncoder;
import com.torrora.android.sdk.utils.res.ResourceIds;
import com.torrora.android.sdk.utils.log.QGLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterBinder extends Binder {

    /**
     * Used to build requests, run the Runnables and deliver every result; it is also the Context
     * that sendError reads string resources from.
     */
    public QuickGameSdkService service;

    public UserCenterBinder(QuickGameSdkService service) {
        this.service = service;
    }

    /**
     * Changes the password on the server. Both passwords go through PasswordEncoder.encode before
     * sending, and the outcome arrives under the MODIYF_PASSWORD action rather than as a return
     * value.
     */
    public void modifyPassword(final String oldPassword, final String newPassword) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // The session is only checked for presence here; the uid itself comes from
                // SdkUtils.getUserData() below.
                if (SdkInstance.getInstance().getSession() == null) {
                    // A null response makes sendError fall back to the ResourceIds.defaultError
                    // string.
                    broadcastError(UserCenterBinder.this, "com.torrora.android.sdk.MODIYF_PASSWORD", null);
                } else {

                    QGUserData userData = SdkUtils.getUserData();
                    if (userData == null) {
                        broadcastError(UserCenterBinder.this, "com.torrora.android.sdk.MODIYF_PASSWORD", null);
                    } else {
                        try {

                            HashMap<String, Object> param = new HashMap<>();
                            param.put("uid", userData.getUid());
                            param.put("oldPassword", PasswordEncoder.encode(oldPassword));
                            param.put("newPassword", PasswordEncoder.encode(newPassword));

                            JSONObject result = SdkApi.changePassword(RequestFactory.createRequest(service, param));

                            // getBoolean throws if the reply has no result key, which ends in the
                            // catch block's default error.
                            if (result.getBoolean("result")) {
                                service.sendResult("com.torrora.android.sdk.MODIYF_PASSWORD", true);
                            } else {
                                // A false result reports twice on the same action: first this
                                // fixed message, then the server's error.message, or the default
                                // one if there is none.
                                service.sendError("com.torrora.android.sdk.MODIYF_PASSWORD", "You have changed the password. Please try again next time when you login to the game.");
                                broadcastError(UserCenterBinder.this, "com.torrora.android.sdk.MODIYF_PASSWORD", result);
                            }

                        } catch (Exception e) {
                            // Network failures, malformed replies and encoder failures all land
                            // here and produce the default error message.
                            broadcastError(UserCenterBinder.this, "com.torrora.android.sdk.MODIYF_PASSWORD", null);
                        }
                    }
                }
            }


        };

        service.execute(runnable);
    }

    /**
     * Refreshes the user profile from the server. The precondition is checked before anything is
     * handed to service.execute, so a missing session or user is reported at once.
     */
    public void getUserInfo() {
        SessionData session = SdkInstance.getInstance().getSession();
        if (session == null || session.getUserData() == null) {
            sendError("com.torrora.android.sdk.GET_USERINFO_ERROR", null);
            return;
        }

        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                try {
                    HashMap<String, Object> param = new HashMap<>();
                    // The session is read again inside the Runnable; if it was cleared in the
                    // meantime, the NullPointerException is caught and reported as
                    // GET_USERINFO_ERROR.
                    param.put("uid", SdkInstance.getInstance().getSession().getUserData().getUid());
                    JSONObject userInfoResult = SdkApi.getUserInfo(RequestFactory.createRequest(service, param));
                    Log.d("QGUserCenterBinder", "userInfoResult======" + userInfoResult.toString());
                    if (userInfoResult.getBoolean("result")) {
                        JSONObject data = userInfoResult.getJSONObject("data");
                        // parseUserInfo decides success. On true, the GET_USERINFO action carries
                        // a null payload, so the parsed data is not passed along here.
                        if (SdkInstance.getInstance().parseUserInfo(data)) {
                            service.sendResult("com.torrora.android.sdk.GET_USERINFO", true, null);
                        } else {
                            QGLog.e("QGUserCenterBinder", "Parse User Info Error");
                            broadcastError(UserCenterBinder.this,
                                    "com.torrora.android.sdk.GET_USERINFO_ERROR", null);
                        }
                    } else {
                        // A false result passes the whole reply, so sendError can surface the
                        // server's error.message.
                        broadcastError(UserCenterBinder.this,
                                "com.torrora.android.sdk.GET_USERINFO_ERROR", userInfoResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    broadcastError(UserCenterBinder.this,
                            "com.torrora.android.sdk.GET_USERINFO_ERROR", null);
                }
            }

        };

        this.service.execute(runnable);
    }

    /**
     * Picks the message for a failed action: error.message from the reply when it is present and
     * non-empty, otherwise the ResourceIds.defaultError string. For example,
     * {"error":{"message":"Bad uid"}} yields "Bad uid", while {"error":{"id":3}} throws on
     * getString and yields the default.
     */
    private void sendError(String action, JSONObject response) {

        String errorMessage = null;
        if (response != null && response.has("error")) {
            try {
                errorMessage = response.getJSONObject("error").getString("message");
            } catch (JSONException e) {
                errorMessage = service.getString(ResourceIds.defaultError);
            }
        }
        // Also covers a null response, a reply without error, and a message that is empty.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = service.getString(ResourceIds.defaultError);
        }

        service.sendError(action, errorMessage);
    }

    /**
     * Fetches the CD key through SdkApi.viewMigCode; on success, the data object is sent as a JSON
     * string under GET_CDKEY_SUCCESS.
     */
    public void getCdkey() {
        SessionData session = SdkInstance.getInstance().getSession();
        if (session == null || session.getUserData() == null) {
            sendError("com.torrora.android.sdk.GET_CDKEY_FAIL", null);
            return;
        }

        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                try {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("uid", SdkInstance.getInstance().getSession().getUserData().getUid());
                    JSONObject cdkeyResult = SdkApi.viewMigCode(RequestFactory.createRequest(service, param));
                    Log.d("QGUserCenterBinder", "cdkeyResult=" + cdkeyResult.optBoolean("result"));
                    boolean success = cdkeyResult.getBoolean("result");
                    cdkeyResult.optJSONObject("data");
                    if (success) {
                        service.sendResult("com.torrora.android.sdk.GET_CDKEY_SUCCESS", success, cdkeyResult.getJSONObject("data").toString());
                    } else {
                        // A server-side failure goes through sendResult with the raw error object,
                        // while the catch below uses sendError with only a message, so
                        // GET_CDKEY_FAIL listeners receive two payload shapes. If the reply has no
                        // error object, this line throws and the catch path is taken.
                        service.sendResult("com.torrora.android.sdk.GET_CDKEY_FAIL", success, cdkeyResult.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendError("com.torrora.android.sdk.GET_CDKEY_FAIL", null);
                }
            }

        };

        this.service.execute(runnable);
    }

    /**
     * Links a third-party account to the current uid. The server keys differ from the parameter
     * names: openId goes out as userOpenId, openName as otherAccountName, type as openType,
     * platName as access_token and token as appToken.
     */
    public void bindThirdLogin(final String openId, final String openName, final String type, final String platName, final String token) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (SdkInstance.getInstance().getSession() == null) {
                    JSONObject error = new JSONObject();
                    try {
                        // Generic failure payload with id 0 and an empty message, sent through
                        // sendResult with false rather than through sendError. Every local failure
                        // in bind and unbind uses this same shape.
                        error.put("id", 0);
                        error.put("message", "");
                        service.sendResult("com.torrora.android.sdk.THIRD_LOGIN_BIND", false, error.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SessionData session = SdkInstance.getInstance().getSession();
                    if (session.getUserData() == null) {
                        JSONObject error = new JSONObject();
                        try {
                            error.put("id", 0);
                            error.put("message", "");
                            service.sendResult("com.torrora.android.sdk.THIRD_LOGIN_BIND", false, error.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("uid", session.getUserData().getUid());
                            param.put("userOpenId", openId);
                            param.put("otherAccountName", openName);
                            param.put("openType", type);
                            param.put("access_token", platName);
                            param.put("appToken", token);
                            // From here on, any exception becomes the generic failure payload in
                            // the outer catch, including a reply without result, data or error.
                            JSONObject result = SdkApi.bindOtherSdk(RequestFactory.createRequest(service, param));
                            boolean success = result.getBoolean("result");


                            Log.d("QGUserCenterBinder", result.toString());
                            if (success) {
                                service.sendResult("com.torrora.android.sdk.THIRD_LOGIN_BIND", success, result.getJSONObject("data").toString());
                            } else {
                                // If the reply has no error object, this line throws, so the
                                // logouts below are skipped and the generic payload is sent
                                // instead.
                                service.sendResult("com.torrora.android.sdk.THIRD_LOGIN_BIND", success, result.getJSONObject("error").toString());
                                // A failed bind signs the user out of the third-party account again
                                if ("8".equals(type)) {
                                    Log.d("QGUserCenterBinder", "绑定Google失败");
                                    // A new manager is created just for this logout; its callback
                                    // only logs.
                                    GoogleLoginManager googleLoginManager;
                                    googleLoginManager = new GoogleLoginManager();
                                    googleLoginManager.setLogoutCallback(new LogoutCallback() {
                                        @Override
                                        public void onLogout() {
                                            Log.e("QGUserCenterBinder", "google logout");
                                        }
                                    });
                                    googleLoginManager.logout();
                                }
                                // Only types "8" and "6" trigger a logout; any other type leaves
                                // the third-party sign-in as it is.
                                if ("6".equals(type)) {
                                    Log.d("QGUserCenterBinder", "绑定facebook失败");
                                    FacebookLoginManager facebookLoginManager = new FacebookLoginManager();
                                    facebookLoginManager.setLogoutCallback(new LogoutCallback() {
                                        @Override
                                        public void onLogout() {
                                            Log.e("QGUserCenterBinder", "facebook logout");
                                        }
                                    });
                                    facebookLoginManager.logout();

                                }
                            }
                        } catch (Exception e) {
                            JSONObject error = new JSONObject();
                            try {
                                error.put("id", 0);
                                error.put("message", "");
                                service.sendResult("com.torrora.android.sdk.THIRD_LOGIN_BIND", false, error.toString());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
        };

        this.service.execute(runnable);
    }

    /**
     * Detaches a third-party account from the current uid and forwards the server's reply object
     * as the THIRD_LOGIN_UNBIND payload.
     */
    public void unbindThirdLogin(final String openId, final String openType) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("QGUserCenterBinder", "unBindThirdLogin");
                SessionData session = SdkInstance.getInstance().getSession();
                QGUserData userData = session != null ? session.getUserData() : null;
                if (SdkInstance.getInstance().getSession() == null) {
                    JSONObject error = new JSONObject();
                    try {
                        error.put("id", 0);
                        error.put("message", "");
                        service.sendResult("com.torrora.android.sdk.THIRD_LOGIN_UNBIND", false, error.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(SdkUtils.getUserData()==null){
                    JSONObject error = new JSONObject();
                    try {
                        error.put("id", 0);
                        error.put("message", "");
                        service.sendResult("com.torrora.android.sdk.THIRD_LOGIN_UNBIND", false, error.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {

                        HashMap<String, Object> param = new HashMap<>();
                        param.put("uid", userData.getUid());
                        param.put("userOpenId", openId);
                        param.put("openType", openType);

                        JSONObject result = SdkApi.unbindOtherInfo(RequestFactory.createRequest(service, param));


                        boolean success = result.getBoolean("result");
                        // success picks the forwarded object: data when true, error when false. A
                        // missing object throws and becomes the generic failure payload.
                        service.sendResult("com.torrora.android.sdk.THIRD_LOGIN_UNBIND", success, result.getJSONObject(success == true ? "data" : "error").toString());
                    } catch (Exception e) {
                        JSONObject error = new JSONObject();
                        try {
                            error.put("id", 0);
                            error.put("message", "");
                            service.sendResult("com.torrora.android.sdk.THIRD_LOGIN_UNBIND", false, error.toString());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        };

        this.service.execute(runnable);
    }

    /**
     * Static entry that routes to the given binder's private sendError; the Runnables call it with
     * UserCenterBinder.this.
     */
    public static void broadcastError(UserCenterBinder binder, String action, JSONObject response) {
        binder.sendError(action, response);
    }

    /**
     * Static accessor for a binder's service field.
     */
    public static QuickGameSdkService getService(UserCenterBinder binder) {
        return binder.service;
    }
}
