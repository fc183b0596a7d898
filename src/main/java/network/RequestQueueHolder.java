/*
 * Lazy, synchronized singleton around one Volley request queue, so requests added from any caller
 * share that queue.
 */
package network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The one Volley request queue of the app. */
public final class RequestQueueHolder {

    private static RequestQueueHolder instance;

    private final RequestQueue requestQueue;

    private RequestQueueHolder(Context context) {
        // The queue is built on the application context, not on the context passed in.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestQueueHolder getInstance(Context context) {
        // Once the instance exists, the context given on later calls is ignored.
        if (instance == null) {
            instance = new RequestQueueHolder(context);
        }
        return instance;
    }

    public <T> void add(com.android.volley.Request<T> request) {
        requestQueue.add(request);
    }
}
