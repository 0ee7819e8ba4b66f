package com.raldeza.booster.equalizer.Utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps one interstitial ad for the whole process. Until createAd has loaded one, getAd gives an
 * ad that is not loaded, so callers ask for one instead of showing it.
 */
public class AdManager {
    private static AdManager instance;
    private InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Each call makes a new ad and starts loading it. The ad held before is dropped, even if it
     * had already loaded.
     */
    public void createAd(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public InterstitialAd getAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(null);
        }
        return interstitialAd;
    }
}
