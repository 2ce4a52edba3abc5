/*
 * Value type that wraps one payload with a fixed DEFAULT priority and a null code; equality, hash
 * and text form vary only with the payload.
 */
package transport;

import com.google.android.gms.internal.play_billing.j2_2;

public final class Event {
    public final j2_2 payload;

    public Event(j2_2 payload) {
        this.payload = payload;
    }

    public final boolean equals(Object any) {
        Event event;
        j2_2 payload;
        if (any == this) {
            return true;
        }
        // The priority comparison is always true, so two events are equal exactly when their
        // payloads are equal.
        return
            (any instanceof Event) &&
            ((event = (Event)any).payload.equals(payload = this.payload)) &&
            (Priority.DEFAULT.equals(Priority.DEFAULT));
    }

    public final int hashCode() {
        // Java precedence multiplies 1000003 by 1000003 before the XOR; the priority hash is the
        // same for every event, so only the payload changes the result.
        return ((this.payload.hashCode() ^ 1000003 * 1000003) * 1000003) ^
            Priority.DEFAULT.hashCode();
    }

    public final String toString() {
        return "Event{code=null, payload=" + this.payload + ", priority=" +
            Priority.DEFAULT + "}";
    }
}
