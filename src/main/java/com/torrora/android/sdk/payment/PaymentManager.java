/*
 * Runs in-app purchases through a billing client kept in static fields and reports outcomes to one
 * static PurchaseListener. initBilling or startSetup builds and connects the client;
 * queryPurchases fills skuDetailsMap, which launchPurchaseFlow reads by sku, and purchase results
 * return through onPurchasesUpdated. The order number and sku are saved in the "quickOrder"
 * preferences so initBilling and the five-second resumeQuery timer can match a leftover purchase,
 * send it to the bound PaymentBinder for verification, and consume it once the reply broadcast
 * reaches messageHandler. Call attach before initBilling and set the listener before any flow;
 * destroy releases the receiver, service and timer.
 */
package com.torrora.android.sdk.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import b.b.a.a.b_2;
import b.b.a.a.d;
import b.b.a.a.e;
import b.b.a.a.f;
import b.b.a.a.g;
import b.b.a.a.h;
import b.b.a.a.i;
import b.b.a.a.j;
import b.b.a.a.k;
import b.b.a.a.l;
import b.b.a.a.m;
import b.b.a.a.n;
import b.b.a.a.o;
import b.b.a.a.p;
import b.b.a.a.q;
import b.b.a.a.r;
import b.b.a.a.s;
import b.b.a.b.a_2;
import b.b.c.a.SdkUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.service.account.PaymentBinder;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.utils.log.QGLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * The billing client built in startSetup and initBilling gets this instance as its last
 * constructor argument, and onPurchasesUpdated is the override required by q.
 */
public class PaymentManager implements q {

    /**
     * Passed to verifyGooglePlayHistory by both history paths.
     */
    public static String signatureVersion = "SIGNATURE-V3";
    /**
     * An instance field, unlike the rest of the state, so the same singleton instance has to run
     * both initBilling and destroy.
     */
    public boolean serviceBound = false;

    /**
     * The singleton is created when InstanceHolder is first loaded, and the JVM runs that class
     * initialization once.
     */
    public static class InstanceHolder {
        public static final PaymentManager INSTANCE = new PaymentManager();

        public static PaymentManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 轮询查询 定时器
     */
    public static Timer refreshTimer;
    /**
     * Both point at the "quickOrder" preferences file, which holds "quickNum" (the order number)
     * and "sku"; a successful consume clears the whole file.
     */
    public static SharedPreferences orderPrefs;
    public static SharedPreferences.Editor orderPrefsEditor;

    /**
     * Most callers below use this without a null check, so it must be set through
     * setPurchaseListener before any billing flow starts.
     */
    public static PurchaseListener purchaseListener;

    /**
     * Set by attach and used for receiver registration, service binding, unbinding and the
     * preferences lookups inside consume callbacks.
     */
    public static Activity activity;
    public static b_2 billingClient;
    /**
     * Filled by queryPurchases, keyed by skuDetails.a(), and read by launchPurchaseFlow with the
     * sku it is given.
     */
    public static Map<String, r> skuDetailsMap = new HashMap<>();
    /**
     * Holds the last entry a history query sent to verification, for consumption after its success.
     */
    public static p pendingPurchase = null;
    public static PaymentBinder billingService = null;
    public static PaymentReceiver payReceiver = null;
    /**
     * Set by launchPurchaseFlow and handed to onPurchaseCompleted for every purchase in the next
     * successful update.
     */
    public static String orderNum = "";//quickgame订单
    /**
     * Reset to true by startSetup and set to false when a history query gets a non-null purchase
     * list.
     */
    public static boolean needHistoryQuery = true;//是否需要查询历史订单
    public static boolean destroyed = false;

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Returns the raw Map type, so callers such as launchPurchaseFlow cast each value back to r.
     */
    public static Map getSkuDetailsMap() {
        return skuDetailsMap;
    }

    /**
     * Returns its argument so callbacks can assign and use the editor in one step.
     */
    public static SharedPreferences.Editor setOrderEditor(SharedPreferences.Editor orderPrefsEditor) {
        PaymentManager.orderPrefsEditor = orderPrefsEditor;
        return orderPrefsEditor;
    }

    public static SharedPreferences setOrderPrefs(SharedPreferences orderPrefs) {
        PaymentManager.orderPrefs = orderPrefs;
        return orderPrefs;
    }

