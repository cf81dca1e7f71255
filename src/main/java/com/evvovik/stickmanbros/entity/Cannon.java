/*
 * A stationary cannon that turns its barrel toward the player on every update and, every three
 * seconds while the player is in range, plays a sound and has the screen queue a cannonball.
 * update() advances the fire timer, sets the range flag, then calls aimAtPlayer(), which fills the
 * distance and angle fields that the firing step reads.
 */
package com.evvovik.stickmanbros.entity;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.resources.GameResources;

public class Cannon {
    private float angle;
    private float slope, distance;
    private final float launchPowerScale = 1.8f;
    private final float fireInterval = 3f;
    private final float arcHeight = 8f;
    private final float spriteSize = 2f;
    private final float barrelLength = 2.0f;

    protected boolean playerInRange = false;

    private float fireTimer = 0f;

    private GameScreen screen;
    private Sprite baseSprite, barrelSprite;
    private Texture texture;
    private Vector2 position;

    public Cannon(GameScreen screen, float x, float y) {
        this.screen = screen;
        baseSprite = new Sprite();
        barrelSprite = new Sprite();
        texture = screen.game.gameData.skin
                .get("canon", Texture.class);
        // The left half of the texture is the base and the right half is the barrel; both sprites
        // are 2 by 2 units starting one unit left of x, so x is their centre.
        baseSprite.setRegion(new TextureRegion(texture, 0, 0, 128, 128));
        barrelSprite.setRegion(new TextureRegion(texture, 128, 0, 128, 128));
        baseSprite.setBounds(x - 1f, y, spriteSize,
                spriteSize);
        barrelSprite.setBounds(x - 1f,
                y, spriteSize, spriteSize);
        position = new Vector2(x, y);
        // The barrel rotates about the sprite's centre, so it turns in place; it is drawn before
        // the base so the base is painted over it.
        barrelSprite.setOrigin(1f, 1f);
    }

    public void draw() {
        barrelSprite.draw(screen.game.batch);
        baseSprite.draw(screen.game.batch);
    }

    public void update(float dt) {
        fireTimer += dt;
        // In range within half the view width plus 4 of the cannon's x.
        if (screen.getPlayerPosition().x + GameResources.viewportWidth / 2f
                + 4f > position.x
                && screen.getPlayerPosition().x - GameResources.viewportWidth / 2f
                - 4f < position.x && screen.isInputStarted()
                && !screen.isLevelComplete()) {
            playerInRange = true;
        } else {
            playerInRange = false;
        }

        // Calculate projectile slope from cannon to player
        aimAtPlayer();

        if (fireTimer >= fireInterval) {
            // The timer resets whether or not a shot goes off, so a player who walks into range
            // can wait up to three seconds for the first shot.
            fireTimer = 0f;
            if (playerInRange) { // prevent out of range cannon firing
                if (Math.abs(distance) > 2f) { // no firing at too close range
                    if (Math.abs(distance) > GameResources.viewportWidth / 2f) { // clamp launch distance
                        distance = GameResources.viewportWidth / 2f;
                    }
                    screen.game.gameData.playSound("audio/sfx/fireball.ogg");
                    // Power is 1.8 times the horizontal gap, so a gap of 5 gives 9.
                    screen.queueCannonball(position.x, position.y + 1f,
                            launchPowerScale * Math.abs(distance), angle);
                }
            }
        }
    }

    private void aimAtPlayer() {
        distance = position.x - screen.player.getBodyPosition().x;
        float mid = distance / 2f + screen.player.getBodyPosition().x;
        // mid is halfway between cannon and player, so the divisor is distance/2 and slope is
        // -16/distance; a player 8 units left gives slope -2 and atan2 about -63.4 degrees,
        // shifted to 116.6 so the barrel points up-left, while 8 units right gives 63.4.
        slope = -arcHeight / (position.x - mid);
        // radians to degrees
        angle = MathUtils.radiansToDegrees * MathUtils.atan2(slope, 1f);
        if (angle < 0f) {
            angle = 180.0f + angle;
        }
        barrelSprite.setRotation(angle);
    }
}
