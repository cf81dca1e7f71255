/*
 * Records a spawn position together with the Item subclass to create there.
 */
package com.evvovik.stickmanbros.item;

public class SpawnEntry {
	public float x, y;
	public Class<? extends Item> type;

	public SpawnEntry(float x, float y, Class<? extends Item> type) {
		this.x = x;
		this.y = y;
		this.type = type;
	}

}
