// Stand-in for Google Play Billing's internal immutable list copy.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class C {
    public static List k(List list) {
        return Collections.unmodifiableList(new ArrayList(list));
    }
}
