/*
 * Loads the game's textures, music, sound effects, UI skin and bitmap fonts into one AssetManager,
 * then wraps the loaded textures and sprite-sheet regions in a Skin under short names.
 * Construction derives screen-dependent layout sizes into static fields, queues every asset and
 * blocks until all are loaded. The Skin stays null until buildSkin or finishLoading is called
 * afterwards. The instance also keeps the score, bonus, lives and fire counters, plays music and
 * sounds by name only while GamePrefs reports sound enabled, and tracks which music track is
 * current so switching tracks stops the previous one.
 */
package com.evvovik.stickmanbros.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;
import com.evvovik.stickmanbros.level.GamePrefs;

/**
 * Holds the shared AssetManager, the UI Skin built from it, session counters (score, bonus, lives,
 * fire) and the name of the current music track. The static layout sizes are shared by all
 * instances and recomputed by every constructor.
 */
public class GameResources implements Disposable {
    /**
     * Entry i names the skin texture loaded from menuItemFiles[i], so buildSkin needs
     * menuItemFiles to be at least as long as this array.
     */
    public static final String[] worldNames;
    public static final String[] menuItemFiles;
    /**
     * Derived from the screen height by each constructor.
     */
    public static float smallSize;
    public static float mediumSize;
    public static float largeSize;
    public static float tinySize;
    /**
     * Screen pixels per reference unit, getHeight() / referenceHeight, so a 480-pixel-high screen
     * gives 1.
     */
    public static float densityScale;
    /**
     * Must stay in ascending order, because the static search walks down from the end and stops at
     * the first step below the ratio.
     */
    private static float[] scaleSteps;
    public static final Vector2 gravity;
    public static float gameSpeed;
    static {
        worldNames = new String[]{
                "world_1",
                "world_2",
                "world_3",
                "world_4",
                "world_5",
        };
        menuItemFiles = new String[]{
                "menu_item_01.png",
                "menu_item_02.png",
                "menu_item_03.png",
                "menu_item_04.png",
                "menu_item_05.png",
        };
        // Gdx.graphics must already be set when this class is first initialized, since the scale
        // search below reads the screen height.
        scaleSteps = new float[]{0.75f, 1, 1.25f, 1.5f, 2, 4};
        // pick the largest scale step below the screen-height ratio (or the smallest one)
        float densityScaleRatio = Gdx.graphics.getHeight() / 480.0f;
        int i = scaleSteps.length - 1;
        // The comparison is strict, so a ratio equal to a step falls to the next lower one: height
        // 720 gives 1.5, which rejects 4, 2 and 1.5 and settles on 1.25. Any ratio of 0.75 or less
        // ends the loop at index 0 and uses 0.75.
        while (i > 0 && !(scaleSteps[i] < densityScaleRatio)) {
            i--;
        }
        // Fixed once per class load; it selects the font folder, so a later change of screen size
        // does not change the fonts.
        uiScale = scaleSteps[i];
        // Starting values; the constructor overwrites worldWidth and viewportWidth, while
        // referenceHeight and viewportHeight keep these values.
        worldWidth = 800.0f;
        referenceHeight = 480.0f;
        viewportWidth = 25.0f;
        viewportHeight = 15.0f;
        gravity = new Vector2(0.0f, -39.2f);
        gameSpeed = 1.0f;
    }
    /**
     * Null until buildSkin runs; it is the skin loaded from skin/uiskin.json with the extra
     * entries added to it.
     */
    public Skin skin;
    /**
     * Width and height of each icon region cut from imgs/items.png.
     */
    private final int textureWidth;
    private final int textureHeight;
    /**
     * Parallel to imageNames: the texture loaded from imagePaths[i] is added to the skin under
     * imageNames[i], so both arrays must keep the same length and order.
     */
    private final String[] imagePaths;
    private final String[] imageNames;
    public int level;
    public int world;
    private int fire;
    /**
     * The file name under audio/music/ of the last track started; an empty string means no track
     * yet, and the music methods check that before touching the AssetManager.
     */
    private String currentMusic;
    public AssetManager assets;
    private int score;
    private int bonus;
    private static float uiScale;
    public static float worldWidth;
    public static float referenceHeight;
    public static float viewportWidth;
    public static float viewportHeight;
    private String fontPrefix;
    private int lives;

