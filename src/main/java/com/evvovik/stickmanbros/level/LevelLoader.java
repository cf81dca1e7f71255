package com.evvovik.stickmanbros.level;

import com.badlogic.gdx.e.b.a.a_2;
import com.badlogic.gdx.e.b.b_2;
import com.badlogic.gdx.e.c;
import com.badlogic.gdx.e.e;
import com.badlogic.gdx.math.q;
import com.evvovik.stickmanbros.entities.pickups.CoinPickup;
import com.evvovik.stickmanbros.entities.pickups.Pickup;
import com.evvovik.stickmanbros.entities.pickups.StarPickup;
import com.evvovik.stickmanbros.entity.Cannon;
import com.evvovik.stickmanbros.entity.Fireball;
import com.evvovik.stickmanbros.entity.Goomba;
import com.evvovik.stickmanbros.entity.Hazard;
import com.evvovik.stickmanbros.entity.Koopa;
import com.evvovik.stickmanbros.entity.PlantPlatform;
import com.evvovik.stickmanbros.entities.obstacles.Brick;
import com.evvovik.stickmanbros.entities.obstacles.CoinBlock;
import com.evvovik.stickmanbros.entities.obstacles.DamObstacle;
import com.evvovik.stickmanbros.entities.obstacles.FireRope;
import com.evvovik.stickmanbros.entities.obstacles.MetalBlock;
import com.evvovik.stickmanbros.entities.obstacles.Obstacle;
import com.evvovik.stickmanbros.entities.obstacles.Rock;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.platforms.BasePlatform;
import com.evvovik.stickmanbros.platforms.HorizontalPlatform;
import com.evvovik.stickmanbros.platforms.VerticalPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads named object layers from a map and builds the game entities. A missing layer is skipped
 * and leaves its list empty.
 */
public class LevelLoader {

    /**
     * Holds obstacles and is returned by getObstacles(); the pickups are in collectibleList, which
     * getCollectibles() returns.
     */
    private com.badlogic.gdx.utils.a_2<Obstacle> collectibles = new com.badlogic.gdx.utils.a_2<Obstacle>();
    private com.badlogic.gdx.utils.a_2<Hazard> enemies = new com.badlogic.gdx.utils.a_2<Hazard>();
    private List<Pickup> collectibleList = new ArrayList<Pickup>();
    private List<Fireball> fireTraps = new ArrayList<Fireball>();
    private List<BasePlatform> movingPlatforms = new ArrayList<BasePlatform>();
    private List<PlantPlatform> plants = new ArrayList<PlantPlatform>();
    private List<Cannon> cannons = new ArrayList<Cannon>();
    private q finish;
    private q start;

