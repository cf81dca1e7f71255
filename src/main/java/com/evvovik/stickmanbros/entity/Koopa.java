/*
 * Reuses Goomba's body, ray-cast walking and fall-out check, but replaces its contact and update
 * rules with three states kept in shell and sliding: walking, still shell and sliding shell.
 * onContact moves between the states, onCollide lets only the walker and the sliding shell react,
 * and update picks the speed from the state.
 */
package com.evvovik.stickmanbros.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.physics.FixtureHolder;
import com.evvovik.stickmanbros.physics.Player;

/**
 * Walks like the Goomba ("koopa_running", two 64 px frames). Stomped it becomes a still
 * shell ("koopa_shelling"); the player touching a still shell kicks it, and the sliding shell
 * knocks out the enemies it meets until a stomp stops it again.
 */
public class Koopa extends Goomba {
    /**
     * Used as the walk speed while sliding, so the wall ray still bounces the shell off blocks.
     */
    private final float slideSpeed = 10f;

    private TextureRegion shellFrame;
    private boolean shell, sliding;

    public Koopa(GameScreen screen, float x, float y) {
        super(screen, x, y, "koopa_running");
        shellFrame = new TextureRegion(screen.game.gameData.skin.getRegion("koopa_shelling"), 0, 0, 64, 64);
    }

    /**
     * A stomp needs the player's centre more than half a tile above this one.
     */
    @Override
    public void onContact(Player player) {
        if (dead) {
            return;
        }
        boolean stomp = player.getBodyPosition().y > body.getPosition().y + 0.5f;
        // Any touch kicks a still shell, from above or from the side, and the player is never hurt
        // by it.
        if (shell && !sliding) {
            // kicked away from the player
            facingRight = player.getBodyPosition().x < body.getPosition().x;
            sliding = true;
            screen.game.gameData.playSound("audio/sfx/kick.ogg");
            if (stomp) {
                player.bounce();
            }
        } else if (stomp) {
            shell = true;
            sliding = false;
            setRegion(shellFrame);
            screen.game.gameData.playSound("audio/sfx/stomp.wav");
            player.bounce();
        } else {
            player.hurt();
            // walk away, so the two do not stay pressed together
            facingRight = body.getPosition().x > player.getBodyPosition().x;
        }
    }

    @Override
    public void onCollide(FixtureHolder other) {
        // && binds tighter than ||, so this skips dead Koopas and still shells alike.
        if (dead || shell && !sliding) {
            return;
        }
        // Damage 3 reaches any Hazard; a Goomba or another Koopa handles it with Goomba.onDamage,
        // which kills outright.
        if (sliding && other.getUserData() instanceof Hazard) {
            ((Hazard) other.getUserData()).onDamage(3);
        } else if (other.getFilter().categoryBits == 8) {
            // turn back from another enemy
            facingRight = !facingRight;
        }
    }

    @Override
    public void update(float dt) {
        if (!removed) {
            if (dead) {
                // Setting removed keeps this branch to a single run, so the body is destroyed only
                // once.
                physics.destroyBody(body);
                body = null;
                setSize(0, 0);
                removed = true;
            } else {
                if (body.getPosition().y < -2) {
                    kill();
                }
                if (!shell || sliding) {
                    walk(sliding ? slideSpeed : speed);
                } else {
                    body.setLinearVelocity(0, body.getLinearVelocity().y);
                }

                // A shell keeps the stateTime, frame and flip it had when it was stomped.
                if (!shell) {
                    stateTime += dt;
                    setRegion(walkAnimation.getKeyFrame(stateTime, true));
                    setFlip(facingRight, false);
                }
                setPosition(body.getPosition().x - 0.5f, body.getPosition().y - radius);
            }
        }
    }
}
