// Stand-in for a Play-services internal that no served jar has under this name: the base of a
// connection callback, with only what ConnectionFailureHandler uses.
package com.google.android.gms.common.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class OooO_2 {
    private final int status;

    protected OooO_2(OooO0O0_2 client, int status, Bundle bundle) {
        this.status = status;
    }

    /** Delivers the outcome: status 0 is success, any other a failure of that status. */
    public final void deliver() {
        if (status == 0) {
            OooO0oO();
        } else {
            OooO0o(new ConnectionResult(status));
        }
    }

    protected abstract boolean OooO0oO();

    protected abstract void OooO0o(ConnectionResult connectionResult);
}