    public GameResources() {
        this.textureWidth = 256;
        this.textureHeight = 256;
        this.imagePaths = new String[]{
                "gfx/home.png", "gfx/play_saved.png",
                "gfx/replay.png",
                "gfx/bg_right_pause_panel.png",
                "gfx/bg_left_pause_panel.png"};
        this.imageNames = new String[]{"popup_home", "popup_play_saved", "popup_replay", "popup_right_panel", "popup_left_panel"};
        this.level = 0;
        this.world = 0;
        this.fire = 0;
        this.currentMusic = "";
        if (this.assets == null) {
            this.assets = new AssetManager();
        }
        // With getWidth() = 1280 and getHeight() = 720: densityScale 1.5, worldWidth about 853.3, viewportWidth 15 ×
        // 853.3 / 480 ≈ 26.7.
        densityScale = Gdx.graphics.getHeight() / referenceHeight;

        // Dividing by the same factor as the height keeps the screen's aspect ratio in the world
        // units.
        worldWidth = Gdx.graphics.getWidth() / densityScale;
        // Scales the fixed viewport height by the world's width-to-height ratio, so the viewport
        // has the screen's proportions.
        viewportWidth = (viewportHeight * worldWidth) / referenceHeight;
        GameResources.smallSize = Gdx.graphics.getHeight() * 0.2f;
        GameResources.mediumSize = Gdx.graphics.getHeight() * 0.3f;
        GameResources.largeSize = Gdx.graphics.getHeight() * 0.22f;
        // One fifth of smallSize, i.e. 4% of getHeight().
        GameResources.tinySize = GameResources.smallSize / 5.0f;
        this.score = 0;
        this.bonus = 0;
        // Float-to-string gives folders such as "fonts/x1.25/" or "fonts/x1.0/", so the font
        // directories must be named that way.
        this.fontPrefix = "fonts/x" + uiScale + "/";
        this.lives = 3;

        // finishLoading inside loadAll blocks, so the constructor does not return until every
        // queued asset is loaded.
        loadAll();
    }

    private void loadTextures() {
        // load texture
        this.assets.load("gfx/menu/cup.png", Texture.class);
        this.assets.load("gfx/menu/share.png", Texture.class);
        this.assets.load("gfx/menu/sound_on.png", Texture.class);
        this.assets.load("gfx/menu/gift.png", Texture.class);
        this.assets.load("gfx/menu/ic_lock.png", Texture.class);
        this.assets.load("gfx/pause.png", Texture.class);
        this.assets.load("gfx/button_square_normal.png", Texture.class);
        this.assets.load("gfx/button_square_active.png", Texture.class);
        this.assets.load("gfx/menu/sound_off.png", Texture.class);
        this.assets.load("gfx/menu/music_on.png", Texture.class);
        this.assets.load("gfx/menu/music_off.png", Texture.class);
        this.assets.load("gfx/menu/star.png", Texture.class);
        this.assets.load("gfx/menu/cancel.png", Texture.class);
        this.assets.load("gfx/menu/ok.png", Texture.class);
        this.assets.load("gfx/menu/back.png", Texture.class);
        for(int i = 0; i < menuItemFiles.length; i++){
            this.assets.load("gfx/menu/" + menuItemFiles[i], Texture.class);
        }
        this.assets.load("gfx/menu/button_level.png", Texture.class);
        this.assets.load("gfx/bg_healthy.png", Texture.class);
        this.assets.load("gfx/bg_right_pause_panel.png", Texture.class);
        this.assets.load("gfx/menu/button_menu_normal.png", Texture.class);
        this.assets.load("gfx/menu/button_menu_active.png", Texture.class);
        this.assets.load("gfx/menu/bg_dialog.png", Texture.class);
        this.assets.load("gfx/fire_item.png", Texture.class);
        this.assets.load("gfx/smoke.png", Texture.class);
        this.assets.load("gfx/chains.png", Texture.class);
        this.assets.load("gfx/flags.png", Texture.class);
        this.assets.load("gfx/canon.png", Texture.class);
        this.assets.load("gfx/explode_animation.png", Texture.class);
        this.assets.load("gfx/stick.png", Texture.class);
        this.assets.load("gfx/plants.png", Texture.class);
        this.assets.load("gfx/goomba.png", Texture.class);
        this.assets.load("gfx/koopa_shelling.png", Texture.class);
        this.assets.load("gfx/koopa_running.png", Texture.class);
        this.assets.load("gfx/Debris.png", Texture.class);
        this.assets.load("gfx/coinblocks.png", Texture.class);
        this.assets.load("imgs/dudle_state.png", Texture.class);
        this.assets.load("imgs/items.png", Texture.class);
        this.assets.load("gfx/menu/bg_infor.png", Texture.class);

        for(int i = 0; i < imagePaths.length; i++){
            this.assets.load(imagePaths[i], Texture.class);
        }
        this.assets.load("gfx/play_screen.png", Texture.class);
        this.assets.load("gfx/menu/bg_menu.png", Texture.class);
        this.assets.load(this.fontPrefix + "bird_64.fnt", BitmapFont.class);
        this.assets.load(this.fontPrefix + "bird_32.fnt", BitmapFont.class);
    }

