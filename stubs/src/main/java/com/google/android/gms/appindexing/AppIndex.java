// Stand-in for App Indexing (com.google.android.gms:play-services-appindexing), which no registry
// serves. Plain stand-in: start/end and view/viewEnd calls are recorded (getRecordedCalls) and
// logged; nothing is sent to Google. API is a real play-services Api whose client needs Google Play
// services, so a GoogleApiClient built with it connects only where they are present (its connect
// reports SERVICE_MISSING).
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class AppIndex {

    private static final List<String> recordedCalls = new ArrayList<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<AppIndexClient, Api.ApiOptions.NoOptions>() {
                @Override
                public AppIndexClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                  Api.ApiOptions.NoOptions options,
                                                  GoogleApiClient.ConnectionCallbacks callbacks,
                                                  GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new AppIndexClient();
                }
            }, new Api.ClientKey<AppIndexClient>());

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public PendingResult<Status> start(GoogleApiClient apiClient, Action action) {
            return record("start " + action);
        }

        @Override
        public PendingResult<Status> end(GoogleApiClient apiClient, Action action) {
            return record("end " + action);
        }

        @Override
        public PendingResult<Status> view(GoogleApiClient apiClient, Action action) {
            return record("view " + action);
        }

        @Override
        public PendingResult<Status> viewEnd(GoogleApiClient apiClient, Action action) {
            return record("viewEnd " + action);
        }
    };

    private AppIndex() {
    }

    /**
     * Each of the four AppIndexApi calls ends here. The GoogleApiClient passed in is never used,
     * and the result is an already completed RESULT_SUCCESS. The real App Indexing API instead
     * runs the call through that client and reports the outcome it gets back.
     */
    private static PendingResult<Status> record(String call) {
        synchronized (recordedCalls) {
            recordedCalls.add(call);
        }
        Log.d("AppIndex", call);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    /** The calls so far ("start ...", "end ...", "view ...", "viewEnd ..." with the action), oldest first. */
    public static List<String> getRecordedCalls() {
        synchronized (recordedCalls) {
            return new ArrayList<>(recordedCalls);
        }
    }

    private static final class AppIndexClient implements Api.Client {
        /**
         * connect reports SERVICE_MISSING on every call, and isConnected is fixed at false, even
         * where Google Play services is installed. A real Play services client binds to its
         * service here instead.
         */
        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void disconnect(String reason) {
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public int getMinApkVersion() {
            return GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return true;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }
    }
}
