/*
 * Carries one search result as country, region, subregion, city, lat and lon strings. The
 * constructor's lng parameter is stored under lon, which both search adapters read.
 */
package apps.monitorings.appweather.classes;

import java.util.HashMap;

public class SearchData extends HashMap<String, String> {
    public SearchData(String country, String region, String subregion, String city, String lat, String lng) {
        super();
        super.put("country",country);
        super.put("region",region);
        super.put("subregion",subregion);
        super.put("city",city);
        super.put("lat",lat);
        super.put("lon",lng);
    }
}
