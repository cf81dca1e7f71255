/*
 * Drives a small item that walks left or right at a constant speed and flips direction when a
 * short ray ahead of it strikes something. Each update first runs checkWall, which may toggle
 * facingRight. It then sets the horizontal velocity from that flag and keeps the vertical
 * velocity, so gravity and jump() still act. collect() calls remove(), and the first update after
 * death zeroes the bounds and destroys the body.
 */
package com.evvovik.stickmanbros.item;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.evvovik.stickmanbros.physics.Player;
import com.evvovik.stickmanbros.entity.Hazard;

public class Hopper extends Item {

	private float speed = 2f;
	private boolean facingRight;

	protected Hopper() {
		// Passes a null screen and the origin position to the Item constructor.
		super(null, 0, 0);
	}

	public void checkWall() {
		RayCastCallback callBack = new RayCastCallback() {
			@Override
			public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
				// Returning 1 tells Box2D to ignore this fixture and continue the ray, so the
				// player and hazards never cause a turn.
				if (fixture.getUserData() == this || fixture.getUserData().getClass() == Player.class
						|| fixture.getUserData() instanceof Hazard) {
					return 1;
				}

				if (fraction < 1) {
					facingRight = !facingRight;
				}
				// Returning 0 ends the ray at the first other fixture, so each cast flips the
				// direction at most once.
				return 0;
			}
		};

		// short ray just ahead of the body in the walking direction
		if (facingRight) {
			// The ray starts 0.09375 from the body's centre and runs 0.1 units further in the
			// walking direction.
			Vector2 start = new Vector2(body.getPosition().x + 0.09375f, body.getPosition().y);
			Vector2 end = new Vector2(start).add(0.1f, 0);
			physics.rayCast(callBack, start, end);
		} else {
			Vector2 start = new Vector2(body.getPosition().x - 0.09375f, body.getPosition().y);
			Vector2 end = new Vector2(start).add(-0.1f, 0);
			physics.rayCast(callBack, start, end);
		}
	}

	@Override
	public void update(float dt) {
		if (!removed) {
			if (dead) {
				setBounds(0, 0, 0, 0);
				physics.destroyBody(body);
				removed = true;
			} else {
				checkWall();
				float vY = body.getLinearVelocity().y;
				if (facingRight) {
					// The horizontal speed is forced to plus or minus speed (2) every frame, which
					// overrides any x velocity left by collisions or impulses.
					body.setLinearVelocity(new Vector2(speed, vY));
				} else {
					body.setLinearVelocity(new Vector2(-speed, vY));
				}
				setPosition(body.getPosition().x - 0.5f, body.getPosition().y - 0.5f);
			}
		}
	}

	@Override
	public void collect() {
		remove();
	}

	public void jump() {
		// The impulse is fixed, so the upward speed gained is 6 / mass.
		body.applyLinearImpulse(new Vector2(0, 6), body.getWorldCenter(), true);
	}

	@Override
	protected void createBody() {
		BodyDef bd = new BodyDef();
		bd.position.set(getX(), getY());
		bd.type = BodyType.DynamicBody;
		body = physics.createBody(bd);
		CircleShape shape = new CircleShape();
		shape.setRadius(0.10625f);
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.filter.categoryBits = 64;
		fd.filter.maskBits = 3;
		Fixture f = body.createFixture(fd);
		f.setUserData(this);
		EdgeShape edge = new EdgeShape();
		// The base edge spans x from -0.425 to 0.425 at y = -0.425, far wider than the
		// 0.10625-radius circle and below it.
		edge.set(new Vector2(-1.7f, -1.7f).scl(0.25f), new Vector2(1.7f, -1.7f).scl(0.25f));
		fd.shape = edge;
		f = body.createFixture(fd);
		f.setUserData(this);
		edge.dispose();
		shape.dispose();
	}

}
