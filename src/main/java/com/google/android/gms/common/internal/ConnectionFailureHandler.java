package com.google.android.gms.common.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Handler for a failed connection attempt; outcomes are reported through the client passed in.
 */
public final class ConnectionFailureHandler extends OooO_2 {
    final OooO0O0_2 client;

    public ConnectionFailureHandler(OooO0O0_2 client, int i, Bundle bundle) {
        super(client, i, null);
        this.client = client;
    }

    @Override
    protected final boolean OooO0oO() {
        // Reports the fixed ConnectionResult.RESULT_SUCCESS to the client's listener and signals
        // success by returning true.
        client.OooOOOo.OooO00o(ConnectionResult.RESULT_SUCCESS);
        return true;
    }

    @Override
    protected final void OooO0o(ConnectionResult connectionResult) {
        // When both checks on the client pass, the client is sent code 16 and the failure is not
        // reported to the listener.
        if (client.OooO0o() && OooO0O0_2.OoooOO0(client)) {
            OooO0O0_2.OoooO00(client, 16);
            return;
        }
        client.OooOOOo.OooO00o(connectionResult);
        client.OooOoO0(connectionResult);
    }
}
