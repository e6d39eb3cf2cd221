/*
 * Names each SDK server endpoint as a static method that hands a fixed path and the caller's form
 * to the shared ConnectManager, which adds the host, retries, and fails over. Every method returns
 * the JSONObject from the host that answered, or one with result false and an error message when
 * no host replied. Only fetchBackupServer takes a different route, a GET to the server-list base.
 * Paths containing the Google Play check name also trigger log recording for partner hosts.
 */
package com.torrora.android.sdk.connect;

import java.util.Map;

import org.json.JSONObject;

public class SdkApi {
    /**
     * Each wrapper passes its form unchanged and chooses only the path, which postRequest appends
     * to the host verbatim. Its spelling must match the server route exactly, and the same form
     * may be sent more than once when hosts give no reply.
     */
    public static JSONObject registerUser(Map<String, String> form) {
        return ConnectManager.getInstance().postRequest("/v1/user/registerUser", form);
    }

    public static JSONObject bindOtherSdk(Map<String, String> form) {
        return ConnectManager.getInstance().postRequest("/v1/auth/userBindOtherSdk", form);

    }

    public static JSONObject loginByOtherSdk(Map<String, String> form) {
        return ConnectManager.getInstance().postRequest("/v1/user/userLoginByOtherSdk", form);
    }

    /**
     * Unlike the other methods this takes no form, uses a GET, and neither reads nor moves
     * currentIndex.
     */
    public static JSONObject fetchBackupServer() {
        return ConnectManager.getInstance().fetchBackupServer();
    }

    public static JSONObject initSystem(Map<String, String> form) {
        // Goes through the same failover as every other call, so if it succeeds on a later host,
        // the calls that follow start from that host.
        return ConnectManager.getInstance().postRequest("/v1/system/init", form);
    }

    public static JSONObject checkRegisterVisitor(Map<String, String> form) {
        return ConnectManager.getInstance().postRequest("/v1/user/ckRegVistor", form);

    }

    public static JSONObject registerVisitor(Map<String,String> form) {
        return ConnectManager.getInstance().postRequest("/v1/user/registerVisitor", form);
    }

    public static JSONObject viewMigCode(Map<String, String> form) {
        return ConnectManager.getInstance().postRequest("/v1/auth/viewMigCode", form);
    }

    public static JSONObject autoLogin(Map<String, String> form) {
        return ConnectManager.getInstance().postRequest("/v1/user/autoLogin", form);
    }

    public static JSONObject bindMail(Map<String,String> form) {
        return ConnectManager.getInstance().postRequest("/v1/auth/bindMail", form);
    }

    public static JSONObject changePassword(Map<String,String> form) {
        return ConnectManager.getInstance().postRequest("/v1/auth/changePassword", form);
    }

    public static JSONObject sendCodeByEmail(Map<String,String> form) {
        return ConnectManager.getInstance().postRequest("/v1/user/sendCodeByEmail", form);
    }

    public static JSONObject unbindOtherInfo(Map<String, String> form) {
        return ConnectManager.getInstance().postRequest("/v1/auth/unBindOtherInfo", form);
    }

    public static JSONObject setGameRoleInfo(Map<String, String> form) {
        return ConnectManager.getInstance().postRequest("/v1/auth/setGameRoleInfo", form);
    }

    public static JSONObject getNotice(Map<String, String> form) {
        return ConnectManager.getInstance().postRequest("/v1/system/getNotice", form);
    }

    public static JSONObject getServerAgreement(Map<String, String> form) {
        return ConnectManager.getInstance().postRequest("/v1/user/getServerAgreement", form);
    }

    public static JSONObject closeUserTrash(Map<String, String> form) {
        return ConnectManager.getInstance().postRequest("/v1/auth/cUserTrash", form);
    }

    public static JSONObject createOrder(Map<String, String> form) {
        return ConnectManager.getInstance().postRequest("/v1/auth/createOrder", form);
    }

    public static JSONObject verifyGooglePlay(Map<String, String> form) {
        // The path ends in a space; postRequest tests it with contains, so it still matches the
        // marker check and starts log recording for partner hosts.
        return ConnectManager.getInstance().postRequest("/v1/user/postGooglePlayVerify ", form);
    }

    public static JSONObject verifyOnestore(Map<String, String> form) {
        // This purchase check does not contain the Google Play check name, so it never starts log
        // recording.
        return ConnectManager.getInstance().postRequest("/v1/user/postOnestoreVerify", form);
    }

    public static JSONObject getAgreement(Map<String,String> form) {
        return ConnectManager.getInstance().postRequest("/v1/system/getAgreement", form);
    }

    public static JSONObject findPassByEmail(Map<String,String> form) {
        return ConnectManager.getInstance().postRequest("/v1/user/findPassByEmail", form);
    }

    public static JSONObject checkLayLx(Map<String,String> form) {
        return ConnectManager.getInstance().postRequest("/v1/auth/jianchaLayLx", form);
    }

    // FB 活动初始化
    public static JSONObject initFacebookActivity(Map<String,String> form) {
        // The Facebook event calls differ only in path; none adds fields to the form, so whatever
        // the event needs must already be in the map.
        return ConnectManager.getInstance().postRequest("/v1/auth/fbActInit", form);
    }

    // facebook 关注事件
    public static JSONObject facebookLikeEvent(Map<String,String> form) {
        return ConnectManager.getInstance().postRequest("/v1/auth/fbLikeEvent", form);
    }

    // facebook 邀请事件
    public static JSONObject facebookInviteEvent(Map<String,String> form) {
        return ConnectManager.getInstance().postRequest("/v1/auth/fbInviteEvent", form);
    }

    // facebook 分享事件
    public static JSONObject facebookShareEvent(Map<String,String> form) {
        return ConnectManager.getInstance().postRequest("/v1/auth/fbShareEvent", form);
    }

    // facebook 领奖事件
    public static JSONObject facebookClaimEvent(Map<String,String> form) {
        return ConnectManager.getInstance().postRequest("/v1/auth/fbUserClaimEvent", form);
    }

    // 兑换码
    public static JSONObject redeemCdKey(Map<String,String> form) {
        // A redeem call that fails on every host returns the generic connection error, not a
        // code-specific one.
        return ConnectManager.getInstance().postRequest("/v1/user/actCdKey", form);
    }

    public static JSONObject getUserInfo(Map<String,String> form) {
        return ConnectManager.getInstance().postRequest("/v1/auth/getUserInfo", form);
    }

    public static JSONObject loginByName(Map<String,String> form) {
        return ConnectManager.getInstance().postRequest("/v1/user/loginByName", form);
    }
}
