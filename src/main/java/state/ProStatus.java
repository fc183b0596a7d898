package state;

import com.zenromex.microphoneblockfree.App;

/** The reward (free PRO for a while) kept in the app's preferences. */
public final class ProStatus {

    private ProStatus() {
    }

    public static boolean isRewardActive() {
        return App.sharedPrefs.getLong("rewardedUntil", 0) > System.currentTimeMillis();
    }
}
