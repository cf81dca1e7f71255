/*
 * Shows a dialog without a title, built from the dialog_exit layout, whose three buttons share one
 * click handler; the handler closes the dialog and passes the clicked view's id to the
 * ExitDialogListener given at construction.
 */
package com.evvovik.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.evvovik.stickmanbros.R;

/**
 * Asks whether to leave: Cancel, Rate or Exit. A click closes the dialog and hands the button's id
 * (R.id.cancel, R.id.rate or R.id.exit) to the listener.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {
    private final ExitDialogListener listener;

    public ExitDialog(Activity activity, ExitDialogListener listener) {
        super(activity);
        this.listener = listener;
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        listener.onSelect(view.getId());
    }
}
