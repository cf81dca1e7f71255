/*
 * A kinematic platform that moves left and right on a cosine path around its spawn centre, with
 * its starting phase and amplitude taken from the Tiled properties "alig" and "complier". Each
 * update moves the body directly with setTransform, puts the sprite at the body, and, if the
 * player is standing on it without horizontal velocity, shifts the player by the same x change so
 * the player rides along.
 */
package com.evvovik.stickmanbros.platforms;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.evvovik.stickmanbros.menu.GameScreen;

public class HorizontalPlatform extends BasePlatform {
	
	private final int ALIGN_TOP = 0;
	private final int ALIGN_MIDDLE = 1;
	private final int ALIGN_BOTTOM = 2;
	
	public HorizontalPlatform(GameScreen screen, float x, float y, com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject object) {
		super(screen, x, y);
		setRegion(screen.game.gameData.skin.getRegion("stick"));
		setBounds(x, y, width, height);
		if (object.getProperties().containsKey("alig")) {
			// Integer.parseInt throws NumberFormatException on a non-numeric value; numbers
			// outside 0 to 2 fall back to 0.
			alignment = Integer.parseInt(object.getProperties().get("alig", String.class));
			if (alignment < 0 || alignment > 2) {
				alignment = 0;
			}
		} else {
			alignment = 0;
		}
		// Movement amplitude from the map property
		if (object.getProperties().containsKey("complier")) {
			// The platform swings by this amount to each side of origin, so the default 2 gives a
			// travel of 4.
			amplitude = Float.parseFloat(object.getProperties().get("complier", String.class));
		} else {
			amplitude = 2;
		}
		// origin is the platform's centre at spawn; with x 10 it is 12.
		origin = new Vector2(x + width/2, y + height/2);
		// Each phase sets the start of the cosine path: with origin.x 12 and amplitude 2, case 0
		// starts at 10, case 1 at 14 and case 2 at 12.
		switch (alignment) {
		case ALIGN_TOP:
			phase = (float) Math.PI;
			break;
		case ALIGN_MIDDLE:
			phase = 0;
			break;
		case ALIGN_BOTTOM:
			phase = (float) (Math.PI / 2);
			break;
		}
		elapsedTime = 0;
	}
	
	@Override
	protected void createBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyType.KinematicBody;
		body = physics.createBody(bodyDef);
		PolygonShape shape = new PolygonShape();
		// setAsBox takes half extents, so this builds the full 4 by 0.5 box.
		shape.setAsBox(width/2, height/2);
		FixtureDef fixtureDef = new FixtureDef();
		
		 fixtureDef.filter.categoryBits = 1;
		
		 fixtureDef.shape = shape;
		body.createFixture(fixtureDef).setUserData(this);
		shape.dispose();
	}
	
	@Override
	public void update(float delta) {
		elapsedTime += delta;
		// At 1.2 rad/s one full back-and-forth takes 2π/1.2, about 5.24 s.
		float newPos = origin.x + amplitude * MathUtils.cos(phase + 1.2f * elapsedTime);
		// Measured before setTransform, this is how far the platform moves this frame.
		float difference = newPos - body.getPosition().x;
		body.setTransform(newPos, getY() + getHeight()/2, 0);
		setPosition(body.getPosition().x - width/2, body.getPosition().y - height/2);
		//	if collides with player, make player move with platform
		Rectangle rect = new Rectangle(screen.player.getBoundingRectangle().x, screen.player.getBoundingRectangle().y - 0.5f, screen.player.getBoundingRectangle().width, screen.player.getBoundingRectangle().height);
		// A player with any x velocity is left alone, so walking on the platform is not
		// overridden.
		if (getBoundingRectangle().overlaps(rect) && screen.player.body.getLinearVelocity().x == 0) {
			screen.player.body.setTransform(difference + screen.player.body.getPosition().x, screen.player.body.getPosition().y, 0);
		}
	}
}
