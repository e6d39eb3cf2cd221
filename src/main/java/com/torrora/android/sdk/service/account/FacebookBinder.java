/*
 * Each public method sends one user-activity report to the backend and reports the outcome through
 * the owning service under a fixed action string. Every method follows the same path: capture the
 * caller's arguments, wrap the work in a Runnable and hand it to service.execute. When the
 * Runnable runs, it builds a parameter map with the current user's uid, turns it into a request
 * through RequestFactory and calls the matching SdkApi endpoint. It then reads "result" from the
 * JSON reply and passes either the "data" array or the "error" object, as a string, to
 * service.sendResult. Any exception becomes a failure result with a placeholder error.
 */
package com.torrora.android.sdk.service.account;

import android.os.Binder;

import com.torrora.android.sdk.connect.RequestFactory;
import com.torrora.android.sdk.connect.SdkApi;
import com.torrora.android.sdk.service.QuickGameSdkService;
import b.b.c.a.SdkUtils;
import com.torrora.android.sdk.utils.log.QGLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps no state of its own beyond the service reference, so the methods share nothing except that
 * service and can be called in any order or repeatedly.
 */
public class FacebookBinder extends Binder {
    /**
     * Each Runnable reads this field when it runs, not when it is created, so reassigning it in
     * between changes which service builds the request and receives the result.
     */
    public QuickGameSdkService service;

    public FacebookBinder(QuickGameSdkService service) {
        this.service = service;
    }

