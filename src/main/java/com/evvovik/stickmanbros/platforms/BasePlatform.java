/*
 * Common base for moving platforms: it fixes the size at 4 by 0.5 and holds the oscillation state
 * (alignment, elapsed time, amplitude, origin and phase) that subclasses set in their constructors
 * and read in update. Its own body creation and update do nothing.
 */
package com.evvovik.stickmanbros.platforms;

import com.badlogic.gdx.math.Vector2;
import com.evvovik.stickmanbros.physics.PhysicsActor;
import com.evvovik.stickmanbros.menu.GameScreen;

public class BasePlatform extends PhysicsActor {
	
	protected final float width = 4;
	protected final float height = 0.5f;	
	protected int alignment;
	protected float elapsedTime;
	protected float amplitude;
	protected Vector2 origin;
	protected float phase;
	
	public BasePlatform(GameScreen screen, float x, float y) {
		super(screen, x, y);
	}

	@Override
	protected void createBody() {
	}

	@Override
	public void update(float delta) {

	}
	
}