    /**
     * 保存当前Activity并返回单例
     */
    public static PaymentManager attach(Activity activity) {
        PaymentManager.activity = activity;
        return InstanceHolder.getInstance();
    }

    public static PaymentBinder setBillingService(PaymentBinder billingService) {
        PaymentManager.billingService = billingService;
        return billingService;
    }

    /**
     * 用于启动支付流程的方法(客户端APP).
     *
     * @param activity
     * @param sku
     * @param orderId
     */
    public static void launchPurchaseFlow(final Activity activity, final String sku, String orderId) {
        // Read on the caller's thread before the flow runs; its uid becomes the flow's accountId.
        final QGUserData userData = SdkUtils.getUserData();
        orderNum = orderId;
        // The order number and sku are written before the purchase screen opens so that a later
        // history query can match a leftover purchase by sku and verify it under this order
        // number.
        orderPrefs = activity.getSharedPreferences("quickOrder",
                Context.MODE_PRIVATE);
        orderPrefsEditor = orderPrefs.edit();
        orderPrefsEditor.putString("quickNum", orderId);
        orderPrefsEditor.putString("sku", sku);
        // commit writes synchronously, so the values are on disk before the purchase flow begins.
        orderPrefsEditor.commit();
        // The Runnable is run at once on the calling thread, which blocks for up to 5000 ms while
        // the buy intent is fetched.
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                // Returns null when queryPurchases has not loaded this sku, so skuId becomes null
                // and the flow ends with m.h.
                r skuDetails = (r) getSkuDetailsMap().get(sku);
                String accountId = userData.getUid();
                // 构建购买参数
                k flowParams = new k();
                flowParams.a = skuDetails;
                // With b null, replacesSku is false, so the h request is never chosen from this
                // method.
                flowParams.b = null;
                // A non-null uid here makes hasExtraParams true even though d, e and f stay at
                // their neutral values, so a client with l_2 false ends with m.f.
                flowParams.c = accountId;
                flowParams.d = false;
                flowParams.e = 0;
                flowParams.f = null;
                f client = (f) getBillingClient();
                l failure;
                // When client.a() is false, no checks or requests run; m.k goes straight to
                // client.a(failure) at the end.
                if (!client.a()) {
                    failure = m.k;
                } else {
                    r details = flowParams.a;
                    String skuType = details == null ? null : details.b_4.optString("type");
                    String skuId = details == null ? null : details.a();
                    boolean hasRewardToken = details != null && details.b_4.has("rewardToken");
                    boolean replacesSku = flowParams.b != null;
                    boolean hasExtraParams = flowParams.d || flowParams.c != null
                            || flowParams.f != null || flowParams.e != 0;
                    // The checks run in this order and the first one that fails picks the result:
                    // sku, type, subscription support, replacement support, then extra-param
                    // support.
                    if (skuId == null) {
                        a_2.c("BillingClient", "Please fix the input params. SKU can't be null.");
                        failure = m.h;
                    } else if (skuType == null) {
                        a_2.c("BillingClient", "Please fix the input params. SkuType can't be null.");
                        failure = m.i;
                    } else if (skuType.equals("subs") && !client.j) {
                        a_2.c("BillingClient", "Current client doesn't support subscriptions.");
                        failure = m.m;
                    } else if (replacesSku && !client.k) {
                        a_2.c("BillingClient", "Current client doesn't support subscriptions update.");
                        failure = m.n;
                    } else if (hasExtraParams && !client.l_2 || hasRewardToken && !client.l_2) {
                        a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
                        failure = m.f;
                    } else {
                        a_2.b("BillingClient", "Constructing buy intent for " + skuId + ", item type: " + skuType);
                        // 获取购买Intent
                        Future future;
                        // When l_2 is set, every option goes into a Bundle for the g request;
                        // otherwise the plain i request is sent, because replacesSku is false
                        // here.
                        if (client.l_2) {
                            boolean apiV9Supported = client.n;
                            boolean pendingPurchasesEnabled = client.o;
                            Bundle extraParams = SdkUtils.newBundle("playBillingLibraryVersion", client.b_4);
                            if (flowParams.c() != 0) {
                                extraParams.putInt("prorationMode", flowParams.c());
                            }
                            if (!TextUtils.isEmpty(flowParams.a())) {
                                extraParams.putString("accountId", flowParams.a());
                            }
                            if (flowParams.d()) {
                                extraParams.putBoolean("vr", true);
                            }
                            if (!TextUtils.isEmpty(flowParams.b)) {
                                extraParams.putStringArrayList("skusToReplace",
                                        new ArrayList<>(Arrays.asList(new String[]{flowParams.b})));
                            }
                            if (!TextUtils.isEmpty(flowParams.b())) {
                                extraParams.putString("developerId", flowParams.b());
                            }
                            if (apiV9Supported && pendingPurchasesEnabled) {
                                extraParams.putBoolean("enablePendingPurchases", true);
                            }
                            // details is non-null at this point, because a null details would have
                            // made skuId null and stopped the flow at the first check.
                            if (!details.b().isEmpty()) {
                                extraParams.putString("skuDetailsToken", details.b());
                            }
                            if (hasRewardToken) {
                                extraParams.putString("rewardToken", details.b_4.optString("rewardToken"));
                                int childDirected = client.f;
                                if (childDirected != 0) {
                                    extraParams.putInt("childDirected", childDirected);
                                }
                                int underAgeOfConsent = client.g;
                                if (underAgeOfConsent != 0) {
                                    extraParams.putInt("underAgeOfConsent", underAgeOfConsent);
                                }
                            }
                            // Example: client.n true gives 9; client.n false with flowParams.d()
                            // true gives 7; both false gives 6.
                            int apiVersion = client.n ? 9 : flowParams.d() ? 7 : 6;
                            // The request gets a 5000 ms limit inside the client, and future.get
                            // below waits the same 5000 ms.
                            future = client.a(new g(client, apiVersion, skuId, skuType, extraParams), 5000L, null);
                        } else {
                            future = replacesSku ? client.a(new h(client, flowParams, skuId), 5000L, null)
                                    : client.a(new i(client, skuId, skuType), 5000L, null);
                        }
                        try {
                            Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            int responseCode = a_2.b(buyIntentBundle, "BillingClient");
                            String debugMessage = a_2.a(buyIntentBundle, "BillingClient");
                            // A non-zero code is sent straight to client.d.a().onPurchasesUpdated,
                            // and the return skips the failure report at the end.
                            if (responseCode != 0) {
                                a_2.c("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                l.b_2 resultBuilder = l.a();
                                resultBuilder.a = responseCode;
                                resultBuilder.b = debugMessage;
                                l billingResult = resultBuilder.a();
                                client.d.a().onPurchasesUpdated(billingResult, null);
                                return;
                            }
                            // 启动Google Play支付界面
                            Intent intent = new Intent(activity, ProxyBillingActivity.class);
                            intent.putExtra("result_receiver", client.q);
                            intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                            activity.startActivity(intent);
                            l okResult = m.j;
                            return;
                        } catch (TimeoutException | CancellationException e) {
                            a_2.c("BillingClient",
                                    "Time out while launching billing flow: ; for sku: " + skuId + "; try to reconnect");
                            failure = m.l_2;
                        } catch (Exception e) {
                            a_2.c("BillingClient",
                                    "Exception while launching billing flow: ; for sku: " + skuId + "; try to reconnect");
                            failure = m.k;
                        }
                    }
                }
                // Reached only when a check failed or fetching the buy intent threw, never after
                // the activity started.
                client.a(failure);
            }
        };
        purchaseFlowRequest.run();
    }

