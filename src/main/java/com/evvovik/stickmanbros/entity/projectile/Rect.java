/*
 * Mutable holder for a rectangle's position and size, with public fields and no behaviour.
 */
package com.evvovik.stickmanbros.entity.projectile;

public class Rect {

	public float x, y;
	public float width, height;

	public Rect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
