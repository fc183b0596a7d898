package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Starts the flash discount that OfferManager.setFlashDiscountToActivate left for the next main
 * screen ("flashDiscountToActivateOnNextMain"). Runs off the main thread: from MainFragment.onStart
 * with false, and from UnlockReceiver on screen-off with true, so the discount is already running
 * when the main screen is next shown. The stored offer is removed once used, and
 * OfferManager.activateFlashDiscount applies its own "checkout" cooldown.
 */
public final class FlashDiscountUpdater implements Runnable {
    public final Context context;
    public final boolean fromScreenOff;

    public FlashDiscountUpdater(Context context, boolean fromScreenOff) {
        this.context = context;
        this.fromScreenOff = fromScreenOff;
    }

    @Override
    public void run() {
        SharedPreferences prefs = context.getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        String offer = prefs.getString("flashDiscountToActivateOnNextMain", null);
        if (offer == null) {
            return;
        }
        prefs.edit().remove("flashDiscountToActivateOnNextMain").commit();
        OfferManager.activateFlashDiscount("checkout", offer);
    }
}
