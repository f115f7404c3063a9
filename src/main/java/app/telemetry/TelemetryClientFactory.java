/*
 * Builds the TelemetryServiceClient that the GoogleApi framework connects for TelemetryClient's
 * API. It casts the untyped settings object to the TelemetryLoggingOptions the API was declared
 * with.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import api.ConnectionCallbacks;
import api.OnConnectionFailedListener;

final class TelemetryClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object settings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // The cast holds because the API is built with TelemetryLoggingOptions; any other options
        // object would throw ClassCastException here.
        TelemetryLoggingOptions options = (TelemetryLoggingOptions) settings;
        return new TelemetryServiceClient(context, looper, clientSettings, options, connectionCallbacks, connectionFailedListener);
    }
}
