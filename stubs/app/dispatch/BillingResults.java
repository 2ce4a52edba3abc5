// Stand-in for Google Play Billing: the results its client answers with.
package app.dispatch;

public final class BillingResults {
    public static final BillingResult OK = new BillingResult(0, "");
    public static final BillingResult USER_CANCELED = new BillingResult(1, "No purchase: billing stand-in");
    public static final BillingResult NOT_READY = new BillingResult(-1, "Client is not ready");
    public static final BillingResult EMPTY_PRODUCT_TYPE = new BillingResult(5, "Product type must be set");
    public static final BillingResult TIMEOUT = new BillingResult(-3, "Timeout");
}