    /**
     * Only queues and loads the assets; the Skin entries are created separately by buildSkin,
     * which needs all of these loads done first.
     */
    public void loadAll() {
        this.loadSounds();
        this.loadTextures();
        this.loadSkinAndFonts();
        assets.finishLoading();
    }

    private void loadSounds() {
        this.assets.load("audio/music/mario_music.ogg", Music.class);
        this.assets.load("audio/music/mario_music_hurry.ogg", Music.class);
        this.assets.load("audio/music/out_of_time.ogg", Music.class);
        this.assets.load("audio/music/game_over.ogg", Music.class);
        this.assets.load("audio/music/invincible.ogg", Music.class);
        this.assets.load("audio/music/stage_clear.ogg", Music.class);
        this.assets.load("audio/music/flagpole.ogg", Music.class);

        // sound
        this.assets.load("audio/sfx/breakblock.wav", Sound.class);
        this.assets.load("audio/sfx/bump.wav", Sound.class);
        this.assets.load("audio/sfx/coin.wav", Sound.class);
        this.assets.load("audio/sfx/jump_small.wav", Sound.class);
        this.assets.load("audio/sfx/jump_super.wav", Sound.class);
        this.assets.load("audio/sfx/mariodie.wav", Sound.class);
        this.assets.load("audio/sfx/powerdown.wav", Sound.class);
        this.assets.load("audio/sfx/powerup.wav", Sound.class);
        this.assets.load("audio/sfx/powerup_spawn.wav", Sound.class);
        this.assets.load("audio/sfx/stomp.wav", Sound.class);
        this.assets.load("audio/sfx/fireball.ogg", Sound.class);
        this.assets.load("audio/sfx/kick.ogg", Sound.class);
    }

    /**
     * Builds the skin; it must come after loadAll, otherwise the asset lookups in buildSkin fail
     * on assets that are not loaded.
     */
    public void finishLoading() {
        this.buildSkin();
    }

    private void loadSkinAndFonts() {
        // Loaded through the manager, so the Skin is disposed along with the other assets in
        // dispose.
        this.assets.load("skin/uiskin.json", Skin.class);
        this.assets.load(this.fontPrefix + "bird_64.fnt", BitmapFont.class);
        this.assets.load(this.fontPrefix + "bird_32.fnt", BitmapFont.class);
    }

