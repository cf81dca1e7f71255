/*
 * Plain mutable holder for one queued shot's start point, speed and angle, with no behaviour of
 * its own.
 */
package com.evvovik.stickmanbros.game.entity.cannon;

/**
 * A queued cannon shot: where it starts (x, y) and what Cannonball gets as speed and angle.
 */
public class ExplosionParticle {
    public float x, y, speed, angle;

    public ExplosionParticle(float x, float y, float speed, float angle) {
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.angle = angle;
    }
}
