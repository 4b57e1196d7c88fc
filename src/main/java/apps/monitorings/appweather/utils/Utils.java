package apps.monitorings.appweather.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Utils {
    /**
     * Preferences file of the chosen place: lat, lng, country, region, subregion, city and the
     * time of the last load (lastUp).
     */
    public static final String SP_NAME = "place";

    private static RequestQueue queue;

    /**
     * The app's one request queue. Each queue starts its own cache and network threads, which run
     * until it is stopped, so every request goes through this one.
     */
    public static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        return queue;
    }
}
