/*
 * Creates a small coin body that pops straight up from where it spawns, shows the skin's coin icon
 * over it, and removes itself after half a second. The constructor relies on body already existing
 * once super() returns, then applies the launch impulse. Each update after that advances the timer
 * and keeps the sprite on the body. On the update after kill(), it destroys the body and zeroes
 * the sprite's bounds.
 */
package com.evvovik.stickmanbros.entities.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.evvovik.stickmanbros.menu.GameScreen;

public class CoinBody extends PhysicsObject {
    private float lifetime = 0;

    public CoinBody(GameScreen screen, float x, float y) {
        super(screen, x, y);

        setRegion(screen.game.gameData.skin.get("ic_coin", TextureRegion.class));

        setSize(baseSize, baseSize);
        // The impulse is applied at the centre of mass, so the coin rises without spinning.
        body.applyLinearImpulse(new Vector2(0.0f, 8), body.getWorldCenter(), true);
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
        // A category of zero matches no mask, so the coin collides with nothing and only falls
        // under gravity.
        fixtureDef.filter.categoryBits = 0;

        body.createFixture(fixtureDef).setUserData(this);

        circleShape.dispose();
    }

    @Override
    public void update(float delta) {
        if (!removed) {
            // Destruction runs one update after the request. The removed flag stops the body from
            // being destroyed twice.
            if (dead) {
                physics.destroyBody(body);
                setBounds(0, 0, 0, 0);
                removed = true;
            } else {

                lifetime += delta;
                // Frame deltas add up until they pass 0.5 s; kill() only asks for removal, and the
                // body goes on the next update.
                if(lifetime > 0.5f)
                    kill();

                // 0.4 is half of baseSize (0.8), so the 0.8 by 0.8 sprite stays centred on the
                // body.
                setPosition(body.getPosition().x - 0.4f, body.getPosition().y - 0.4f);
            }
        }
    }
}
