package com.evvovik.stickmanbros.level;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.evvovik.stickmanbros.physics.FixtureHolder;
import com.evvovik.stickmanbros.physics.PhysicsActor;

public class ContactHandler implements ContactListener {

    /**
     * Both fixtures' getUserData() must return a PhysicsActor, or the cast fails. Each actor receives a
     * holder for the other fixture. If either fixture's isSensor() is true, both sides get
     * onSensorContact instead of onContact.
     */
    @Override
    public void beginContact(Contact contact) {
        Fixture fixtureA = contact.getFixtureA();
        Fixture fixtureB = contact.getFixtureB();

        if (fixtureA.isSensor() || fixtureB.isSensor()) {
            ((PhysicsActor) fixtureA.getUserData()).onSensorContact(new FixtureHolder(fixtureB));
            ((PhysicsActor) fixtureB.getUserData()).onSensorContact(new FixtureHolder(fixtureA));
        } else {
            ((PhysicsActor) fixtureA.getUserData()).onContact(new FixtureHolder(fixtureB));
            ((PhysicsActor) fixtureB.getUserData()).onContact(new FixtureHolder(fixtureA));
        }

    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }
}
