/*
 * Persists game settings and per-level progress as key-value pairs in the platform preferences
 * store. Each getter reopens the same named preferences and returns a fixed default when its key
 * is absent, so setters and getters can be called in any order.
 */
package com.evvovik.stickmanbros.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Every value lives in the "mario_db" preferences. Each setter writes one key and then calls flush()
 * on the same preferences object.
 */
public class GamePrefs {

    public static void setSoundEnabled(boolean enabled) {
        Preferences prefs = Gdx.app.getPreferences("mario_db");
        prefs.putBoolean("sound_enable", enabled);
        prefs.flush();
    }

    public static boolean isSoundEnabled() {
        return Gdx.app.getPreferences("mario_db").getBoolean("sound_enable", false);
    }

    /**
     * Keys are built by concatenation, so world 1, level 2 writes the key "level1_2". The score
     * setter uses the separate prefix "level_score", giving "level_score1_2", so the two values do
     * not share a key.
     */
    public static void setLevel(int world, int level, int stars) {
        Preferences prefs = Gdx.app.getPreferences("mario_db");
        prefs.putInteger("level" + world + "_" + level, stars);
        prefs.flush();
    }

    public static int getLevel(int world, int level) {
        // Returns -1 when no value was ever stored for this world and level, which keeps an
        // unsaved level distinct from one saved with 0 stars.
        return Gdx.app.getPreferences("mario_db").getInteger("level" + world + "_" + level, -1);
    }

    public static void setLevelScore(int world, int level, int coins) {
        Preferences prefs = Gdx.app.getPreferences("mario_db");
        prefs.putInteger("level_score" + world + "_" + level, coins);
        prefs.flush();
    }

    public static int getLevelScore(int world, int level) {
        return Gdx.app.getPreferences("mario_db").getInteger("level_score" + world + "_" + level, -1);
    }

    public static void setFire(int fire) {
        Preferences prefs = Gdx.app.getPreferences("mario_db");
        prefs.putInteger("fire", fire);
        prefs.flush();
    }

    public static int getFire() {
        // A fire count that was never saved reads as 0.
        return Gdx.app.getPreferences("mario_db").getInteger("fire", 0);
    }

    public static void setFirstUsed(boolean firstUsed) {
        Preferences prefs = Gdx.app.getPreferences("mario_db");
        prefs.putBoolean("first_used", firstUsed);
        prefs.flush();
    }

    public static boolean isFirstUsed() {
        return Gdx.app.getPreferences("mario_db").getBoolean("first_used", false);
    }


}
