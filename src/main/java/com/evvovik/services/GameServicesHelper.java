/*
 * Wraps one GoogleApiClient that reports back to this object through its connection callbacks.
 * connect() starts a connection in the stored sign-in mode, and a successful one reaches
 * onConnected, which tells the listener. A result delivered to handleActivityResult under
 * RC_SIGN_IN either retries the connection or reports failure. The listener must be set before
 * connect or handleActivityResult, since both paths call it without a null check.
 */
package com.evvovik.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs in to game services through a GoogleApiClient and tells its listener how sign-in went.
 */
public class GameServicesHelper implements GoogleApiClient.ConnectionCallbacks {
    /** Request code of the sign-in activity whose result handleActivityResult takes. */
    public static final int RC_SIGN_IN = 9001;

    public interface ServicesListener {
        void onSignInSuccess();

        void onSignInFailure();
    }

    private final int signInMode;
    private final GoogleApiClient apiClient;
    private boolean autoSignIn;
    private ServicesListener listener;

    public GameServicesHelper(Activity activity, int signInMode) {
        this.signInMode = signInMode;
        // The client is built once, here, with this object as its connection callback, so every
        // later connect on it ends in onConnected.
        apiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this).build();
    }

    public void setAutoSignIn(boolean autoSignIn) {
        this.autoSignIn = autoSignIn;
    }

    public void setListener(ServicesListener listener) {
        this.listener = listener;
    }

    public void connect(Activity activity) {
        apiClient.connect(signInMode);
    }

    public void disconnect() {
        apiClient.disconnect();
    }

    /** A sign-in activity that ended well connects again; one cancelled or failed is a failed sign-in. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN)
            return;
        if (resultCode == Activity.RESULT_OK)
            apiClient.connect(signInMode);
        else
            listener.onSignInFailure();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        listener.onSignInSuccess();
    }
}
