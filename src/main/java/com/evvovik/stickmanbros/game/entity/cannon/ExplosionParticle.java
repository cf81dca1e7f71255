package com.evvovik.stickmanbros.game.entity.cannon;

/**
 * A queued cannon shot: where it starts (x, y) and what Cannonball gets as speed (w) and angle
 * (h).
 */
public class ExplosionParticle {
    public float x, y, w, h;

    public ExplosionParticle(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
