// Stand-in for the ads SDK's consent callback: the answer to a consent request.
package alvovia.ads.callback;

public interface ConsentCallback {
    void onSuccess();

    void onFailure();
}
