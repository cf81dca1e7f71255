/*
 * Declares a single callback that receives a text string.
 */
package com.evvovik.stickmanbros.callbacks;

public interface TextListener {
	public void onText(String text);
}