    /**
     * 消耗当前交易
     *
     * @param purchase
     */
    public static void consumeCurrentPurchase(p purchase) {
        Log.d("Overseas.GPHelper", "consumeCurrentAsync");
        // Only adds a log line before delegating to consumePurchase.
        consumePurchase(purchase);
    }

    /**
     * 消耗指定交易
     *
     * @param purchase
     */
    public static void consumePurchase(final p purchase) {
        Log.e("Overseas.GPHelper", "");
        String purchaseToken = purchase.a();
        // optString returns an empty string when the key is absent, so a purchase without a
        // payload still builds valid consume params.
        String developerPayload = purchase.c.optString("developerPayload");
        n consumeParams = new n(null);
        consumeParams.a = purchaseToken;
        consumeParams.b = developerPayload;

        getBillingClient().a(consumeParams, new o() {
            @Override
            public void onConsumeResponse(l result, String purchaseToken) {
                // On success the whole "quickOrder" file is cleared, so the history queries stop
                // matching this purchase; this needs the static activity and the listener to be
                // set.
                if (result.a == 0) {
                    Log.d("Overseas.GPHelper", "消耗成功");
                    setOrderPrefs(getActivity().getSharedPreferences("quickOrder",
                            Context.MODE_PRIVATE));
                    setOrderEditor(orderPrefs.edit());
                    getOrderEditor().clear();
                    getOrderEditor().commit();
                    getPurchaseListener().onConsumeSuccess();
                } else {
                    // The listener gets only the message part, not the code.
                    Log.e("Overseas.GPHelper", "消耗失败" + "&&msg：" + result.a + result.b);
                    getPurchaseListener().onConsumeFailed(result.b);
                }
            }
        });
    }

