/*
 * Plain solid block that adds nothing to Obstacle: a static unit box of category 1, drawn with its
 * map tile.
 */
package com.evvovik.stickmanbros.entities.obstacles;

import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.evvovik.stickmanbros.menu.GameScreen;

/**
 * A solid block from the "DamObstacle" layer.
 */
public class DamObstacle extends Obstacle {

    public DamObstacle(GameScreen screen, float x, float y, TiledMapTileMapObject object) {
        super(screen, x, y, object);
    }
}
