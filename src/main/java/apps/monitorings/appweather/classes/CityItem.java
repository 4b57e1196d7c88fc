/*
 * Holds one city as a string map under the keys country, region, subregion, city, lat and lon; the
 * longitude argument is stored under lon, not lng.
 */
package apps.monitorings.appweather.classes;

import java.util.HashMap;

public class CityItem extends HashMap<String, String> {
    public CityItem(String country, String region, String subregion, String city, String lat, String lng) {
        super();
            super.put("country",country);
            super.put("region",region);
            super.put("subregion",subregion);
            super.put("city",city);
            super.put("lat",lat);
            super.put("lon",lng);
    }
}