    /**
     * 初始化BillingClient
     *
     * @param activity
     */
    public void startSetup(final Activity activity) {
        Log.i("Overseas.GPHelper", "startSetup");
        // Stops any history polling timer before the null check, so even a null activity stops it.
        stopResumeQuery();
        needHistoryQuery = true;
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // Calls c() on any previous client before replacing it, so repeated setup leaves only the
        // newest client in the static field.
        if (billingClient != null) billingClient.c();
        billingClient = new f(activity, 0, 0, true, this);
        //建立连接时开始监听
        billingClient.a(new j() {
            @Override
            public void onBillingSetupFinished(l result) {
                if (result.a == 0) {
                    Log.d("Overseas.GPHelper", "The BillingClient is ready");
                    getPurchaseListener().onBillingReady();
                } else {
                    Log.e("Overseas.GPHelper", "The BillingClient failed" + result.b);
                    getPurchaseListener().onBillingSetupFailed("code" + result.a + result.b);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is reported as a setup failure with an empty message, and the
                // listener must then decide whether to run setup again.
                getPurchaseListener().onBillingSetupFailed("");
            }
        });
    }

    /**
     * 初始化Billing服务和 广播接收者
     *
     * @param activity
     */
    public void initBilling(final Activity activity) {
        // Both calls run before the null check and use the static activity, so attach must have
        // run first.
        attachReceiver();
        bindBillingService();
        Log.i("Overseas.GPHelper", "initBilling");
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (billingClient != null) billingClient.c();
        billingClient = new f(activity, 0, 0, true, this);
        //建立连接时开始监听
        billingClient.a(new j() {
            @Override
            public void onBillingSetupFinished(l result) {
                if (result.a == 0) {
                    Log.d("Overseas.GPHelper", "The BillingClient is ready");
                    // The BillingClient is ready. You can query purchases here.
                    p.a_2 purchasesResult = getBillingClient().a("inapp");
                    if (purchasesResult.a != null) {
                        //不需要再查询历史订单了
                        needHistoryQuery = false;
                        setOrderPrefs(activity.getSharedPreferences("quickOrder",
                                Context.MODE_PRIVATE));
                        String orderNum = getOrderPrefs().getString("quickNum", "");
                        String skuCache = getOrderPrefs().getString("sku", "");
                        for (final p purchase : purchasesResult.a) {
                            QGLog.e("Overseas.GPHelper", "history purchases:" + purchase);
                            QGLog.d("Overseas.GPHelper", "缓存sdk订单：" + orderNum + "&&商品：" + skuCache);
                            Log.d("Overseas.GPHelper", purchase.a + "&&&&" + orderNum);
                            // A purchase goes to verification only when an order number is saved
                            // and purchase.b() equals the saved sku; each match overwrites
                            // pendingPurchase.
                            if (orderNum != null && !orderNum.equals("") && skuCache.equals(purchase.b())) {
                                setPendingPurchase(purchase);
                                // The binder arrives asynchronously through serviceConnection, so
                                // it must be connected by the time setup finishes for this call to
                                // reach the service.
                                getBillingService().verifyGooglePlayHistory(purchase.a, signatureVersion, orderNum);
                            }
                        }
                    }
                } else {
                    Log.e("Overseas.GPHelper", "The BillingClient failed" + result.a + result.b);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                QGLog.e("Overseas.GPHelper", "onBillingServiceDisconnected");
            }
        });

    }

    /**
     * 支付回调
     */
    @Override
    public void onPurchasesUpdated(l responseCode, List<p> purchases) {
        QGLog.d("Overseas.GPHelper", "onPurchasesUpdated && responseCode:" + responseCode.a + "&&purchase:" + purchases);
        // Example: code 0 with a null list takes the else branch, and code 0 is not 1, so
        // onPaymentFailed gets "code:0".
        if (responseCode.a == 0 && purchases != null) {
            Log.d("Overseas.GPHelper", "onPurchasesUpdated");
            for (p purchase : purchases) {
                QGLog.e("Overseas.GPHelper", "purchase："+purchase.toString()+"&&sku:" + purchase.b());
                QGLog.e("Overseas.GPHelper", "orderNum：" + orderNum);
                // 当前交易的回调
                purchaseListener.onPurchaseCompleted(purchase, orderNum);
            }
        } else {
            if (responseCode.a == 1) {
                Log.d("Overseas.GPHelper", "user pay cancel");
                if (purchaseListener != null) {
                    purchaseListener.onPaymentCancelled();
                }
            } else {
                String msg = "code:"+responseCode.a;
                SdkUtils.log("user pay failed:", msg, "Overseas.GPHelper");
                if (purchaseListener != null) {
                    purchaseListener.onPaymentFailed(msg);
                }
            }
        }
    }


    /**
     * google pendingPurchase广播接收者
     */
    public static class PaymentReceiver extends BroadcastReceiver {

        /**
         * Private, so only attachReceiver creates the receiver.
         */
        private PaymentReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null) {
                return;
            }

            Bundle bundle = intent.getExtras();
            // The message is delivered on messageHandler's looper thread, not on the receiver's.
            Message msg = messageHandler.obtainMessage();

            // Other actions leave what at 0, which messageHandler ignores.
            if ("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_NOT_PAYING".equals(action)) {
                msg.what = 1003;
            }
            // The key checks are not exclusive, so the last match wins: a bundle with both
            // "error_data" and "data" yields arg1 3 and the "data" string.
            if (bundle.containsKey("result")) {
                msg.arg1 = 1;
            }
            if (bundle.containsKey("error_data")) {
                msg.arg1 = 2;
                msg.obj = bundle.getString("error_data");
            }
            if (bundle.containsKey("data")) {
                msg.arg1 = 3;
                msg.obj = bundle.getString("data");
            }
            msg.sendToTarget();
        }
    }

