/*
 * Declares resume and pause callbacks for objects that follow a lifecycle.
 */
package com.evvovik.stickmanbros.callbacks;

public interface Lifecycle {
	public void onResume ();
	public void onPause ();
}
