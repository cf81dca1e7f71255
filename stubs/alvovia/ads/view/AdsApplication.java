// Stand-in for the ads SDK's Application base class: no ad network here; it only sets the SDK's
// default configuration.
package alvovia.ads.view;

import android.app.Application;

import alvovia.ads.config.AdsConfig;

public class AdsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AdsConfig.flag = true;
    }
}
