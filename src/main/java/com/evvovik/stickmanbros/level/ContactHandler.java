package com.evvovik.stickmanbros.level;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.d;
import com.badlogic.gdx.physics.box2d.j;
import com.evvovik.stickmanbros.physics.FixtureHolder;
import com.evvovik.stickmanbros.physics.PhysicsActor;

public class ContactHandler implements ContactListener {

    /**
     * Both fixtures' f() must return a PhysicsActor, or the cast fails. Each actor receives a
     * holder for the other fixture. If either fixture's c() is true, both sides get
     * onSensorContact instead of onContact.
     */
    @Override
    public void a(Contact contact) {
        Fixture fixtureA = contact.b();
        Fixture fixtureB = contact.c();

        if (fixtureA.c() || fixtureB.c()) {
            ((PhysicsActor) fixtureA.f()).onSensorContact(new FixtureHolder(fixtureB));
            ((PhysicsActor) fixtureB.f()).onSensorContact(new FixtureHolder(fixtureA));
        } else {
            ((PhysicsActor) fixtureA.f()).onContact(new FixtureHolder(fixtureB));
            ((PhysicsActor) fixtureB.f()).onContact(new FixtureHolder(fixtureA));
        }

    }

    @Override
    public void b(Contact contact) {
    }

    @Override
    public void a(Contact contact, j oldManifold) {

    }

    @Override
    public void a(Contact contact, d impulse) {

    }
}
