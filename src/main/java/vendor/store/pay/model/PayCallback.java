package vendor.store.pay.model;

/**
 * Callback given to PaymentBinder.repayOrder; the binder reports through its broadcasts instead.
 */
public interface PayCallback {
}
