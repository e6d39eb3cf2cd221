/*
 * Sends payment requests to the SDK server for a bound service: it creates or re-creates store
 * orders and verifies Google Play purchases and PurchaseData purchases. Each public method wraps
 * its work in a Runnable and hands it to service.execute. The runnable checks that SdkInstance has
 * a session and that SdkUtils has user data, builds a parameter map, calls an SdkApi endpoint
 * through RequestFactory, and reports the outcome. Success goes to service.sendResult with the
 * response JSON, and failure goes through broadcastErrorMessage; both carry an action string that
 * names the request. The shared state is the service field and the static
 * PaymentState.verifyOnStart flag, which picks the action for Google Play history checks.
 */
package com.torrora.android.sdk.service.account;

import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import vendor.store.pay.model.PayCallback;
import b.b.c.a.SdkUtils;
import vendor.onestore.iap.model.PurchaseData;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.connect.RequestFactory;
import com.torrora.android.sdk.connect.SdkApi;
import com.torrora.android.sdk.payment.PaymentState;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SdkInstance;
import com.torrora.android.sdk.utils.res.ResourceIds;
import com.torrora.android.sdk.utils.log.QGLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binder that exposes payment calls to clients of the bound QuickGameSdkService; its only state is
 * the service reference.
 */
public class PaymentBinder extends Binder {
    /**
     * Every runnable here uses this service to resolve strings, build requests, schedule work and
     * deliver results or errors; it is public and is also read through the static getService.
     */
    public QuickGameSdkService service;

    public PaymentBinder(QuickGameSdkService service) {
        this.service = service;
    }

    /**
     * 错误信息回调
     *
     * @param action 回调信息的action
     * @param err    错误数据
     */
    private void broadcastErrorMessage(String action, JSONObject err) {
        Log.d("QGPaymentBinder", "broadcastErrorMessage &&error:" + err);
        // message stays null unless the response carries an error object with a message, so null
        // input or input without an error object falls through to the default text below.
        String message = null;
        if (err != null && err.has("error")) {
            try {
                // getJSONObject and getString throw JSONException when a key is missing or has the
                // wrong type. For example, {"error":{"message":"x"}} reads "x", then
                // getString("id") throws, and the catch replaces "x" with the default; the server
                // text is kept only when both message and id exist.
                JSONObject errorData = err.getJSONObject("error");
                message = errorData.getString("message");
                String id = errorData.getString("id");
                Log.d("QGPaymentBinder", "errorData message" + message);
                Log.d("QGPaymentBinder", "errorData id" + id);
            } catch (JSONException ex) {
                message = this.service.getString(ResourceIds.defaultError);
            }
        }

        // Covers a null message and an empty server message alike, so sendError gets the resource
        // default rather than blank text.
        if (TextUtils.isEmpty(message)) {
            // default message
            message = this.service.getString(ResourceIds.defaultError);
        }

        // Every failure reported by this class ends here; the action tells listeners which request
        // failed.
        this.service.sendError(action, message);
    }

