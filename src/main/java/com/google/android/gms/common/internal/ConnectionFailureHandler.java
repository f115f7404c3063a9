/*
 * Reports the result of a connection attempt for a GmsConnectionClient. A failure sends code 16 to
 * the client when local fallback is enabled and a local service exists. Otherwise the failure goes
 * to the client's listener and then to onConnectionFailed.
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailureHandler extends GmsCallbackProxy {
    final GmsConnectionClient client;

    public ConnectionFailureHandler(GmsConnectionClient client, int status, Bundle bundle) {
        super(client, status, null);
        this.client = client;
    }

    @Override
    protected final boolean onSuccess() {
        // Reports the fixed ConnectionResult.RESULT_SUCCESS to the client's listener and signals
        // success by returning true.
        client.listener.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
        return true;
    }

    @Override
    protected final void onFailure(ConnectionResult connectionResult) {
        // Both checks must pass to skip the failure callbacks. enableLocalFallback is asked first,
        // so hasLocalService only runs when fallback is on.
        if (client.enableLocalFallback() && GmsConnectionClient.hasLocalService(client)) {
            GmsConnectionClient.sendCode(client, 16);
            return;
        }
        // The listener hears about the failure before the client's own onConnectionFailed runs.
        client.listener.onReportServiceBinding(connectionResult);
        client.onConnectionFailed(connectionResult);
    }
}
