/*
 * Hosts the libGDX StickmanGame inside an Android activity and maps the game's callbacks to
 * platform actions. Exit-menu indexes open the exit dialog, the store page, an achievement unlock
 * or a share sheet. Positive scores go to Play Games, text goes to ScoreSubmitter, and the ads
 * lifecycle shows or hides the interstitial. onCreate builds the game, then the listeners, the
 * ads, consent and the services helper. The helper connects two seconds after onStart and is
 * disconnected in onStop. The interstitial's availability is copied into game.interstitialReady so
 * the game can check it.
 */
package com.evvovik.stickmanbros;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.common.api.GoogleApiClient;
import com.evvovik.dialog.ExitDialog;
import com.evvovik.dialog.ExitDialogListener;
import com.evvovik.services.AppLinks;
import com.evvovik.services.GameServicesHelper;
import com.evvovik.services.PlayGamesHelper;
import com.evvovik.services.ScoreSubmitter;
import com.evvovik.stickmanbros.callbacks.IndexListener;
import com.evvovik.stickmanbros.callbacks.Lifecycle;
import com.evvovik.stickmanbros.callbacks.TextListener;
import com.evvovik.stickmanbros.callbacks.ValueListener;

import alvovia.ads.ad.AdManager;
import alvovia.ads.callback.ConsentCallback;
import alvovia.ads.listener.AdListener;
import alvovia.ads.util.AdNetworks;
import alvovia.ads.util.ConsentManager;

public class GameActivity extends AndroidApplication implements GameServicesHelper.ServicesListener {
    /**
     * Created in onCreate through getGameServices; onStop, onActivityResult and the sign-in
     * getters dereference it without a null check, so they depend on onCreate having run.
     */
    protected GameServicesHelper servicesHelper;
    ExitDialog exitDialog;
    private StickmanGame game;
    /**
     * Both sign-in settings are read only when getGameServices first builds the helper; changing
     * them afterwards does not affect the existing helper.
     */
    protected boolean autoSignIn = false;
    protected int signInMode = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the posted connect runs there.
     */
    Handler handler = new Handler();
    private PlayGamesHelper playGamesHelper;
    private AdManager interstitial;

