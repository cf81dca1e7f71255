/*
 * Plays the real game through GameRun, with a fresh preferences folder per test, reaching a level
 * from the world and level select. It drives wins, deaths, the pause popup and the debug keys by
 * moving the player's body, holding controls and pressing keys. Helpers open a level, move the
 * player, detect the result popup by its input processor and count coloured pixels in the frame
 * just drawn.
 */
package com.evvovik.stickmanbros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.ScreenUtils;
import com.evvovik.stickmanbros.level.GamePrefs;
import com.evvovik.stickmanbros.menu.ControlsHold;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.menu.WorldSelectScreen;
import com.evvovik.stickmanbros.resources.GameResources;
import com.evvovik.stickmanbros.ui.popup.LevelResultStage;
import com.evvovik.stickmanbros.ui.popup.PausePopup;
import com.evvovik.stickmanbros.widget.LevelButton;
import com.evvovik.stickmanbros.widget.WorldButton;

import java.util.List;
import java.util.stream.Collectors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.glfw.GLFW;

/** The real game: win, loss, the pause popup and the keys. */
public class LevelEndTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void finishFiresFireworksThenWinPopupRaisesBestsOnlyOpensNextOnceAndReportsTotal() throws Exception {
        GameRun run = new GameRun(tmp.newFolder());
        // at[0] keeps the run time when the level completed, and at[1] the red pixel count of that
        // frame.
        float[] at = new float[2];
        play(run, 0, () -> {
            // Stored before the world is tapped: an earlier best of 1 for the first level, and
            // state 3 with score 7 for the second world's fourth level, which the expected total
            // counts as 7 and 3 * 30.
            GamePrefs.setLevelScore(0, 0, 1);
            GamePrefs.setLevel(1, 3, 3);
            GamePrefs.setLevelScore(1, 3, 7);
        }).after(1, () -> walkRightFrom(run, 92.5f, 7.5f)).when(() -> screen(run).isLevelComplete(), () -> {
            at[0] = run.time;
            at[1] = fireworkPixels(run);
            assertFalse(resultShowing());
        }).after(20, () -> assertTrue("fireworks drawn", fireworkPixels(run) > at[1] + 20)).when(LevelEndTest::resultShowing, () -> {
            // The popup appears two seconds after completion; the tolerance adds two frames
            // because each condition is checked only once per frame.
            assertEquals(2f, run.time - at[0], 0.1f + 2 * Gdx.graphics.getDeltaTime());
            assertTrue(labels(run).contains("LEVEL CLEANED"));
            assertEquals(1, run.game.gameData.getScore());
            assertEquals(3, run.game.gameData.getBonus());
            // After the win: state 1 is stored, the best score rises from 1 to 3, the next level
            // opens from the fresh -1 to 0, fire is 6, and one total is reported: 3 + 30 + 7 + 90
            // = 130.
            assertEquals(1, GamePrefs.getLevel(0, 0));
            assertEquals(3, GamePrefs.getLevelScore(0, 0));
            assertEquals(0, GamePrefs.getLevel(0, 1));
            assertEquals(6, GamePrefs.getFire());
            assertEquals(List.of(3 + 30 + 7 + 3 * 30), run.scores);
            run.tap(run.button("popup_replay"));
        }).when(() -> GameResources.gameSpeed == 1f, () -> walkRightFrom(run, 99.5f, 1.5f)).when(LevelEndTest::resultShowing, () -> {
            // A zero-point win leaves the stored state, best and fire as they were, but still
            // reports the same total of 130.
            assertEquals(0, run.game.gameData.getScore() + run.game.gameData.getBonus());
            assertEquals(1, GamePrefs.getLevel(0, 0));
            assertEquals(3, GamePrefs.getLevelScore(0, 0));
            assertEquals(6, GamePrefs.getFire());
            assertEquals(List.of(130, 130), run.scores);
            GameScreen won = screen(run);
            // Next builds a new GameScreen on level index 1 and leaves fire unchanged.
            run.tap(run.button("popup_play_saved"));
            assertNotSame(won, screen(run));
            assertEquals(1, run.game.gameData.level);
            assertEquals(6, GamePrefs.getFire());
        }).run();
    }

    @Test
    public void deathShowsFailedPopupAfterASecondWithNextOnlyWhenFollowingLevelIsOpen() throws Exception {
        GameRun run = new GameRun(tmp.newFolder());
        float[] at = new float[1];
        // drop moves the player below the level; at[0] keeps the time of death.
        play(run, 0, () -> { }).after(1, () -> drop(run)).when(() -> screen(run).player.isDead(), () -> at[0] = run.time).when(LevelEndTest::resultShowing, () -> {
            // The failed popup comes one second after death, with the same per-frame tolerance as
            // the win popup.
            assertEquals(1f, run.time - at[0], 0.1f + 2 * Gdx.graphics.getDeltaTime());
            assertTrue(labels(run).contains("LEVEL FAILED"));
            // Next is hidden because level index 1 is still at the fresh -1; with no win, fire
            // stays 3 and no score is reported.
            assertFalse(run.button("popup_play_saved").isVisible());
            assertEquals(-1, GamePrefs.getLevel(0, 1));
            assertEquals(3, GamePrefs.getFire());
            assertEquals(List.of(), run.scores);
            // Unlocking level index 1 now makes Next visible on the popup after the next death.
            GamePrefs.setLevel(0, 1, 0);
            GameScreen lost = screen(run);
            run.tap(run.button("popup_replay"));
            assertNotSame(lost, screen(run));
            assertEquals(0, run.game.gameData.level);
        }).when(() -> GameResources.gameSpeed == 1f, () -> drop(run)).when(LevelEndTest::resultShowing, () -> {
            assertTrue(run.button("popup_play_saved").isVisible());
            // Level index 7 is opened before going home, so the level select shows it unlocked
            // when play taps it.
            GamePrefs.setLevel(0, 7, 0);
            run.tap(run.button("popup_home"));
            assertTrue(run.game.getScreen() instanceof WorldSelectScreen);
        });
        // the eighth level's next is the next world's first
        play(run, 7, () -> { }).after(1, () -> drop(run)).when(LevelEndTest::resultShowing, () -> {
            assertEquals(7, run.game.gameData.level);
            assertFalse(run.button("popup_play_saved").isVisible());
            // Opening the second world's first level makes Next visible at the next death.
            GamePrefs.setLevel(1, 0, 0);
            run.tap(run.button("popup_replay"));
        }).when(() -> GameResources.gameSpeed == 1f, () -> drop(run))
                .when(LevelEndTest::resultShowing, () -> assertTrue(run.button("popup_play_saved").isVisible())).run();
    }

    @Test
    public void pauseButtonPAndBackOpenPopupThatHoldsTheGameAndAppPauseOpensItWithoutTakingOtherScreensInput() throws Exception {
        GameRun run = new GameRun(tmp.newFolder());
        float[] x = new float[1];
        InputProcessor[] controls = new InputProcessor[1];
        play(run, 0, () -> { }).after(1, () -> {
            // Keeps the level's own input processor, to check that resuming hands input back to
            // it.
            controls[0] = Gdx.input.getInputProcessor();
            // Right stays held through the pause; the body must not move while paused and must
            // move after P resumes.
            ControlsHold.set(screen(run).input, false, true, false, false, false);
            run.tap(run.button("button_pause"));
            assertTrue(Gdx.input.getInputProcessor() instanceof PausePopup);
            assertTrue(labels(run).contains("1-1"));
            x[0] = screen(run).player.body.getPosition().x;
        }).after(10, () -> {
            assertEquals(x[0], screen(run).player.body.getPosition().x, 0f);
            run.tap(run.button("button_menu_sound"));
            assertFalse(GamePrefs.isSoundEnabled());
            // button() throws when no such icon is shown, so this checks that the sound button
            // switched to its off icon.
            run.button("button_menu_sound_off");
            run.key(Keys.P);
            assertSame(controls[0], Gdx.input.getInputProcessor());
        }).after(10, () -> {
            assertTrue(screen(run).player.body.getPosition().x > x[0]);
            run.key(Keys.BACK);
            assertTrue(Gdx.input.getInputProcessor() instanceof PausePopup);
            run.tap(run.button("popup_play_saved"));
            assertSame(controls[0], Gdx.input.getInputProcessor());
            // the app goes to the background and comes back (desktop: iconify; Android: resumeGame)
            run.game.pause();
            run.game.resume();
            run.game.resumeGame();
            // Coming back from the background on a running level opens the pause popup.
            assertTrue(Gdx.input.getInputProcessor() instanceof PausePopup);
            run.tap(run.button("popup_play_saved"));
            assertSame(controls[0], Gdx.input.getInputProcessor());
            run.key(Keys.P);
            GameScreen paused = screen(run);
            run.tap(run.button("popup_replay"));
            // Replay from the pause popup builds a new GameScreen and hands input back to it.
            assertNotSame(paused, screen(run));
            assertFalse(Gdx.input.getInputProcessor() instanceof PausePopup);
        }).after(1, () -> run.key(Keys.P)).after(1, () -> {
            run.tap(run.button("popup_home"));
            assertTrue(run.game.getScreen() instanceof WorldSelectScreen);
        }).after(1, () -> {
            InputProcessor menu = Gdx.input.getInputProcessor();
            // On the world select screen the same pause and resume leave its input processor in
            // place.
            run.game.pause();
            run.game.resume();
            run.game.resumeGame();
            assertSame(menu, Gdx.input.getInputProcessor());
        }).run();
    }

    @Test
    public void keysPauseAndResumeMusicEvenWithSoundOffToggleDebugDrawAndSetGameSpeed() throws Exception {
        GameRun run = new GameRun(tmp.newFolder());
        int[] lines = new int[1];
        // Sound is turned off in the menu first; M then stops the music even though sound is off.
        play(run, 0, () -> run.tap(run.button("button_menu_sound"))).after(1, () -> run.press(GLFW.GLFW_KEY_M)).after(1, () -> {
            assertFalse(run.game.gameData.isCurrentMusicPlaying());
            run.key(Keys.P);
        }).after(1, () -> {
            // While paused, the sound-off button is tapped and the level replayed; after the intro
            // the music must be playing again.
            run.tap(run.button("button_menu_sound_off"));
            run.tap(run.button("popup_replay"));
        }).when(() -> GameResources.gameSpeed == 1f, () -> {
            assertTrue(run.game.gameData.isCurrentMusicPlaying());
            run.press(GLFW.GLFW_KEY_M);
        }).after(1, () -> {
            assertFalse(run.game.gameData.isCurrentMusicPlaying());
            run.press(GLFW.GLFW_KEY_M);
        }).after(1, () -> {
            assertTrue(run.game.gameData.isCurrentMusicPlaying());
            // B adds more than 100 pixels of the debug green, and a second B brings the count back
            // to within 20; each check waits two frames after its press.
            lines[0] = debugLinePixels();
            run.press(GLFW.GLFW_KEY_B);
        }).after(2, () -> {
            assertTrue(debugLinePixels() > lines[0] + 100);
            run.press(GLFW.GLFW_KEY_B);
        }).after(2, () -> {
            assertEquals(lines[0], debugLinePixels(), 20);
            // [ lowers the speed from 1 to 0.8, two presses of ] raise it to 1.2, and = sets it
            // back to exactly 1.
            run.press(GLFW.GLFW_KEY_LEFT_BRACKET);
        }).after(1, () -> {
            assertEquals(0.8f, GameResources.gameSpeed, 1e-4f);
            run.press(GLFW.GLFW_KEY_RIGHT_BRACKET);
        }).after(1, () -> run.press(GLFW.GLFW_KEY_RIGHT_BRACKET)).after(1, () -> {
            assertEquals(1.2f, GameResources.gameSpeed, 1e-4f);
            run.press(GLFW.GLFW_KEY_EQUAL);
        }).after(1, () -> assertEquals(1f, GameResources.gameSpeed, 0f)).run();
    }

    /** Opens level (0-based) of world 1 through the world and level select, after setup, and waits out the intro. */
    private static GameRun play(GameRun run, int level, Runnable setup) {
        // setup runs on the first frame the world select screen has been drawn, before its first
        // world cell is tapped; the level cell is tapped one frame later.
        return run.when(() -> run.showing(WorldSelectScreen.class), () -> {
            setup.run();
            run.tap(run.actors(WorldButton.class).get(0));
        }).after(1, () -> run.tap(run.actors(LevelButton.class).get(level)))
                .when(() -> run.showing(GameScreen.class) && GameResources.gameSpeed == 1f, () -> { });
    }

    private static GameScreen screen(GameRun run) {
        return (GameScreen) run.game.getScreen();
    }

    /** Puts the player at (x, y) of level 1-1 and holds right: from (92.5, 7.5) it takes the star there, the coins at columns 96-98 and reaches the finish at 100. */
    private static void walkRightFrom(GameRun run, float x, float y) {
        // setTransform moves the body at once and keeps its velocity; the second flag passed to
        // ControlsHold.set holds right.
        screen(run).player.body.setTransform(x, y, 0);
        ControlsHold.set(screen(run).input, false, true, false, false, false);
    }

    private static void drop(GameRun run) {
        // Keeps x and puts the body at y -3, below the level, which the tests use to kill the
        // player.
        screen(run).player.body.setTransform(screen(run).player.body.getPosition().x, -3, 0);
    }

    private static boolean resultShowing() {
        // The result popup is detected by its stage taking input, not by anything drawn.
        return Gdx.input.getInputProcessor() instanceof LevelResultStage;
    }

    private static List<String> labels(GameRun run) {
        return run.actors(Label.class).stream().map(label -> label.getText().toString()).collect(Collectors.toList());
    }

    /** Red pixels of the frame just drawn around the finish (column 100 of level 1-1). */
    private static int fireworkPixels(GameRun run) {
        Vector3 finish = screen(run).camera.project(new Vector3(100.5f, 1.5f, 0));
        // Reads a 200 by 300 block from the bottom of the frame, centred horizontally on the
        // finish's screen x.
        byte[] p = ScreenUtils.getFrameBufferPixels((int) finish.x - 100, 0, 200, 300, false);
        int red = 0;
        for (int i = 0; i < p.length; i += 4) {
            // Four bytes per pixel in R, G, B, A order; a pixel counts as red when R is above 200
            // and both G and B are below 110.
            if ((p[i] & 255) > 200 && (p[i + 1] & 255) < 110 && (p[i + 2] & 255) < 110) red++;
        }
        return red;
    }

    /** Pixels of the frame just drawn in Box2DDebugRenderer's pale green of static bodies. */
    private static int debugLinePixels() {
        byte[] p = ScreenUtils.getFrameBufferPixels(0, 0, 1280, 720, false);
        int green = 0;
        for (int i = 0; i < p.length; i += 4) {
            // A pixel counts when R, G and B are each within 7 of 127, 229 and 127.
            if (Math.abs((p[i] & 255) - 127) < 8 && Math.abs((p[i + 1] & 255) - 229) < 8 && Math.abs((p[i + 2] & 255) - 127) < 8) green++;
        }
        return green;
    }
}
