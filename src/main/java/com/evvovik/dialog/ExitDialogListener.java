/*
 * Callback that receives the id of the clicked exit-dialog button.
 */
package com.evvovik.dialog;

/**
 * Told which button of the {@link ExitDialog} was clicked.
 */
public interface ExitDialogListener {
    void onSelect(int id);
}
