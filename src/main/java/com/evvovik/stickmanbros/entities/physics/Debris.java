package com.evvovik.stickmanbros.entities.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.evvovik.stickmanbros.menu.GameScreen;

/**
 * Small round chunk thrown upward with a random sideways push. It is removed once it falls below y
 * = -2.
 */
public class Debris extends PhysicsObject {
    private final int frameWidth = 64;
    private final int frameHeight = 64;

    private float radius = 0.2f;

    public Debris(GameScreen game, float x, float y) {
        super(game, x, y);

        // MathUtils.random(1, 2) is inclusive, so the x offset is 64 or 128. The first 64-pixel
        // frame is never used.
        a(new TextureRegion(game.game.resources.skin.getRegion("debris"), MathUtils.random(1, 2) * frameWidth, 0, frameWidth, frameHeight));
        a(1.0f, 1.0f);

        Vector2 impulse = new Vector2(MathUtils.a() * 8 - 4, MathUtils.a() * 6 + 12);
        // Needs body to exist already when the super constructor returns.
        body.a(impulse, body.d(), true);
    }

    @Override
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.b.a(d(), e());
        bodyDef.a = BodyDef.BodyType.DynamicBody;
        body = world.a(bodyDef);

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(radius);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.a = circleShape;
        fixtureDef.c = 0.1f;
        fixtureDef.f.a = 0;
        fixtureDef.f.b = 0;

        body.a(fixtureDef).a(this);

        circleShape.c();
    }

    @Override
    public void update(float delta) {
        // The finished flag keeps the destroy branch to one run. body is null after it and must
        // not be touched.
        if(!finished){
            if (destroyRequested){
                world.a(body);
                body = null;
                finished = true;
            }else{
                // Remove once it has fallen out of the level
                if(body.b().e < -2)
                    requestDestroy();
                // Body centre minus radius gives the lower-left corner.
                b(body.b().d - radius,
                        body.b().e - radius);
            }
        }
    }
}
