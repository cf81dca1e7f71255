/*
 * Base for items the player collects by touching them. It keeps the pickup's centre position, the
 * screen and two flags. collect() sets collected on contact, and each subclass's update() then
 * sets finished, which both isFinished() and isCollected() report. Subclasses supply the animation
 * and the reaction to the player.
 */
package com.evvovik.stickmanbros.entities.pickups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.evvovik.stickmanbros.physics.Player;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.resources.GameResources;

public abstract class Pickup extends Sprite {

    protected float scale;
    protected float screenWidth;
    protected float screenHeight;
    protected boolean collected;
    protected boolean finished;
    protected float animTime;
    /**
     * The centre given at construction; subclasses place and animate the sprite around it.
     */
    protected float originX, originY;
    protected GameScreen screen;

    public Pickup(GameScreen screen, float x, float y) {
        this.originX = x;
        this.originY = y;
        this.screen = screen;

        screenWidth = Gdx.app.getGraphics().getWidth();
        screenHeight = Gdx.app.getGraphics().getHeight();

        // World units per screen pixel, the inverse of the pixel scale that CoinEffectManager
        // computes.
        scale = GameResources.viewportHeight / screenHeight;
    }

    public void collect() {
        this.collected = true;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * True once update() has run after collect(), so the owner drops a collected pickup.
     */
    public boolean isCollected() {
        return finished;
    }

    public abstract void update(float delta);

    /**
     * Frees what the pickup loaded for itself; a plain coin loaded nothing.
     */
    public void dispose() {
    }

    public abstract void checkPlayerCollision(Player player);

}
