/*
 * Holds an item's position and whether its direction is reversed.
 */
package com.evvovik.stickmanbros.items;

public class ItemState {
	public float x, y;
	public boolean reversed;
	
	public ItemState(float x, float y, boolean reversed){
		this.x = x;
		this.y = y;
		this.reversed = reversed;
	}
}
