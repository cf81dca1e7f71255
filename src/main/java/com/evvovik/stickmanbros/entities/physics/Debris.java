/*
 * Spawns a chunk of debris flung upward with a random sideways push, drawn from one of the debris
 * frames, and removes it once it falls below y = -2. The body exists before the constructor body
 * runs, so the constructor can pick the image and apply the impulse at once. update() keeps the
 * sprite on the body until kill(), and a later update destroys the body.
 */
package com.evvovik.stickmanbros.entities.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.evvovik.stickmanbros.menu.GameScreen;

public class Debris extends PhysicsObject {
    private final int frameWidth = 64;
    private final int frameHeight = 64;

    // A constant, so createBody(), which runs from the super constructor, already reads 0.2.
    private final float radius = 0.2f;

    public Debris(GameScreen screen, float x, float y) {
        super(screen, x, y);

        // MathUtils.random(1, 2) includes both ends, so the frame starts at x 64 or 128 in the
        // debris region, and each frame is 64 by 64.
        setRegion(new TextureRegion(screen.game.gameData.skin.getRegion("debris"), MathUtils.random(1, 2) * frameWidth, 0, frameWidth, frameHeight));
        setSize(1.0f, 1.0f);

        // x falls in [-4, 4) and y in [12, 18), so each piece flies up with its own sideways
        // drift.
        Vector2 impulse = new Vector2(MathUtils.random() * 8 - 4, MathUtils.random() * 6 + 12);
        body.applyLinearImpulse(impulse, body.getWorldCenter(), true);
    }

    @Override
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        body = physics.createBody(bodyDef);

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(radius);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circleShape;
        fixtureDef.friction = 0.1f;
        fixtureDef.filter.categoryBits = 0;
        // Zero category and mask bits keep debris from colliding with anything, other debris
        // included.
        fixtureDef.filter.maskBits = 0;

        body.createFixture(fixtureDef).setUserData(this);

        circleShape.dispose();
    }

    @Override
    public void update(float delta) {
        // The removed flag keeps the destroy branch to one run. body is null after it and must
        // not be touched.
        if(!removed){
            if (dead){
                physics.destroyBody(body);
                body = null;
                removed = true;
            }else{
                // Remove once it has fallen out of the level
                if(body.getPosition().y < -2)
                    kill();
                // This offsets by the body radius, so the sprite's lower-left corner sits 0.2 left
                // of and below the body centre.
                setPosition(body.getPosition().x - radius,
                        body.getPosition().y - radius);
            }
        }
    }
}
