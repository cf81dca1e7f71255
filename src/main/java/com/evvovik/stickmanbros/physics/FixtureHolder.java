package com.evvovik.stickmanbros.physics;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Filter;

/**
 * Wraps a Box2D fixture to reach its actor and collision filter.
 */
public class FixtureHolder {
    Fixture fixture;

    public FixtureHolder(Fixture fixture){
        this.fixture = fixture;
    }

    public PhysicsActor getUserData() {
        // The cast fails unless the user data is a PhysicsActor or null.
        return (PhysicsActor)fixture.getUserData();
    }

    public Filter getFilter() {
        return fixture.getFilterData();
    }
}
