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
	
	public HorizontalPlatform(GameScreen screen, float x, float y, com.badlogic.gdx.e.b.a.a_2 object) {
		super(screen, x, y);
		a(screen.game.assets.atlas.getRegion("stick"));
		a(x, y, width, height);
		// "alig" picks 0 top, 1 middle or 2 bottom; any other number falls back to 0, and a
		// non-numeric value makes parseInt throw.
		if (object.a().a("alig")) {
			alignment = Integer.parseInt(object.a().a("alig", String.class));
			if (alignment < 0 || alignment > 2) {
				alignment = 0;
			}
		} else {
			alignment = 0;
		}
		// Movement amplitude from the map property
		if (object.a().a("complier")) {
			// A missing "complier" gives amplitude 2; a non-numeric value throws
			// NumberFormatException.
			amplitude = Float.parseFloat(object.a().a("complier", String.class));
		} else {
			amplitude = 2;
		}
		origin = new Vector2(x + width/2, y + height/2);
		// Alignment only picks the starting phase: top π, middle 0, bottom π/2.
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
		bodyDef.b.a(d(), e());
		bodyDef.a = BodyType.KinematicBody;
		body = world.a(bodyDef);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(width/2, height/2);
		FixtureDef fixtureDef = new FixtureDef();
		
		 fixtureDef.f.a = 1;
		
		 fixtureDef.a = shape;
		body.a(fixtureDef).a(this);
		shape.c();
	}
	
	@Override
	public void update(float delta) {
		elapsedTime += delta;
		// The angle advances by 1.2 per second of elapsedTime; for example, middle alignment
		// reaches 1.2 after one second.
		float newPos = origin.d + amplitude * MathUtils.b(phase + 1.2f * elapsedTime);
		// Taken before the body is moved, so it is this step's shift, which is then handed on to
		// the player.
		float difference = newPos - body.b().d;
		body.a(newPos, e() + g()/2, 0);
		b(body.b().d - width/2, body.b().e - height/2);
		//	if collides with player, make player move with platform
		Rectangle rect = new Rectangle(screen.player.c().x, screen.player.c().y - 0.5f, screen.player.c().width, screen.player.c().height);
		// The player's box is tested 0.5 below its own, so standing on top counts as an overlap.
		if (c().overlaps(rect) && screen.player.body.e().d == 0) {
			screen.player.body.a(difference + screen.player.body.b().d, screen.player.body.b().e, 0);
		}
	}
}
