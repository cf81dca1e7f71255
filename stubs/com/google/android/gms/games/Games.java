// Stand-in for Play services' Games API: no game service here; achievements and scores go to the
// GoogleApiClient stand-in, which keeps them, and need a connected client as the real API does.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    public static final class AchievementsApi {
        public void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            client.unlockedAchievements.add(id);
        }
    }

    public static final class LeaderboardsApi {
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            // Always keeps the larger score, whereas Play Games keeps the best by each
            // leaderboard's order, which may rank lower higher.
            client.submittedScores.merge(leaderboardId, score, Math::max);
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }
}
