package com.evvovik.stickmanbros.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.m;
import com.badlogic.gdx.utils.Array;
import com.evvovik.stickmanbros.StickmanGame;

/**
 * Shows an animated loading sprite over the menu background while game.update() is driven with the
 * total elapsed time.
 */
public class SplashScreen implements m {

    private final int frameWidth;
    private final int frameHeight;
    private float elapsedTime;
    private float animationTime;
    private final ShapeRenderer shapeRenderer;

    private Texture loadingTexture;
    private Animation loadingAnimation;
    private Sprite loadingSprite;


    StickmanGame game;
    private SpriteBatch batch;
    private Texture backgroundTexture;

    public SplashScreen(StickmanGame game) {
        // Size of one frame in loading.png. Frames sit side by side: frame i starts at x = i *
        // 332, so four frames need a sheet at least 1328 wide.
        frameWidth = 332;
        frameHeight = 388;
        elapsedTime = 0;
        animationTime = 0;
        shapeRenderer = new ShapeRenderer(20);

        loadingTexture = new Texture(Gdx.files.b("gfx/splash/loading.png"));

        Array<TextureRegion> textureRegions = new Array<TextureRegion>();
        textureRegions.d();
        for (int i = 0; i < 4; i++) {
            textureRegions.add(new TextureRegion(loadingTexture, i * frameWidth, 0, frameWidth, frameHeight));
        }
        // Four frames at 0.2 each: one pass through the sheet takes 0.8.
        loadingAnimation = new Animation(0.2f, textureRegions);
        loadingSprite = new Sprite();
        // Height is a third of Gdx.graphics.b(); width keeps the 332 : 388 frame ratio. For b() at
        // 720: h = 240, w = 332 * 240 / 388 ≈ 205.4.
        float h = Gdx.graphics.b() / 3;
        float w = (frameWidth * h) / frameHeight;
        loadingSprite.a((Gdx.graphics.a() / 2) - w / 2, (Gdx.graphics.b() / 2) - h / 2, w, h);
        // Frame for time 0, so the sprite has a region before the first render.
        loadingSprite.a(loadingAnimation.a(animationTime, true));


        this.game = game;
        batch = new SpriteBatch();
        backgroundTexture = new Texture(Gdx.files.b("gfx/menu/bg_menu.png"));
        // Called last, after the splash's own textures are loaded straight from files without
        // going through gameData.
        game.gameData.loadAll();
    }

    @Override
    public void a() {

    }

    @Override
    public void a(float deltaTime) {

        // clear the color buffer
        Gdx.gl.glClear(16384);

        //draw background
        shapeRenderer.a(ShapeRenderer.ShapeType.Filled);
        Color color = new Color(Color.c);
        color.L = 0.2f;
        shapeRenderer.a(color);
        shapeRenderer.c(0, 0, Gdx.graphics.a(), Gdx.graphics.b());
        shapeRenderer.c();

        //draw loading
        batch.a();
        batch.a(backgroundTexture, 0, 0, Gdx.app.b().a(), Gdx.app.b().b());
        loadingSprite.a(batch);
        batch.b();

        // Cumulative since construction, not the frame delta; game.update() receives the running
        // total.
        elapsedTime += deltaTime;

        game.update(elapsedTime);

        animationTime += deltaTime;
        // The frame is picked after drawing, so each render shows the frame chosen on the previous
        // one.
        loadingSprite.a(loadingAnimation.a(animationTime, true));

    }

    @Override
    public void a(int w, int h) {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }
}
