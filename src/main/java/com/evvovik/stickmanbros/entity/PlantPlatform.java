/*
 * Runs a kinematic platform that cycles through four phases, each lasting loopLength seconds, and
 * moves its body and sprite to match. The constructor slices a six-frame animation and picks a
 * random starting timer. update advances the timer, moves the body by setTransform and then places
 * the sprite on the body. Any damage marks the platform dead; the next update destroys the body
 * and sets removed, after which update does nothing.
 */
package com.evvovik.stickmanbros.entity;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.evvovik.stickmanbros.menu.GameScreen;

public class PlantPlatform extends Hazard {

	private final int frameWidth = 118, frameHeight = 128;
	private final float loopLength = 3.0f;

	private int phase = 2;
	private final float halfWidth = 1.5f, halfHeight = 2.0f;
	private Animation<TextureRegion> animation;

	private float x, y, timer, stateTime = 0;

	public PlantPlatform(GameScreen screen, float x, float y) {
		super(screen, x, y);
		Array<TextureRegion> regions = new Array<TextureRegion>();
		regions.clear();
		for (int i = 0; i < 6; i++) {
			// Frames are stacked vertically in the region: frame i is the 118x128 block starting i
			// * 128 pixels down.
			regions.add(new TextureRegion(screen.game.gameData.skin.getRegion("plants"), 0, i * frameHeight, frameWidth, frameHeight));
		}
		animation = new Animation(0.2f, regions);
		// The start timer lies in [0, 3.5), so a value of 3 or more advances the phase on the very
		// first update.
		timer = MathUtils.random(3.5f);
		// The given x is the horizontal centre: for x = 10 the left edge is 10 - 0.75 = 9.25.
		this.x = x - halfWidth / 2;
		this.y = y;
		setBounds(this.x, this.y, halfWidth, halfHeight);
		phase = 2;
		setRegion(animation.getKeyFrame(stateTime, true));
	}

	@Override
	protected void createBody() {
		BodyDef bd = new BodyDef();
		// Only the box size lasts from here, because every live update overwrites the position
		// with setTransform.
		bd.position.set(getX() + halfWidth / 2, getY() + halfHeight / 2);
		bd.type = BodyType.KinematicBody;
		body = physics.createBody(bd);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(halfWidth / 2, halfHeight / 2);
		FixtureDef fd = new FixtureDef();
		fd.filter.categoryBits = 512;
		fd.filter.maskBits = 130;
		fd.shape = shape;
		Fixture f = body.createFixture(fd);
		f.setUserData(this);
		shape.dispose();
	}

	@Override
	public void onDamage(int dmg) {
		// Any damage amount kills the platform; the body is destroyed later, in update.
		dead = true;
	}

	@Override
	public void update(float dt) {
		if (!removed) {
			if (dead) {
				physics.destroyBody(body);
				body = null;
				removed = true;
			} else {
				timer += dt;
				// phases: 0 lowered, 1 rising, 2 raised, 3 sinking
				if (timer >= loopLength) {
					timer = 0;
					// Starting from phase 2 the order is 2, 3, 0, 1, 2. Any overshoot past
					// loopLength is dropped when the timer resets to 0.
					phase = phase == 3 ? 0 : phase + 1;
				}
				switch (phase) {
				case 0:
					body.setTransform(x + halfWidth / 2, y - halfHeight / 2, 0);
					// Resetting stateTime while lowered makes the animation restart from frame 0
					// each time the platform rises.
					stateTime = 0;
					break;
				case 1:
					// Rises halfHeight over the 3 s phase: at timer 1.5 the centre is y - 1 + 1 =
					// y, and at 3 it reaches y + 1, the raised height.
					body.setTransform(x + halfWidth / 2, y - halfHeight / 2 + timer * halfHeight / 3, 0);
					stateTime += dt;
					break;
				case 2:
					body.setTransform(x + halfWidth / 2, y + halfHeight / 2, 0);
					stateTime += dt;
					break;
				case 3:
					stateTime += dt;
					body.setTransform(x + halfWidth / 2, y + halfHeight / 2 - timer * halfHeight / 3, 0);
					break;
				}

				setRegion(animation.getKeyFrame(stateTime, true));
				setPosition(body.getPosition().x - halfWidth / 2, body.getPosition().y - halfHeight / 2);
			}
		}
	}

	public int getPhase() {
		return phase;
	}

}
