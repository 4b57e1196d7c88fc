package apps.monitorings.appweather.utils;

public class Utils {
    /**
     * Preferences file of the chosen place: lat, lng, country, region, subregion, city and the
     * time of the last load (lastUp).
     */
    public static final String SP_NAME = "place";
}
