/*
 * Creates a star that pops up from its spawn point, shows the star icon over it, and after half a
 * second is removed and counted as one point of score. The constructor applies the launch impulse
 * to the body that exists once super() returns. update() advances the lifetime and keeps the
 * sprite centred. On the update after kill(), it awards the point, destroys the body and zeroes
 * the sprite's bounds.
 */
package com.evvovik.stickmanbros.entities.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.evvovik.stickmanbros.menu.GameScreen;

public class StarBody extends PhysicsObject {
    private float lifetime = 0;

    public StarBody(GameScreen screen, float x, float y) {
        super(screen, x, y);

        setRegion(screen.game.gameData.skin.getRegion("ic_star"));

        // maxSize makes the star 1.25 by 1.25, larger than a coin body's 0.8.
        setSize(maxSize, maxSize);
        // An impulse of 12 at the centre of mass throws the star higher than a coin's 8, with no
        // spin.
        body.applyLinearImpulse(new Vector2(0.0f, 12), body.getWorldCenter(), true);
    }

    @Override
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(getX(), getY());
        body = physics.createBody(bodyDef);

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(0.1f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circleShape;
        // With category zero the star collides with nothing and just rises and falls.
        fixtureDef.filter.categoryBits = 0;

        body.createFixture(fixtureDef).setUserData(this);

        circleShape.dispose();
    }

    @Override
    public void update(float delta) {
        if (!removed) {
            if (dead) {
                // Runs once, guarded by removed, so each star adds exactly one point.
                screen.game.gameData.addScore(1);
                physics.destroyBody(body);
                setBounds(0, 0, 0, 0);
                removed = true;
            } else {
                // Frame deltas add up until they pass 0.5 s, and the point is awarded on the
                // update after that.
                lifetime += delta;
                if(lifetime > 0.5f)
                    kill();

                // Half the star's size centres it on the body.
                setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            }
        }
    }
}
