/*
 * Builds the game objects of one level from a tiled map. The constructor walks a fixed set of
 * named object layers, turns each tile object into an entity bound to the given game screen, and
 * sorts the results into per-kind collections that the getters hand out. Tile positions are scaled
 * from pixels to physics units by dividing by 64, usually after shifting by half a cell, while
 * start and finish stay in map pixels. A layer missing from the map is skipped, so a level only
 * needs the layers it uses. All loading happens once, in the constructor.
 */
package com.evvovik.stickmanbros.level;

import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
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

public class LevelLoader {

    /**
     * Rocks, dams, metal blocks, pipes, bricks, coin blocks and fire ropes all end up in this one
     * array, in that load order.
     */
    private com.badlogic.gdx.utils.Array<Obstacle> obstacles = new com.badlogic.gdx.utils.Array<Obstacle>();
    /**
     * Goombas are added before Koopas, so every Goomba precedes every Koopa in this array.
     */
    private com.badlogic.gdx.utils.Array<Hazard> enemies = new com.badlogic.gdx.utils.Array<Hazard>();
    /**
     * Coins are added first, then stars.
     */
    private List<Pickup> collectibles = new ArrayList<Pickup>();
    private List<Fireball> fireTraps = new ArrayList<Fireball>();
    /**
     * Horizontal platforms come before vertical ones in this list.
     */
    private List<BasePlatform> movingPlatforms = new ArrayList<BasePlatform>();
    private List<PlantPlatform> plants = new ArrayList<PlantPlatform>();
    private List<Cannon> cannons = new ArrayList<Cannon>();
    private Vector2 finish;
    private Vector2 start;

