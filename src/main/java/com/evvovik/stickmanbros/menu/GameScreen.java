package com.evvovik.stickmanbros.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.e.b.i;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.m;
import com.badlogic.gdx.math.q;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.a_2;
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
import com.evvovik.stickmanbros.game.obstacle.Obstacle;
import com.evvovik.stickmanbros.entities.pickups.CoinEffectManager;
import com.evvovik.stickmanbros.entities.pickups.CoinPickup;
import com.evvovik.stickmanbros.entities.pickups.Pickup;
import com.evvovik.stickmanbros.platforms.BasePlatform;
import com.evvovik.stickmanbros.items.ExplosionItem;
import com.evvovik.stickmanbros.items.ItemState;
import com.evvovik.stickmanbros.hud.StatusHud;
import com.evvovik.stickmanbros.ui.popup.PausePopup;
import com.evvovik.stickmanbros.menu.ui.ResultStage;
import com.evvovik.stickmanbros.ui.popup.WorldIntroStage;
import com.evvovik.stickmanbros.resources.GameResources;
import com.evvovik.stickmanbros.level.ContactHandler;
import com.evvovik.stickmanbros.level.LevelLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GameScreen implements m {
    // game objects
    public World world;
    public GameControls input;
    public OrthographicCamera camera;
    public Player player;
    private Sprite flagSprite;
    private Animation flagAnimation;

    private FireworkActor finishFlag;
    private List<Cannon> extras;

    private Stage actorStage, uiStage;
    private ResultStage resultStage;

    private PausePopup menuOverlay;
    private WorldIntroStage pauseOverlay;

    private StatusHud overlay;
    private CoinEffectManager manager;

    private a_2<Obstacle> platforms;
    private a_2<Hazard> enemies;
    private List<BasePlatform> pickups;
    private List<PlantPlatform> blocks;
    private List<Fireball> obstacles;

    private List<Pickup> bullets;
    private a_2<PhysicsObject> traps;
    private a_2<Cannonball> effects;

    private List<Item> gameObjects;
    private a_2<ExplosionItem> projectiles;

    private LinkedList<ExplosionParticle> effectQueue;
    private LinkedList<SpawnEntry> spawnQueue;
    private LinkedList<SpawnInfo> trapQueue;
    private LinkedList<ItemState> flagQueue;

    // world settings
    public float stateTime;
    private float physicsAccumulator;
    private float viewMargin;
    private q spawnPoint;

    private float deathTimer;
    public StickmanGame game;

    private com.badlogic.gdx.utils.b.c viewport;
    private com.badlogic.gdx.e.b.b_2 tiledMap;
    private com.badlogic.gdx.e.b.b.b mapRenderer;
    private com.badlogic.gdx.physics.box2d.b debugRenderer;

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
    public void a() {
        game.gameData.reset();
        camera = new OrthographicCamera();

        inputStarted = false;

        viewport = new com.badlogic.gdx.utils.b.a_2(GameResources.tileSize, GameResources.baseTileSize);
        viewport.a(camera);
        camera.a.a(GameResources.tileSize / 2f, GameResources.baseTileSize / 2f, 0);

        world = new World(GameResources.gravity, true);
        world.a(new ContactHandler());

        // World and level are zero-based in gameData, but the file names are one-based: world 0,
        // level 0 loads maps/Level_1-1.tmx.
        tiledMap = new i().b("maps/Level_"+(game.gameData.world + 1) + "-" + (game.gameData.level + 1) + ".tmx");
        // 0.015625 is 1/64, the same pixel-to-unit scale used for the start and finish positions.
        mapRenderer = new com.badlogic.gdx.e.b.b.b(tiledMap, 0.015625F);
        mapWidth = ((com.badlogic.gdx.e.b.f)tiledMap.a().a(0)).f();

        LevelLoader level = new LevelLoader(this, tiledMap);

        platforms = level.getObstacles();
        enemies = level.getEnemies();
        blocks = level.getPlants();
        obstacles = level.getFireTraps();
        pickups = level.getMovingPlatforms();

        // Map coordinates are in pixels at 64 per world unit; adding 32 centres on the tile. For
        // example, x = 128 gives (128 + 32) / 64 = 2.5.
        player = new Player(this, (level.getStart().d + 32) / 64, (level.getStart().e + 32) / 64);

        extras = level.getCannons();
        spawnPoint = level.getFinish();

        flagSprite = new Sprite();

        gameObjects = new ArrayList<>();
        bullets = level.getCollectibles();
        spawnQueue = new LinkedList<>();

        traps = new a_2<>();
        trapQueue = new LinkedList<>();
        projectiles = new a_2<>();
        effects = new a_2<>();

        flagQueue = new LinkedList<>();
        effectQueue = new LinkedList<>();

        overlay = new StatusHud(this, game.batch);
        manager = new CoinEffectManager(this);

        physicsAccumulator = 0;
        // The camera centre is clamped half a viewport width from each map edge, so the view never
        // shows past the map's ends.
        cameraMinX = GameResources.tileSize / 2f;
        cameraMaxX = mapWidth - GameResources.tileSize / 2f;

        debugRenderer = new com.badlogic.gdx.physics.box2d.b();
        debugDraw = false;

        deathTimer = 1;
        started = false;
        soundOn = true;

        uiStage = new Stage(viewport, game.batch);
        actorStage = new Stage(viewport, game.batch);

        // Uses the same pixel-to-unit conversion as the player start, so the fireworks sit at the
        // finish point.
        finishFlag = new FireworkActor(this, (spawnPoint.d + 32) / 64, (spawnPoint.e + 32) / 64);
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
        resultStage = new ResultStage(this);
        pauseOverlay.show();

        stateTime = 0;

        viewMargin = (float) GameResources.tileSize * 1.1f;

        flagSprite.a(spawnPoint.d / 64, spawnPoint.e / 64, 3, 3);

        a_2<TextureRegion> frames = new a_2<>();

        // Three 128-pixel frames cut side by side, then frame 0 again. At 0.2 s per frame the
        // looped flag cycle lasts 0.8 s.
        for (int i = 0; i < 3; i++) {
            frames.a(new TextureRegion(game.gameData.skin.getRegion("flags"), i * 128, 0, 128, 128));
        }

        frames.a(new TextureRegion(game.gameData.skin.getRegion("flags"), 0, 0, 128, 128));
        flagAnimation = new Animation(0.2f, frames);

        flagSprite.a(flagAnimation.a(stateTime, true));
    }

    public void spawnBullet(float x, float y) {
        CoinPickup coin = new CoinPickup(this, x, y);
        bullets.add(coin);
    }

    public TextureAtlas getAtlas() {
        return null;
    }

    public com.badlogic.gdx.e.b.b_2 getTiledMap() {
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
                traps.a(new CoinBody(this, dto.spawnX, dto.spawnY));
            } else if (dto.bodyClass == Debris.class) {
                traps.a(new Debris(this, dto.spawnX, dto.spawnY));
            }

            if (dto.bodyClass == StarBody.class) {
                traps.a(new StarBody(this, dto.spawnX, dto.spawnY));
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
     * Each projectile spent costs one coin. The item control is hidden once the count reaches 0.
     */
    public void spawnQueuedProjectiles() {
        if (flagQueue.size() > 0) {
            ItemState dto = flagQueue.poll();
            projectiles.a(new ExplosionItem(this, dto.x, dto.y, dto.reversed));
            game.gameData.removeCoin();
            input.setItemVisible(game.gameData.getCoins() > 0);
        }
    }

    public void spawnQueuedEffects() {
        if (effectQueue.size() > 0) {
            ExplosionParticle dto = effectQueue.poll();
            effects.a(new Cannonball(this, dto.x, dto.y, dto.w, dto.h));
        }
    }

    public void handleInput() {
        if (Gdx.input.d(41)) {
            if (game.gameData.isCurrentMusicPlaying()) {
                game.gameData.pauseMusic();
                soundOn = false;
            } else {
                game.gameData.resumeMusic();
                soundOn = true;
            }
        }

        if (Gdx.input.d(30)) {
            debugDraw = !debugDraw;
        }

        if (Gdx.input.d(71)) {
            GameResources.setMusicVolume(GameResources.musicVolume - 0.2f);
        }

        if (Gdx.input.d(72)) {
            GameResources.setMusicVolume(GameResources.musicVolume + 0.2f);
        }

        if (Gdx.input.d(70)) {
            GameResources.setMusicVolume(1f);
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
        // Game time is scaled by GameResources.musicVolume. At 0 every update, physics step and
        // timer stands still, which c() relies on; keys 71 and 72 pass it values 0.2 lower or
        // higher.
        dt *= GameResources.musicVolume;
        float steady = 0.016666668F * GameResources.musicVolume;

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
            world.a(steady, 8, 3);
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
        float cameraX = camera.a.a;
        // While the player is dead the target is the current position, so the camera stops
        // following.
        if (!player.isDead()) {
            cameraX = com.badlogic.gdx.math.i.a(player.getPosition().d, cameraMinX, cameraMaxX);
        }

        // Eases 10% of the gap per frame and snaps once within 0.1, so the camera settles exactly
        // instead of creeping forever.
        camera.a.a = com.badlogic.gdx.math.i.b(camera.a.a, cameraX, 0.1f);
        if (Math.abs(camera.a.a - cameraX) < 0.1f) {
            camera.a.a = cameraX;
        }
        camera.a();

        mapRenderer.a(camera);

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
            if (player.getX() >= (spawnPoint.d + 32) / 64 && !levelComplete) {
                finishFlag.restart();
                levelComplete = true;
            }
        }

        if (extras != null && extras.size() > 0) {
            for (Cannon extra : extras) {
                extra.update(dt);
            }
        }
        
        flagSprite.a(flagAnimation.a(stateTime, true));
    }

    /**
     * Items, pickups, bodies, projectiles and effects are dropped here once they report destroyed
     * or collected. Blocks and fire traps are not removed.
     */
    private void removeDead() {
        for (int i = 0; i < gameObjects.size(); i++) {
            Item item = gameObjects.get(i);
            if (item.isDestroyed()) {
                gameObjects.remove(i);
            }
        }

        for (int i = 0; i < bullets.size(); i++) {
            Pickup body = bullets.get(i);
            if (body.isCollected()) {
                bullets.remove(i);
            }
        }

        for (int i = 0; i < traps.b; i++) {
            PhysicsObject body = traps.a(i);
            if (body.isDestroyed()) {
                traps.b(i);
            }
        }

        for (int i = 0; i < projectiles.b; i++) {
            ExplosionItem coin = projectiles.a(i);
            if (coin.isDestroyed()) {
                projectiles.b(i);
            }
        }

        for (int i = 0; i < effects.b; i++) {
            Cannonball effect = effects.a(i);
            if (effect.isDestroyed()) {
                effects.b(i);
            }
        }
    }

    public q getPlayerPosition() {
        return player.getPosition();
    }

    @Override
    public void a(float dt) {
        Gdx.gl.glClearColor(0.84f, 0.84f, 0.84f, 1);
        Gdx.gl.glClear(16384);

        mapRenderer.a(new int[] {
                0, 1
        });

        manager.drawCoins();
        game.batch.a(camera.f);
        game.batch.a();

        // Destroyed blocks and fire traps stay in their lists but are skipped when drawing.
        for (PlantPlatform block : blocks) {
            if (!block.isDestroyed()) {
                block.a(game.batch);
            }
        }

        for (Obstacle platform : platforms) {
            platform.a(game.batch);
        }

        for (PhysicsObject object : traps) {
            object.a(game.batch);
        }

        for (Item object : gameObjects) {
            object.a(game.batch);
        }

        for (Pickup pickup : bullets) {
            pickup.a(game.batch);
        }

        for (Hazard hazard : enemies) {
            hazard.a(game.batch);
        }

        for (Fireball trap : obstacles) {
            if (!trap.isDestroyed()) {
                trap.a(game.batch);
            }
        }

        for (BasePlatform mover : pickups) {
            mover.a(game.batch);
        }

        for (ExplosionItem coin : projectiles) {
            coin.a(game.batch);
        }

        for (Cannonball effect : effects) {
            effect.a(game.batch);
        }

        flagSprite.a(game.batch);
        if (extras != null && extras.size() > 0) {
            for (Cannon extra : extras) {
                extra.render();
            }
        }

        // The player is drawn last in the batch so it sits over every level object.
        player.a(game.batch);
        game.batch.b();

        // Stages use their own batch pass, so they are drawn after the shared batch has ended.
        actorStage.draw();
        overlay.render();

        if (debugDraw) {
            debugRenderer.a(world, camera.f);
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
        resultStage.update(dt);
    }

    @Override
    public void a(int width, int height) {
        viewport.a(width, height);
        input.resize(width, height);
    }

    /**
     * Opens the pause popup unless the result screen is showing. An already paused popup is left
     * alone.
     */
    @Override
    public void b() {
        if (!resultStage.isActive()) {
            if (!menuOverlay.isPaused()) {
                menuOverlay.pause();
            }
        }
    }

    @Override
    public void c() {
        if (resultStage.isActive()) {
            GameResources.musicVolume = 0f;
        }
    }

    @Override
    public void d() {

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
