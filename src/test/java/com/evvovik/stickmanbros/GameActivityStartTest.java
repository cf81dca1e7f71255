/*
 * Drives GameActivity through create, start, postCreate, resume and visible, and prints what each
 * part wired up. It asserts that wiring, then moves the main looper two seconds forward to see the
 * game services connect. Last, it pauses, stops and destroys the activity.
 */
package com.evvovik.stickmanbros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import alvovia.ads.ad.AdManager;
import alvovia.ads.config.AdsConfig;
import alvovia.ads.util.AdNetworks;

/** The README's Android start: GameActivity through its lifecycle, printing what it did. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityStartTest {

    @Test
    public void startWiresGameAdsConsentAndServices() {
        // create() is called alone first so the activity exists before the remaining callbacks run
        // in Android's order.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create();
        GameActivity activity = controller.get();
        System.out.println("GameActivity created");
        controller.start().postCreate(null).resume().visible();
        System.out.println("GameActivity started, resumed, visible");
        // game and interstitial are private, so they are read by reflection; these names must
        // match GameActivity's fields.
        StickmanGame game = ReflectionHelpers.getField(activity, "game");
        AdManager interstitial = ReflectionHelpers.getField(activity, "interstitial");
        System.out.println("application: " + activity.getApplication().getClass().getSimpleName()
                + ", AdsConfig.flag = " + AdsConfig.flag);
        System.out.println("game listeners wired: exit " + (game.exitListener != null) + ", score "
                + (game.scoreListener != null) + ", toast " + (game.toastListener != null));
        System.out.println("consent answered, ad networks started: " + AdNetworks.isStarted(activity)
                + ", interstitial showing: " + interstitial.isShowing());
        // This sign-in state is taken before the looper is advanced, so it shows the state right
        // after start.
        System.out.println("game services helper built: " + (activity.servicesHelper != null)
                + ", signed in before 2 s: " + activity.isSignedIn());
        assertFalse(AdsConfig.flag);
        assertTrue(activity.getApplication() instanceof MainApplication);
        assertNotNull(game.exitListener);
        assertNotNull(game.scoreListener);
        assertNotNull(game.toastListener);
        assertNotNull(interstitial);
        assertNotNull(activity.servicesHelper);

        // Moving the main looper's clock two seconds forward runs work that GameActivity posted
        // with a delay of up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("game services connected 2 s after start: " + activity.isSignedIn());
        // isSignedIn after destroy shows whether stopping disconnected the services.
        controller.pause().stop().destroy();
        System.out.println("GameActivity paused, stopped, destroyed: " + activity.isDestroyed()
                + "; game services signed in: " + activity.isSignedIn());
    }
}