    /**
     * Returns as soon as the task is handed over. The caller learns the outcome only through the
     * FB_INVITE_EVENT result, never through a return value or exception.
     */
    public void fbInviteEvent(final String serverInfo, final String roleInfo, final String totalUser) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> post = new HashMap<>();
                    // The uid is looked up when the task runs, so it reflects the user logged in
                    // at that moment. If there is no user data, the resulting exception lands in
                    // the catch below and is reported as a failure.
                    post.put("uid", SdkUtils.getUserData().getUid());
                    post.put("serverInfo", serverInfo);
                    post.put("roleInfo", roleInfo);
                    post.put("totalUser", totalUser);
                    // The argument strings are stored exactly as passed, including null. The map
                    // is rebuilt on every run, so concurrent calls do not share parameters.
                    Map<String, String> request = RequestFactory.createRequest(service, post);
                    JSONObject response = SdkApi.facebookInviteEvent(request);
                    // getBoolean throws if "result" is missing or is not a boolean, and a null
                    // response throws as well. Both cases end in the generic failure below rather
                    // than escaping the Runnable.
                    boolean isSuccess = response.getBoolean("result");
                    QGLog.d("qg.facebookshare.binder", "QGHttpHelper.fbInviteEvent isSuccess = " + isSuccess);
                    if (isSuccess) {
                        // A reply of {"result":true,"data":[{"n":1}]} sends true with the string
                        // [{"n":1}]. If "data" is an object, for example {}, getJSONArray throws
                        // and the caller receives a failure instead.
                        String data = response.getJSONArray("data").toString();
                        // This call sits inside the try, so if sendResult itself throws, the catch
                        // sends a second, failing result for the same action.
                        service.sendResult("com.torrora.android.sdk.FB_INVITE_EVENT", true, data);
                    } else {
                        // A failed reply must carry an "error" object, for example
                        // {"id":5,"message":"x"}, which is forwarded unchanged as its string form.
                        // Without that object the generic failure is sent instead.
                        String data = response.getJSONObject("error").toString();
                        service.sendResult("com.torrora.android.sdk.FB_INVITE_EVENT", false, data);
                    }
                } catch (Exception e) {
                    // This fallback gives callers a uniform error shape, {"id":0,"message":""},
                    // whatever the cause, so the original exception's detail is not passed on.
                    JSONObject error = new JSONObject();
                    try {
                        error.put("id", 0);
                        error.put("message", "");
                        service.sendResult("com.torrora.android.sdk.FB_INVITE_EVENT", false, error.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };

        // The Runnable is given to the service's execute method, so when and on which thread it
        // runs is decided there.
        service.execute(runnable);
    }

    /**
     * Follows the same flow as the invite report, but sends edgeType and fburl and reports under
     * FB_LIKE_EVENT.
     */
    public void fbLikeEvent(final String serverInfo, final String roleInfo, final String edgeType, final String fburl) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> post = new HashMap<>();
                    post.put("uid", SdkUtils.getUserData().getUid());
                    post.put("serverInfo", serverInfo);
                    post.put("roleInfo", roleInfo);
                    post.put("edgeType", edgeType);
                    post.put("fburl", fburl);
                    Map<String, String> request = RequestFactory.createRequest(service, post);
                    JSONObject response = SdkApi.facebookLikeEvent(request);
                    boolean isSuccess = response.getBoolean("result");
                    QGLog.d("qg.facebookshare.binder", "QGHttpHelper.fbLikeEvent isSuccess = " + isSuccess);
                    if (isSuccess) {
                        String data = response.getJSONArray("data").toString();
                        service.sendResult("com.torrora.android.sdk.FB_LIKE_EVENT", true, data);
                    } else {
                        String data = response.getJSONObject("error").toString();
                        service.sendResult("com.torrora.android.sdk.FB_LIKE_EVENT", false, data);
                    }
                } catch (Exception e) {
                    JSONObject error = new JSONObject();
                    try {
                        error.put("id", 0);
                        error.put("message", "");
                        service.sendResult("com.torrora.android.sdk.FB_LIKE_EVENT", false, error.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };

        service.execute(runnable);
    }

    /**
     * Follows the same flow, but sends fburl and shareStatus and reports under FB_SHARE_EVENT.
     */
    public void fbShareEvent(final String serverInfo, final String roleInfo, final String fburl, final String shareStatus) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> post = new HashMap<>();
                    post.put("uid", SdkUtils.getUserData().getUid());
                    post.put("serverInfo", serverInfo);
                    post.put("roleInfo", roleInfo);
                    post.put("fburl", fburl);
                    post.put("shareStatus", shareStatus);
                    Map<String, String> request = RequestFactory.createRequest(service, post);
                    JSONObject response = SdkApi.facebookShareEvent(request);
                    boolean isSuccess = response.getBoolean("result");
                    QGLog.d("qg.facebookshare.binder", "QGHttpHelper.fbShareEvent isSuccess = " + isSuccess);
                    if (isSuccess) {
                        String data = response.getJSONArray("data").toString();
                        service.sendResult("com.torrora.android.sdk.FB_SHARE_EVENT", true, data);
                    } else {
                        String data = response.getJSONObject("error").toString();
                        service.sendResult("com.torrora.android.sdk.FB_SHARE_EVENT", false, data);
                    }
                } catch (Exception e) {
                    JSONObject error = new JSONObject();
                    try {
                        error.put("id", 0);
                        error.put("message", "");
                        service.sendResult("com.torrora.android.sdk.FB_SHARE_EVENT", false, error.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };

        service.execute(runnable);
    }

    /**
     * Sends only uid, serverInfo and roleInfo, and reports under FB_ACT_INIT with the same success
     * and failure handling.
     */
    public void fbActInit(final String serverInfo, final String roleInfo) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> post = new HashMap<>();
                    post.put("serverInfo", serverInfo);
                    post.put("roleInfo", roleInfo);
                    // Adding uid last here has no effect, because a HashMap keeps no insertion
                    // order.
                    post.put("uid", SdkUtils.getUserData().getUid());
                    Map<String, String> request = RequestFactory.createRequest(service, post);
                    JSONObject response = SdkApi.initFacebookActivity(request);
                    boolean isSuccess = response.getBoolean("result");
                    QGLog.d("qg.facebookshare.binder", "QGHttpHelper.fbActInit isSuccess = " + isSuccess);
                    if (isSuccess) {
                        String data = response.getJSONArray("data").toString();
                        service.sendResult("com.torrora.android.sdk.FB_ACT_INIT", true, data);
                    } else {
                        String data = response.getJSONObject("error").toString();
                        service.sendResult("com.torrora.android.sdk.FB_ACT_INIT", false, data);
                    }
                } catch (Exception e) {
                    JSONObject error = new JSONObject();
                    try {
                        error.put("id", 0);
                        error.put("message", "");
                        service.sendResult("com.torrora.android.sdk.FB_ACT_INIT", false, error.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };

        service.execute(runnable);
    }

    /**
     * Follows the same flow, but sends actId and claimStatus and reports under
     * FB_USER_CLAIM_EVENT.
     */
    public void fbUserClaimEvent(final String serverInfo, final String roleInfo, final String actId, final String claimStatus) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> post = new HashMap<>();
                    post.put("uid", SdkUtils.getUserData().getUid());
                    post.put("serverInfo", serverInfo);
                    post.put("roleInfo", roleInfo);
                    post.put("actId", actId);
                    post.put("claimStatus", claimStatus);
                    Map<String, String> request = RequestFactory.createRequest(service, post);
                    // The endpoint name differs from the method name, so the claim report is
                    // routed through SdkApi.facebookClaimEvent.
                    JSONObject response = SdkApi.facebookClaimEvent(request);
                    boolean isSuccess = response.getBoolean("result");
                    QGLog.d("qg.facebookshare.binder", "QGHttpHelper.fbUserClaimEvent isSuccess = " + isSuccess);
                    if (isSuccess) {
                        String data = response.getJSONArray("data").toString();
                        service.sendResult("com.torrora.android.sdk.FB_USER_CLAIM_EVENT", true, data);
                    } else {
                        String data = response.getJSONObject("error").toString();
                        service.sendResult("com.torrora.android.sdk.FB_USER_CLAIM_EVENT", false, data);
                    }
                } catch (Exception e) {
                    JSONObject error = new JSONObject();
                    try {
                        error.put("id", 0);
                        error.put("message", "");
                        // As in the other methods, a claim that fails for any local reason looks
                        // the same to the caller as one the server answered with id 0 and an empty
                        // message.
                        service.sendResult("com.torrora.android.sdk.FB_USER_CLAIM_EVENT", false, error.toString());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        };

        service.execute(runnable);
    }
}
