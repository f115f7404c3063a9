/*
 * Exposes a Google Play services client-telemetry API as a GoogleApi. The static Api ties a name,
 * TelemetryClientFactory and a client key together so the framework can build and connect a
 * TelemetryServiceClient. log() wraps each TelemetryData in a task call that requires the
 * CLIENT_TELEMETRY feature. The framework runs that call through TelemetrySubmitter against the
 * connected client.
 */
package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import features.ApiFeatures;
import tasks.Task;

public final class TelemetryClient extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {
    public static final int DEFAULT_FLAGS;

    static {
        // Assigning in a static block makes this a non-constant field, so reading it, as
        // TelemetrySubmitter does, forces this class to initialize.
        DEFAULT_FLAGS = 0;
    }

    private static final Api.ClientKey<TelemetryServiceClient> CLIENT_KEY = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<TelemetryServiceClient, TelemetryLoggingOptions> CLIENT_FACTORY = new TelemetryClientFactory();
    /**
     * Static fields initialize in textual order, and API needs CLIENT_FACTORY and CLIENT_KEY
     * already set, so this line must stay after them.
     */
    private static final Api<TelemetryLoggingOptions> API = new Api<>("ClientTelemetry.API", CLIENT_FACTORY, CLIENT_KEY);

    public TelemetryClient(Context context, TelemetryLoggingOptions options) {
        super(context, API, options, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task<Void> log(TelemetryData telemetryData) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.setFeatures(ApiFeatures.CLIENT_TELEMETRY);
        // The framework is told not to auto-resolve the required feature if the device's service
        // lacks it.
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetrySubmitter(telemetryData));
        return e(builder.build());
    }
}
