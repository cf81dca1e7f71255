/*
 * Runs one level of a side-scrolling jump-and-collect game on libGDX with Box2D. show() loads the
 * level's Tiled map, takes its entity lists from LevelLoader, and builds the player, camera,
 * stages and the delayed win action. Each frame, render() draws the map, entities and player, then
 * calls update(), and then draws the UI stages on top. update() reads input, builds at most one
 * queued item, body, projectile and cannonball, steps physics, updates every entity, moves the
 * camera and checks for death or the finish. Finished entities are dropped by removeDead() only
 * after all update loops, and all game time is scaled by GameResources.gameSpeed.
 */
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

/**
 * Every field below is null or default until show() runs, so render, resize, pause and dispose all
 * assume show() came first.
 */
public class GameScreen implements Screen {
    // game objects
    public World world;
    /**
     * Touch controls read by handleInput(); their own stage is disposed in dispose() through
     * input.stage.
     */
    public GameControls input;
    public OrthographicCamera camera;
    public Player player;
    private Sprite flagSprite;
    private Animation<TextureRegion> flagAnimation;

    private FireworkActor fireworks;
    private List<Cannon> cannons;

    /**
     * actorStage holds the fireworks and the delayed win action; it is only advanced while the
     * level is complete.
     */
    private Stage actorStage, uiStage;
    private LevelResultStage resultStage;

    private PausePopup pausePopup;
    private WorldIntroStage introStage;

    private StatusHud hud;
    private CoinEffectManager manager;

    private Array<Obstacle> obstacles;
    private Array<Hazard> enemies;
    private List<BasePlatform> movingPlatforms;
    private List<PlantPlatform> plants;
    private List<Fireball> fireTraps;

    private List<Pickup> pickups;
    private Array<PhysicsObject> bodies;
    private Array<Cannonball> cannonballs;

    private List<Item> gameObjects;
    private Array<ExplosionItem> projectiles;

    private LinkedList<ExplosionParticle> cannonballQueue;
    private LinkedList<SpawnEntry> spawnQueue;
    private LinkedList<SpawnInfo> bodyQueue;
    private LinkedList<ItemState> projectileQueue;

    // world settings
    public float stateTime;
    /**
     * Game time not yet consumed by a fixed physics step; it carries the remainder from frame to
     * frame.
     */
    private float physicsAccumulator;
    private float viewMargin;
    /**
     * Finish point in map pixels, converted to world units with (value + 32) / 64 wherever it is
     * compared or drawn.
     */
    private Vector2 finish;

    /**
     * Seconds of scaled game time left, after the player dies, before the failure result appears.
     */
    private float deathTimer;
    public StickmanGame game;

    private com.badlogic.gdx.utils.viewport.Viewport viewport;
    private com.badlogic.gdx.maps.tiled.TiledMap tiledMap;
    private com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer mapRenderer;
    private com.badlogic.gdx.physics.box2d.Box2DDebugRenderer debugRenderer;

    private final float defaultZoom = 2;
    /**
     * Bounds for the camera centre, so the view never shows past either end of the map.
     */
    private float cameraMinX, cameraMaxX, mapWidth;

    /**
     * Set once when the player crosses the finish; it starts the fireworks and lets actorStage run
     * its delayed win action.
     */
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
        // Game data is reset before anything reads it, because the map path and the flag frames
        // below both come from it.
        game.gameData.reset();
        game.gameData.playMusic("mario_music.ogg");
        camera = new OrthographicCamera();

        inputStarted = false;

        viewport = new com.badlogic.gdx.utils.viewport.FitViewport(GameResources.viewportWidth, GameResources.viewportHeight);
        viewport.setCamera(camera);
        camera.position.set(GameResources.viewportWidth / 2f, GameResources.viewportHeight / 2f, 0);

        world = new World(GameResources.gravity, true);
        world.setContactListener(new ContactHandler());

        // World and level are stored from zero but named from one, so world 0, level 2 loads
        // maps/Level_1-3.tmx.
        tiledMap = new TmxMapLoader().load("maps/Level_"+(game.gameData.world + 1) + "-" + (game.gameData.level + 1) + ".tmx");
        // The unit scale is 1/64, so one 64-pixel tile is one world unit, matching the /64
        // conversions used for map objects.
        mapRenderer = new com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer(tiledMap, 0.015625F);
        // Width of layer 0 in tiles; cameraMaxX below treats this as the map width in world units.
        mapWidth = ((com.badlogic.gdx.maps.tiled.TiledMapTileLayer)tiledMap.getLayers().get(0)).getWidth();

