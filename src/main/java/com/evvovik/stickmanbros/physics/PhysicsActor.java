/*
 * Ties a libGDX Sprite to a Box2D body in the screen's world and fixes the order that subclasses
 * rely on. The constructor stores the world, places the sprite at (x, y) and calls createBody, so
 * the body can read getX and getY. The contact hooks by default pass solid contacts on to
 * onCollide and ignore sensor ones.
 */
package com.evvovik.stickmanbros.physics;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.evvovik.stickmanbros.menu.GameScreen;

/**
 * Base of every body in a level: a sprite with its Box2D body in the screen's world. kill() and
 * remove() mark it dead; the subclass destroys the body on its next update and sets removed.
 */
public abstract class PhysicsActor extends Sprite {
    protected GameScreen screen;
    protected World physics;
    public Body body;
    protected boolean dead;
    protected boolean removed;

    public PhysicsActor(GameScreen screen, float x, float y) {
        this.screen = screen;
        this.physics = screen.world;
        setPosition(x, y);
        // Subclasses use body right after super, so it is built here.
        createBody();
    }

    protected abstract void createBody();

    public abstract void update(float dt);

    public void kill() {
        dead = true;
    }

    public void remove() {
        dead = true;
    }

    public boolean isDestroyed() {
        return removed;
    }

    /**
     * Called by the contact handler for contacts between two solid fixtures.
     */
    public void onContact(FixtureHolder other) {
        onCollide(other);
    }

    /**
     * Called by the contact handler when either fixture is a sensor.
     */
    public void onSensorContact(FixtureHolder other) {
    }

    public void onCollide(FixtureHolder other) {
    }
}
