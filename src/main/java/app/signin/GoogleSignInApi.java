/*
 * Builds one shared c_2 once, in a static block, from a b_2, an n_2 and the name
 * "Auth.GOOGLE_SIGN_IN_API".
 */
package app.signin;

import I0.c_2;

import I1.b_2;

import d1.n_2;

public abstract class GoogleSignInApi {
    public static final c_2 googleSignInApi;

    public GoogleSignInApi() {
    }

    static {
        final n_2 clientKey = new n_2(16);
        final b_2 clientBuilder = new b_2(3);

        googleSignInApi = new c_2("Auth.GOOGLE_SIGN_IN_API", clientBuilder, clientKey);
    }
}
