/*
 * Sends JSON GET requests through one Volley queue that all instances share. The queue is created
 * and started on the first request, with a disk cache in the app's cache folder. Each request
 * reports back to the listener's onResponse or onError.
 */
package network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;

import org.json.JSONObject;

/**
 * A JSON GET through Volley; the answer or the error comes back on the main thread.
 */
public class ApiClient {
    private static RequestQueue queue;
    private final Context context;

    public interface ResponseListener {
        void onResponse(JSONObject response);

        void onError(VolleyError error);
    }

    public ApiClient(Context context) {
        // Only the application context is kept, so a client never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public void request(String url, ResponseListener listener) {
        if (queue == null) {
            queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        // Passing a null body to this constructor makes Volley send a GET.
        queue.add(new JsonObjectRequest(url, null, listener::onResponse, listener::onError));
    }
}
