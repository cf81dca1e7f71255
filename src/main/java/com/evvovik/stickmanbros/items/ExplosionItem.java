/*
 * A self-propelled physics item that is driven sideways at 16 units per second in its facing
 * direction and pushed upward on any non-hazard contact. It explodes when it damages a hazard or
 * when its x position moves against its direction, which happens after it bounces off something.
 * Exploding shows the first explosion frame and calls kill(); once dead is set, a later update
 * destroys the body after stateTime passes 0.05. It is also killed when it drifts more than half a
 * viewport width from the camera.
 */
package com.evvovik.stickmanbros.items;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Array;
import com.evvovik.stickmanbros.physics.FixtureHolder;
import com.evvovik.stickmanbros.physics.PhysicsActor;
import com.evvovik.stickmanbros.entity.Hazard;
import com.evvovik.stickmanbros.entity.PlantPlatform;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.resources.GameResources;

public class ExplosionItem extends PhysicsActor {
	private final float triggerDistance = 0.5f;
	private boolean movingRight;
	private Animation<TextureRegion> explodeAnimation;
	private float lastX, stateTime;
	private boolean exploded;
	
	public ExplosionItem(GameScreen screen, float x, float y, boolean movingRight) {
		super(screen, x, y);
		this.movingRight = movingRight;
		setRegion(screen.game.gameData.skin.getRegion("fireitem"));
		setBounds(getX(), getY(), 1, 1);
		
		Array<TextureRegion> frames = new Array<TextureRegion>();
		// Takes cells 2 to 6 of a 64-pixel strip, at x offsets 128, 192, 256, 320 and 384.
		for (int i = 2; i < 7; i++) {
			frames.add(new TextureRegion(screen.game.gameData.skin.getRegion("explode_animation"), i*64, 0, 64, 64));
		}
		// Five frames at 0.01 s each last 0.05 s, the same delay update waits before destroying
		// the body.
		explodeAnimation = new Animation(0.01f, frames);
		lastX = body.getPosition().x;
		stateTime = 0;
		exploded = false;
	}
	
	@Override
	protected void createBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position.set(getX(), getY());
		body = physics.createBody(bodyDef);
		//Body shape
		CircleShape bodyShape = new CircleShape();
		bodyShape.setRadius(0.5f);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = bodyShape;
		fixtureDef.filter.categoryBits = 128;
		fixtureDef.filter.maskBits = 1593;
		fixtureDef.friction = 0.1f;
		// The circle and the edge below both carry this actor as user data, so contacts on either
		// reach onContact.
		body.createFixture(fixtureDef).setUserData(this);

		//Edge fixture along the bottom
		EdgeShape edgeShape = new EdgeShape();
		// The edge runs along the circle's bottom, from x -0.5 to 0.5 at y -0.5.
		edgeShape.set(new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -0.5f));
		fixtureDef.shape = edgeShape;
		body.createFixture(fixtureDef).setUserData(this);
		
		// Box2D copies each shape into its fixture, so the shapes can be freed once both fixtures
		// exist.
		bodyShape.dispose();
		edgeShape.dispose();
	}
	
	@Override
	public void update(float delta) {
		if (!removed) {
			if (dead && stateTime > 0.05f) {
				physics.destroyBody(body);
				body = null;
				removed = true;
			} else {
				// && binds tighter than ||, so each direction is tested on its own; moving right
				// with lastX 5.0 and x now 4.9 counts as a bounce.
				if (movingRight && lastX > body.getPosition().x || !movingRight && lastX < body.getPosition().x) {
					//Explode upon bouncing
					exploded = true;
				}
				stateTime += delta;
				if (!exploded) {
					if (movingRight) {
						// The impulse equals (target − vx) × mass, which sets the x velocity to
						// exactly 16; with vx 10 and mass 2 the impulse is 12, adding 6.
						body.applyLinearImpulse(new Vector2((16.0f - body.getLinearVelocity().x) * body.getMass(), 0), body.getWorldCenter(), true);
					} else {
						body.applyLinearImpulse(new Vector2((-16.0f - body.getLinearVelocity().x) * body.getMass(), 0), body.getWorldCenter(), true);
						setFlip(true, false);
					}
				} else {
					if (!dead) {
						// Resetting stateTime makes the 0.05 s removal delay count from the moment
						// of the explosion.
						stateTime = 0;
						setRegion(explodeAnimation.getKeyFrame(stateTime, false));
						kill();
					}
				}
				// Stored after the impulse so the next update compares against this frame's
				// position.
				lastX = body.getPosition().x;
				// The item is killed once it is more than half of GameResources.viewportWidth from the
				// camera value.
				if (Math.abs(body.getPosition().x - screen.getCamera().position.x) > GameResources.viewportWidth / 2) {
					//Kill when out of screen
					kill();
				}
				// Keeps the 1×1 sprite centred on the body.
				setPosition(body.getPosition().x - getWidth()/2, body.getPosition().y - getHeight()/2);
			}
		}
	}
	
	@Override
	public void onContact(FixtureHolder fixture) {
		// A hazard takes 3 damage and sets off the explosion; a PlantPlatform does so only when
		// its phase is not 0, otherwise the contact is ignored.
		if (fixture.getUserData() instanceof Hazard) {
			if (fixture.getUserData() instanceof PlantPlatform) {
				if (((PlantPlatform)fixture.getUserData()).getPhase() != 0){
					((Hazard)fixture.getUserData()).onDamage(3);
					exploded = true;
				}
			} else {
				((Hazard)fixture.getUserData()).onDamage(3);
				exploded = true;
			}
		} else {
			// Any other contact gets an impulse that sets the y velocity to 8; with vy −3 and mass
			// 2 the impulse is 22.
			body.applyLinearImpulse(new Vector2(0, body.getMass() * (8.0f - body.getLinearVelocity().y)), body.getWorldCenter(), true);
		}
	}
}
