/*
 * Spawns a collectible that pops straight up on creation and afterwards moves only under physics.
 * update keeps the sprite on the body, and collect() calls remove(). The first update after death
 * hides the sprite by zeroing its bounds and destroys the body.
 */
package com.evvovik.stickmanbros.item;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.evvovik.stickmanbros.menu.GameScreen;

public class FireballItem extends Item {

	public FireballItem(GameScreen screen, float x, float y) {
		super(screen, x, y);
		setRegion(screen.game.gameData.skin.getRegion("fireitem"));
		setBounds(body.getPosition().x, body.getPosition().y, 1, 1);
		type = "fireball";
		// Impulse divided by mass is the change in velocity, so this sets the vertical speed to
		// exactly 8. A body moving at -2 gets mass * 10 and ends at +8.
		float impulse = body.getMass() * (8 - body.getLinearVelocity().y);
		body.applyLinearImpulse(new Vector2(0, impulse), body.getWorldCenter(), true);
	}

	@Override
	public void update(float dt) {
		if (!removed) {
			if (dead) {
				setBounds(0, 0, 0, 0);
				physics.destroyBody(body);
				removed = true;
			} else {
				setPosition(body.getPosition().x - 0.5f, body.getPosition().y - 0.5f);
			}
		}
	}

	@Override
	public void collect() {
		remove();
	}

	@Override
	protected void createBody() {
		BodyDef bd = new BodyDef();
		bd.position.set(getX(), getY());
		bd.type = BodyType.DynamicBody;
		body = physics.createBody(bd);
		CircleShape shape = new CircleShape();
		shape.setRadius(0.425f);
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.filter.categoryBits = 64;
		fd.filter.maskBits = 3;
		Fixture f = body.createFixture(fd);
		f.setUserData(this);
		EdgeShape edge = new EdgeShape();
		// The edge runs from (-0.425, -0.425) to (0.425, -0.425), a flat base level with the
		// bottom of the 0.425-radius circle.
		edge.set(new Vector2(-1.7f, -1.7f).scl(0.25f), new Vector2(1.7f, -1.7f).scl(0.25f));
		fd.shape = edge;
		f = body.createFixture(fd);
		f.setUserData(this);
		edge.dispose();
		shape.dispose();
	}

}
