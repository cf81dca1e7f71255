/*
 * Runs a collectible that moves along at a fixed horizontal speed. It turns around when a ray
 * ahead hits a category-1 fixture, bounces on touching one, and is removed below y = -2. Each
 * update calls scanAhead first, which may flip facingRight, then applies an impulse that sets the
 * x speed to plus or minus 6, and finally advances the looping animation and centres the sprite.
 * collect() calls remove(), and the first update after death destroys and nulls the body.
 */
package com.evvovik.stickmanbros.item;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.utils.Array;
import com.evvovik.stickmanbros.physics.FixtureHolder;
import com.evvovik.stickmanbros.menu.GameScreen;

public class StarItem extends Item {

	private Animation<TextureRegion> animation;
	private float stateTime;
	private boolean facingRight;

	public StarItem(GameScreen screen, float x, float y) {
		super(screen, x, y);
		TextureAtlas atlas = screen.getAtlas();
		Array<TextureRegion> regions = new Array<TextureRegion>();
		for (int i = 0; i < 4; i++) {
			regions.add(new TextureRegion(atlas.findRegion("Star"), i * 16, 0, 16, 16));
		}
		// Four frames at 0.1 s each loop every 0.4 s, and the star starts out facing right.
		animation = new Animation(0.1f, regions);
		stateTime = 0;
		facingRight = true;
		setRegion(animation.getKeyFrame(0, true));
		setBounds(getX(), getY(), 1, 1);
		type = "star";
	}

	@Override
	public void collect() {
		remove();
	}

	@Override
	protected void createBody() {
		BodyDef bd = new BodyDef();
		bd.type = BodyType.DynamicBody;
		bd.position.set(getX(), getY());
		body = physics.createBody(bd);

		CircleShape shape = new CircleShape();
		shape.setRadius(0.5f);
		FixtureDef fd = new FixtureDef();

		fd.shape = shape;
		fd.filter.categoryBits = 64;
		fd.filter.maskBits = 3;
		// fd is reused below, so the edge gets the same filter and 0.1 friction as the circle.
		fd.friction = 0.1f;
		body.createFixture(fd).setUserData(this);

		EdgeShape edge = new EdgeShape();
		// A flat base along the bottom of the circle, from (-0.5, -0.5) to (0.5, -0.5).
		edge.set(new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -0.5f));
		fd.shape = edge;
		body.createFixture(fd).setUserData(this);
		shape.dispose();
		edge.dispose();
	}

	// casts three short rays ahead at different heights and turns around on hitting ground fixtures
	public void scanAhead() {
		Vector2 start = new Vector2();
		Vector2 end = new Vector2();
		RayCastCallback rightCallback = new RayCastCallback() {
			@Override
			public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
				// Items are ignored, and the ray continues past them.
				if (fixture.getUserData() == this || fixture.getUserData() instanceof Item) {
					return 1;
				}
				// Only a category of exactly 1 turns the star. Any other fixture still ends the
				// ray, because the callback returns 0, but causes no turn.
				if (fraction < 1 && fixture.getFilterData().categoryBits == 1) {
					facingRight = false;
				}
				return 0;
			}
		};
		RayCastCallback leftCallback = new RayCastCallback() {

			@Override
			public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
				if (fixture.getUserData() == this || fixture.getUserData() instanceof Item) {
					return 1;
				}
				if (fraction < 1 && fixture.getFilterData().categoryBits == 1) {
					facingRight = true;
				}
				return 0;
			}

		};
		if (facingRight) {

			for (int i = 0; i < 3; i++) {
				// For i = 0, 1 and 2 the rays sit at heights +0.3, 0 and -0.3 around the centre.
				// Each starts at the circle's front edge and runs 0.1 further.
				start.set(body.getPosition().x + 0.5f, body.getPosition().y + (1 - i) * 0.3f);
				end.set(body.getPosition().x + 0.5f + 0.1f, body.getPosition().y + (1 - i) * 0.3f);
				physics.rayCast(rightCallback, start, end);
			}

		} else {

			for (int i = 0; i < 3; i++) {
				start.set(body.getPosition().x - 0.5f, body.getPosition().y + (1 - i) * 0.3f);
				end.set(body.getPosition().x - 0.5f - 0.1f, body.getPosition().y + (1 - i) * 0.3f);
				physics.rayCast(leftCallback, start, end);
			}
		}
	}

	@Override
	public void update(float dt) {
		if (!removed) {
			if (dead) {
				physics.destroyBody(body);
				body = null;
				removed = true;
			} else {
				scanAhead();
				if (facingRight) {
					// The impulse mass * (6 - vx) sets the x speed to exactly 6; at vx = 2 it adds
					// mass * 4. The vertical speed is left alone.
					body.applyLinearImpulse(
							new Vector2(body.getMass() * (6 - body.getLinearVelocity().x), 0),
							body.getWorldCenter(),
							true);
				} else {
					body.applyLinearImpulse(new Vector2(body.getMass() * (-6 - body.getLinearVelocity().x), 0),
							body.getWorldCenter(),
							true);
				}
				// The cutoff height is a fixed world coordinate, y = -2.
				if (body.getPosition().y < -2) {
					remove();
				}
				stateTime += dt;
				setRegion(animation.getKeyFrame(stateTime, true));
				setPosition(body.getPosition().x - 0.5f, body.getPosition().y - 0.5f);
			}
		}
	}

	@Override
	public void onCollide(FixtureHolder fh) {
		// Only a category of exactly 1 triggers a bounce. The x speed is kept and the y speed is
		// set to 10, so every touch sends the star up at the same speed.
		if (fh.getFilter().categoryBits == 1) {
			Vector2 v = body.getLinearVelocity();
			body.setLinearVelocity(v.x, 10);
		}
	}
}
