/*
 * Writes GameControls' flags directly: left and right select the selector's first and second
 * slots, while jump, run and fire hold the middle, left and right buttons, until set again.
 */
package com.evvovik.stickmanbros.menu;

/**
 * For game tests: holds or releases the on-screen controls of a GameScreen (screen.input), as a
 * finger held on them does, through GameControls' package-private flags.
 */
public class ControlsHold {
    public static void set(GameControls controls, boolean left, boolean right, boolean jump, boolean run, boolean fire) {
        controls.slotOneSelected = left;
        controls.slotTwoSelected = right;
        controls.middleHeld = jump;
        controls.leftHeld = run;
        controls.rightHeld = fire;
    }
}