    /**
     * Map positions are divided by 64 to get game units. Adding 32 first moves a tile corner to
     * the tile centre: x = 128 gives (128 + 32) / 64 = 2.5. Plants, moving platforms and cannons
     * skip the +32 offset on x, y or both.
     */
    public LevelLoader(GameScreen gameScreen, b_2 level) {

        //load traps
        c fireTraps = level.a().a("FireTraps");
        if (fireTraps != null)
            for (e mapObject : fireTraps.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                // The map object itself is passed along with the position.
                this.fireTraps.add(new Fireball(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (a_2) mapObject));
            }
        //load rock
        c grounds = level.a().a("Rocks");
        if (grounds != null)
            for (e mapObject : grounds.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                collectibles.a(new Rock(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (a_2) mapObject));
            }

        //load dam_obstacle
        c dams = level.a().a("DamObstacle");
        if (dams != null)
            for (e mapObject : dams.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                collectibles.a(new DamObstacle(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (a_2) mapObject));
            }

        //load plants
        c plantsLayer = level.a().a("Plants");
        if (plantsLayer != null)
            for (e mapObject : plantsLayer.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                // Only x is centred; y stays at the object's own edge.
                plants.add(new PlantPlatform(gameScreen, (x + 32) / 64f, y / 64f));
            }

        //load move platforms
        c horizontal = level.a().a("MovingStick");
        if (horizontal != null) {
            for (e mapObject : horizontal.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                movingPlatforms.add(new HorizontalPlatform(gameScreen, x / 64f, y / 64f, (a_2) mapObject));
            }
        }
        c vertical = level.a().a("VerticalMovingStick");
        if (vertical != null) {
            for (e mapObject : vertical.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                movingPlatforms.add(new VerticalPlatform(gameScreen, x / 64f, y / 64f, (a_2) mapObject));
            }
        }


        //load metal blocks
        c metalLayer = level.a().a("MetalBlocks");
        if (metalLayer != null)
            for (e mapObject : metalLayer.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                collectibles.a(new MetalBlock(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (a_2) mapObject));
            }

        //load coins
        c bonusLayer = level.a().a("Coins");
        if (bonusLayer != null)
            for (e mapObject : bonusLayer.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                collectibleList.add(new CoinPickup(gameScreen, (x + 32) / 64f, (y + 32) / 64f));
            }

        //load stars
        c starLayer = level.a().a("Stars");
        if (starLayer != null)
            for (e mapObject : starLayer.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                collectibleList.add(new StarPickup(gameScreen, (x + 32) / 64f, (y + 32) / 64f));
            }

        //load pipes
        c pipesLayer = level.a().a("Pipes");
        if (pipesLayer != null)
            for (e mapObject : pipesLayer.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                collectibles.a(new MetalBlock(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (a_2) mapObject));
            }

        //load bricks
        c brickLayer = level.a().a("Bricks");
        if (brickLayer != null)
            for (e mapObject : brickLayer.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                collectibles.a(new Brick(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (a_2) mapObject));
            }

        //load coin blocks
        c coinBlockLayers = level.a().a("CoinBlocks");
        if (coinBlockLayers != null)
            for (e mapObject : coinBlockLayers.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                collectibles.a(new CoinBlock(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (a_2) mapObject));
            }

        //load goombas
        c goombaLayer = level.a().a("Goombas");
        if (goombaLayer != null)
            for (e mapObject : goombaLayer.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                enemies.a(new Goomba(gameScreen, (x + 32) / 64f, (y + 32) / 64f));
            }

        //load koopas
        c koopaLayer = level.a().a("Koopas");
        if (koopaLayer != null)
            for (e mapObject : koopaLayer.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                enemies.a(new Koopa(gameScreen, (x + 32) / 64f, (y + 32) / 64f));
            }

        //load rope of fire
        c ropeLayer = level.a().a("FireRopes");
        if (ropeLayer != null)
            for (e mapObject : ropeLayer.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                collectibles.a(new FireRope(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (a_2) mapObject));
            }

        //load finish
        finish = new q();
        c finishLayer = level.a().a("Finish");
        if (finishLayer != null && finishLayer.c().a() > 0) {
            float x = ((a_2) finishLayer.c().a(0)).b();
            float y = ((a_2) finishLayer.c().a(0)).c();
            finish = new q(x, y);
        }

        //load start
        start = new q(64, 64);
        c startLayer = level.a().a("Start");
        if (startLayer != null && startLayer.c().a() > 0) {
            float x = ((a_2) startLayer.c().a(0)).b();
            float y = ((a_2) startLayer.c().a(0)).c();
            start = new q(x, y);
        }

        //load cannon
        c cannonLayer = level.a().a("Canons");
        if (cannonLayer != null && cannonLayer.c().a() > 0) {
            for (e mapObject : cannonLayer.c()) {
                float x = ((a_2) mapObject).b();
                float y = ((a_2) mapObject).c();
                cannons.add(new Cannon(gameScreen, x / 64f, y / 64f));
            }
        }
    }

    /**
     * Returns the loader's own list, not a copy; the same holds for every getter below.
     */
    public List<Pickup> getCollectibles() {
        return collectibleList;
    }

    public q getStart() {
        return start;
    }

    public q getFinish() {
        return finish;
    }

    public com.badlogic.gdx.utils.a_2<Obstacle> getObstacles() {
        return collectibles;
    }

    public com.badlogic.gdx.utils.a_2<Hazard> getEnemies() {
        return enemies;
    }

    public List<Fireball> getFireTraps() {
        return fireTraps;
    }

    public List<BasePlatform> getMovingPlatforms() {
        return movingPlatforms;
    }

    public List<PlantPlatform> getPlants() {
        return plants;
    }

    public List<Cannon> getCannons() {
        return cannons;
    }
}
