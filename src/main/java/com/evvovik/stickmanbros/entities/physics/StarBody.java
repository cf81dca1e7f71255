package com.evvovik.stickmanbros.entities.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.evvovik.stickmanbros.menu.GameScreen;

/**
 * Star that pops up after pickup and adds one score point when it is removed.
 */
public class StarBody extends PhysicsObject {
    private float lifetime = 0;

    public StarBody(GameScreen game, float x, float y) {
        super(game, x, y);

        a(game.game.resources.skin.getRegion("ic_star"));

        a(maxSize, maxSize);
        body.a(new Vector2(0.0f, 12), body.d(), true);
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
            if (destroyRequested) {
                // Runs once, guarded by finished, so each star adds exactly one point.
                game.game.resources.addScore(1);
                world.a(body);
                a(0, 0, 0, 0);
                finished = true;
            } else {
                lifetime += delta;
                if(lifetime > 0.5f)
                    requestDestroy();

                // The offset is 0.4 although the star is 1.25 wide.
                b(body.b().d - 0.4f, body.b().e - 0.4f);
            }
        }
    }
}
