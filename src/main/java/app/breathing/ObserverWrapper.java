/*
 * Wraps a Kotlin one-argument function as a LiveData Observer and forwards each changed value to
 * it. Every method casts source to SubscriptionResultHandler, so a source of any other type fails
 * with ClassCastException on first use. The kind is stored, but both branches of each switch
 * behave alike.
 */
package app.breathing;

public final class ObserverWrapper implements androidx.lifecycle.Observer, kotlin.jvm.internal.FunctionAdapter {

    public final int kind;
    public final kotlin.jvm.functions.Function1 source;

    public ObserverWrapper(kotlin.jvm.functions.Function1 source, int n) {
        this.kind = n;
        this.source = source;
    }

    @Override
    public final kotlin.jvm.functions.Function1 getFunctionDelegate() {
        switch (this.kind) {
            case 0:
                return (SubscriptionResultHandler) this.source;
            default:
                return (SubscriptionResultHandler) this.source;
        }
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.kind) {
            case 0: {
                ((SubscriptionResultHandler) this.source).invoke(object);
                return;
            }
            default: {
                ((SubscriptionResultHandler) this.source).invoke(object);
                return;
            }
        }
    }

    @Override
    public final boolean equals(Object object) {
        switch (this.kind) {
            case 0:
                return object instanceof androidx.lifecycle.Observer && object instanceof kotlin.jvm.internal.FunctionAdapter ? ((SubscriptionResultHandler) this.source).equals(((kotlin.jvm.internal.FunctionAdapter) object).getFunctionDelegate()) : false;
            default:
                return object instanceof androidx.lifecycle.Observer && object instanceof kotlin.jvm.internal.FunctionAdapter ? ((SubscriptionResultHandler) this.source).equals(((kotlin.jvm.internal.FunctionAdapter) object).getFunctionDelegate()) : false;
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
