// Stand-in for Google Play Billing's BillingFlowParams.
package playbilling;

import java.util.ArrayList;
import java.util.List;

import params.UpdateParams;

/**
 * Public mutable fields, unlike the real class, which is built only through its builder.
 */
public final class FlowParams {
    public boolean packageNameSet;
    public UpdateParams subscriptionUpdate;
    public ArrayList detailsList;
    public List productParamsList;
}
