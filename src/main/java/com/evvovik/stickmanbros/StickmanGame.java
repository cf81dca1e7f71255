/*
 * Root libGDX game that owns the shared SpriteBatch and GameResources. It seeds preferences on
 * first launch and starts on the splash screen. update is given the elapsed splash time and moves
 * to world select once loading is done. Each show method builds a fresh screen and switches to it.
 * The Android host injects listeners for exit actions, scores, text and ads, and showAds and
 * hideAds forward to the ads lifecycle.
 */
package com.evvovik.stickmanbros;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.evvovik.stickmanbros.level.GamePrefs;
import com.evvovik.stickmanbros.callbacks.IndexListener;
import com.evvovik.stickmanbros.callbacks.Lifecycle;
import com.evvovik.stickmanbros.callbacks.TextListener;
import com.evvovik.stickmanbros.callbacks.ValueListener;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.menu.LevelSelectScreen;
import com.evvovik.stickmanbros.menu.SplashScreen;
import com.evvovik.stickmanbros.menu.WorldSelectScreen;
import com.evvovik.stickmanbros.resources.GameResources;

public class StickmanGame extends Game {
    public SpriteBatch batch;
    public GameResources gameData;
    public IndexListener exitListener;
    public ValueListener scoreListener;
    public TextListener toastListener;
    private Lifecycle adsListener;
    private WorldSelectScreen worldSelectScreen;
    private GameScreen gameScreen;
    private LevelSelectScreen levelScreen;
    private float minSplashTime = 2f;
    private boolean ready = false;
    /**
     * Written by the activity's ad listener and cleared by showInterstitial, so the flag tracks
     * the host's ad state.
     */
    public boolean interstitialReady = false;

    @Override
    public void create () {
        batch = new SpriteBatch();
        gameData = new GameResources();

        // First launch writes 5 worlds × 8 levels = 40 entries. World 0 level 0 gets 0 and the
        // other 39 get -1. All 40 level scores start at 0.
        if (!GamePrefs.isFirstUsed()) {
            GamePrefs.setFirstUsed(true);
            GamePrefs.setSoundEnabled(true);
            for (int world = 0; world < 5; world++) {
                for (int level = 0; level < 8; level++) {
                    if (world == 0 && level == 0)
                        GamePrefs.setLevel(world, level, 0);
                    else
                        GamePrefs.setLevel(world, level, -1);
                    GamePrefs.setLevelScore(world, level, 0);
                }

            }
        }
        // Catching the back key routes Android back presses to libGDX input instead of the system
        // default.
        Gdx.input.setCatchBackKey(true);
        setScreen(new SplashScreen(this));
    }
    /**
     * Switches to world select only when loading reports done and the splash has run at least
     * minSplashTime (2 s). At 1.5 s it keeps waiting even if loading is done.
     */
    public void update(float elapsedTime) {
        // ready is recomputed from assets.update() on every call, so progress depends on update
        // being called repeatedly.
        ready = gameData.assets.update();
        if (ready && elapsedTime >= minSplashTime) {
            gameData.finishLoading();
            showWorldSelectScreen();
        }
    }

    public void showWorldSelectScreen() {
        // A new screen is built on every call, replacing the previous reference instead of reusing
        // it; the same holds for the game and level screens.
        worldSelectScreen = new WorldSelectScreen(this);
        setScreen(worldSelectScreen);
    }

    public void showGameScreen() {
        gameScreen = new GameScreen(this);
        setScreen(gameScreen);
    }

    public void showLevelScreen(int worldNum) {
        // worldNum is passed through unchanged to choose which world's levels are listed.
        levelScreen = new LevelSelectScreen(this, worldNum);
        setScreen(levelScreen);
    }

    @Override
    public void dispose () {
        super.dispose();
        // The base Game dispose runs first, then the shared resources are released.
        gameData.dispose();
    }

    public void setExitListener(IndexListener exitListener) {
        this.exitListener = exitListener;
    }

    public void setScoreListener(ValueListener scoreListener) {
        this.scoreListener = scoreListener;
    }

    public void setToastListener(TextListener toastListener) {
        this.toastListener = toastListener;
    }

    public void pauseGame() {
    }

    /**
     * Only the game screen is notified, and only after showGameScreen has run once.
     */
    public void resumeGame() {
        if (null != gameScreen) {
            gameScreen.onGameResumed();
        }
    }

    public void setAdsListener(Lifecycle adsListener) {
        this.adsListener = adsListener;
    }

    /**
     * Does nothing until an ads listener is set.
     */
    public void hideAds() {
        if (null != adsListener) adsListener.onResume();
    }

    public void showAds() {
        if (null != adsListener) adsListener.onPause();
    }
}