    public LevelLoader(GameScreen gameScreen, TiledMap level) {

        //load traps
        MapLayer fireTraps = level.getLayers().get("FireTraps");
        // Every object in these layers is cast to TiledMapTileMapObject, so any other object type
        // placed in a layer makes the constructor throw ClassCastException.
        if (fireTraps != null)
            for (MapObject mapObject : fireTraps.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                // The object's corner is shifted by 32 pixels, half of a 64-pixel cell, then
                // divided by 64. For example, an object at x = 128, y = 64 lands at (2.5, 1.5) in
                // physics units. Fire traps also receive the object's tile cast to
                // StaticTiledMapTile, so a tile of another kind fails here.
                this.fireTraps.add(new Fireball(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (StaticTiledMapTile) ((TiledMapTileMapObject) mapObject).getTile()));
            }
        //load rock
        MapLayer grounds = level.getLayers().get("Rocks");
        if (grounds != null)
            for (MapObject mapObject : grounds.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                // Unlike coins and enemies, block-type obstacles also receive the map object
                // itself, so their constructors can read from it.
                obstacles.add(new Rock(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (TiledMapTileMapObject) mapObject));
            }

        //load dam_obstacle
        MapLayer dams = level.getLayers().get("DamObstacle");
        if (dams != null)
            for (MapObject mapObject : dams.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                obstacles.add(new DamObstacle(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (TiledMapTileMapObject) mapObject));
            }

        //load plants
        MapLayer plantsLayer = level.getLayers().get("Plants");
        if (plantsLayer != null)
            for (MapObject mapObject : plantsLayer.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                // Only x gets the half-cell shift; y is divided as is. So y = 64 maps to 1.0, not
                // 1.5 as it would for a rock.
                plants.add(new PlantPlatform(gameScreen, (x + 32) / 64f, y / 64f));
            }

        //load move platforms
        MapLayer horizontal = level.getLayers().get("MovingStick");
        if (horizontal != null) {
            for (MapObject mapObject : horizontal.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                // Platforms take no half-cell shift, so x = 128 gives 2.0. Their position is the
                // scaled corner of the object rather than the cell centre.
                movingPlatforms.add(new HorizontalPlatform(gameScreen, x / 64f, y / 64f, (TiledMapTileMapObject) mapObject));
            }
        }
        MapLayer vertical = level.getLayers().get("VerticalMovingStick");
        if (vertical != null) {
            for (MapObject mapObject : vertical.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                movingPlatforms.add(new VerticalPlatform(gameScreen, x / 64f, y / 64f, (TiledMapTileMapObject) mapObject));
            }
        }


        //load metal blocks
        MapLayer metalLayer = level.getLayers().get("MetalBlocks");
        if (metalLayer != null)
            for (MapObject mapObject : metalLayer.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                obstacles.add(new MetalBlock(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (TiledMapTileMapObject) mapObject));
            }

        //load coins
        MapLayer bonusLayer = level.getLayers().get("Coins");
        if (bonusLayer != null)
            for (MapObject mapObject : bonusLayer.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                collectibles.add(new CoinPickup(gameScreen, (x + 32) / 64f, (y + 32) / 64f));
            }

        //load stars
        MapLayer starLayer = level.getLayers().get("Stars");
        if (starLayer != null)
            for (MapObject mapObject : starLayer.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                collectibles.add(new StarPickup(gameScreen, (x + 32) / 64f, (y + 32) / 64f));
            }

        //load pipes
        MapLayer pipesLayer = level.getLayers().get("Pipes");
        if (pipesLayer != null)
            for (MapObject mapObject : pipesLayer.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                // Pipe objects are built as MetalBlock too, so each pipe sits in the obstacle
                // array as a metal block.
                obstacles.add(new MetalBlock(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (TiledMapTileMapObject) mapObject));
            }

        //load bricks
        MapLayer brickLayer = level.getLayers().get("Bricks");
        if (brickLayer != null)
            for (MapObject mapObject : brickLayer.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                obstacles.add(new Brick(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (TiledMapTileMapObject) mapObject));
            }

        //load coin blocks
        MapLayer coinBlockLayers = level.getLayers().get("CoinBlocks");
        if (coinBlockLayers != null)
            for (MapObject mapObject : coinBlockLayers.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                // Coin blocks go into the obstacle array, not the collectibles list; only the
                // Coins and Stars layers feed collectibles.
                obstacles.add(new CoinBlock(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (TiledMapTileMapObject) mapObject));
            }

        //load goombas
        MapLayer goombaLayer = level.getLayers().get("Goombas");
        if (goombaLayer != null)
            for (MapObject mapObject : goombaLayer.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                // Enemies get only a position; the map object itself is not passed on.
                enemies.add(new Goomba(gameScreen, (x + 32) / 64f, (y + 32) / 64f));
            }

        //load koopas
        MapLayer koopaLayer = level.getLayers().get("Koopas");
        if (koopaLayer != null)
            for (MapObject mapObject : koopaLayer.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                enemies.add(new Koopa(gameScreen, (x + 32) / 64f, (y + 32) / 64f));
            }

        //load rope of fire
        MapLayer ropeLayer = level.getLayers().get("FireRopes");
        if (ropeLayer != null)
            for (MapObject mapObject : ropeLayer.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                obstacles.add(new FireRope(gameScreen, (x + 32) / 64f, (y + 32) / 64f, (TiledMapTileMapObject) mapObject));
            }

        //load finish
        finish = new Vector2();
        MapLayer finishLayer = level.getLayers().get("Finish");
        // The count check keeps get(0) from failing on an empty layer. Only the first object is
        // used; any further objects in the layer are ignored.
        if (finishLayer != null && finishLayer.getObjects().getCount() > 0) {
            float x = ((TiledMapTileMapObject) finishLayer.getObjects().get(0)).getX();
            float y = ((TiledMapTileMapObject) finishLayer.getObjects().get(0)).getY();
            // The finish stays in map pixels and is not divided by 64 like entity positions. An
            // object at x = 6400 keeps 6400 here, where an entity there would sit near 100.
            finish = new Vector2(x, y);
        }

        //load start
        start = new Vector2(64, 64);
        MapLayer startLayer = level.getLayers().get("Start");
        if (startLayer != null && startLayer.getObjects().getCount() > 0) {
            float x = ((TiledMapTileMapObject) startLayer.getObjects().get(0)).getX();
            float y = ((TiledMapTileMapObject) startLayer.getObjects().get(0)).getY();
            start = new Vector2(x, y);
        }

        //load cannon
        MapLayer cannonLayer = level.getLayers().get("Canons");
        if (cannonLayer != null && cannonLayer.getObjects().getCount() > 0) {
            for (MapObject mapObject : cannonLayer.getObjects()) {
                float x = ((TiledMapTileMapObject) mapObject).getX();
                float y = ((TiledMapTileMapObject) mapObject).getY();
                // Cannons use the unshifted corner scaled to physics units, as the moving
                // platforms do.
                cannons.add(new Cannon(gameScreen, x / 64f, y / 64f));
            }
        }
    }

    /**
     * The getters hand out the loader's own collections, not copies. Anything a caller adds or
     * removes through them is seen by every later caller of the same getter.
     */
    public List<Pickup> getCollectibles() {
        return collectibles;
    }

    public Vector2 getStart() {
        return start;
    }

    public Vector2 getFinish() {
        return finish;
    }

    public com.badlogic.gdx.utils.Array<Obstacle> getObstacles() {
        return obstacles;
    }

    public com.badlogic.gdx.utils.Array<Hazard> getEnemies() {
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
