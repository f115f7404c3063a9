/*
 * Connects to the telemetry service as a GmsClient. The framework binds with the start action and
 * the service descriptor, then turns the returned binder into a TelemetryServiceStub. Extra
 * request arguments come from the options given at construction. The client also declares the
 * minimum Play services APK version it accepts and the features it reports.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import api.ConnectionCallbacks;
import api.OnConnectionFailedListener;
import features.ApiFeatures;

public final class TelemetryServiceClient extends GmsClient {
    /**
     * Options that supply the extra Bundle sent with each service request.
     */
    private final TelemetryLoggingOptions argsProvider;

    public TelemetryServiceClient(Context context, Looper looper, ClientSettings clientSettings, TelemetryLoggingOptions argsProvider, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        this.argsProvider = argsProvider;
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        return this.argsProvider.b();
    }

    @Override
    public final int getMinApkVersion() {
        // Minimum Play services APK version the framework requires before connecting this client.
        return 203400000;
    }

    @Override
    @Nullable
    protected final IInterface createServiceInterface(IBinder service) {
        // A null binder yields no interface rather than a stub around nothing.
        if (service == null) {
            return null;
        }
        // This descriptor must match getServiceDescriptor; both use the same literal.
        IInterface iInterface = service.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // queryLocalInterface returns an object only when the service runs in this process; that
        // object is reused if it is already a stub, and otherwise the remote binder is wrapped in
        // a new stub.
        return iInterface instanceof TelemetryServiceStub ? (TelemetryServiceStub) iInterface : new TelemetryServiceStub(service);
    }

    @Override
    @NonNull
    protected final String getStartServiceAction() {
        // Intent action the framework uses to find and bind the telemetry service.
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    @NonNull
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    public final Feature[] getApiFeatures() {
        return ApiFeatures.ALL_FEATURES;
    }

}
