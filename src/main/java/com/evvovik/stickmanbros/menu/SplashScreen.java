/*
 * Shows a looping four-frame loading animation over a background texture and calls game.update
 * with the total elapsed time on every frame. The constructor cuts the frames from one strip
 * texture, sizes and centres the sprite, and then calls game.gameData.loadAll(). render() draws
 * first, then advances both timers and picks the next key frame. The screen owns its two textures,
 * its batch and its shape renderer, and disposes them when hidden.
 */
package com.evvovik.stickmanbros.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Array;
import com.evvovik.stickmanbros.StickmanGame;

public class SplashScreen implements Screen {

    private final int frameWidth;
    private final int frameHeight;
    private float elapsedTime;
    private float animationTime;
    private final ShapeRenderer shapeRenderer;

    private Texture loadingTexture;
    private Animation<TextureRegion> loadingAnimation;
    private Sprite loadingSprite;


    StickmanGame game;
    private SpriteBatch batch;
    private Texture backgroundTexture;

    public SplashScreen(StickmanGame game) {
        // Pixel size of one frame in the loading strip.
        frameWidth = 332;
        frameHeight = 388;
        elapsedTime = 0;
        animationTime = 0;
        shapeRenderer = new ShapeRenderer(20);

        loadingTexture = new Texture(Gdx.files.internal("gfx/splash/loading.png"));

        Array<TextureRegion> textureRegions = new Array<TextureRegion>();
        textureRegions.clear();
        for (int i = 0; i < 4; i++) {
            // Frame i starts at x = i * 332, so the strip must be at least 4 * 332 = 1328 pixels
            // wide.
            textureRegions.add(new TextureRegion(loadingTexture, i * frameWidth, 0, frameWidth, frameHeight));
        }
        // 0.2 seconds per frame, so one full loop lasts 0.8 seconds.
        loadingAnimation = new Animation(0.2f, textureRegions);
        loadingSprite = new Sprite();
        // Height is a third of Gdx.graphics.getHeight(); width keeps the 332 : 388 frame ratio. For
        // getHeight() at 720: h = 240, w = 332 * 240 / 388 ≈ 205.4.
        float h = Gdx.graphics.getHeight() / 3;
        float w = (frameWidth * h) / frameHeight;
        // Centres the sprite on the screen.
        loadingSprite.setBounds((Gdx.graphics.getWidth() / 2) - w / 2, (Gdx.graphics.getHeight() / 2) - h / 2, w, h);
        // Sets the first frame so that something is drawn on the first render.
        loadingSprite.setRegion(loadingAnimation.getKeyFrame(animationTime, true));


        this.game = game;
        batch = new SpriteBatch();
        backgroundTexture = new Texture(Gdx.files.internal("gfx/menu/bg_menu.png"));
        // Called last in the constructor, after the splash's own textures are loaded.
        game.gameData.loadAll();
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float deltaTime) {

        // clear the color buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //draw background
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        Color color = new Color(Color.WHITE);
        color.a = 0.2f;
        shapeRenderer.setColor(color);
        shapeRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        shapeRenderer.end();

        //draw loading
        batch.begin();
        batch.draw(backgroundTexture, 0, 0, Gdx.app.getGraphics().getWidth(), Gdx.app.getGraphics().getHeight());
        loadingSprite.draw(batch);
        batch.end();

        // Grows without limit; game.update gets this running total, not the per-frame delta.
        elapsedTime += deltaTime;

        game.update(elapsedTime);

        animationTime += deltaTime;
        // Looping wraps the index; at animationTime 0.9 the frame is (int)(0.9 / 0.2) = 4, and 4 %
        // 4 = 0.
        loadingSprite.setRegion(loadingAnimation.getKeyFrame(animationTime, true));

    }

    @Override
    public void resize(int w, int h) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * The splash is shown once, at start; once hidden it is not shown again.
     */
    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        // Frees the textures, batch and shape renderer created in the constructor.
        loadingTexture.dispose();
        backgroundTexture.dispose();
        batch.dispose();
        shapeRenderer.dispose();
    }
}
