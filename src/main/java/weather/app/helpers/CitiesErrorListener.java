package weather.app.helpers;

import apps.monitorings.appweather.WidgetService;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * With no city for the coordinates, the forecast of the default city is shown under the generic
 * location label.
 */
public class CitiesErrorListener implements Response.ErrorListener {
    private final WidgetService service;

    public CitiesErrorListener(WidgetService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        service.usingPlaceholderLocation = true;
        service.requestForecast();
    }
}
