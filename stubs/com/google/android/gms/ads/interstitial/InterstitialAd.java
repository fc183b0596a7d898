package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the Google Mobile Ads InterstitialAd (the ads SDK is not served here).
 * No ad is ever loaded: load() reports a failure to the callback on the main thread.
 */
public abstract class InterstitialAd {

    /** Error code the ads SDK uses for "no fill". */
    private static final int ERROR_CODE_NO_FILL = 3;

    public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad config (stand-in: ads never load)."));
            }
        });
    }

    public abstract void show(Activity activity);
}