    /**
     * 解绑广播接收者
     */
    public static void unregisterReceiver() {
        // Does nothing when no receiver is registered; clearing the field makes a second call a
        // no-op.
        Log.d("Overseas.GPHelper", "unRegisterReceiver");
        if (payReceiver != null) {
            activity.unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }

    /**
     * 注册广播接收者
     */
    private void attachReceiver() {
        Log.d("Overseas.GPHelper", "registerReceiver");
        // The null check keeps repeated initBilling calls from registering a second receiver.
        if (payReceiver == null) {
            IntentFilter PayFilter = new IntentFilter();
            PayFilter.addAction("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_NOT_PAYING");
            payReceiver = new PaymentReceiver();
            // From API 33 the receiver is registered as not exported; below it, only senders holding
            // the app's signature permission reach it. Either way only broadcasts from this app arrive.
            if (Build.VERSION.SDK_INT >= 33) {
                activity.registerReceiver(payReceiver, PayFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(payReceiver, PayFilter,
                        activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }
    }

    /**
     * 绑捆内部service
     */
    private void bindBillingService() {
        Log.d("Overseas.GPHelper", "bindService");
        // An explicit intent to QuickGameSdkService; BIND_AUTO_CREATE starts the service if it is
        // not running.
        Intent intent = new Intent(activity, QuickGameSdkService.class);
        intent.setAction("com.torrora.android.sdk.PAYMENT_SERVICE");
        // destroy unbinds only when this is true.
        serviceBound = activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * bind callback
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Log.d("Overseas.GPHelper", "onServiceConnected");
            // A binder that is not a PaymentBinder throws ClassCastException here; it is caught
            // and printed, and billingService keeps its old value.
            try {
                setBillingService((PaymentBinder) service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("Overseas.GPHelper", "onServiceDisconnected");
            // Clearing the binder makes resumeQuery skip its ticks until the service connects
            // again.
            setBillingService((PaymentBinder) null);
        }
    };

    public static b_2 getBillingClient() {
        return billingClient;
    }

    public static p setPendingPurchase(p pendingPurchase) {
        PaymentManager.pendingPurchase = pendingPurchase;
        return pendingPurchase;
    }

    public static p getPendingPurchase() {
        return pendingPurchase;
    }

    public static PaymentBinder getBillingService() {
        return billingService;
    }

    public static SharedPreferences getOrderPrefs() {
        return orderPrefs;
    }

    public static SharedPreferences.Editor getOrderEditor() {
        return orderPrefsEditor;
    }

    public static PurchaseListener getPurchaseListener() {
        return purchaseListener;
    }

    public void setPurchaseListener(PurchaseListener callbackListener) {
        purchaseListener = callbackListener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 轮询查询历史订单
     */
    public void resumeQuery() {
        Log.d("Overseas.GPHelper", "resumeQuery");
        refreshTimer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //查询历史订单
                if (getBillingClient() != null && getBillingClient().a() && getBillingService() != null) {
                    Log.d("Overseas.GPHelper", "The BillingClient is ready");
                    final p.a_2 purchasesResult = getBillingClient().a("inapp");
                    List<p> purchasesList = purchasesResult.a;
                    if (purchasesList != null) {
                        //不需要再查询历史订单了
                        needHistoryQuery = false;
                        for (p purchase : purchasesList) {
                            // The preferences are reread for every purchase, so clearing them
                            // after a successful history consume stops later ticks from matching.
                            setOrderPrefs(getActivity().getSharedPreferences("quickOrder",
                                    Context.MODE_PRIVATE));
                            String orderNum = getOrderPrefs().getString("quickNum", "");
                            String skuCache = getOrderPrefs().getString("sku", "");
                            QGLog.d("Overseas.GPHelper", "历史GP订单" + purchase.a + "&&缓存订单：" + orderNum + "&&缓存商品id：" + skuCache);
                            // Example: once consumeHistoryPurchase clears the file, quickNum reads
                            // as "" and no further verification is sent; until then each tick may
                            // send the same purchase again.
                            if (!orderNum.equals("") && skuCache.equals(purchase.b())) {
                                setPendingPurchase(purchase);
                                getBillingService().verifyGooglePlayHistory(purchase.a, signatureVersion, orderNum);
                            }
                        }
                    }
                }
            }
        };
        //跑5s查询一次
        refreshTimer.schedule(timerTask, 0, 5 * 1000);
    }

    /**
     * 查询Products
     *
     * @param sku
     */
    public void queryPurchases(final String sku) {
        // Runs on the calling thread. An owned purchase short-circuits the product-detail query.
        Log.d("Overseas.GPHelper", "queryPurchases && productId:" + sku);
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                p.a_2 purchasesResult = getBillingClient().a("inapp");
                List<p> purchasesList = purchasesResult.a;
                // The first non-null owned purchase is reported through onPurchaseRestored and the
                // method returns, so no details are loaded for sku while any such purchase exists.
                if (purchasesList != null && !purchasesList.isEmpty()) {
                    Log.e("Overseas.GPHelper", "PurchasesList is not null");
                    for (final p purchase : purchasesResult.a) {
                        if (purchase !=null) {
                            getPurchaseListener().onPurchaseRestored(purchase);
                            QGLog.d("Overseas.GPHelper", "历史：OriginalJson：" + purchase.a + "&&sku:" + purchase.b());
                            return;
                        }
                    }
                }
                final s skuDetailsResponseListener = new s() {
                    @Override
                    public void onSkuDetailsResponse(l result, List<r> skuDetailsList) {
                        QGLog.d("Overseas.GPHelper", "result code:" + result.a+"");
                        // onSkuDetailsLoaded fires once per entry, so a two-item list triggers it
                        // twice.
                        if (result.a == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            for (final r skuDetails : skuDetailsList) {
                                String sku = skuDetails.a();
                                String price = skuDetails.b_4.optString("price");
                                getSkuDetailsMap().put(skuDetails.a(), skuDetails);
                                getPurchaseListener().onSkuDetailsLoaded();
                                QGLog.d("Overseas.GPHelper", "sku" + sku);
                            }
                        } else {
                            QGLog.e("Overseas.GPHelper", "querry failed");
                            getPurchaseListener().onQueryFailed("querry failed "+result.a+result.b);
                        }
                    }
                };

                List<String> queryIds = new ArrayList<>();
                queryIds.add(sku);
                ArrayList<String> skuList = new ArrayList<>(queryIds);
                // 查询商品详情
                f client = (f) getBillingClient();
                l billingResult;
                // When client.a() is false, m.k is passed to the listener with a null list, which
                // ends in onQueryFailed.
                if (!client.a()) {
                    billingResult = m.k;
                } else if (TextUtils.isEmpty("inapp")) {
                    a_2.c("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    billingResult = m.e;
                } else {
                    // A non-null future means the listener will be called asynchronously;
                    // otherwise client.b() is passed to the listener with a null list.
                    if (client.a(new d(client, "inapp", skuList, skuDetailsResponseListener), 30000L,
                            new e(client, skuDetailsResponseListener)) != null) {
                        return;
                    }
                    billingResult = client.b();
                }
                skuDetailsResponseListener.onSkuDetailsResponse(billingResult, null);
            }
        };
        queryRequest.run();
    }

    @SuppressLint("HandlerLeak")
    public static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    switch (msg.arg1) {
                        case 1:
                            break;
                        case 2:
                            QGLog.e("Overseas.GPHelper", "验证历史订单失败" + msg.obj.toString());
                            break;
                        case 3:
                            QGLog.d("Overseas.GPHelper", "验证历史订单成功" + msg.obj);
                            try {
                                // Example: {"data":{"message":"AsyRequestSuccess"}} consumes the
                                // pending purchase; a missing "data" or "message" key throws, and
                                // the exception is caught and logged below.
                                JSONObject objects = new JSONObject((String) msg.obj);
                                JSONObject obj = objects.getJSONObject("data");
                                String resultCode = obj.getString("message");
                                if (resultCode.contains("AsyRequestSuccess")) {
                                    //开始消耗商品
                                    consumeHistoryPurchase(getPendingPurchase());
                                } else {
                                    QGLog.e("Overseas.GPHelper", "验证历史订单失败&& msg:" + msg.obj.toString());
                                }
                            } catch (Exception e) {
                                QGLog.e("Overseas.GPHelper", "verify history google play order Exception." + e.getMessage());
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 消耗历史交易
     *
     * @param purchase
     */
    public static void consumeHistoryPurchase(p purchase) {
        Log.d("Overseas.GPHelper", "consumeHistoryAsync");
        String purchaseToken = purchase.a();
        String developerPayload = purchase.c.optString("developerPayload");
        n consumeParams = new n(null);
        consumeParams.a = purchaseToken;
        consumeParams.b = developerPayload;

        getBillingClient().a(consumeParams, new o() {
            @Override
            public void onConsumeResponse(l result, String purchaseToken) {
                if (result.a == 0) {
                    Log.d("Overseas.GPHelper", "历史消耗成功");
                    // With no listener, the method returns before the preferences are cleared, so
                    // the saved order stays and later polls can match it again.
                    if (getPurchaseListener() == null) return;
                    setOrderPrefs(getActivity().getSharedPreferences("quickOrder",
                            Context.MODE_PRIVATE));
                    setOrderEditor(orderPrefs.edit());
                    getOrderEditor().clear();
                    getOrderEditor().commit();
                    getPurchaseListener().onHistoryConsumeSuccess();
                } else {
                    Log.e("Overseas.GPHelper", "历史消耗失败" + "&&msg：" + result.a + result.b);
                    if (getPurchaseListener() == null) return;
                    // int + String concatenates, so code 5 with message "err" gives "5err".
                    getPurchaseListener().onHistoryConsumeFailed(result.a+result.b);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        unregisterReceiver();
        // The receiver goes first, then the service if it was bound, then the timer.
        if (serviceBound) {
            // Unbinds with the same serviceConnection object that bindBillingService used.
            activity.unbindService(serviceConnection);
            serviceBound = false;
        }
        stopResumeQuery();
    }

    public void stopResumeQuery() {
        // Cancel stops future runs; clearing the field makes repeated calls no-ops and lets a
        // later resumeQuery start a fresh timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
}