        LevelLoader level = new LevelLoader(this, tiledMap);

        obstacles = level.getObstacles();
        enemies = level.getEnemies();
        plants = level.getPlants();
        fireTraps = level.getFireTraps();
        movingPlatforms = level.getMovingPlatforms();

        // Map positions are in pixels; adding 32 and dividing by 64 gives the centre of that tile,
        // so a start at (128, 64) puts the player at (2.5, 1.5).
        player = new Player(this, (level.getStart().x + 32) / 64, (level.getStart().y + 32) / 64);

        cannons = level.getCannons();
        finish = level.getFinish();

        flagSprite = new Sprite();

        gameObjects = new ArrayList<>();
        pickups = level.getCollectibles();
        spawnQueue = new LinkedList<>();

        bodies = new Array<>();
        bodyQueue = new LinkedList<>();
        projectiles = new Array<>();
        cannonballs = new Array<>();

        projectileQueue = new LinkedList<>();
        cannonballQueue = new LinkedList<>();

        hud = new StatusHud(this, game.batch);
        manager = new CoinEffectManager(this);

        physicsAccumulator = 0;
        cameraMinX = GameResources.viewportWidth / 2f;
        // With a 20-unit-wide viewport and a 100-tile map, for example, the camera centre stays
        // between 10 and 90.
        cameraMaxX = mapWidth - GameResources.viewportWidth / 2f;

        debugRenderer = new com.badlogic.gdx.physics.box2d.Box2DDebugRenderer();
        debugDraw = false;

        deathTimer = 1;
        started = false;
        soundOn = true;

        // Both stages share the FitViewport and the game's batch, so they draw in the same world
        // coordinates as the map.
        uiStage = new Stage(viewport, game.batch);
        actorStage = new Stage(viewport, game.batch);

        // Fireworks are placed at the centre of the finish tile, using the same conversion as the
        // player start.
        fireworks = new FireworkActor(this, (finish.x + 32) / 64, (finish.y + 32) / 64);
        actorStage.addActor(fireworks);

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

        // The 2-second delay counts only while actorStage.act runs, which update() does only after
        // levelComplete is set, so the result shows about 2 scaled seconds after the finish.
        actorStage.addAction(new SequenceAction(new DelayAction(2f), runnableAction));
        input = new GameControls(this);
        pausePopup = new PausePopup(game);
        introStage = new WorldIntroStage(game);
        resultStage = new LevelResultStage(this);
        introStage.show();

        stateTime = 0;

        viewMargin = GameResources.viewportWidth * 1.1f;

        // The flag is placed at the finish's corner in world units and covers 3 by 3 units.
        flagSprite.setBounds(finish.x / 64, finish.y / 64, 3, 3);

        Array<TextureRegion> frames = new Array<>();

        // Takes three 128-pixel frames side by side from the flags region, at x = 0, 128 and 256.
        for (int i = 0; i < 3; i++) {
            frames.add(new TextureRegion(game.gameData.skin.getRegion("flags"), i * 128, 0, 128, 128));
        }

        // Repeating frame 0 gives four frames at 0.2 s each, so one loop lasts 0.8 s and ends back
        // on the first picture.
        frames.add(new TextureRegion(game.gameData.skin.getRegion("flags"), 0, 0, 128, 128));
        flagAnimation = new Animation(0.2f, frames);

