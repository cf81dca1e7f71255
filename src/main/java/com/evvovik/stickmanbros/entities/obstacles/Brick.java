/*
 * Makes a breakable level block. Its contact hook checks for a player hitting it from below, then
 * plays the break sound, queues four debris bodies around its centre and kills itself, so that
 * Obstacle.update removes the body.
 */
package com.evvovik.stickmanbros.entities.obstacles;

import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.evvovik.stickmanbros.entities.physics.Debris;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.physics.FixtureHolder;
import com.evvovik.stickmanbros.physics.Player;

/**
 * Breaks into four pieces of debris when the player hits it from below.
 */
public class Brick extends Obstacle {

    public Brick(GameScreen screen, float x, float y, TiledMapTileMapObject object) {
        super(screen, x, y, object);
    }

    /**
     * From below means the player's centre is under this block's bottom edge.
     */
    @Override
    public void onCollide(FixtureHolder other) {
        // The dead check stops a second contact before removal from breaking it twice. For
        // example, with the block centre at y 5.5, a player centre at 4.9 is below 5.0, so the
        // block breaks.
        if (!dead && other.getUserData() instanceof Player
                && ((Player) other.getUserData()).getBodyPosition().y < body.getPosition().y - 0.5f) {
            float x = body.getPosition().x;
            float y = body.getPosition().y;
            screen.game.gameData.playSound("audio/sfx/breakblock.wav");
            // The pieces sit a quarter tile off the centre on each diagonal.
            screen.queueBody(x - 0.25f, y + 0.25f, Debris.class);
            screen.queueBody(x + 0.25f, y + 0.25f, Debris.class);
            screen.queueBody(x - 0.25f, y - 0.25f, Debris.class);
            screen.queueBody(x + 0.25f, y - 0.25f, Debris.class);
            kill();
        }
    }
}
