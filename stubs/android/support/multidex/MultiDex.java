// Stand-in for the support library's MultiDex: on API 21 and up the platform loads every dex
// file itself, so installing has nothing to do.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