        flagSprite.setRegion(flagAnimation.getKeyFrame(stateTime, true));
    }

    public void spawnCoin(float x, float y) {
        CoinPickup coin = new CoinPickup(this, x, y);
        // Added straight to the live list; a call made while update() is looping over pickups
        // would change the list during that loop.
        pickups.add(coin);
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

    /**
     * Items are only recorded here and built by spawnQueued() at the start of a later update,
     * outside the entity loops and outside world.step.
     */
    public void queueSpawn(float x, float y, Class<? extends Item> type) {
        spawnQueue.add(new SpawnEntry(x, y, type));
    }

    /**
     * Only one entry is taken per call, so a burst of queued items appears one per frame. The type
     * is matched by exact class, and an entry of any other class is polled and dropped.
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

    public void queueBody(float x, float y, Class<? extends PhysicsObject> type) {
        bodyQueue.add(new SpawnInfo(x, y, type));
    }

    /**
     * Builds at most one queued body per call, like spawnQueued(), and any other body class is
     * discarded.
     */
    public void spawnQueuedBodies() {
        if (bodyQueue.size() > 0) {
            SpawnInfo dto = bodyQueue.poll();
            if (dto.bodyClass == CoinBody.class) {
                bodies.add(new CoinBody(this, dto.spawnX, dto.spawnY));
            } else if (dto.bodyClass == Debris.class) {
                bodies.add(new Debris(this, dto.spawnX, dto.spawnY));
            }

            if (dto.bodyClass == StarBody.class) {
                bodies.add(new StarBody(this, dto.spawnX, dto.spawnY));
            }
        }
    }

    public void queueProjectile(float x, float y, boolean right) {
        projectileQueue.add(new ItemState(x, y, right));
    }

    /**
     * Cannonball parameters ride in an ExplosionParticle purely as a holder;
     * spawnQueuedCannonballs() turns it into a Cannonball.
     */
    public void queueCannonball(float x, float y, float speed, float angle) {
        cannonballQueue.add(new ExplosionParticle(x, y, speed, angle));
    }

    /**
     * Each projectile spent costs one fire. The item control is hidden once the count reaches 0.
     */
    public void spawnQueuedProjectiles() {
        if (projectileQueue.size() > 0) {
            ItemState dto = projectileQueue.poll();
            projectiles.add(new ExplosionItem(this, dto.x, dto.y, dto.reversed));
            game.gameData.removeFire();
            // The fire count is read after removeFire(), so spending the last fire hides the
            // control at once.
            input.setItemVisible(game.gameData.getFire() > 0);
        }
    }

    public void spawnQueuedCannonballs() {
        if (cannonballQueue.size() > 0) {
            ExplosionParticle dto = cannonballQueue.poll();
            cannonballs.add(new Cannonball(this, dto.x, dto.y, dto.speed, dto.angle));
        }
    }

    /**
     * Keyboard shortcuts are checked with isKeyJustPressed, so holding a key acts once per press,
     * not every frame.
     */
    public void handleInput() {
        if (Gdx.input.isKeyJustPressed(Input.Keys.M)) {
            if (game.gameData.isCurrentMusicPlaying()) {
                game.gameData.pauseMusic();
                // soundOn mirrors the music state the M key leaves behind.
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
            // Each bracket press changes gameSpeed by 0.2 through setGameSpeed, and = sets it back
            // to 1.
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
            // When both slots are selected, moving right wins because it is checked first.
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

        // Running follows the left button every frame, so releasing it stops running at once.
        player.setRunning(input.isLeftHeld());

        // Shooting with the right button alone does not count as the player having started.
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
        // One fixed physics step is one sixtieth of a second scaled by gameSpeed, so at speed 0.4
        // each step is about 0.0067 s.
        float steady = 0.016666668F * GameResources.gameSpeed;

        stateTime += dt;
        handleInput();

        // Queued entities are built before world.step, so any Box2D bodies they create are made
        // while the world is not stepping.
        spawnQueued();
        spawnQueuedBodies();

        spawnQueuedProjectiles();
        spawnQueuedCannonballs();

        // at most one fixed physics step per frame
        physicsAccumulator += dt;
        // With speed 1 and a 0.02 s frame, the accumulator reaches 0.02, one step runs, and 0.0033
        // carries over. At speed 0 both values stay 0, so no step runs.
        if (physicsAccumulator > steady) {
            world.step(steady, 8, 3);
            physicsAccumulator -= steady;
        }

        for (Obstacle obstacle : obstacles) {
            obstacle.update(dt);
        }

        for (Hazard hazard : enemies) {
            hazard.update(dt);
        }

        for (PlantPlatform plant : plants) {
            plant.update(dt);
        }

        // Indexed loop rather than for-each; each trap is still updated once per frame.
        for (int i = 0; i < fireTraps.size(); i++) {
            fireTraps.get(i).update(dt);
        }

        for (BasePlatform platform : movingPlatforms) {
            platform.update(dt);
        }

        for (Item object : gameObjects) {
            object.update(dt);
        }

        // Collision with the player is checked right after each pickup moves, so the test uses its
        // new position.
        for (Pickup pickup : pickups) {
            pickup.update(dt);
            pickup.checkPlayerCollision(player);
        }

        for (PhysicsObject object : bodies) {
            object.update(dt);
        }

        for (ExplosionItem projectile : projectiles) {
            projectile.update(dt);
        }

        for (Cannonball cannonball : cannonballs) {
            cannonball.update(dt);
        }

        // The player is updated after all other entities, so the camera below follows its latest
        // position.
        player.update(dt);

        // Camera follow player
        float cameraX = camera.position.x;
        // While the player is dead the target stays at the camera's current x, so the view stops
        // where it was.
        if (!player.isDead()) {
            cameraX = com.badlogic.gdx.math.MathUtils.clamp(player.getPosition().x, cameraMinX, cameraMaxX);
        }

        // Moves 10% of the remaining gap each frame: from 10 toward 20 the camera goes to 11, then
        // 11.9, and so on.
        camera.position.x = com.badlogic.gdx.math.MathUtils.lerp(camera.position.x, cameraX, 0.1f);
        // Snaps the last tenth of a unit, since the lerp alone would only approach the target.
        if (Math.abs(camera.position.x - cameraX) < 0.1f) {
            camera.position.x = cameraX;
        }
        camera.update();

        // The map view is set after the camera moves, but render() draws before update(), so the
        // new view shows on the next frame.
        mapRenderer.setView(camera);

        manager.updateCoins(dt);
        hud.update(dt);

        if (levelComplete) {
            actorStage.act(dt);
        }

        // Removal runs after every update loop, so no for-each loop above sees its list change
        // while it iterates.
        removeDead();

        if (player.isDead()) {
            deathTimer -= dt;
            // The isActive check makes the failure result open only once, even though the timer
            // keeps falling each frame.
            if (deathTimer < 0 && !resultStage.isActive()) {
                resultStage.showResult(false);
            }
        } else {
            // The finish counts once the player's x reaches the centre of the finish tile;
            // levelComplete keeps the fireworks from restarting.
            if (player.getX() >= (finish.x + 32) / 64 && !levelComplete) {
                fireworks.restart();
                levelComplete = true;
            }
        }

        if (cannons != null && cannons.size() > 0) {
            for (Cannon cannon : cannons) {
                cannon.update(dt);
            }
        }
        
        // The flag frame follows stateTime, which is scaled game time, so the flag stops waving at
        // speed 0.
        flagSprite.setRegion(flagAnimation.getKeyFrame(stateTime, true));
    }

    /**
     * Items, pickups, bodies, projectiles and cannonballs are dropped here once they report
     * destroyed or collected. Plants and fire traps are not removed.
     */
    private void removeDead() {
        // Stepping i back after a removal re-checks the element that moved into slot i. In [a, b]
        // with a destroyed, b shifts to index 0 and is tested next.
        for (int i = 0; i < gameObjects.size(); i++) {
            Item item = gameObjects.get(i);
            if (item.isDestroyed()) {
                gameObjects.remove(i--);
            }
        }

        for (int i = 0; i < pickups.size(); i++) {
            Pickup pickup = pickups.get(i);
            if (pickup.isCollected()) {
                pickups.remove(i--);
            }
        }

        for (int i = 0; i < bodies.size; i++) {
            PhysicsObject body = bodies.get(i);
            if (body.isDestroyed()) {
                bodies.removeIndex(i--);
            }
        }

        for (int i = 0; i < projectiles.size; i++) {
            ExplosionItem projectile = projectiles.get(i);
            if (projectile.isDestroyed()) {
                projectiles.removeIndex(i--);
            }
        }

        for (int i = 0; i < cannonballs.size; i++) {
            Cannonball cannonball = cannonballs.get(i);
            if (cannonball.isDestroyed()) {
                cannonballs.removeIndex(i--);
            }
        }
    }

    public Vector2 getPlayerPosition() {
        return player.getPosition();
    }

    @Override
    public void render(float dt) {
        // Clears to light grey, which shows wherever map layers 0 and 1 leave gaps.
        Gdx.gl.glClearColor(0.84f, 0.84f, 0.84f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        mapRenderer.render(new int[] {
                0, 1
        });

        // Coin effects are drawn before the batch opens, so later sprites are drawn over them.
        manager.drawCoins();
        // The batch takes the camera's matrix so sprites line up with the map in world units.
        game.batch.setProjectionMatrix(camera.combined);
        game.batch.begin();

        // Destroyed plants and fire traps stay in their lists but are skipped when drawing.
        for (PlantPlatform plant : plants) {
            if (!plant.isDestroyed()) {
                plant.draw(game.batch);
            }
        }

        for (Obstacle obstacle : obstacles) {
            obstacle.draw(game.batch);
        }

        for (PhysicsObject object : bodies) {
            object.draw(game.batch);
        }

        for (Item object : gameObjects) {
            object.draw(game.batch);
        }

        for (Pickup pickup : pickups) {
            pickup.draw(game.batch);
        }

        for (Hazard hazard : enemies) {
            hazard.draw(game.batch);
        }

        for (Fireball trap : fireTraps) {
            if (!trap.isDestroyed()) {
                trap.draw(game.batch);
            }
        }

        for (BasePlatform mover : movingPlatforms) {
            mover.draw(game.batch);
        }

        for (ExplosionItem projectile : projectiles) {
            projectile.draw(game.batch);
        }

        for (Cannonball cannonball : cannonballs) {
            cannonball.draw(game.batch);
        }

        // The flag is drawn before the cannons and the player, so both appear in front of it.
        flagSprite.draw(game.batch);
        if (cannons != null && cannons.size() > 0) {
            for (Cannon cannon : cannons) {
                cannon.draw();
            }
        }

        // The player is drawn last in the batch, so it sits on top of every other sprite.
        player.draw(game.batch);
        game.batch.end();

        // Fireworks and other actors draw over the world sprites but under the controls and popups
        // below.
        actorStage.draw();
        hud.layout();

        if (debugDraw) {
            debugRenderer.render(world, camera.combined);
        }

        // The world is drawn before update(), so each frame shows the state left by the previous
        // update.
        update(dt);

        // Drawing ui controls
        input.render();
        if (pausePopup.isPaused()) {
            pausePopup.act(dt);
            pausePopup.draw();
        }

        if (introStage.isActive()) {
            introStage.act(dt);
            introStage.draw();
        }

        if (resultStage.isActive()) {
            resultStage.act(dt);
            resultStage.draw();
        }

        // Stars advance every frame, even while the result stage is not active.
        resultStage.updateStars(dt);
    }

    @Override
    public void resize(int width, int height) {
        // Only the shared FitViewport is updated; both stages use it, so this one call covers
        // them.
        viewport.update(width, height);
        input.resize(width, height);
    }

    @Override
    public void pause() {
        // No pause popup opens over a showing result, and pausing twice does nothing.
        if (!resultStage.isActive()) {
            if (!pausePopup.isPaused()) {
                pausePopup.pause();
            }
        }
    }

    @Override
    public void resume() {
        if (resultStage.isActive()) {
            // Sets the speed field directly rather than through setGameSpeed, so update() and
            // physics stay frozen behind the result.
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
        // Disposes the Box2D world, the map and its renderer, every stage and popup, the
        // fireworks, and each fire trap and pickup. The other entity lists are not disposed here.
        world.dispose();
        tiledMap.dispose();
        mapRenderer.dispose();
        debugRenderer.dispose();
        actorStage.dispose();
        uiStage.dispose();
        input.stage.dispose();
        hud.dispose();
        manager.dispose();
        pausePopup.dispose();
        introStage.dispose();
        resultStage.dispose();
        fireworks.dispose();
        for (Fireball trap : fireTraps) {
            trap.dispose();
        }
        for (Pickup pickup : pickups) {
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

    /**
     * Opens the pause popup when it is closed and closes it when it is open, without the
     * result-stage check that pause() makes.
     */
    public void togglePauseMenu() {
        if (!pausePopup.isPaused()) {
            pausePopup.pause();
        } else {
            pausePopup.resume();
        }
    }

    public void placeholder() {
        return;
    }
}
