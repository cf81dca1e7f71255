/*
 * Plain solid block with no behaviour beyond Obstacle's: a static unit box of category 1, drawn
 * with its map tile.
 */
package com.evvovik.stickmanbros.entities.obstacles;

import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.evvovik.stickmanbros.menu.GameScreen;

/**
 * A solid block from the "MetalBlocks" and "Pipes" layers.
 */
public class MetalBlock extends Obstacle {

    public MetalBlock(GameScreen screen, float x, float y, TiledMapTileMapObject object) {
        super(screen, x, y, object);
    }
}
