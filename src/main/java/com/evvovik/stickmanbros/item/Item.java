/*
 * Abstract base for collectible physics actors. It adds a type label, "item" unless a subclass
 * sets its own, and a collect() hook that every subclass implements.
 */
package com.evvovik.stickmanbros.item;

import com.evvovik.stickmanbros.physics.PhysicsActor;
import com.evvovik.stickmanbros.menu.GameScreen;

public abstract class Item extends PhysicsActor {

	protected String type = "item";

	public Item(GameScreen screen, float x, float y) {
		super(screen, x, y);
	}

	public String getType() {
		return type;
	}

	public abstract void collect();

}
