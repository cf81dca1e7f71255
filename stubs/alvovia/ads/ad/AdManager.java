// Stand-in for the ads SDK's interstitial: no ad network here. show() marks the interstitial as
// showing and reports it available; hide() ends it and reports it unavailable.
package alvovia.ads.ad;

import android.app.Activity;

import alvovia.ads.listener.AdListener;

public class AdManager {
    private AdListener listener;
    private boolean showing;

    private AdManager() {
    }

    public static AdManager create(Activity activity, String unitId) {
        return new AdManager();
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
        showing = true;
        listener.onAvailable();
    }

    public void hide() {
        showing = false;
        listener.onUnavailable();
    }

    public boolean isShowing() {
        return showing;
    }
}
