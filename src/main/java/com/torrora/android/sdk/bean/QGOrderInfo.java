/*
 * Holds the order fields the game fills before paying, and PayFlow reads them: goodsId goes to the
 * purchase query and launch, qkOrderNo to the purchase launch and to the success and cancel
 * callbacks, and orderSubject and extrasParams to every callback. The bean does no checks, so a
 * field left unset stays null, or 0.0 for amount.
 */
package com.torrora.android.sdk.bean;

/**
 * One order that the game asks the SDK to pay.
 */
public class QGOrderInfo {
    private String orderSubject;
    private String productOrderId;
    private String extrasParams;
    /**
     * Reported in onConsumeSuccess through String.valueOf, so 0.99 becomes "0.99" and 5 becomes
     * "5.0".
     */
    private double amount;
    private String goodsId;
    private String callbackURL;
    private String qkOrderNo;
    private String payType;

    public String getOrderSubject() {
        return orderSubject;
    }

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getQkOrderNo() {
        return qkOrderNo;
    }

    public void setQkOrderNo(String qkOrderNo) {
        this.qkOrderNo = qkOrderNo;
    }

    public String getPayType() {
        return payType;
    }
}
