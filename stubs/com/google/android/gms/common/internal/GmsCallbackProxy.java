// Stand-in for the base of Play services' connection callbacks, which javac 17 cannot compile
// against (it rejects BaseGmsClient's parameter annotations), with only what
// ConnectionFailureHandler uses.
package com.google.android.gms.common.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class GmsCallbackProxy {
    private final int status;

    protected GmsCallbackProxy(GmsConnectionClient client, int status, Bundle bundle) {
        this.status = status;
    }

    /** Delivers the outcome: status 0 is success, any other a failure of that status. */
    public final void deliver() {
        if (status == 0) {
            onSuccess();
        } else {
            onFailure(new ConnectionResult(status));
        }
    }

    protected abstract boolean onSuccess();

    protected abstract void onFailure(ConnectionResult connectionResult);
}
