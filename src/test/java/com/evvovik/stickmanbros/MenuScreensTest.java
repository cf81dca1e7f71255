/*
 * Drives the real game through GameRun, from first launch over the splash to world select and
 * level select, and checks what ends up in stored preferences and what the screens pass to the
 * host as ads calls, toasts and exit codes. Each test builds a chain of when/after steps on one
 * GameRun, and run() carries it out. GamePrefs calls inside the steps act on the running game. A
 * second GameRun on the same folder starts from what the first one stored.
 */
package com.evvovik.stickmanbros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.evvovik.stickmanbros.level.GamePrefs;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.menu.LevelSelectScreen;
import com.evvovik.stickmanbros.menu.SplashScreen;
import com.evvovik.stickmanbros.menu.WorldSelectScreen;
import com.evvovik.stickmanbros.widget.LevelButton;
import com.evvovik.stickmanbros.widget.WorldButton;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The real game: first launch, splash, world select and level select. */
public class MenuScreensTest {
    /**
     * Each test gets a fresh folder, so preferences stored by one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void firstLaunchStoresDefaultsWhileSplashAnimatesThenWorldSelectOpens() throws Exception {
        GameRun run = new GameRun(tmp.newFolder());
        Set<Integer> splashCentre = new HashSet<>();
        run.when(() -> {
            // Samples the screen centre on every check while the splash shows; two or more
            // different values prove the picture changed, and the time check proves the splash
            // lasted at least two seconds.
            if (run.showing(SplashScreen.class)) splashCentre.add(run.pixel(640, 360));
            return run.showing(WorldSelectScreen.class);
        }, () -> assertTrue(run.time >= 2f)).run();
        assertTrue("loading animation frames seen: " + splashCentre.size(), splashCentre.size() >= 2);
        Properties stored = run.prefs();
        assertEquals("true", stored.getProperty("sound_enable"));
        for (int world = 0; world < 5; world++) {
            for (int level = 0; level < 8; level++) {
                // On first launch only world 0, level 0 is stored as "0"; every other level is
                // "-1", the value the level select test later draws with a lock.
                assertEquals(world + level == 0 ? "0" : "-1", stored.getProperty("level" + world + "_" + level));
                assertEquals("0", stored.getProperty("level_score" + world + "_" + level));
            }
        }
    }

    @Test
    public void soundToggleIsStoredAndNextLaunchKeepsStoredValues() throws Exception {
        File folder = tmp.newFolder();
        GameRun first = new GameRun(folder);
        first.when(() -> first.showing(WorldSelectScreen.class), () -> {
            // Stored before the sound tap so the second launch can show that values written by the
            // game survive a restart.
            GamePrefs.setLevel(0, 1, 2);
            first.tap(first.button("button_menu_sound"));
            assertFalse(GamePrefs.isSoundEnabled());
        }).after(1, () -> first.button("button_menu_sound_off")).run();
        GameRun second = new GameRun(folder);
        second.when(() -> second.showing(WorldSelectScreen.class), () -> {
            assertEquals(2, GamePrefs.getLevel(0, 1));
            // Tapping the off icon turns sound back on, which must reach the stored file, checked
            // after this run ends.
            second.tap(second.button("button_menu_sound_off"));
            assertTrue(GamePrefs.isSoundEnabled());
        }).after(1, () -> second.button("button_menu_sound")).run();
        assertEquals("true", second.prefs().getProperty("sound_enable"));
    }

    @Test
    public void worldSelectOpensUnlockedWorldToastsLockedOneAndButtonsReachHost() throws Exception {
        GameRun run = new GameRun(tmp.newFolder());
        run.when(() -> run.showing(WorldSelectScreen.class), () -> {
            List<WorldButton> worlds = run.actors(WorldButton.class);
            assertEquals(5, worlds.size());
            // Showing world select records a single onPause on the host's ads.
            assertEquals(List.of("onPause"), run.ads);
            run.tap(worlds.get(1));
            // On first launch world 1 is locked, so tapping it only shows this toast and no screen
            // change.
            assertEquals(List.of("This world is being locked, please try other world."), run.toasts);
            for (String icon : new String[] {"button_menu_star", "button_menu_high_score", "button_menu_share", "button_menu_cancel"}) {
                run.tap(run.button(icon));
            }
            run.key(Keys.BACK);
            // The four icons yield 0, 1, 3 and 2 in tap order, and the BACK key yields 2 like the
            // cancel icon, while world select stays shown.
            assertEquals(List.of(0, 1, 3, 2, 2), run.exits);
            assertTrue(run.showing(WorldSelectScreen.class));
            run.tap(worlds.get(0));
            // Opening an unlocked world adds onResume after the earlier onPause.
            assertTrue(run.game.getScreen() instanceof LevelSelectScreen);
            assertEquals(List.of("onPause", "onResume"), run.ads);
        }).run();
    }

    @Test
    public void giftShowsOnlyWhenInterstitialWasReadyAtBuildAndHidesAds() throws Exception {
        GameRun run = new GameRun(tmp.newFolder());
        run.when(() -> run.showing(WorldSelectScreen.class), () -> {
            // The gift is built hidden because no interstitial was ready, and tapping it while
            // hidden changes nothing in the ads list.
            assertFalse(run.button("ic_gift").isVisible());
            run.tap(run.button("ic_gift"));
            assertEquals(List.of("onPause"), run.ads);
            // Takes effect only on the next build of world select, which the later BACK from level
            // select causes.
            run.game.interstitialReady = true;
            run.tap(run.actors(WorldButton.class).get(0));
        }).after(1, () -> run.key(Keys.BACK)).after(1, () -> {
            assertTrue(run.button("ic_gift").isVisible());
            // Cleared so the check below sees only what the gift tap itself records.
            run.ads.clear();
            run.tap(run.button("ic_gift"));
            assertEquals(List.of("onResume"), run.ads);
        }).run();
    }

    @Test
    public void levelSelectShowsStoredLevelsAndOpenLevelStartsGameWithFire() throws Exception {
        GameRun run = new GameRun(tmp.newFolder());
        run.when(() -> run.showing(WorldSelectScreen.class), () -> {
            // A level's stored value is its star count, with -1 meaning locked: 2 gives two full
            // stars and one transparent, 0 gives three transparent, and the other six keep their
            // -1 and show a lock.
            GamePrefs.setLevel(0, 0, 2);
            GamePrefs.setLevel(0, 1, 0);
            run.tap(run.actors(WorldButton.class).get(0));
        }).after(1, () -> {
            List<LevelButton> levels = run.actors(LevelButton.class);
            assertEquals(8, levels.size());
            for (int i = 0; i < 8; i++) {
                assertEquals(i < 2 ? 0 : 1, icons(run, levels.get(i), "ic_lock"));
            }
            assertEquals(2, icons(run, levels.get(0), "ic_star"));
            assertEquals(1, icons(run, levels.get(0), "ic_star_transparent"));
            assertEquals(3, icons(run, levels.get(1), "ic_star_transparent"));
            run.tap(levels.get(0));
            assertTrue(run.game.getScreen() instanceof GameScreen);
            // Opening a level here leaves three fire in the preferences; the next test shows that
            // five stays five.
            assertEquals(3, GamePrefs.getFire());
        }).run();
    }

    @Test
    public void lockedLevelToastsBackButtonAndKeyReturnAndFireAboveThreeStays() throws Exception {
        GameRun run = new GameRun(tmp.newFolder());
        run.when(() -> run.showing(WorldSelectScreen.class), () -> run.tap(run.actors(WorldButton.class).get(0))).after(1, () -> {
            run.tap(run.actors(LevelButton.class).get(1));
            // A locked level only toasts; level select stays shown.
            assertEquals(List.of("This Level is being locked. Please try an other unlocked level"), run.toasts);
            assertTrue(run.showing(LevelSelectScreen.class));
            run.ads.clear();
            run.tap(run.button("button_menu_back"));
            assertTrue(run.game.getScreen() instanceof WorldSelectScreen);
            // The back icon returns to world select with onPause then onResume on the ads.
            assertEquals(List.of("onPause", "onResume"), run.ads);
        }).after(1, () -> run.tap(run.actors(WorldButton.class).get(0))).after(1, () -> {
            run.key(Keys.BACK);
            // The BACK key returns the same way as the back icon.
            assertTrue(run.game.getScreen() instanceof WorldSelectScreen);
        }).after(1, () -> run.tap(run.actors(WorldButton.class).get(0))).after(1, () -> {
            GamePrefs.setFire(5);
            run.tap(run.actors(LevelButton.class).get(0));
            assertTrue(run.game.getScreen() instanceof GameScreen);
            assertEquals(5, GamePrefs.getFire());
        }).run();
    }

    /**
     * Counts Image actors inside the given button whose drawable is the very skin drawable of that
     * name, compared by identity.
     */
    private static int icons(GameRun run, Actor in, String name) {
        return (int) run.actors(Image.class).stream()
                .filter(image -> image.isDescendantOf(in) && image.getDrawable() == run.game.gameData.skin.getDrawable(name)).count();
    }
}
