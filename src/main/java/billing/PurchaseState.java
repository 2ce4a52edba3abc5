/*
 * Purchase states tracked for each product; new entries start as UNPURCHASED.
 */
package billing;

public enum PurchaseState {
    UNPURCHASED,
    PENDING,
    PURCHASED,
    PURCHASED_AND_ACKNOWLEDGED;
}
