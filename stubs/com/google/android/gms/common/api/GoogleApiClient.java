// Stand-in for Play services' GoogleApiClient: no sign-in service here; connecting succeeds at once,
// and the achievements unlocked and scores submitted through the client are kept in memory.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public static class Builder {
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks);
        }
    }

    private final ConnectionCallbacks callbacks;
    private boolean connected;
    /** Achievement ids unlocked, in order. */
    public final Set<String> unlockedAchievements = new LinkedHashSet<>();
    /** Best score submitted per leaderboard id. */
    public final Map<String, Long> submittedScores = new LinkedHashMap<>();

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void connect(int signInMode) {
        if (connected)
            return;
        connected = true;
        // onConnected runs inside connect() before it returns, whereas Play services delivers it
        // later, asynchronously, on the main thread.
        callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