    /**
     * A single shared instance, so onStop can remove exactly the runnable that onStart posted.
     */
    Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            servicesHelper.connect(GameActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useImmersiveMode = true;
        game = new StickmanGame();
        initialize(game, config);
        playGamesHelper = new PlayGamesHelper(this);
        // The game may call this from the libGDX render thread, so branches that touch Android UI
        // are posted with runOnUiThread; index values other than 0 to 3 are ignored.
        game.setExitListener(new IndexListener() {
            @Override
            public void onAction(int index) {
                if (index == 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exitDialog.show();
                        }
                    });
                } else if (index == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppLinks.openStore(GameActivity.this, getPackageName());
                        }
                    });
                } else if (index == 1) {
                    playGamesHelper.unlockAchievement("YOUR_PLAY_GAMES_ID");
                } else if (index == 3) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The shared text is the share string resource, and the link is
                            // application_url with the package name appended directly.
                            AppLinks.share(GameActivity.this, getString(R.string.share), getString(R.string.application_url) + getPackageName());
                        }
                    });
                }
            }
        });
        // Assigned after the exit listener is registered, but that listener only reads exitDialog
        // when index 2 arrives. Cancel hides the interstitial, rate opens the store and exit
        // finishes the activity; other ids do nothing.
        exitDialog = new ExitDialog(this, new ExitDialogListener() {
            @Override
            public void onSelect(int id) {
                switch (id) {
                    case R.id.cancel: {
                        interstitial.hide();
                        break;
                    }
                    case R.id.rate: {
                        AppLinks.openStore(GameActivity.this, getPackageName());
                        break;
                    }
                    case R.id.exit: {
                        finish();
                        break;
                    }
                }
            }
        });
        game.setScoreListener(new ValueListener() {
            @Override
            public void onValue(int value) {
                // A score of zero or below is never submitted.
                if (value > 0)
                    playGamesHelper.submitScore("YOUR_PLAY_GAMES_ID", value);
            }
        });
        game.setToastListener(new TextListener() {
            @Override
            public void onText(final String text) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ScoreSubmitter.getInstance(GameActivity.this).submit(text);
                    }
                });
            }
        });
        // The game's showAds calls onPause, which shows the interstitial, and hideAds calls
        // onResume, which hides it.
        game.setAdsListener(new Lifecycle() {
            @Override
            public void onPause() {
                showInterstitial();
            }

            @Override
            public void onResume() {
                hideInterstitial();
            }
        });
        // initAds must run before initConsent, because both consent callbacks call
        // interstitial.show() and the field is only assigned in initAds.
        initAds();
        initConsent();
        if (null == servicesHelper)
            getGameServices();
        // Registers the activity for sign-in results on the helper that getGameServices just
        // ensured exists.
        servicesHelper.setListener(this);
    }

    private void initAds() {
        // show() is called right after the listener is set, so onAvailable and onUnavailable keep
        // game.interstitialReady in step from the first load onward.
        interstitial = AdManager.create(this, "");
        interstitial.setListener(new AdListener() {
            @Override
            public void onAvailable() {
                game.interstitialReady = true;
            }

            @Override
            public void onUnavailable() {
                game.interstitialReady = false;
            }
        });
        interstitial.show();
    }

    private void initConsent() {
        // Success and failure do the same work, so the ad networks start and the interstitial is
        // requested whatever the consent outcome.
        ConsentManager.requestConsent(this, new ConsentCallback() {
            @Override
            public void onSuccess() {
                ConsentManager.applyConsent(GameActivity.this);
                AdNetworks.setUp(GameActivity.this);
                AdNetworks.start(GameActivity.this);
                interstitial.show();
            }

            @Override
            public void onFailure() {
                ConsentManager.applyConsent(GameActivity.this);
                AdNetworks.setUp(GameActivity.this);
                AdNetworks.start(GameActivity.this);
                interstitial.show();
            }
        });
    }

    public void showInterstitial() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the flag before showing, so the game sees no ready interstitial until
                // onAvailable sets it true again.
                game.interstitialReady = false;
                interstitial.show();
            }
        });
    }

    public void hideInterstitial() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitial.hide();
            }
        });
    }

    /**
     * Lazily creates one helper; later calls return the same instance.
     */
    public GameServicesHelper getGameServices() {
        if (null == servicesHelper) {
            servicesHelper = new GameServicesHelper(this, signInMode);
            servicesHelper.setAutoSignIn(autoSignIn);
        }
        return servicesHelper;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // connect to game services shortly after start
        handler.postDelayed(connectRunnable, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending runnable means that stopping within the 2000 ms delay after onStart
        // cancels the queued connect.
        servicesHelper.disconnect();
        handler.removeCallbacks(connectRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded unfiltered; the helper receives all request codes.
        servicesHelper.handleActivityResult(requestCode, resultCode, data);
    }

    protected GoogleApiClient getApiClient() {
        return servicesHelper.getApiClient();
    }

    protected boolean isServicesSignedIn() {
        return servicesHelper.isSignedIn();
    }

    /**
     * Public wrappers give outside code the protected sign-in state and API client.
     */
    public boolean isSignedIn() {
        return isServicesSignedIn();
    }

    public GoogleApiClient getApiClientPublic() {
        return getApiClient();
    }

    /**
     * Sign-in outcomes are received but trigger no action.
     */
    @Override
    public void onSignInSuccess() {
    }

    @Override
    public void onSignInFailure() {
    }

    @Override
    protected void onPause() {
        game.pauseGame();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeGame only reaches the game screen once one has been shown; before that it does
        // nothing.
        game.resumeGame();
    }
}
