// Stand-in for the ads SDK's mediation set-up: no ad network here; it remembers for which
// activity the networks were set up and started.
package alvovia.ads.util;

import android.app.Activity;

public final class AdNetworks {
    private static Activity setUpFor;
    private static Activity startedFor;

    public static void setUp(Activity activity) {
        setUpFor = activity;
    }

    public static void start(Activity activity) {
        if (setUpFor != activity)
            throw new IllegalStateException("AdNetworks.setUp must come first");
        startedFor = activity;
    }

    public static boolean isStarted(Activity activity) {
        return startedFor == activity;
    }
}
