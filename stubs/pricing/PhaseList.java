// Stand-in for Google Play Billing's ProductDetails.PricingPhases.
package pricing;

import java.util.ArrayList;

public final class PhaseList {
    public final ArrayList phases;

    public PhaseList(ArrayList phases) {
        this.phases = phases;
    }
}