    /**
     * 校验谷歌支付历史订单
     */
    public void verifyGooglePlayHistory(String purchaseData, String signature, String orderNum) {
        // Unlike verifyGooglePlay, this picks its success and failure action from
        // PaymentState.verifyOnStart, and the flag is read when the runnable runs, not when this
        // method is called.
        Log.d("QGPaymentBinder", "verifyGooglePlayHistoryOrder");

        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Both the session and the SdkUtils user data must exist before any request is
                // made; otherwise the failure goes out under the PAY_ORDER action with the default
                // message.
                if (SdkInstance.getInstance().getSession() == null || SdkUtils.getUserData() == null) {
                    Log.e("QGPaymentBinder", "userdata is null");
                    broadcastErrorMessage("com.torrora.android.sdk.PAY_ORDER", null);
                } else {
                    Log.d("QGPaymentBinder", SdkUtils.newBuilder("signature:").append(signature).toString());
                    Log.d("QGPaymentBinder", "purchaseData" + purchaseData);
                    Log.d("QGPaymentBinder", "orderNum" + orderNum);

                    try {
                        // HashMap accepts null values, so a null signature, purchaseData or
                        // orderNum is still put into the map under its key.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("signature", signature);
                        params.put("purchaseData", purchaseData);
                        params.put("orderNum", orderNum);

                        // A null response, or any exception while building or sending the request,
                        // lands in the catch below and is reported without server details.
                        JSONObject result = SdkApi.verifyGooglePlay(RequestFactory.createRequest(service, params));
                        // Success needs a "result" key that getBoolean reads as true; it accepts a
                        // boolean or the strings "true" and "false", and any other value throws,
                        // which also ends in the catch.
                        if (result.has("result") && result.getBoolean("result")) {
                            // true selects the ..._ON_START action and false selects
                            // ..._ON_NOT_PAYING; the error and catch branches repeat the same
                            // choice, so one request's success and failure share an action.
                            if (PaymentState.verifyOnStart) {
                                service.sendResult("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_START", result.toString());
                            } else {
                                service.sendResult("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_NOT_PAYING", result.toString());
                            }
                        } else if (PaymentState.verifyOnStart) {
                            broadcastErrorMessage("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_START", result);
                        } else {
                            broadcastErrorMessage("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_NOT_PAYING", result);
                        }
                    } catch (Exception e) {
                        // Passing null makes broadcastErrorMessage use the default message.
                        if (PaymentState.verifyOnStart) {
                            broadcastErrorMessage("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_START", null);
                        } else {
                            broadcastErrorMessage("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_NOT_PAYING", null);
                        }
                    }
                }
            }
        };

        // The request and all of its reporting happen inside the runnable passed to execute; this
        // method returns nothing and reports nothing itself.
        this.service.execute(run);
    }


    /**
     * 校验 onestore 历史订单
     */
    public void verifyOnestoreHistory(PurchaseData purchaseData, String purchaseNo) {
        // Same request as verifyOnestore; only the action differs, and here
        // VERIFY_ONESTORE_ON_START is fixed for success and failure regardless of PaymentState.
        Log.d("QGPaymentBinder", "verifyOnestoreHistoryOrder");
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (SdkInstance.getInstance().getSession() == null || SdkUtils.getUserData() == null) {
                    broadcastErrorMessage("com.torrora.android.sdk.PAY_ORDER", null);
                } else {
                    try {
                        // Only purchaseId, packageName and goodsId are sent; the raw purchaseData
                        // string is logged but not put in the map. A null purchaseData throws
                        // NullPointerException here, and the catch reports it with the default
                        // message.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("purchaseId", purchaseData.purchaseId);
                        params.put("packageName", purchaseData.packageName);
                        params.put("goodsId", purchaseData.goodsId);
                        Log.d("QGPaymentBinder", "mapParam===" + params.toString());
                        Log.d("QGPaymentBinder", "purchaseData == " + purchaseData.purchaseData);

                        // The same success rule applies as for Google Play: "result" must read as
                        // true, or the response's error object is parsed for the message.
                        JSONObject result = SdkApi.verifyOnestore(RequestFactory.createRequest(service, params));
                        if (result.has("result") && result.getBoolean("result")) {
                            service.sendResult("com.torrora.android.sdk.VERIFY_ONESTORE_ON_START", result.toString());
                        } else {
                            broadcastErrorMessage("com.torrora.android.sdk.VERIFY_ONESTORE_ON_START", result);
                        }
                    } catch (Exception e) {
                        broadcastErrorMessage("com.torrora.android.sdk.VERIFY_ONESTORE_ON_START", null);
                    }
                }
            }
        };
        this.service.execute(run);
    }

    /**
     * Onestore 支付结果验证
     */
    public void verifyOnestore(PurchaseData purchaseData, String purchaseNo) {
        // Identical flow to verifyOnestoreHistory, except that results and errors are reported
        // under VERIFY_ONESTORE.
        Log.d("QGPaymentBinder", "verifyOnestore");
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (SdkInstance.getInstance().getSession() == null || SdkUtils.getUserData() == null) {
                    broadcastErrorMessage("com.torrora.android.sdk.PAY_ORDER", null);
                } else {
                    try {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("purchaseId", purchaseData.purchaseId);
                        params.put("packageName", purchaseData.packageName);
                        params.put("goodsId", purchaseData.goodsId);
                        Log.d("QGPaymentBinder", "mapParam===" + params.toString());
                        Log.d("QGPaymentBinder", "purchaseData == " + purchaseData.purchaseData);
                        JSONObject result = SdkApi.verifyOnestore(RequestFactory.createRequest(service, params));
                        if (result.has("result") && result.getBoolean("result")) {
                            service.sendResult("com.torrora.android.sdk.VERIFY_ONESTORE", result.toString());
                        } else {
                            broadcastErrorMessage("com.torrora.android.sdk.VERIFY_ONESTORE", result);
                        }
                    } catch (Exception e) {
                        broadcastErrorMessage("com.torrora.android.sdk.VERIFY_ONESTORE", null);
                    }
                }
            }
        };
        this.service.execute(run);
    }

    /**
     * 谷歌支付结果验证
     *
     * @param purchaseData 购买数据
     * @param signature    签名
     * @param orderNum     订单
     */
    public void verifyGooglePlay(String purchaseData, String signature, String orderNum) {
        Log.d("QGPaymentBinder", "verifyGooglePlay");
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // One fixed action serves the success, server-error and exception branches; only
                // the missing-session guard uses PAY_ORDER.
                String action = "com.torrora.android.sdk.VERIFY_GOOGLE_PLAY";
                if (SdkInstance.getInstance().getSession() == null || SdkUtils.getUserData() == null) {
                    broadcastErrorMessage("com.torrora.android.sdk.PAY_ORDER", null);
                } else {
                    Log.d("QGPaymentBinder", SdkUtils.newBuilder("signature:").append(signature).toString());
                    Log.d("QGPaymentBinder", "purchaseData" + purchaseData);
                    Log.d("QGPaymentBinder", "orderNum" + orderNum);

                    try {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("signature", signature);
                        params.put("purchaseData", purchaseData);
                        params.put("orderNum", orderNum);
                        JSONObject result = SdkApi.verifyGooglePlay(RequestFactory.createRequest(service, params));
                        // Logged before the result check, so a failed verification still shows the
                        // full server reply in the log.
                        Log.d("QGPaymentBinder", "return:" + result);
                        if (result.has("result") && result.getBoolean("result")) {
                            service.sendResult(action, result.toString());
                        } else {
                            // The response is passed on so that its "error" object can supply the
                            // message shown to listeners.
                            broadcastErrorMessage(action, result);
                        }
                    } catch (Exception e) {
                        broadcastErrorMessage(action, null);
                    }
                }
            }
        };

        this.service.execute(run);
    }

    /**
     * 创建商店订单
     */
    public void createOrder(QGOrderInfo info, QGRoleInfo roleInfo) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // When the session or the SdkUtils user data is missing, nothing is sent to the
                // server and the caller gets a PAY_ORDER error.
                if (SdkInstance.getInstance().getSession() == null || SdkUtils.getUserData() == null) {
                    broadcastErrorMessage("com.torrora.android.sdk.PAY_ORDER", null);
                } else {
                    try {
                        // The uid comes from the session's user data, not from SdkUtils,
                        // although the guard above checks both. If the session holds no user data,
                        // getUid throws and the catch reports a PAY_ORDER error.
                        QGUserData userData = SdkInstance.getInstance().getSession()
                                .getUserData();
                        Log.d("QGPaymentBinder", "userData.getUid() = " + userData.getUid());
                        // Getters that return null are stored as null values. A null info or
                        // roleInfo throws NullPointerException and ends in the PAY_ORDER catch
                        // with the default message.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("uid", userData.getUid());
                        params.put("payType", info.getPayType());
                        params.put("orderSubject", info.getOrderSubject());
                        params.put("productOrderNo", info.getProductOrderId());
                        params.put("extrasParams", info.getExtrasParams());
                        params.put("serverName", roleInfo.getServerName());
                        params.put("roleName", roleInfo.getRoleName());
                        params.put("roleLevel", roleInfo.getRoleLevel());
                        params.put("goodsId", info.getGoodsId());
                        params.put("callbackUrl", info.getCallbackURL());
                        // The order is created on the server from the uid plus the order and role
                        // fields above; the response decides which branch reports.
                        JSONObject orderPay = SdkApi.createOrder(RequestFactory.createRequest(service, params));
                        Log.d("QGPaymentBinder", "orderPay=" + orderPay.toString());
                        // This check only logs, but getBoolean can throw here on a non-boolean
                        // "result", and that also ends in the catch.
                        if (orderPay.has("result")) {
                            Log.d("QGPaymentBinder", "" + orderPay.getBoolean("result"));
                        }
                        if (orderPay.has("result") && orderPay.getBoolean("result")) {
                            Log.d("QGPaymentBinder", "11111111111");
                            // data and orderNo are optional: success is still reported without
                            // them, and the order number in info is then left unchanged.
                            if (orderPay.has("data")){
                                JSONObject data = orderPay.getJSONObject("data");
                                if (data.has("orderNo")){
                                    Log.d("QGPaymentBinder","orderNo==" + data.getString("orderNo"));
                                    // Writes the server order number into the caller's QGOrderInfo
                                    // before the result is sent, so the same object carries it
                                    // afterwards; the full response JSON is sent as well.
                                    info.setQkOrderNo(data.getString("orderNo"));
                                }
                            }
                            service.sendResult("com.torrora.android.sdk.PAY_ORDER", orderPay.toString());
                        } else {
                            Log.d("QGPaymentBinder", "2222222222222");
                            // The server reply goes to broadcastErrorMessage, which uses its
                            // error.message only when both message and id are present.
                            broadcastErrorMessage("com.torrora.android.sdk.PAY_ORDER", orderPay);
                        }
                    } catch (Exception e) {
                        Log.d("QGPaymentBinder", "3333333333");
                        broadcastErrorMessage("com.torrora.android.sdk.PAY_ORDER", null);
                    }
                }
            }
        };
        this.service.execute(run);
    }

    /**
     * 重新生成订单
     */
    public void repayOrder(QGOrderInfo info, QGRoleInfo roleInfo, PayCallback callback, boolean isHistoryPayOrder) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Unlike createOrder, even the missing-session guard reports under REPAY_ORDER, so
                // every outcome of this method shares one action.
                if (SdkInstance.getInstance().getSession() == null || SdkUtils.getUserData() == null) {
                    broadcastErrorMessage("com.torrora.android.sdk.REPAY_ORDER", null);
                } else {
                    try {
                        // The request matches createOrder: same uid source, same parameter keys
                        // and the same SdkApi.createOrder endpoint, so the server issues a fresh
                        // order number.
                        QGUserData userData = SdkInstance.getInstance().getSession().getUserData();
                        Log.d("QGPaymentBinder", "userData.getUid() = " + userData.getUid());
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("uid", userData.getUid());
                        params.put("payType", info.getPayType());
                        params.put("orderSubject", info.getOrderSubject());
                        params.put("productOrderNo", info.getProductOrderId());
                        params.put("extrasParams", info.getExtrasParams());
                        params.put("serverName", roleInfo.getServerName());
                        params.put("roleName", roleInfo.getRoleName());
                        params.put("roleLevel", roleInfo.getRoleLevel());
                        params.put("goodsId", info.getGoodsId());
                        params.put("callbackUrl", info.getCallbackURL());
                        JSONObject orderPay = SdkApi.createOrder(RequestFactory.createRequest(service, params));
                        Log.d("QGPaymentBinder", "orderPay=" + orderPay.toString());
                        if (orderPay.has("result")) {
                            Log.d("QGPaymentBinder", "" + orderPay.getBoolean("result"));
                        }
                        if (orderPay.has("result") && orderPay.getBoolean("result")) {
                            QGLog.d("QGPaymentBinder", "重新生成订单");
                            if (orderPay.has("data")){
                                JSONObject data = orderPay.getJSONObject("data");
                                if (data.has("orderNo")){
                                    Log.d("QGPaymentBinder","orderNo==" + data.getString("orderNo"));
                                    // As in createOrder, the new order number replaces the one in
                                    // info before REPAY_ORDER is sent.
                                    info.setQkOrderNo(data.getString("orderNo"));
                                }
                            }
                            service.sendResult("com.torrora.android.sdk.REPAY_ORDER", orderPay.toString());
                        } else {
                            Log.d("QGPaymentBinder", "2222222222222");
                            broadcastErrorMessage("com.torrora.android.sdk.REPAY_ORDER", orderPay);
                        }
                    } catch (Exception e) {
                        Log.d("QGPaymentBinder", "3333333333");
                        // Any exception, including a null info, roleInfo or session user data, is
                        // reported under REPAY_ORDER with the default message.
                        broadcastErrorMessage("com.torrora.android.sdk.REPAY_ORDER", null);
                    }
                }
            }
        };
        this.service.execute(run);
    }


    /**
     * Static accessor for the binder's service; a null binder throws NullPointerException.
     */
    public static QuickGameSdkService getService(PaymentBinder paymentBinder) {
        return paymentBinder.service;
    }

    /**
     * Lets other code reach the private error path with its own action and error JSON, keeping the
     * same parsing and fallback to the default message.
     */
    public static void broadcastError(PaymentBinder paymentBinder, String action, JSONObject errorData) {
        paymentBinder.broadcastErrorMessage(action, errorData);
    }
}
