/*
 * Runs the game on the desktop in a 1280 by 720 window titled Stickman Bros; each listener only
 * prints its argument.
 */
package com.evvovik.stickmanbros;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start of the game: the host's part that GameActivity plays on Android. It opens a window
 * with the real StickmanGame and gives it listeners that print what the Android host would do;
 * index 2 (exit dialog) also leaves.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Stickman Bros");
        config.setWindowedMode(1280, 720);
        StickmanGame game = new StickmanGame();
        // Only index 2 ends the application; 0, 1, 3 and any other index are just printed.
        game.setExitListener(index -> {
            System.out.println("exit listener: " + index);
            if (index == 2) Gdx.app.exit();
        });
        game.setScoreListener(value -> System.out.println("score listener: " + value));
        game.setToastListener(text -> System.out.println("toast: " + text));
        // The constructor runs the render loop and returns only when the window closes, so the
        // listeners must be set before it.
        new Lwjgl3Application(game, config);
    }
}
