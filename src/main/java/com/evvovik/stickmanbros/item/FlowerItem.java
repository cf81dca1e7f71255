/*
 * Builds an animated collectible: a dynamic circle body with a looping four-frame sprite drawn
 * over it. update advances the animation and keeps the 1x1 sprite centred on the body. The first
 * update after death destroys and nulls the body and shrinks the sprite to zero size.
 */
package com.evvovik.stickmanbros.item;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Array;
import com.evvovik.stickmanbros.menu.GameScreen;

public class FlowerItem extends Item {

	private Animation<TextureRegion> animation;
	private float stateTime;

	public FlowerItem(GameScreen screen, float x, float y) {
		super(screen, x, y);
		type = "flower";
		Array<TextureRegion> regions = new Array<TextureRegion>();
		for (int i = 0; i < 4; i++) {
			regions.add(new TextureRegion(screen.getAtlas().findRegion("Flower"), i * 16, 0, 16, 16));
		}
		// Four 16-pixel frames at 0.2 s each loop every 0.8 s.
		animation = new Animation(0.2f, regions);
		setRegion(animation.getKeyFrame(0, true));
		setBounds(getX(), getY(), 1, 1);
		stateTime = 0;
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
		// Radius 0.5 matches the 1x1 sprite, which update centres by subtracting 0.5 from the body
		// position.
		shape.setRadius(0.5f);
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.filter.categoryBits = 64;
		fd.filter.maskBits = 3;
		body.createFixture(fd).setUserData(this);
		shape.dispose();
	}

	@Override
	public void update(float dt) {
		// Removal is one-way: once removed is set, update ignores the item entirely.
		if (!removed) {
			if (dead) {
				physics.destroyBody(body);
				body = null;
				removed = true;
				setSize(0, 0);
			} else {
				stateTime += dt;
				setRegion(animation.getKeyFrame(stateTime, true));
				setPosition(body.getPosition().x - 0.5f, body.getPosition().y - 0.5f);
			}
		}
	}
}
