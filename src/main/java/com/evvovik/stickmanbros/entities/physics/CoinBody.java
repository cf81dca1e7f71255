package com.evvovik.stickmanbros.entities.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.evvovik.stickmanbros.menu.GameScreen;

/**
 * Short-lived coin that pops up and is removed after half a second.
 */
public class CoinBody extends PhysicsObject {
    private float lifetime = 0;

    public CoinBody(GameScreen game, float x, float y) {
        super(game, x, y);

        a(game.game.resources.skin.get("ic_coin", TextureRegion.class));

        a(baseSize, baseSize);
        // Upward impulse of 8, weaker than the star's 12.
        body.a(new Vector2(0.0f, 8), body.d(), true);
    }

    @Override
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.a = BodyDef.BodyType.DynamicBody;
        bodyDef.b.a(d(), e());
        body = world.a(bodyDef);

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(0.1f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.a = circleShape;
        fixtureDef.f.a = 0;

        body.a(fixtureDef).a(this);

        circleShape.c();
    }

    @Override
    public void update(float delta) {
        if (!finished) {
            // Destruction runs one update after the request. The finished flag stops the body from
            // being destroyed twice.
            if (destroyRequested) {
                world.a(body);
                a(0, 0, 0, 0);
                finished = true;
            } else {

                lifetime += delta;
                // Passes 0.5 seconds after roughly 31 frames at 60 per second.
                if(lifetime > 0.5f)
                    requestDestroy();

                // 0.4 is half of baseSize 0.8, so the 0.8-unit coin is centred on the body.
                b(body.b().d - 0.4f, body.b().e - 0.4f);
            }
        }
    }
}
