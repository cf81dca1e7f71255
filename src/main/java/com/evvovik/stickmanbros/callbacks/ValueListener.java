/*
 * Declares a single callback that receives an int value.
 */
package com.evvovik.stickmanbros.callbacks;

public interface ValueListener {
	public void onValue(int value);
}
