/*
 * A kinematic platform that moves up and down on a cosine path, with alignment and amplitude read
 * from the Tiled properties "alig" and "complier". Alignment sets both the centre of travel and
 * the starting phase, so the platform covers a range above, around or below its spawn height. Each
 * update sets the body position directly, syncs the sprite, and carries a player who stands on it
 * with no vertical velocity by the same y change.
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

public class VerticalPlatform extends BasePlatform {
	private final int ALIGN_TOP = 0;
	private final int ALIGN_MIDDLE = 1;
	private final int ALIGN_BOTTOM = 2;
	
	public VerticalPlatform(GameScreen screen, float x, float y, com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject object) {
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
		if (object.getProperties().containsKey("complier")) {
			amplitude = Float.parseFloat(object.getProperties().get("complier", String.class));
		} else {
			amplitude = 2;
		}
		// With y 10 and amplitude 2 the spawn centre is 10.25: case 0 moves between 10.25 and
		// 14.25 starting at 10.25, case 1 between 8.25 and 12.25 starting at 12.25, and case 2
		// between 6.25 and 10.25 starting at 8.25.
		switch(alignment) {
		case ALIGN_TOP:
			origin = new Vector2(x + width/2, y + height/2 + amplitude);
			phase = (float) Math.PI;
			break;
		case ALIGN_MIDDLE:
			origin = new Vector2(x + width/2, y + height/2);
			phase = 0;
			break;
		case ALIGN_BOTTOM:
			origin = new Vector2(x + width/2, y - amplitude + height/2);
			phase = (float) (Math.PI/2);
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
		// Half extents of 2 and 0.25 give the same 4 by 0.5 box as width and height.
		shape.setAsBox(2, 0.25f);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.filter.categoryBits = 1;
		fixtureDef.shape = shape;
		body.createFixture(fixtureDef).setUserData(this);
		shape.dispose();
	}
	
	@Override
	public void update(float delta) {
		elapsedTime += delta;
		// At 1.2 rad/s one full up-and-down cycle takes about 5.24 s.
		float newPos = origin.y + amplitude * MathUtils.cos(phase + 1.2f * elapsedTime);
		// Measured before setTransform, this is the platform's vertical move this frame.
		float difference = newPos - body.getPosition().y;
		// x stays at the sprite's centre, so the platform moves only vertically.
		body.setTransform(getX() + getWidth() / 2, newPos, 0);
		setPosition(body.getPosition().x - width/2, body.getPosition().y - height/2);
		
		//	if collides with player, make player move with platform
		Rectangle rect = new Rectangle(screen.player.getBoundingRectangle().x, screen.player.getBoundingRectangle().y - 0.5f, screen.player.getBoundingRectangle().width, screen.player.getBoundingRectangle().height);
		// The player is carried only while its y velocity is exactly 0, so a jump or fall is not
		// overridden.
		if (getBoundingRectangle().overlaps(rect) && screen.player.body.getLinearVelocity().y == 0) {
			screen.player.body.setTransform(screen.player.body.getPosition().x, difference + screen.player.body.getPosition().y, 0);
		}
	}
}
