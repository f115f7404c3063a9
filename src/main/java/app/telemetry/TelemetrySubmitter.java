/*
 * Carries one TelemetryData into a remote call. When the framework runs the call with the
 * connected TelemetryServiceClient and a completion source, it sends the data through the service
 * stub and then hands null to the completion source.
 */
package app.telemetry;

import com.google.android.gms.common.internal.TelemetryData;

import api.RemoteCall;
import tasks.TaskCompletionSource;

public final class TelemetrySubmitter implements RemoteCall {
    public final TelemetryData data;

    public TelemetrySubmitter(TelemetryData data) {
        this.data = data;
    }

    @Override
    public final void accept(Object remoteClient, Object taskSource) {
        TelemetryData telemetryData = this.data;
        // Both casts assume the framework passes the client built by TelemetryClientFactory and a
        // TaskCompletionSource; any other objects throw ClassCastException.
        TelemetryServiceClient client = (TelemetryServiceClient) remoteClient;
        TaskCompletionSource completionSource = (TaskCompletionSource) taskSource;
        // Reading the field makes sure TelemetryClient is initialized.
        int flags = TelemetryClient.DEFAULT_FLAGS;
        ((TelemetryServiceStub) client.getService()).logTelemetry(telemetryData);
        // Reached only if logTelemetry returned without throwing.
        completionSource.c(null);
    }
}
