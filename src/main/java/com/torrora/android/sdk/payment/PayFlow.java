/*
 * Drives one payment as a chain of callbacks. start asks the billing binder for an order and waits
 * for its broadcast. PAY_ORDER starts billing setup, setup readiness queries goodsId, loaded
 * details launch the purchase, a completed purchase goes to server verification, and the
 * VERIFY_GOOGLE_PLAY broadcast consumes it; a successful consume reports to the game. Every path
 * ends through end(), which allows one callback per flow and unregisters the receiver. The flow is
 * single-use, and start must run before any callback because it sets manager and registers the
 * receiver.
 */
package com.torrora.android.sdk.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import b.b.a.a.p;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.utils.res.ResourceIds;

import qk.ad.sdk.AdSdkAdapter;

/**
 * Carries one payment from the game's pay call to its callback: the order on the server
 * (PAY_ORDER), the Google Play purchase through PaymentManager, its verification on the server
 * (VERIFY_GOOGLE_PLAY) and its consumption.
 */
public class PayFlow extends BroadcastReceiver implements PurchaseListener {
    private static final String PAY_ORDER = "com.torrora.android.sdk.PAY_ORDER";
    private static final String VERIFY_GOOGLE_PLAY = "com.torrora.android.sdk.VERIFY_GOOGLE_PLAY";

    private final Activity activity;
    private final QGOrderInfo info;
    private final QGRoleInfo roleInfo;
    private final QuickGameManager.QGPaymentCallback callback;
    private PaymentManager manager;
    /**
     * Set in onPurchaseCompleted and read when the VERIFY_GOOGLE_PLAY broadcast arrives, so the
     * object consumed is the one that was sent for verification.
     */
    private p purchase;
    /**
     * Once true, every later success, cancel or failure is dropped, so the game gets one callback
     * even if several events arrive.
     */
    private boolean ended;

    public PayFlow(Activity activity, QGOrderInfo info, QGRoleInfo roleInfo, QuickGameManager.QGPaymentCallback callback) {
        this.activity = activity;
        this.info = info;
        this.roleInfo = roleInfo;
        this.callback = callback;
    }

    /** Creates the order; the rest follows from its answer. */
    public void start() {
        manager = PaymentManager.attach(activity);
        manager.setPurchaseListener(this);
        IntentFilter filter = new IntentFilter(PAY_ORDER);
        filter.addAction(VERIFY_GOOGLE_PLAY);
        // The receiver is registered before the billing check, so the early fail below can still
        // unregister it in end().
        QuickGameSdkService.listen(activity, this, filter);
        if (PaymentManager.getBillingService() == null) {
            // Billing starts at the first login: before it, the binder's answer to a pay without a session.
            fail(activity.getString(ResourceIds.defaultError));
        } else {
            PaymentManager.getBillingService().createOrder(info, roleInfo);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An error on either action fails the payment. Without one, PAY_ORDER moves on to billing
        // setup, and VERIFY_GOOGLE_PLAY, the only other action in the filter, consumes the
        // verified purchase.
        String error = intent.getStringExtra("error_data");
        if (error != null) {
            fail(error);
        } else if (PAY_ORDER.equals(intent.getAction())) {
            manager.startSetup(activity);
        } else {
            PaymentManager.consumeCurrentPurchase(purchase);
        }
    }

    @Override
    public void onBillingReady() {
        manager.queryPurchases(info.getGoodsId());
    }

    @Override
    public void onSkuDetailsLoaded() {
        PaymentManager.launchPurchaseFlow(activity, info.getGoodsId(), info.getQkOrderNo());
    }

    @Override
    public void onPurchaseCompleted(p purchase, String orderNum) {
        this.purchase = purchase;
        // The server's answer to this verification comes back as the VERIFY_GOOGLE_PLAY broadcast
        // handled in onReceive.
        PaymentManager.getBillingService().verifyGooglePlay(purchase.a, purchase.b, orderNum);
    }

    @Override
    public void onConsumeSuccess() {
        if (end()) {
            callback.onPaySuccess(info.getOrderSubject(), info.getExtrasParams(), info.getQkOrderNo());
            // The ad report always names USD as the currency and sends the amount as
            // String.valueOf text, e.g. "0.99".
            AdSdkAdapter.getInstance().paySuccess(String.valueOf(info.getAmount()), info.getProductOrderId(),
                    info.getGoodsId(), info.getOrderSubject(), "USD", roleInfo.getRoleId(), roleInfo.getRoleName(),
                    roleInfo.getRoleLevel(), "", roleInfo.getServerName());
        }
    }

    @Override
    public void onPaymentCancelled() {
        if (end()) {
            callback.onPayCancel(info.getOrderSubject(), info.getExtrasParams(), info.getQkOrderNo());
        }
    }

    /**
     * A purchase still held from an earlier payment: it goes through the history verification, and
     * this payment ends so that it can be made again once that purchase is consumed.
     */
    @Override
    public void onPurchaseRestored(p purchase) {
        PaymentManager.setPendingPurchase(purchase);
        // Falls back to "" when no order number was stored under "quickNum".
        String orderNum = activity.getSharedPreferences("quickOrder", Context.MODE_PRIVATE).getString("quickNum", "");
        PaymentManager.getBillingService().verifyGooglePlayHistory(purchase.a, PaymentManager.signatureVersion, orderNum);
        fail("An earlier purchase is being restored, please try again.");
    }

    @Override
    public void onQueryFailed(String msg) {
        fail(msg);
    }

    @Override
    public void onBillingSetupFailed(String msg) {
        fail(msg);
    }

    @Override
    public void onPaymentFailed(String msg) {
        fail(msg);
    }

    @Override
    public void onConsumeFailed(String msg) {
        fail(msg);
    }

    /**
     * The outcome of the history consumption changes nothing here, because this flow already ended
     * in onPurchaseRestored.
     */
    @Override
    public void onHistoryConsumeSuccess() {
    }

    @Override
    public void onHistoryConsumeFailed(String msg) {
    }

    private void fail(String msg) {
        if (end()) {
            callback.onPayFailed(info.getOrderSubject(), info.getExtrasParams(), msg);
        }
    }

    /** True the first time: the payment ends once. */
    private boolean end() {
        if (ended) {
            return false;
        }
        ended = true;
        activity.unregisterReceiver(this);
        return true;
    }
}
