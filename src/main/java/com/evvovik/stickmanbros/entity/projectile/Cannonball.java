/*
 * Simulates a cannonball as a dynamic circle that is launched by one impulse and explodes after a
 * contact. onCollide only records the hit. The next update restarts stateTime, shows the first
 * explosion frame and calls remove(). While dead, each update advances the explosion frames until
 * more than 0.05 s have passed; then the body is destroyed and the ball is marked removed.
 */
package com.evvovik.stickmanbros.entity.projectile;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Array;
import com.evvovik.stickmanbros.physics.FixtureHolder;
import com.evvovik.stickmanbros.physics.PhysicsActor;
import com.evvovik.stickmanbros.menu.GameScreen;

public class Cannonball extends PhysicsActor {
	private final float radius = 0.4f;
	private Animation<TextureRegion> explosion;
	private float stateTime;
	private boolean triggered;

	public Cannonball(GameScreen screen, float x, float y, float speed, float angle) {
		super(screen, x, y);
		Texture t = screen.game.gameData.skin.get("canon", Texture.class);
		setRegion(new TextureRegion(t, 256, 0, 128, 128));
		setBounds(getX(), getY(), radius * 2, radius * 2);
		Array<TextureRegion> regions = new Array<TextureRegion>();
		for (int i = 2; i < 7; i++) {
			regions.add(new TextureRegion(screen.game.gameData.skin.getRegion("explode_animation"), 64 * i, 0, 64, 64));
		}
		// Five frames at 0.01 s each make a 0.05 s explosion, which matches the stateTime limit
		// checked in update.
		explosion = new Animation(0.01f, regions);
		// This is an impulse, so the launch speed is speed divided by body mass. Angle is in
		// degrees, as the cannon's barrel is turned.
		body.applyLinearImpulse(new Vector2(MathUtils.cosDeg(angle) * speed, MathUtils.sinDeg(angle) * speed), body.getWorldCenter(), true);
		stateTime = 0;
		triggered = false;
	}

	@Override
	protected void createBody() {
		BodyDef bd = new BodyDef();
		bd.type = BodyType.DynamicBody;
		bd.position.set(getX(), getY());
		body = physics.createBody(bd);
		CircleShape shape = new CircleShape();
		shape.setRadius(radius);
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.filter.categoryBits = 1024;
		fd.filter.maskBits = 135;
		fd.friction = 0.1f;
		body.createFixture(fd).setUserData(this);
		EdgeShape edge = new EdgeShape();
		// A flat edge runs across the bottom of the circle's bounding square, from (-0.4, -0.4) to
		// (0.4, -0.4). The reused fd gives it the same filter, friction and user data as the
		// circle.
		edge.set(new Vector2(-radius, -radius), new Vector2(radius, -radius));
		fd.shape = edge;
		body.createFixture(fd).setUserData(this);
		shape.dispose();
		edge.dispose();
	}

	@Override
	public void update(float dt) {
		if (!removed) {
			// stateTime also counts flight time, but it is reset to 0 when the hit is handled, so
			// the 0.05 s wait starts at the explosion.
			if (dead && stateTime > 0.05f) {
				physics.destroyBody(body);
				body = null;
				removed = true;
			} else {
				stateTime += dt;
				// Non-looping playback holds the last frame once stateTime passes the length of
				// the animation.
				if (dead) setRegion(explosion.getKeyFrame(stateTime, false));
				if (triggered && !dead) {
					stateTime = 0;
					setRegion(explosion.getKeyFrame(stateTime, false));
					remove();
				}
				// Centres the 0.8 x 0.8 sprite on the body.
				setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
			}
		}
	}

	@Override
	public void onCollide(FixtureHolder holder) {
		triggered = true;
	}

}
