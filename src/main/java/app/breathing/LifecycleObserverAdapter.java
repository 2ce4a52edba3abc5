/*
 * Wraps a Kotlin one-argument function so it can be registered as a LiveData Observer, passing
 * each emitted value straight to that function. Equality and hash code come from the wrapped
 * function, so two adapters around equal functions count as the same observer. The kind field is
 * stored, but every method gives the same result for any kind.
 */
package app.breathing;

public final class LifecycleObserverAdapter implements androidx.lifecycle.Observer, kotlin.jvm.internal.FunctionAdapter {
    public final int kind;
    public final kotlin.jvm.functions.Function1 delegate;

    public LifecycleObserverAdapter(kotlin.jvm.functions.Function1 resultCallback, int kind) {
        this.kind = kind;
        this.delegate = resultCallback;
    }

    @Override
    public final kotlin.jvm.functions.Function1 getFunctionDelegate() {
        switch (this.kind) {
            case 0:
                return this.delegate;
            default:
                return this.delegate;
        }
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                // The function's return value is discarded, because Observer.onChanged returns
                // nothing.
                this.delegate.invoke(value);
                return;
            default:
                this.delegate.invoke(value);
                return;
        }
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal;
        switch (this.kind) {
            case 0:
                // Any object that is both an Observer and a FunctionAdapter can be equal, whatever
                // its kind, if its getFunctionDelegate result equals this delegate.
                if (!(other instanceof androidx.lifecycle.Observer) || !(other instanceof kotlin.jvm.internal.FunctionAdapter)) {
                    equal = false;
                } else
                    equal = this.delegate.equals(((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate());
                return equal;
            default:
                if (!(other instanceof androidx.lifecycle.Observer) || !(other instanceof kotlin.jvm.internal.FunctionAdapter)) {
                    equal = false;
                } else
                    equal = this.delegate.equals(((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate());
                return equal;
        }
    }

    @Override
    public final int hashCode() {
        switch (this.kind) {
            case 0:
                // Matches equals, since both depend only on the delegate.
                return this.delegate.hashCode();
            default:
                return this.delegate.hashCode();
        }
    }
}