    /**
     * Each lookup uses the exact path that was queued. Untyped get calls return the asset that was
     * stored under that path, and the Texture.class argument sets the type of the skin entry.
     */
    public void buildSkin() {
        // load skin
        this.skin = this.assets.get("skin/uiskin.json", Skin.class);
        this.skin.add("button_level", this.assets.get("gfx/menu/button_level.png"), Texture.class);

        for(int i = 0; i < worldNames.length; i++){
            // Uses menuItemFiles[i] with the index of worldNames, so world_1 gets menu_item_01.png
            // and so on.
            this.skin.add(worldNames[i], this.assets.get("gfx/menu/" + menuItemFiles[i]), Texture.class);
        }

        this.skin.add("button_menu_normal", this.assets.get("gfx/menu/button_menu_normal.png"), Texture.class);
        this.skin.add("button_menu_active", this.assets.get("gfx/menu/button_menu_active.png"), Texture.class);
        this.skin.add("button_square_normal", this.assets.get("gfx/button_square_normal.png"), Texture.class);
        this.skin.add("button_square_active", this.assets.get("gfx/button_square_active.png"), Texture.class);
        this.skin.add("bg_infor", this.assets.get("gfx/menu/bg_infor.png"), Texture.class);
        for(int i = 0; i < imagePaths.length; i ++){
            this.skin.add(imageNames[i], this.assets.get(imagePaths[i]), Texture.class);
        }

        // add image menu
        this.skin.add("button_menu_sound", this.assets.get("gfx/menu/sound_on.png"), Texture.class);
        this.skin.add("button_pause", this.assets.get("gfx/pause.png"), Texture.class);
        this.skin.add("ic_lock", this.assets.get("gfx/menu/ic_lock.png"), Texture.class);
        this.skin.add("ic_gift", this.assets.get("gfx/menu/gift.png"), Texture.class);
        this.skin.add("button_menu_sound_off", this.assets.get("gfx/menu/sound_off.png"), Texture.class);
        this.skin.add("button_menu_music", this.assets.get("gfx/menu/music_on.png"), Texture.class);
        this.skin.add("button_menu_music_off", this.assets.get("gfx/menu/music_off.png"), Texture.class);
        this.skin.add("button_menu_star", this.assets.get("gfx/menu/star.png"), Texture.class);
        this.skin.add("button_menu_share", this.assets.get("gfx/menu/share.png"), Texture.class);
        this.skin.add("button_menu_high_score", this.assets.get("gfx/menu/cup.png"), Texture.class);
        this.skin.add("button_menu_cancel", this.assets.get("gfx/menu/cancel.png"), Texture.class);
        this.skin.add("button_menu_ok", this.assets.get("gfx/menu/ok.png"), Texture.class);
        this.skin.add("button_menu_back", this.assets.get("gfx/menu/back.png"), Texture.class);

        this.skin.add("bg_dialog", this.assets.get("gfx/menu/bg_dialog.png"), Texture.class);
        this.skin.add("fireitem", this.assets.get("gfx/fire_item.png"), Texture.class);
        this.skin.add("smoke", this.assets.get("gfx/smoke.png"), Texture.class);
        this.skin.add("chains", this.assets.get("gfx/chains.png"), Texture.class);
        this.skin.add("flags", this.assets.get("gfx/flags.png"), Texture.class);
        this.skin.add("canon", this.assets.get("gfx/canon.png"), Texture.class);
        this.skin.add("explode_animation", this.assets.get("gfx/explode_animation.png"), Texture.class);
        this.skin.add("stick", this.assets.get("gfx/stick.png"), Texture.class);
        this.skin.add("plants", this.assets.get("gfx/plants.png"), Texture.class);
        this.skin.add("goomba", this.assets.get("gfx/goomba.png"), Texture.class);
        this.skin.add("koopa_shelling", this.assets.get("gfx/koopa_shelling.png"), Texture.class);
        this.skin.add("koopa_running", this.assets.get("gfx/koopa_running.png"), Texture.class);
        this.skin.add("debris", this.assets.get("gfx/Debris.png"), Texture.class);
        this.skin.add("coinblocks", this.assets.get("gfx/coinblocks.png"), Texture.class);
        // other
        this.skin.add("bg_play", this.assets.get("gfx/play_screen.png"), Texture.class);
        this.skin.add("bg_menu", this.assets.get("gfx/menu/bg_menu.png"), Texture.class);



        this.skin.add("dudle_state", this.assets.get("imgs/dudle_state.png"), Texture.class);
        this.skin.add("bg_healthy", this.assets.get("gfx/bg_healthy.png"), Texture.class);

        Texture items = this.assets.get("imgs/items.png", Texture.class);
        this.skin.add("texture_items", items);

        // Regions of 256 by 256 are cut from the items sheet at column x 0 or 256 and rows 1280,
        // 1536 and 1792. The star outline ends at 1792 + 256 = 2048, so the sheet must be at least
        // 512 by 2048 pixels.
        TextureRegion coinRegion = new TextureRegion(items, this.textureWidth, 1280, this.textureWidth, this.textureHeight);
        this.skin.add("ic_coin", coinRegion, TextureRegion.class);

        TextureRegion starRegion = new TextureRegion(items, this.textureWidth, 1536, this.textureWidth, this.textureHeight);
        this.skin.add("ic_star", starRegion);

        TextureRegion starNoFillRegion = new TextureRegion(items, this.textureWidth, 1792, this.textureWidth, this.textureHeight);
        this.skin.add("ic_star_no_fill", starNoFillRegion);
        // Both names point at the same outline region.
        this.skin.add("ic_star_transparent", starNoFillRegion);

        TextureRegion heartRegion = new TextureRegion(items, 0, 1280, this.textureWidth, this.textureHeight);
        this.skin.add("ic_heart", heartRegion);

        TextureRegion unheartRegion= new TextureRegion(items, 0, 1536, this.textureWidth, this.textureHeight);
        this.skin.add("ic_unheart", unheartRegion);

        // Yields the same prefix as the constructor, because uiScale is set only once when the
        // class loads.
        this.fontPrefix = "fonts/x" + uiScale + "/";
        // The fonts are added under the names zo_64 and zo_32, which differ from their bird_* file
        // names.
        this.skin.add("zo_64", this.assets.get(this.fontPrefix + "bird_64.fnt", BitmapFont.class));
        this.skin.add("zo_32", this.assets.get(this.fontPrefix + "bird_32.fnt", BitmapFont.class));
    }

    public int getScore() {
        return this.score;
    }

