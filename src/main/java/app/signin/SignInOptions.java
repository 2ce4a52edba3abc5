/*
 * Immutable pair of an enabled flag and a label, copied from a c_2's i_2 and j fields, with
 * field-based equality and a shared DEFAULT.
 */
package app.signin;

import I0.c_2;

import java.util.Arrays;

import u1.s_2;

import s1.a_2;

public final class SignInOptions implements a_2 {
    public static final SignInOptions DEFAULT;
    public final String label;
    public final boolean enabled;

    public SignInOptions(c_2 builder) {
        // i_2 must hold a Boolean and j a String or null; any other type throws
        // ClassCastException, and a null i_2 throws on unboxing.
        this.enabled = (Boolean)builder.i_2;
        this.label = (String)builder.j;
    }

    @Override
    public final boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof SignInOptions)) {
            return false;
        } else {
            SignInOptions options = (SignInOptions)other;
            return !s_2.f(null, null)?false:(this.enabled != options.enabled?false:s_2.f(this.label, options.label));
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the same three values that equals compares, in the same order.
        Object[] values = new Object[3];
        values[0] = null;
        values[1] = Boolean.valueOf(this.enabled);
        values[2] = this.label;
        return Arrays.hashCode(values);
    }

    static {
        // DEFAULT's label is whatever j the c_2(10) constructor leaves.
        c_2 builder = new c_2(10);
        builder.i_2 = Boolean.FALSE;
        DEFAULT = new SignInOptions(builder);
    }
}
