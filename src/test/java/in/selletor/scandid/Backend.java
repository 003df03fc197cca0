package in.selletor.scandid;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;

/** Starts the back-end stand-in and points the app at it through its own setting (`baseUrl`). */
public final class Backend {
    private Backend() {
    }

    public static BackendStandIn start() {
        BackendStandIn server = BackendStandIn.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("baseUrl", server.baseUrl()).commit();
        ScandidApplication.setBaseUrl(server.baseUrl());
        return server;
    }
}