    public int getLives() {
        return this.lives;
    }

    public int getFire() {
        return this.fire;
    }

    /**
     * Every change is written through GamePrefs, and reset reloads the count from there, so fire
     * outlives a reset while score, bonus and lives do not.
     */
    public void addFire() {
        this.fire = fire + 1;
        // The new count is written through even when it equals the stored one.
        GamePrefs.setFire(fire);
    }

    public void removeFire() {
        // The count floors at zero, and the current value is saved either way.
        if (this.fire > 0) {
            this.fire--;
        }
        GamePrefs.setFire(fire);
    }

    public void addLife() {
        // Lives are capped at 3, the value that reset restores.
        if (this.lives < 3)
            this.lives++;
    }

    public void removeLife() {
        if (this.lives > 0)
            this.lives--;
    }

    public void reset() {
        this.score = 0;
        this.bonus = 0;
        this.lives = 3;
        // Reads back the persisted count, so the fire count survives a reset.
        this.fire = GamePrefs.getFire();
    }

    public void addScore(int amount) {
        // The amount is not clamped; a negative amount lowers the score.
        this.score += amount;
    }

    public void addBonus() {
        this.addBonus(1);
    }

    public void addBonus(int i) {
        this.bonus += i;
    }

    public int getBonus() {
        return this.bonus;
    }

    public static void setGameSpeed(float gameSpeed) {
        // Values outside 0 to 2 are pinned to the edge, so 3 becomes 2 and -1 becomes 0.
        GameResources.gameSpeed = MathUtils.clamp(gameSpeed, 0.0f, 2.0f);
    }

    /**
     * Always loops. Callers pass a file name under audio/music/, such as "mario_music.ogg", not a
     * full path.
     */
    public void playMusic(String url) {
        this.playMusic(url, true);
    }

    public void playMusic(String name, boolean looping) {
        // With sound disabled nothing happens, and currentMusic is not updated either.
        if (GamePrefs.isSoundEnabled()) {
            // A new track stops the previous one before it becomes current, so two tracks never
            // play through these methods at once.
            if (!this.currentMusic.equals(name)) {
                this.stopMusic();
                this.currentMusic = name;
            }
            // If the same track is already playing, it keeps playing and is not restarted, and the
            // looping argument is ignored.
            if (!this.isMusicPlaying(this.currentMusic)) {
                this.assets.get("audio/music/" + name, Music.class).setLooping(looping);
                this.assets.get("audio/music/" + name, Music.class).play();
            }
        }
    }

    public boolean isCurrentMusicPlaying() {
        // The empty check comes first so that no lookup is made for the bare "audio/music/" path.
        return this.currentMusic.length() > 0 && this.isMusicPlaying(this.currentMusic);
    }

    public void pauseMusic() {
        // Pausing does not depend on the sound setting, so music can be paused after sound is
        // turned off.
        if (this.currentMusic.length() > 0) {
            this.assets.get("audio/music/" + this.currentMusic, Music.class).pause();
        }
    }

    public void resumeMusic() {
        if (GamePrefs.isSoundEnabled()) {
            if (this.currentMusic.length() > 0) {
                if (!this.isMusicPlaying(this.currentMusic)) {
                    // Goes through playMusic with the current name, so the track is not stopped
                    // first. play continues a paused Music from where it paused, and looping is
                    // forced on.
                    this.playMusic(this.currentMusic);
                }
            }
        }
    }

    public void stopMusic() {
        if (this.currentMusic.length() > 0) {
            // currentMusic keeps its name after a stop, so a later playMusic with the same name
            // starts the track again from the beginning.
            this.assets.get("audio/music/" + this.currentMusic, Music.class).stop();
        }
    }

    public boolean isMusicPlaying(String url) {
        // The name must belong to a loaded track, because the manager's get fails for a path that
        // was never loaded.
        return this.assets.get("audio/music/" + url, Music.class).isPlaying();
    }

    /**
     * Unlike the music methods, this takes the full asset path, for example "audio/sfx/coin.wav".
     */
    public void playSound(String url) {
        if (GamePrefs.isSoundEnabled()) {
            this.assets.get(url, Sound.class).play();
        }
    }

    public void playSoundAt(String url, float volume, float pitch, float pan) {
        if (GamePrefs.isSoundEnabled()) {
            // Volume, pitch and pan are passed straight to Sound.play without any checks.
            this.assets.get(url, Sound.class).play(volume, pitch, pan);
        }
    }

    @Override
    public void dispose() {
        // Unloads every managed asset, including the Skin, so skin and its textures must not be
        // used after this.
        this.assets.dispose();
    }
}
