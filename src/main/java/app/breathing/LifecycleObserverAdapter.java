package app.breathing;

/**
 * Both kind branches behave the same in every method, so kind never changes behavior.
 */
public final class LifecycleObserverAdapter implements androidx.lifecycle.D_2, K2.f {
    public final int kind;
    public final J2.l_2 delegate;

    public LifecycleObserverAdapter(J2.l_2 resultCallback, int kind) {
        this.kind = kind;
        this.delegate = resultCallback;
    }

    @Override
    public final J2.l_2 a() {
        switch (this.kind) {
            case 0:
                return this.delegate;
            default:
                return this.delegate;
        }
    }

    @Override
    public final void b(Object value) {
        switch (this.kind) {
            case 0:
                this.delegate.i(value);
                return;
            default:
                this.delegate.i(value);
                return;
        }
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal;
        switch (this.kind) {
            case 0:
                // Equality depends only on the wrapped callback, whatever the kind. The other
                // object must implement both interfaces.
                if (!(other instanceof androidx.lifecycle.D_2) || !(other instanceof K2.f)) {
                    equal = false;
                } else
                    equal = this.delegate.equals(((K2.f) other).a());
                return equal;
            default:
                if (!(other instanceof androidx.lifecycle.D_2) || !(other instanceof K2.f)) {
                    equal = false;
                } else
                    equal = this.delegate.equals(((K2.f) other).a());
                return equal;
        }
    }

    @Override
    public final int hashCode() {
        switch (this.kind) {
            case 0:
                // The hash comes from the delegate alone, which keeps it consistent with equals.
                return this.delegate.hashCode();
            default:
                return this.delegate.hashCode();
        }
    }
}
