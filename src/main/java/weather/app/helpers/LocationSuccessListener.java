package weather.app.helpers;

import android.location.Location;

import apps.monitorings.appweather.WidgetService;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * A known last location goes on to the city lookup; with none, the IP lookup is used instead.
 */
public class LocationSuccessListener implements OnSuccessListener<Location> {
    private final WidgetService service;

    public LocationSuccessListener(WidgetService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Location location) {
        if (location == null) {
            service.requestLocation();
            return;
        }
        service.latitude = String.valueOf(location.getLatitude());
        service.longitude = String.valueOf(location.getLongitude());
        WidgetService.requestCityForecast(service);
    }
}
