/*
 * Declares a single callback that receives an int index for an action.
 */
package com.evvovik.stickmanbros.callbacks;

public interface IndexListener {
	public void onAction(int index);
}
