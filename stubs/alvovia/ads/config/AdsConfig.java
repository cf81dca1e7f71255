// Stand-in for the ads SDK's configuration: one switch, on by default in AdsApplication.
package alvovia.ads.config;

public final class AdsConfig {
    public static boolean flag;
}
