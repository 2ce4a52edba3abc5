/*
 * Adapts a Kotlin one-argument function to a LiveData Observer so Java code can register it.
 */
package ui;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * Hands each value of a LiveData on to a callback (a StateCallback). Every kind does the same.
 */
public final class ObserverWrapper implements Observer<Object> {
    public final Function1 source;
    public final int kind;

    public ObserverWrapper(Function1 source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        // The function's return value is discarded.
        source.invoke(value);
    }
}
