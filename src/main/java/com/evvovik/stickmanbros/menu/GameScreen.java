package com.evvovik.stickmanbros.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.evvovik.stickmanbros.StickmanGame;
import com.evvovik.stickmanbros.physics.Player;
import com.evvovik.stickmanbros.entities.physics.CoinBody;
import com.evvovik.stickmanbros.entities.physics.Debris;
import com.evvovik.stickmanbros.entities.physics.PhysicsObject;
import com.evvovik.stickmanbros.entities.physics.SpawnInfo;
import com.evvovik.stickmanbros.entities.physics.StarBody;
import com.evvovik.stickmanbros.effects.FireworkActor;
import com.evvovik.stickmanbros.entity.Cannon;
import com.evvovik.stickmanbros.entity.Fireball;
import com.evvovik.stickmanbros.entity.Hazard;
import com.evvovik.stickmanbros.entity.PlantPlatform;
import com.evvovik.stickmanbros.entity.projectile.Cannonball;
import com.evvovik.stickmanbros.game.entity.cannon.ExplosionParticle;
import com.evvovik.stickmanbros.item.FireballItem;
import com.evvovik.stickmanbros.item.FlowerItem;
import com.evvovik.stickmanbros.item.HeartItem;
import com.evvovik.stickmanbros.item.Item;
import com.evvovik.stickmanbros.item.SpawnEntry;
import com.evvovik.stickmanbros.item.StarItem;
import com.evvovik.stickmanbros.entities.obstacles.Obstacle;
import com.evvovik.stickmanbros.entities.pickups.CoinEffectManager;
import com.evvovik.stickmanbros.entities.pickups.CoinPickup;
import com.evvovik.stickmanbros.entities.pickups.Pickup;
import com.evvovik.stickmanbros.platforms.BasePlatform;
import com.evvovik.stickmanbros.items.ExplosionItem;
import com.evvovik.stickmanbros.items.ItemState;
import com.evvovik.stickmanbros.hud.StatusHud;
import com.evvovik.stickmanbros.ui.popup.PausePopup;
import com.evvovik.stickmanbros.ui.popup.LevelResultStage;
import com.evvovik.stickmanbros.ui.popup.WorldIntroStage;
import com.evvovik.stickmanbros.resources.GameResources;
import com.evvovik.stickmanbros.level.ContactHandler;
import com.evvovik.stickmanbros.level.LevelLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GameScreen implements Screen {
    // game objects
    public World world;
    public GameControls input;
    public OrthographicCamera camera;
    public Player player;
    private Sprite flagSprite;
    private Animation<TextureRegion> flagAnimation;

    private FireworkActor finishFlag;
    private List<Cannon> extras;

    private Stage actorStage, uiStage;
    private LevelResultStage resultStage;

    private PausePopup menuOverlay;
    private WorldIntroStage pauseOverlay;

    private StatusHud overlay;
    private CoinEffectManager manager;

    private Array<Obstacle> platforms;
    private Array<Hazard> enemies;
    private List<BasePlatform> pickups;
    private List<PlantPlatform> blocks;
    private List<Fireball> obstacles;

    private List<Pickup> bullets;
    private Array<PhysicsObject> traps;
    private Array<Cannonball> effects;

    private List<Item> gameObjects;
    private Array<ExplosionItem> projectiles;

    private LinkedList<ExplosionParticle> effectQueue;
    private LinkedList<SpawnEntry> spawnQueue;
    private LinkedList<SpawnInfo> trapQueue;
    private LinkedList<ItemState> flagQueue;

    // world settings
    public float stateTime;
    private float physicsAccumulator;
    private float viewMargin;
    private Vector2 spawnPoint;

    private float deathTimer;
    public StickmanGame game;

    private com.badlogic.gdx.utils.viewport.Viewport viewport;
    private com.badlogic.gdx.maps.tiled.TiledMap tiledMap;
    private com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer mapRenderer;
    private com.badlogic.gdx.physics.box2d.Box2DDebugRenderer debugRenderer;

    private final float defaultZoom = 2;
    private float cameraMinX, cameraMaxX, mapWidth;

    private boolean levelComplete = false;
    private boolean started, paused, debugDraw = false, soundOn, inputStarted = false;

    private boolean active = false;

    public GameScreen(StickmanGame game) {
        this.game = game;
    }

    public boolean isLevelComplete() {
        return levelComplete;
    }

    public boolean isInputStarted() {
        return inputStarted;
    }

    public void setInputStarted(boolean b) {
        inputStarted = b;
    }

    @Override
    public void show() {
        game.gameData.reset();
        game.gameData.playMusic("mario_music.ogg");
        camera = new OrthographicCamera();

        inputStarted = false;

        viewport = new com.badlogic.gdx.utils.viewport.FitViewport(GameResources.viewportWidth, GameResources.viewportHeight);
        viewport.setCamera(camera);
        camera.position.set(GameResources.viewportWidth / 2f, GameResources.viewportHeight / 2f, 0);

        world = new World(GameResources.gravity, true);
        world.setContactListener(new ContactHandler());

        // World and level are zero-based in gameData, but the file names are one-based: world 0,
        // level 0 loads maps/Level_1-1.tmx.
        tiledMap = new TmxMapLoader().load("maps/Level_"+(game.gameData.world + 1) + "-" + (game.gameData.level + 1) + ".tmx");
        // 0.015625 is 1/64, the same pixel-to-unit scale used for the start and finish positions.
        mapRenderer = new com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer(tiledMap, 0.015625F);
        mapWidth = ((com.badlogic.gdx.maps.tiled.TiledMapTileLayer)tiledMap.getLayers().get(0)).getWidth();

        LevelLoader level = new LevelLoader(this, tiledMap);

        platforms = level.getObstacles();
        enemies = level.getEnemies();
        blocks = level.getPlants();
        obstacles = level.getFireTraps();
        pickups = level.getMovingPlatforms();

        // Map coordinates are in pixels at 64 per world unit; adding 32 centres on the tile. For
        // example, x = 128 gives (128 + 32) / 64 = 2.5.
        player = new Player(this, (level.getStart().x + 32) / 64, (level.getStart().y + 32) / 64);

        extras = level.getCannons();
        spawnPoint = level.getFinish();

        flagSprite = new Sprite();

        gameObjects = new ArrayList<>();
        bullets = level.getCollectibles();
        spawnQueue = new LinkedList<>();

        traps = new Array<>();
        trapQueue = new LinkedList<>();
        projectiles = new Array<>();
        effects = new Array<>();

        flagQueue = new LinkedList<>();
        effectQueue = new LinkedList<>();

        overlay = new StatusHud(this, game.batch);
        manager = new CoinEffectManager(this);

        physicsAccumulator = 0;
        // The camera centre is clamped half a viewport width from each map edge, so the view never
        // shows past the map's ends.
        cameraMinX = GameResources.viewportWidth / 2f;
        cameraMaxX = mapWidth - GameResources.viewportWidth / 2f;

        debugRenderer = new com.badlogic.gdx.physics.box2d.Box2DDebugRenderer();
        debugDraw = false;

        deathTimer = 1;
        started = false;
        soundOn = true;

        uiStage = new Stage(viewport, game.batch);
        actorStage = new Stage(viewport, game.batch);

        // Uses the same pixel-to-unit conversion as the player start, so the fireworks sit at the
        // finish point.
        finishFlag = new FireworkActor(this, (spawnPoint.x + 32) / 64, (spawnPoint.y + 32) / 64);
        actorStage.addActor(finishFlag);

        // show the win result a little after the finish is reached
        RunnableAction runnableAction = new RunnableAction();
        runnableAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                if (!resultStage.isActive()) {
                    resultStage.showResult(true);
                    game.hideAds();
                }
            }
        });

        // The stage is only acted once levelComplete is set, so this two-second delay starts
        // counting at the finish, not at level load. The isActive check stops it from replacing a
        // result that is already showing.
        actorStage.addAction(new SequenceAction(new DelayAction(2f), runnableAction));
        input = new GameControls(this);
        menuOverlay = new PausePopup(game);
        pauseOverlay = new WorldIntroStage(game);
        resultStage = new LevelResultStage(this);
        pauseOverlay.show();

        stateTime = 0;

        viewMargin = GameResources.viewportWidth * 1.1f;

        flagSprite.setBounds(spawnPoint.x / 64, spawnPoint.y / 64, 3, 3);

        Array<TextureRegion> frames = new Array<>();

        // Three 128-pixel frames cut side by side, then frame 0 again. At 0.2 s per frame the
        // looped flag cycle lasts 0.8 s.
        for (int i = 0; i < 3; i++) {
            frames.add(new TextureRegion(game.gameData.skin.getRegion("flags"), i * 128, 0, 128, 128));
        }

        frames.add(new TextureRegion(game.gameData.skin.getRegion("flags"), 0, 0, 128, 128));
        flagAnimation = new Animation(0.2f, frames);

        flagSprite.setRegion(flagAnimation.getKeyFrame(stateTime, true));
    }

    public void spawnBullet(float x, float y) {
        CoinPickup coin = new CoinPickup(this, x, y);
        bullets.add(coin);
    }

    public TextureAtlas getAtlas() {
        return game.gameData.skin.getAtlas();
    }

    public com.badlogic.gdx.maps.tiled.TiledMap getTiledMap() {
        return tiledMap;
    }

    public float getMapWidth() {
        return mapWidth;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public CoinEffectManager getManager() {
        return manager;
    }

    public void queueSpawn(float x, float y, Class<? extends Item> type) {
        spawnQueue.add(new SpawnEntry(x, y, type));
    }

    /**
     * Drains at most one entry per frame, outside the physics step. Box2D bodies can't be created
     * while the world is locked in a step, so code running during contacts can queue here instead.
     * A type not listed is polled and dropped.
     */
    private void spawnQueued() {
        if (spawnQueue.size() > 0) {
            SpawnEntry dto = spawnQueue.poll();

            if (dto.type == HeartItem.class) {
                gameObjects.add(new HeartItem(this, dto.x, dto.y));
            } else if (dto.type == FlowerItem.class) {
                gameObjects.add(new FlowerItem(this, dto.x, dto.y));
            } else if (dto.type == StarItem.class) {
                gameObjects.add(new StarItem(this, dto.x, dto.y));
            } else if (dto.type == FireballItem.class) {
                gameObjects.add(new FireballItem(this, dto.x, dto.y));
            }
        }
    }

    public void queueTrap(float x, float y, Class<? extends PhysicsObject> type) {
        trapQueue.add(new SpawnInfo(x, y, type));
    }

    /**
     * One entry per frame, like spawnQueued. StarBody is tested separately, so each entry adds at
     * most one body.
     */
    public void spawnQueuedTraps() {
        if (trapQueue.size() > 0) {
            SpawnInfo dto = trapQueue.poll();
            if (dto.bodyClass == CoinBody.class) {
                traps.add(new CoinBody(this, dto.spawnX, dto.spawnY));
            } else if (dto.bodyClass == Debris.class) {
                traps.add(new Debris(this, dto.spawnX, dto.spawnY));
            }

            if (dto.bodyClass == StarBody.class) {
                traps.add(new StarBody(this, dto.spawnX, dto.spawnY));
            }
        }
    }

    public void queueProjectile(float x, float y, boolean right) {
        flagQueue.add(new ItemState(x, y, right));
    }

    public void queueEffect(float x, float y, float w, float h) {
        effectQueue.add(new ExplosionParticle(x, y, w, h));
    }

    /**
     * Each projectile spent costs one fire. The item control is hidden once the count reaches 0.
     */
    public void spawnQueuedProjectiles() {
        if (flagQueue.size() > 0) {
            ItemState dto = flagQueue.poll();
            projectiles.add(new ExplosionItem(this, dto.x, dto.y, dto.reversed));
            game.gameData.removeFire();
            input.setItemVisible(game.gameData.getFire() > 0);
        }
    }

    public void spawnQueuedEffects() {
        if (effectQueue.size() > 0) {
            ExplosionParticle dto = effectQueue.poll();
            effects.add(new Cannonball(this, dto.x, dto.y, dto.w, dto.h));
        }
    }

    public void handleInput() {
        if (Gdx.input.isKeyJustPressed(Input.Keys.M)) {
            if (game.gameData.isCurrentMusicPlaying()) {
                game.gameData.pauseMusic();
                soundOn = false;
            } else {
                game.gameData.resumeMusic();
                soundOn = true;
            }
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.B)) {
            debugDraw = !debugDraw;
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.LEFT_BRACKET)) {
            GameResources.setGameSpeed(GameResources.gameSpeed - 0.2f);
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.RIGHT_BRACKET)) {
            GameResources.setGameSpeed(GameResources.gameSpeed + 0.2f);
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.EQUALS)) {
            GameResources.setGameSpeed(1f);
        }

        // player's movement
        if (input.isSlotTwoSelected()) {
            player.moveRight();
        } else if (input.isSlotOneSelected()) {
            player.moveLeft();
        }

        if (input.isMiddleHeld()) {
            player.jump();
        }

        if (input.isRightHeld()) {
            player.shoot();
        }

        player.setRunning(input.isLeftHeld());

        // Shooting alone does not count as the player having started. The flag is only ever set
        // here, never cleared.
        if (input.isLeftHeld() || input.isMiddleHeld() || input.isSlotOneSelected() || input.isSlotTwoSelected()) {
            if (!inputStarted) {
                inputStarted = true;
            }
        }
    }

    public void update(float dt) {
        // Game time is scaled by GameResources.gameSpeed. At 0 every update, physics step and
        // timer stands still, which resume() relies on; keys [ and ] pass it values 0.2 lower or
        // higher.
        dt *= GameResources.gameSpeed;
        float steady = 0.016666668F * GameResources.gameSpeed;

        stateTime += dt;
        handleInput();

        spawnQueued();
        spawnQueuedTraps();

        spawnQueuedProjectiles();
        spawnQueuedEffects();

        // at most one fixed physics step per frame
        physicsAccumulator += dt;
        // Strict greater-than: a frame has to push the accumulator past one step before any step
        // runs, and any surplus carries over to later frames.
        if (physicsAccumulator > steady) {
            world.step(steady, 8, 3);
            physicsAccumulator -= steady;
        }

        for (Obstacle platform : platforms) {
            platform.update(dt);
        }

        for (Hazard hazard : enemies) {
            hazard.update(dt);
        }

        for (PlantPlatform block : blocks) {
            block.update(dt);
        }

        for (int i = 0; i < obstacles.size(); i++) {
            obstacles.get(i).update(dt);
        }

        for (BasePlatform pickup : pickups) {
            pickup.update(dt);
        }

        for (Item object : gameObjects) {
            object.update(dt);
        }

        for (Pickup pickup : bullets) {
            pickup.update(dt);
            pickup.checkPlayerCollision(player);
        }

        for (PhysicsObject object : traps) {
            object.update(dt);
        }

        for (ExplosionItem projectile : projectiles) {
            projectile.update(dt);
        }

        for (Cannonball effect : effects) {
            effect.update(dt);
        }

        player.update(dt);

        // Camera follow player
        float cameraX = camera.position.x;
        // While the player is dead the target is the current position, so the camera stops
        // following.
        if (!player.isDead()) {
            cameraX = com.badlogic.gdx.math.MathUtils.clamp(player.getPosition().x, cameraMinX, cameraMaxX);
        }

        // Eases 10% of the gap per frame and snaps once within 0.1, so the camera settles exactly
        // instead of creeping forever.
        camera.position.x = com.badlogic.gdx.math.MathUtils.lerp(camera.position.x, cameraX, 0.1f);
        if (Math.abs(camera.position.x - cameraX) < 0.1f) {
            camera.position.x = cameraX;
        }
        camera.update();

        mapRenderer.setView(camera);

        manager.updateCoins(dt);
        overlay.update(dt);

        if (levelComplete) {
            actorStage.act(dt);
        }

        removeDead();

        // deathTimer starts at 1, so the lose result appears about one scaled second after death,
        // and only once.
        if (player.isDead()) {
            deathTimer -= dt;
            if (deathTimer < 0 && !resultStage.isActive()) {
                resultStage.showResult(false);
            }
        } else {
            // Completion fires once. The finish x uses the same +32 / 64 conversion as the flag.
            if (player.getX() >= (spawnPoint.x + 32) / 64 && !levelComplete) {
                finishFlag.restart();
                levelComplete = true;
            }
        }

        if (extras != null && extras.size() > 0) {
            for (Cannon extra : extras) {
                extra.update(dt);
            }
        }
        
        flagSprite.setRegion(flagAnimation.getKeyFrame(stateTime, true));
    }

    /**
     * Items, pickups, bodies, projectiles and effects are dropped here once they report destroyed
     * or collected. Blocks and fire traps are not removed.
     */
    private void removeDead() {
        for (int i = 0; i < gameObjects.size(); i++) {
            Item item = gameObjects.get(i);
            if (item.isDestroyed()) {
                gameObjects.remove(i--);
            }
        }

        for (int i = 0; i < bullets.size(); i++) {
            Pickup body = bullets.get(i);
            if (body.isCollected()) {
                bullets.remove(i--);
            }
        }

        for (int i = 0; i < traps.size; i++) {
            PhysicsObject body = traps.get(i);
            if (body.isDestroyed()) {
                traps.removeIndex(i--);
            }
        }

        for (int i = 0; i < projectiles.size; i++) {
            ExplosionItem coin = projectiles.get(i);
            if (coin.isDestroyed()) {
                projectiles.removeIndex(i--);
            }
        }

        for (int i = 0; i < effects.size; i++) {
            Cannonball effect = effects.get(i);
            if (effect.isDestroyed()) {
                effects.removeIndex(i--);
            }
        }
    }

    public Vector2 getPlayerPosition() {
        return player.getPosition();
    }

    @Override
    public void render(float dt) {
        Gdx.gl.glClearColor(0.84f, 0.84f, 0.84f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        mapRenderer.render(new int[] {
                0, 1
        });

        manager.drawCoins();
        game.batch.setProjectionMatrix(camera.combined);
        game.batch.begin();

        // Destroyed blocks and fire traps stay in their lists but are skipped when drawing.
        for (PlantPlatform block : blocks) {
            if (!block.isDestroyed()) {
                block.draw(game.batch);
            }
        }

        for (Obstacle platform : platforms) {
            platform.draw(game.batch);
        }

        for (PhysicsObject object : traps) {
            object.draw(game.batch);
        }

        for (Item object : gameObjects) {
            object.draw(game.batch);
        }

        for (Pickup pickup : bullets) {
            pickup.draw(game.batch);
        }

        for (Hazard hazard : enemies) {
            hazard.draw(game.batch);
        }

        for (Fireball trap : obstacles) {
            if (!trap.isDestroyed()) {
                trap.draw(game.batch);
            }
        }

        for (BasePlatform mover : pickups) {
            mover.draw(game.batch);
        }

        for (ExplosionItem coin : projectiles) {
            coin.draw(game.batch);
        }

        for (Cannonball effect : effects) {
            effect.draw(game.batch);
        }

        flagSprite.draw(game.batch);
        if (extras != null && extras.size() > 0) {
            for (Cannon extra : extras) {
                extra.draw();
            }
        }

        // The player is drawn last in the batch so it sits over every level object.
        player.draw(game.batch);
        game.batch.end();

        // Stages use their own batch pass, so they are drawn after the shared batch has ended.
        actorStage.draw();
        overlay.layout();

        if (debugDraw) {
            debugRenderer.render(world, camera.combined);
        }

        // Update runs after the batch and stages are drawn, so each frame shows the state from the
        // previous update. The UI below is drawn after the update.
        update(dt);

        // Drawing ui controls
        input.render();
        if (menuOverlay.isPaused()) {
            menuOverlay.act(dt);
            menuOverlay.draw();
        }

        if (pauseOverlay.isActive()) {
            pauseOverlay.act(dt);
            pauseOverlay.draw();
        }

        if (resultStage.isActive()) {
            resultStage.act(dt);
            resultStage.draw();
        }

        // Runs every frame, whether or not the result stage is active.
        resultStage.updateStars(dt);
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
        input.resize(width, height);
    }

    /**
     * Opens the pause popup unless the result screen is showing. An already paused popup is left
     * alone.
     */
    @Override
    public void pause() {
        if (!resultStage.isActive()) {
            if (!menuOverlay.isPaused()) {
                menuOverlay.pause();
            }
        }
    }

    @Override
    public void resume() {
        if (resultStage.isActive()) {
            GameResources.gameSpeed = 0f;
        }
    }

    /**
     * Each level start builds a new GameScreen, so a hidden one is done with and lets go of all
     * that show() made.
     */
    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        world.dispose();
        tiledMap.dispose();
        mapRenderer.dispose();
        debugRenderer.dispose();
        actorStage.dispose();
        uiStage.dispose();
        input.stage.dispose();
        overlay.dispose();
        manager.dispose();
        menuOverlay.dispose();
        pauseOverlay.dispose();
        resultStage.dispose();
        finishFlag.dispose();
        for (Fireball trap : obstacles) {
            trap.dispose();
        }
        for (Pickup pickup : bullets) {
            pickup.dispose();
        }
    }

    /**
     * Called by the host when the app comes back: reopens the pause popup as pause() does, unless
     * another screen is showing by now, whose input stays untouched.
     */
    public void onGameResumed() {
        if (game.getScreen() == this) {
            pause();
        }
    }

    public void togglePauseMenu() {
        if (!menuOverlay.isPaused()) {
            menuOverlay.pause();
        } else {
            menuOverlay.resume();
        }
    }

    public void placeholder() {
        return;
    }
}
