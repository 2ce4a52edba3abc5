// Stand-in for Google Play Billing's AcknowledgePurchaseParams.
package playbilling;

public final class AcknowledgeParams {
    /**
     * Nothing checks that the token is set; the library's builder throws when it is missing.
     */
    public String purchaseToken;
}
