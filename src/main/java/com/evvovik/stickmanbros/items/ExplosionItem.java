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

/**
 * Pushed sideways until it reverses or hits a Hazard, then shows one explosion frame and removes
 * itself.
 */
public class ExplosionItem extends PhysicsActor {
	private final float triggerDistance = 0.5f;
	private boolean movingRight;
	private Animation explodeAnimation;
	private float lastX, stateTime;
	private boolean exploded;
	
	public ExplosionItem(GameScreen screen, float x, float y, boolean mvrt) {
		super(screen, x, y);
		movingRight = mvrt;
		a(screen.game.assets.atlas.getRegion("fireitem"));
		a(d(), e(), 1, 1);
		
		Array<TextureRegion> frames = new Array<TextureRegion>();
		// Uses frames 2 to 6 of the strip, each 64 by 64, starting at x = i*64, from 128 up to
		// 384.
		for (int i = 2; i < 7; i++) {
			frames.a(new TextureRegion(screen.game.assets.atlas.getRegion("explode_animation"), i*64, 0, 64, 64));
		}
		explodeAnimation = new Animation(0.01f, frames);
		// The body must already exist here, or this line fails.
		lastX = body.b().d;
		stateTime = 0;
		exploded = false;
	}
	
	@Override
	protected void createBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.a = BodyType.DynamicBody;
		bodyDef.b.a(d(), e());
		body = world.a(bodyDef);
		//Body shape
		CircleShape bodyShape = new CircleShape();
		bodyShape.setRadius(0.5f);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.a = bodyShape;
		fixtureDef.f.a = 128;
		fixtureDef.f.b = 1593;
		fixtureDef.c = 0.1f;
		body.a(fixtureDef).a(this);

		//Edge fixture along the bottom
		EdgeShape sensorShape = new EdgeShape();
		// The edge runs along the bottom of the 0.5 radius circle.
		sensorShape.set(new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -0.5f));
		// The same fixtureDef, filter and 0.1 included, is reused for the edge.
		fixtureDef.a = sensorShape;
		body.a(fixtureDef).a(this);
		
		bodyShape.c();
		sensorShape.c();
	}
	
	@Override
	public void update(float delta) {
		if (!removed) {
			// A killed item lingers for 0.05 of stateTime; after that, body is null, and removed
			// stops any further use of it.
			if (dead && stateTime > 0.05f) {
				world.a(body);
				body = null;
				removed = true;
			} else {
				// A fall in the tracked value while moving right, or a rise while moving left,
				// counts as a bounce.
				if (movingRight && lastX > body.b().d || !movingRight && lastX < body.b().d) {
					//Explode upon bouncing
					exploded = true;
				}
				stateTime += delta;
				if (!exploded) {
					if (movingRight) {
						// The push grows with the gap to the target of 16, or -16 for leftward
						// items.
						body.a(new Vector2((16.0f - body.e().d) * body.f(), 0), body.d(), true);
					} else {
						body.a(new Vector2((-16.0f - body.e().d) * body.f(), 0), body.d(), true);
						a(true, false);
					}
				} else {
					if (!dead) {
						// The reset makes the 0.05 delay before removal count from the explosion.
						stateTime = 0;
						a(explodeAnimation.getKeyFrame(stateTime, false));
						kill();
					}
				}
				lastX = body.b().d;
				// The item is killed once it is more than half of GameResources.tileSize from the
				// camera value.
				if (Math.abs(body.b().d - screen.getCamera().a.a) > GameResources.tileSize / 2) {
					//Kill when out of screen
					kill();
				}
				b(body.b().d - f()/2, body.b().e - g()/2);
			}
		}
	}
	
	@Override
	public void onContact(FixtureHolder fixture) {
		if (fixture.getUserData() instanceof Hazard) {
			if (fixture.getUserData() instanceof PlantPlatform) {
				// A PlantPlatform at phase 0 is passed over, with no damage and no explosion.
				if (((PlantPlatform)fixture.getUserData()).getPhase() != 0){
					((Hazard)fixture.getUserData()).onDamage(3);
					exploded = true;
				}
			} else {
				((Hazard)fixture.getUserData()).onDamage(3);
				exploded = true;
			}
		} else {
			// Any non-Hazard contact gets a push on the second axis toward 8.
			body.a(new Vector2(0, body.f() * (8.0f - body.e().e)), body.d(), true);
		}
	}
}
