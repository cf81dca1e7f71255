/*
 * A floating fire hazard that bobs up and down on a kinematic Box2D circle and carries a looping
 * flame particle effect. The constructor picks a random rest height and phase and loads the
 * effect. update() moves the body along a sine wave and drags the sprite and flame after it. Once
 * onDamage marks it dead, the next update destroys the body and frees the effect.
 */
package com.evvovik.stickmanbros.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.resources.GameResources;

public class Fireball extends Hazard {
    private final float size = 1.2f;
    private float bobAmplitude = GameResources.viewportHeight;
    private ParticleEffect flame;
    private float baseY, bobTime;

    public Fireball(GameScreen screen, float x, float y, StaticTiledMapTile tile) {
        super(screen, x, y);
        setRegion(tile.getTextureRegion());
        // Random rest height between -3/8 and -1/4 of the view height.
        baseY = -GameResources.viewportHeight / 4f
                - MathUtils.random(GameResources.viewportHeight / 8f);
        // The sprite's centre starts at baseY; 0.6 is half of the 1.2 size and matches the body
        // radius.
        setBounds(x - 0.6f, baseY - 0.6f, size, size);
        // A random phase keeps fireballs placed together from bobbing in step.
        bobTime = MathUtils.random(3.5f);

        flame = new ParticleEffect();
        flame.load(Gdx.files.internal("effect/fire.p"),
                Gdx.files.internal("effect"));
        flame.getEmitters().get(0).setPosition(x, y);
        adjustParticleScale();
    }

    @Override
    public void onDamage(int damage) {
        // Any hit, even zero damage, kills it; the cleanup happens in update.
        dead = true;
    }

    @Override
    protected void createBody() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.KinematicBody;
        body = physics.createBody(def);

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(0.6f);

        FixtureDef fDef = new FixtureDef();
        // collision category and mask bits
        fDef.filter.categoryBits = 512;
        fDef.filter.maskBits = 134;
        fDef.shape = circleShape;

        // User data points back to this hazard so contact handling can reach it; the shape can be
        // disposed next because Box2D copies it into the fixture.
        body.createFixture(fDef).setUserData(this);
        circleShape.dispose();
    }

    private void adjustParticleScale() {
        // scale values
        float scaleHigh = flame.getEmitters().get(0).getXScale().getHighMax();
        // setHigh and setLow collapse each range of emitter 0 to a single value, 2 percent of its
        // maximum in the effect file.
        flame.getEmitters().get(0).getXScale().setHigh(scaleHigh * 0.02f);

        float scaleLow = flame.getEmitters().get(0).getXScale().getLowMax();
        flame.getEmitters().get(0).getXScale().setLow(scaleLow * 0.02f);

        // speed values
        float speedHigh = flame.getEmitters().get(0).getVelocity().getHighMax();
        flame.getEmitters().get(0).getVelocity().setHigh(speedHigh * 0.02f);

        float speedLow = flame.getEmitters().get(0).getVelocity().getLowMax();
        flame.getEmitters().get(0).getVelocity().setLow(0.02f * speedLow);

        flame.start();
    }

    @Override
    public void update(float dt) {
        if (removed) {
            return;
        }

        // Removal waits for update; nulling body and setting removed makes later calls return
        // early.
        if (dead) {
            physics.destroyBody(body);
            body = null;
            removed = true;
            dispose();
        } else {
            bobTime += dt;
            // The body centre swings by the full view height above and below baseY-0.6, with a
            // period of 2π/1.5, about 4.2 seconds.
            float y = baseY - getHeight() / 2f + bobAmplitude
                    * MathUtils.sin(bobTime * 1.5f);
            body.setTransform(getX() + 0.6f, y, 0f);

            setPosition(body.getPosition().x - 0.6f, body.getPosition().y - 0.6f);

            if (flame.isComplete()) {
                // Restarting a finished effect keeps the flame burning for the fireball's whole
                // life.
                flame.reset();
            }
            flame.setPosition(getX() + getWidth() / 2f, getY() + getHeight() / 2f);
        }
    }

    @Override
    public void draw(Batch batch) {
        // Drawing also advances the effect by the frame time, and drawing the effect first puts
        // the sprite on top of it.
        flame.draw(batch, Gdx.graphics.getDeltaTime());
        super.draw(batch);
    }

    /** Frees the flame's images, which load() read for this fireball alone. */
    public void dispose() {
        flame.dispose();
    }
}
