/*
 * Gives game code two calls into the Play Games APIs, both through the client that the
 * GameActivity exposes; each call first asks the activity whether it is signed in and drops the
 * request otherwise.
 */
package com.evvovik.services;

import com.evvovik.stickmanbros.GameActivity;
import com.google.android.gms.games.Games;

/**
 * Unlocks achievements and submits leaderboard scores through the activity's signed-in client;
 * nothing is sent while signed out.
 */
public class PlayGamesHelper {
    private final GameActivity activity;

    public PlayGamesHelper(GameActivity activity) {
        this.activity = activity;
    }

    public void unlockAchievement(String achievementId) {
        if (activity.isSignedIn())
            Games.Achievements.unlock(activity.getApiClientPublic(), achievementId);
    }

    public void submitScore(String leaderboardId, long score) {
        // A dropped score is not kept for a later submission.
        if (activity.isSignedIn())
            Games.Leaderboards.submitScore(activity.getApiClientPublic(), leaderboardId, score);
    }
}
