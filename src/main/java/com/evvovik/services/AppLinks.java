/*
 * Static helpers that start other apps from an activity: a store page whose URL is the package
 * name appended to a store prefix, and a share sheet for plain text.
 */
package com.evvovik.services;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a store page and shares text.
 */
public final class AppLinks {
    private static final String STORE_APP_URL = "market://details?id=";
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    private AppLinks() {
    }

    /** Opens the package's page in the store app, or its web page when no app takes the store link. */
    public static void openStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_APP_URL + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_URL + packageName)));
        }
    }

    /** Offers the text to the apps that share plain text, in a chooser with the given title. */
    public static void share(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser wraps the send intent, so the user picks a target every time, with the
        // title shown above the list.
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
