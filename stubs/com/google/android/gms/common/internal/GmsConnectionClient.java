// Stand-in for Play services' BaseGmsClient, whose served class javac 17 cannot read (it rejects
// its parameter annotations): the connection client, with only what ConnectionFailureHandler
// uses, as plain state.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.ConnectionResult;

public class GmsConnectionClient {
    public interface Listener {
        void onReportServiceBinding(ConnectionResult connectionResult);
    }

    public final Listener listener;
    // The two checks that decide whether a failure becomes code 16
    boolean localFallback;
    boolean localService;
    // What the client was last handed
    int code;
    ConnectionResult failure;

    public GmsConnectionClient(Listener listener) {
        this.listener = listener;
    }

    public boolean enableLocalFallback() {
        return localFallback;
    }

    public static boolean hasLocalService(GmsConnectionClient client) {
        return client.localService;
    }

    public static void sendCode(GmsConnectionClient client, int code) {
        client.code = code;
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
        failure = connectionResult;
    }
}
