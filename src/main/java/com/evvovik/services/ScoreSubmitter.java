/*
 * Keeps a single instance bound to the application context and uses it to show short toasts.
 */
package com.evvovik.services;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the game's messages as toasts; one instance per application.
 */
public class ScoreSubmitter {
    private static ScoreSubmitter instance;
    private final Context context;

    private ScoreSubmitter(Context context) {
        this.context = context;
    }

    public static ScoreSubmitter getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Rebuilt when the application context differs; storing the application context rather
        // than the caller's keeps no activity alive through the static field.
        if (null == instance || instance.context != application)
            instance = new ScoreSubmitter(application);
        return instance;
    }

    public void submit(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
