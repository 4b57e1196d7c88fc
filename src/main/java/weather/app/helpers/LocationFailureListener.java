package weather.app.helpers;

import androidx.annotation.NonNull;

import apps.monitorings.appweather.WidgetService;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * A failed location request falls back to the IP lookup that the no-permission branch uses.
 */
public class LocationFailureListener implements OnFailureListener {
    private final WidgetService service;

    public LocationFailureListener(WidgetService service) {
        this.service = service;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        service.requestLocation();
    }
}
