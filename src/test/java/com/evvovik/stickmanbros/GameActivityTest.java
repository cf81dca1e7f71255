/*
 * Each test starts GameActivity with Robolectric's setup and takes its private game and
 * interstitial by reflection. It then calls the listeners the activity set on the game (exit
 * actions 0 to 4, scores, toasts), the game's ad calls or lifecycle steps. It checks the intents
 * started, the exit dialog, the toast, the ad state and what the game services client recorded.
 * Sign-in happens two seconds after start, so tests that need it first advance the main looper by
 * 2000 ms.
 */
package com.evvovik.stickmanbros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.evvovik.services.GameServicesHelper;
import com.evvovik.stickmanbros.menu.GameScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import alvovia.ads.ad.AdManager;
import alvovia.ads.util.AdNetworks;

/** GameActivity as Robolectric starts it, driven through the listeners it sets on its game. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private static final String STORE = "market://details?id=com.evvovik.stickmanbros";
    private static final String WEB = "https://play.google.com/store/apps/details?id=com.evvovik.stickmanbros";
    private static final String LEADERBOARD = "YOUR_PLAY_GAMES_ID";
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private StickmanGame game;
    private AdManager interstitial;

    @Before
    public void start() {
        // setup() runs create, start, postCreate, resume and visible, so the activity is fully
        // started before each test.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        game = ReflectionHelpers.getField(activity, "game");
        interstitial = ReflectionHelpers.getField(activity, "interstitial");
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String nextStarted() {
        // Takes the next started intent off Robolectric's queue, so each call uses one up; null
        // means none was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /**
     * Opens the exit dialog through exit action 2 and presses one of its buttons; every button
     * must close the dialog.
     */
    private void click(int id) {
        game.exitListener.onAction(2);
        assertTrue(activity.exitDialog.isShowing());
        activity.exitDialog.findViewById(id).performClick();
        assertFalse(activity.exitDialog.isShowing());
    }

    @Test
    public void exitDialogButtonsCancelRateAndExit() {
        // Cancel only closes the dialog and shows no interstitial, Rate opens the store page
        // without finishing, and Exit finishes the activity.
        click(R.id.cancel);
        assertFalse(interstitial.isShowing());
        click(R.id.rate);
        assertEquals(STORE, nextStarted());
        assertFalse(activity.isFinishing());
        click(R.id.exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensStorePage() {
        game.exitListener.onAction(0);
        assertEquals(STORE, nextStarted());
    }

    @Test
    public void storePageFallsBackToWebWithoutStoreApp() {
        // With checkActivities on, starting an intent that no activity resolves fails. Here only
        // the web address gets a resolver, so the store intent fails and the activity must fall
        // back to the web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        game.exitListener.onAction(0);
        assertEquals(WEB, nextStarted());
    }

    @Test
    public void achievementIsUnlockedOnceSignedIn() {
        // Waits out the two-second delayed sign-in; exit action 1 then unlocks the achievement.
        idle(2000);
        game.exitListener.onAction(1);
        assertTrue(activity.getApiClientPublic().unlockedAchievements.contains(LEADERBOARD));
    }

    @Test
    public void shareOffersShareTitleAndStoreAddress() {
        game.exitListener.onAction(3);
        // Action 3 starts a chooser whose wrapped intent carries the web store address as its
        // text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(WEB, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void otherExitIndexIsIgnored() {
        idle(2000);
        // 4 is outside the handled actions 0 to 3, so nothing is started, shown or sent, even
        // while signed in.
        game.exitListener.onAction(4);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.exitDialog.isShowing());
        assertTrue(activity.getApiClientPublic().unlockedAchievements.isEmpty());
    }

    @Test
    public void scoresAboveZeroAreSubmittedAndZeroIgnored() {
        idle(2000);
        // A score of 0 is not submitted; 120 is then stored under the leaderboard id.
        game.scoreListener.onValue(0);
        assertTrue(activity.getApiClientPublic().submittedScores.isEmpty());
        game.scoreListener.onValue(120);
        assertEquals(Long.valueOf(120), activity.getApiClientPublic().submittedScores.get(LEADERBOARD));
    }

    @Test
    public void nothingIsSentWhileSignedOut() {
        // Without idling, the delayed sign-in has not run, so both calls are dropped.
        game.exitListener.onAction(1);
        game.scoreListener.onValue(120);
        assertTrue(activity.getApiClientPublic().unlockedAchievements.isEmpty());
        assertTrue(activity.getApiClientPublic().submittedScores.isEmpty());
    }

    @Test
    public void toastShowsGameText() {
        game.toastListener.onText("World locked");
        assertEquals("World locked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameShowsAndHidesInterstitialWhichSetsReady() {
        // hideAds hides the interstitial and clears interstitialReady; showAds shows it and sets
        // the flag.
        game.hideAds();
        assertFalse(interstitial.isShowing());
        assertFalse(game.interstitialReady);
        game.showAds();
        assertTrue(interstitial.isShowing());
        assertTrue(game.interstitialReady);
    }

    @Test
    public void consentStartsAdNetworksAndShowsInterstitial() {
        // Consent is answered during setup, so the ad networks are already started and the
        // interstitial is shown.
        assertTrue(AdNetworks.isStarted(activity));
        assertTrue(interstitial.isShowing());
    }

    @Test
    public void servicesConnectTwoSecondsAfterStartAndDisconnectOnStop() {
        // 1900 ms is still short of the delay; 100 ms more reaches exactly two seconds.
        idle(1900);
        assertFalse(activity.isSignedIn());
        idle(100);
        assertTrue(activity.isSignedIn());
        controller.pause().stop();
        assertFalse(activity.isSignedIn());
    }

    @Test
    public void stopWithinTwoSecondsCancelsConnect() {
        idle(1000);
        // Stopping at one second must cancel the pending connect; five more seconds still leave it
        // signed out.
        controller.pause().stop();
        idle(5000);
        assertFalse(activity.isSignedIn());
    }

    @Test
    public void signInResultReconnectsOtherResultsIgnored() {
        // Request code 1 is not RC_SIGN_IN and changes nothing; the sign-in request code
        // reconnects at once, with no delay.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertFalse(activity.isSignedIn());
        activity.onActivityResult(GameServicesHelper.RC_SIGN_IN, Activity.RESULT_OK, null);
        assertTrue(activity.isSignedIn());
    }

    @Test
    public void resumeReachesOpenedGameScreen() {
        int[] resumed = {0};
        // Replaces the game's private gameScreen with a subclass that counts onGameResumed calls;
        // one pause and resume must give exactly one call.
        ReflectionHelpers.setField(game, "gameScreen", new GameScreen(game) {
            @Override
            public void onGameResumed() {
                resumed[0]++;
            }
        });
        controller.pause().resume();
        assertEquals(1, resumed[0]);
    }
}
