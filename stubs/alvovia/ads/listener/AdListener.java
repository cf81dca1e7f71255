// Stand-in for the ads SDK's listener: told when an interstitial becomes available or not.
package alvovia.ads.listener;

public interface AdListener {
    void onAvailable();

    void onUnavailable();
}
