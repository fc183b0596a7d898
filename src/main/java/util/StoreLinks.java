package util;

import android.content.Context;

/** Package ids of the app's store listings share the prefix "com.zenromex.microphoneblock". */
public final class StoreLinks {

    private StoreLinks() {
    }

    /** Suffix of the paid listing ("") or of the free one ("free"). */
    public static String packageSuffix(Context context, boolean paid) {
        return paid ? "" : "free";
    }
}
