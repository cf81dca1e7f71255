/*
 * Drives the real game frame by frame for tests. run() starts a desktop application with this
 * class as its listener, and render() forwards each frame to StickmanGame. After each frame, the
 * front queued step acts once its frame count and condition are met. Steps, the listener records,
 * frames and time change only inside that loop. The first failure is kept in one field, which
 * run() rethrows once the loop has ended.
 */
package com.evvovik.stickmanbros;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ScreenUtils;
import com.evvovik.stickmanbros.callbacks.Lifecycle;
import com.evvovik.stickmanbros.resources.GameResources;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWKeyCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Test harness: runs the real StickmanGame in a 1280x720 Lwjgl3Application (under Xvfb) with its
 * preferences in the given folder, records what reaches the host's listeners ({@link #exits},
 * {@link #scores}, {@link #toasts}, and {@link #ads}: "onPause" for showAds, "onResume" for
 * hideAds) and runs a test's steps on the render thread, each after the game's frame:
 * <pre>
 * GameRun run = new GameRun(tmp.newFolder());          // set run.game fields here if needed
 * run.when(() -> run.showing(WorldSelectScreen.class), () -> run.tap(run.button("button_menu_star")))
 *    .after(1, () -> assertEquals(List.of(0), run.exits))
 *    .run();   // blocks; exits a frame after the last step; rethrows a failure or a step not reached
 * </pre>
 * A step waits its frames, then its condition, at most {@link #LIMIT} frames (60 fps cap). In a
 * step: {@link #tap} touches the showing Stage at an actor's centre as a finger does, {@link #key}
 * presses and releases a key on the input processor (Keys.BACK 4, P 44), {@link #actors} and
 * {@link #button} find controls, {@link #pixel} reads the frame just drawn, GamePrefs reads
 * preferences; after run(), {@link #prefs} reads the stored file. {@link #touch} holds a control down
 * or lets it go; menu.ControlsHold sets GameControls' held flags. key() does not reach
 * Gdx.input.isKeyJustPressed (GameScreen's M, B, [ ] = keys). Several runs may follow one another
 * in a JVM; GameResources' statics are computed once per JVM from the first run's 1280x720 window.
 */
public class GameRun implements ApplicationListener {
    /**
     * 1200 frames at the 60 fps cap is about 20 seconds per step.
     */
    public static final int LIMIT = 1200;
    public final StickmanGame game = new StickmanGame();
    public final List<Integer> exits = new ArrayList<>(), scores = new ArrayList<>();
    public final List<String> toasts = new ArrayList<>(), ads = new ArrayList<>();
    /** Frames rendered and the sum of their deltas in seconds. */
    public int frames;
    public float time;
    private final File prefsDir;
    private final ArrayDeque<Step> steps = new ArrayDeque<>();
    /**
     * waited counts frames since the current step reached the front and resets when it runs; done
     * counts finished steps so a timeout can name the next one.
     */
    private int waited, done;
    /**
     * The first throwable from a step or the game; once it is set, render does nothing more.
     */
    private Throwable failure;
    /**
     * The screen that was current when the frame began, before game.render could replace it.
     */
    private Screen drawn;

    /**
     * frames is the least number of frames to wait, when must be true after that, and action runs
     * once.
     */
    private record Step(int frames, BooleanSupplier when, Runnable action) { }

    public GameRun(File prefsDir) {
        this.prefsDir = prefsDir;
        game.setExitListener(exits::add);
        game.setScoreListener(scores::add);
        game.setToastListener(toasts::add);
        game.setAdsListener(new Lifecycle() {
            public void onResume() { ads.add("onResume"); }
            public void onPause() { ads.add("onPause"); }
        });
    }

    public GameRun when(BooleanSupplier condition, Runnable action) {
        // A count of 1 means the condition is first checked on the frame after the previous step
        // ran.
        steps.add(new Step(1, condition, action));
        return this;
    }

    public GameRun after(int frames, Runnable action) {
        // after(0, …) and after(1, …) both act on the next frame, because waited is incremented
        // before it is compared.
        steps.add(new Step(frames, () -> true, action));
        return this;
    }

    public void run() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("GameRun");
        config.setWindowedMode(1280, 720);
        config.setForegroundFPS(60);
        // Preferences are stored as files in prefsDir, so a run given a fresh folder starts with
        // empty storage.
        config.setPreferencesConfig(prefsDir.getAbsolutePath(), Files.FileType.Absolute);
        try {
            // The Lwjgl3Application constructor runs the whole loop on this thread and returns
            // only when the loop exits.
            new Lwjgl3Application(this, config);
        } catch (RuntimeException e) {
            // A failure already recorded by render takes precedence over an exception thrown while
            // shutting down.
            if (failure == null) failure = e;
        }
        // Assertion failures are rethrown as they are; anything else is wrapped so that JUnit
        // reports it as a failure.
        if (failure instanceof AssertionError) throw (AssertionError) failure;
        if (failure != null) throw new AssertionError(failure);
    }

    /** True when a screen of that type is current and was drawn this frame (so it is laid out). */
    public boolean showing(Class<?> screen) {
        // If game.render switched screens during this frame, drawn still holds the old one, so the
        // new screen counts as showing only from the next frame.
        return screen.isInstance(game.getScreen()) && game.getScreen() == drawn;
    }

    /** Actors of the type on the Stage(s) taking input, in drawing order. */
    public <T extends Actor> List<T> actors(Class<T> type) {
        List<T> found = new ArrayList<>();
        InputProcessor in = Gdx.input.getInputProcessor();
        // A multiplexer is searched processor by processor; any other single processor is searched
        // if it is a Stage.
        for (Object p : in instanceof InputMultiplexer ? ((InputMultiplexer) in).getProcessors().toArray() : new Object[] {in}) {
            if (p instanceof Stage) collect(((Stage) p).getRoot(), type, found);
        }
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        if (type.isInstance(actor)) found.add(type.cast(actor));
        // Goes depth-first over the children in order, which is the order they are drawn.
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
    }

    /** The button showing the skin's drawable of that name as its icon. */
    public Button button(String icon) {
        Drawable drawable = game.gameData.skin.getDrawable(icon);
        for (Image image : actors(Image.class)) {
            // Images are matched by Drawable identity, so the icon must be the instance the skin
            // returns for that name; the nearest Button ancestor is returned.
            if (image.getDrawable() == drawable && image.firstAscendant(Button.class) != null) return image.firstAscendant(Button.class);
        }
        throw new AssertionError("no button with icon " + icon);
    }

    /** Touches down (or up) at the actor's centre on the screen, through the input processor. */
    public void touch(Actor actor, boolean down) {
        // The centre is mapped from local to stage to screen coordinates, whose y grows downward
        // as the input processor expects; pointer and button are both 0.
        Vector2 at = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        if (down) Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, 0);
        else Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, 0);
    }

    public void tap(Actor actor) {
        touch(actor, true);
        touch(actor, false);
    }

    public void key(int keycode) {
        Gdx.input.getInputProcessor().keyDown(keycode);
        Gdx.input.getInputProcessor().keyUp(keycode);
    }

    /**
     * Presses and releases a keyboard key (a GLFW key code, e.g. GLFW.GLFW_KEY_M) through the
     * window's own key callback after this frame, as the keyboard does: the game's next frame sees
     * it, Gdx.input.isKeyJustPressed included.
     */
    public void press(int glfwKey) {
        Gdx.app.postRunnable(() -> {
            long window = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
            // Setting a GLFW key callback returns the one installed before, so setting null and
            // restoring it fetches the window's callback without replacing it.
            GLFWKeyCallback callback = GLFW.glfwSetKeyCallback(window, null);
            GLFW.glfwSetKeyCallback(window, callback);
            callback.invoke(window, glfwKey, 0, GLFW.GLFW_PRESS, 0);
            callback.invoke(window, glfwKey, 0, GLFW.GLFW_RELEASE, 0);
        });
    }

    /** RGBA8888 of the frame just drawn, x and y from the bottom left. */
    public int pixel(int x, int y) {
        byte[] p = ScreenUtils.getFrameBufferPixels(x, y, 1, 1, false);
        // Bytes come in R, G, B, A order and each is masked to 0-255 before shifting, so red lands
        // in the top byte: bytes 255, 0, 0, 255 give 0xFF0000FF.
        return (p[0] & 255) << 24 | (p[1] & 255) << 16 | (p[2] & 255) << 8 | (p[3] & 255);
    }

    /** The stored "mario_db" preferences file. */
    public Properties prefs() throws IOException {
        Properties properties = new Properties();
        // The desktop backend writes each preferences set as a Java XML properties file named
        // after it, so loadFromXML can read it.
        try (InputStream in = new FileInputStream(new File(prefsDir, "mario_db"))) {
            properties.loadFromXML(in);
        }
        return properties;
    }

    @Override
    public void create() {
        // A new process starts at normal game speed; this static outlives earlier runs in the JVM.
        GameResources.gameSpeed = 1f;
        game.create();
    }

    @Override
    public void render() {
        if (failure != null) return;
        try {
            frames++;
            time += Gdx.graphics.getDeltaTime();
            drawn = game.getScreen();
            // The game draws before the step acts, so a step sees, and can read, the frame just
            // drawn.
            game.render();
            Step step = steps.peek();
            if (step == null) {
                // With the queue empty the application exits, so a run with no steps closes after
                // its first frame.
                Gdx.app.exit();
            } else if (++waited >= step.frames && step.when.getAsBoolean()) {
                steps.poll();
                waited = 0;
                done++;
                step.action.run();
            } else if (waited > LIMIT) {
                throw new AssertionError("step " + (done + 1) + " not reached within " + LIMIT + " frames");
            }
        } catch (Throwable t) {
            // Error subclasses such as AssertionError are caught too, so a failed step closes the
            // window instead of escaping the loop.
            failure = t;
            Gdx.app.exit();
        }
    }

    @Override
    public void resize(int width, int height) {
        game.resize(width, height);
    }

    @Override
    public void pause() {
        game.pause();
    }

    @Override
    public void resume() {
        game.resume();
    }

    @Override
    public void dispose() {
        game.dispose();
    }
}
