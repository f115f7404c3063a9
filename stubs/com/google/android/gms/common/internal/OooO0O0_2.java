// Stand-in for a Play-services internal that no served jar has under this name: the connection
// client, with only what ConnectionFailureHandler uses, as plain state.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.ConnectionResult;

public class OooO0O0_2 {
    public interface Listener {
        void OooO00o(ConnectionResult connectionResult);
    }

    public final Listener OooOOOo;
    // The two checks that decide whether a failure becomes code 16
    boolean firstCheck;
    boolean secondCheck;
    // What the client was last handed
    int code;
    ConnectionResult failure;

    public OooO0O0_2(Listener listener) {
        this.OooOOOo = listener;
    }

    public boolean OooO0o() {
        return firstCheck;
    }

    public static boolean OoooOO0(OooO0O0_2 client) {
        return client.secondCheck;
    }

    public static void OoooO00(OooO0O0_2 client, int code) {
        client.code = code;
    }

    public void OooOoO0(ConnectionResult connectionResult) {
        failure = connectionResult;
    }
}
