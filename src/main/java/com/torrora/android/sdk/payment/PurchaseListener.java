/*
 * Callbacks that PaymentManager uses to report billing setup, product-detail loading, purchase
 * results, restored purchases and consume outcomes to the host app.
 */
package com.torrora.android.sdk.payment;

import b.b.a.a.p;

/**
 * onPurchaseCompleted receives the order number saved by launchPurchaseFlow, and
 * onHistoryConsumeFailed receives the result code joined to its message.
 */
public interface PurchaseListener {
    /**
     * 加载商品detail列表成功 通知app更新UI
     */
    void onSkuDetailsLoaded();

    /**
     * 查询商品详情失败
     */
    void onQueryFailed(String msg);

    /**
     * 历史消耗成功
     */
    void onHistoryConsumeSuccess();

    /**
     * 历史消耗失败
     */
    void onHistoryConsumeFailed(String msg);

    /**
     * 当前订单消耗失败
     */
    void onConsumeFailed(String msg);

    /**
     * 查询到历史订单
     * @param purchase 订单
     */
    void onPurchaseRestored(p purchase);

    /**
     * 消耗订单成功
     */
    void onConsumeSuccess();

    /**
     * 初始化BillingClient成功
     */
    void onBillingReady();

    /**
     * 初始化BillingClient失败
     */
    void onBillingSetupFailed(String msg);

    /**
     * 支付失败
     */
    void onPaymentFailed(String msg);

    /**
     * 支付取消
     */
    void onPaymentCancelled();

    /**
     * 支付成功，开始验证
     */
    void onPurchaseCompleted(p purchase, String orderNum);

}
