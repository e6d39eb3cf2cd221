/*
 * Public mutable fields with no checks; each stays null until it is assigned.
 */
package vendor.onestore.iap.model;

/**
 * One ONE store purchase, as PaymentBinder sends it for verification.
 */
public class PurchaseData {
    public String purchaseId;
    public String packageName;
    public String goodsId;
    public String purchaseData;
}
