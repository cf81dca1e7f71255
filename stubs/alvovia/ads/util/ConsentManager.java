// Stand-in for the ads SDK's consent form: no form here; a request is answered at once with
// success, and there is no ad network to hand the consent to.
package alvovia.ads.util;

import android.app.Activity;

import alvovia.ads.callback.ConsentCallback;

public final class ConsentManager {

    public static void requestConsent(Activity activity, ConsentCallback callback) {
        callback.onSuccess();
    }

    public static void applyConsent(Activity activity) {
    }
}
