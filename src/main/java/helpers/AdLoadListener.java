package helpers;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zenromex.microphoneblockfree.BuyActivity2;

/** Keeps the loaded ad of the buy screen; after a failure a later request may load again. */
public final class AdLoadListener extends InterstitialAdLoadCallback {

    public final BuyActivity2 activity;
    public final int type;

    public AdLoadListener(BuyActivity2 activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.interstitialAd = null;
        activity.adRequested = false;
    }
}
