/*
 * Adds to Obstacle's solid block a second, kinematic body at the same centre. That body turns at a
 * fixed angular velocity and carries six sensor circles in a row along its local x axis. Box2D
 * rotates the fixtures with the body, and draw places each fire image from the same angle, so the
 * images and the hit areas stay aligned.
 */
package com.evvovik.stickmanbros.entities.obstacles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.physics.FixtureHolder;
import com.evvovik.stickmanbros.physics.Player;

/**
 * A solid block with a chain of fire balls ("chains") turning around its centre. The fire is a
 * kinematic body of sensors (category 32) that only meets the player, and touching it costs a
 * life.
 */
public class FireRope extends Obstacle {
    private final int ballCount = 6;
    private final float spacing = 0.5f;
    private final float ballSize = 0.5f;
    private final float turnSpeed = 1.5f;

    private Body rope;
    private TextureRegion fire;

    public FireRope(GameScreen screen, float x, float y, TiledMapTileMapObject object) {
        super(screen, x, y, object);
        fire = screen.game.gameData.skin.getRegion("chains");

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(x, y);
        rope = physics.createBody(bodyDef);
        // Box2D angular velocity is in radians per second, so one full turn takes 2π / 1.5, about
        // 4.2 seconds.
        rope.setAngularVelocity(turnSpeed);

        CircleShape shape = new CircleShape();
        shape.setRadius(ballSize / 2);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 2;
        for (int i = 0; i < ballCount; i++) {
            // createFixture copies the shape, so one CircleShape moved along for each ball serves
            // all six. The ball centres sit 0 to 2.5 units from the pivot, and the chain reaches
            // 2.75 with the radius.
            shape.setPosition(new Vector2(i * spacing, 0));
            rope.createFixture(fixtureDef).setUserData(this);
        }
        shape.dispose();
    }

    @Override
    public void onSensorContact(FixtureHolder other) {
        if (other.getUserData() instanceof Player) {
            ((Player) other.getUserData()).hurt();
        }
    }

    @Override
    public void draw(Batch batch) {
        super.draw(batch);
        float cos = MathUtils.cos(rope.getAngle());
        float sin = MathUtils.sin(rope.getAngle());
        for (int i = 0; i < ballCount; i++) {
            // Ball i lies i * spacing along the rope's angle. For example, at angle π/2 ball 3 is
            // centred 1.5 above the pivot; subtracting half the ball size turns that centre into
            // the lower-left corner the batch expects.
            batch.draw(fire, rope.getPosition().x + cos * i * spacing - ballSize / 2,
                    rope.getPosition().y + sin * i * spacing - ballSize / 2, ballSize, ballSize);
        }
    }
}
