package app.breathing;

/**
 * Adapts a SubscriptionResultHandler to the observer interfaces. Both kind values behave
 * identically.
 */
public final class ObserverWrapper implements androidx.lifecycle.D_2, K2.f {

    public final int kind;
    public final J2.l_2 source;

    public ObserverWrapper(J2.l_2 source, int n) {
        this.kind = n;
        this.source = source;
    }

    @Override
    public final J2.l_2 a() {
        switch (this.kind) {
            case 0:
                return (SubscriptionResultHandler) this.source;
            default:
                return (SubscriptionResultHandler) this.source;
        }
    }

    @Override
    public final void b(Object object) {
        switch (this.kind) {
            case 0: {
                ((SubscriptionResultHandler) this.source).handleResult(object);
                return;
            }
            default: {
                ((SubscriptionResultHandler) this.source).handleResult(object);
                return;
            }
        }
    }

    @Override
    public final boolean equals(Object object) {
        switch (this.kind) {
            case 0:
                return object instanceof androidx.lifecycle.D_2 && object instanceof K2.f ? ((SubscriptionResultHandler) this.source).equals(((K2.f) object).a()) : false;
            default:
                return object instanceof androidx.lifecycle.D_2 && object instanceof K2.f ? ((SubscriptionResultHandler) this.source).equals(((K2.f) object).a()) : false;
        }
    }

    @Override
    public final int hashCode() {
        switch (this.kind) {
            case 0:
                return ((SubscriptionResultHandler) this.source).hashCode();
            default:
                return ((SubscriptionResultHandler) this.source).hashCode();
        }
    }
}
