package weather.app.common;

import android.view.View;

import apps.monitorings.appweather.CitySearch;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed search only hides the progress; the results shown stay.
 */
public class CitySearchErrorListener implements Response.ErrorListener {
    private final CitySearch screen;

    public CitySearchErrorListener(CitySearch screen) {
        this.screen = screen;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        screen.progressBar.setVisibility(View.GONE);
    }
}
