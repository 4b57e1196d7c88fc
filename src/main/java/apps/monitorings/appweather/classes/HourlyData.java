/*
 * Stores one hour's forecast as time, img and temp strings for HourlyAdapter.
 */
package apps.monitorings.appweather.classes;

import java.util.HashMap;

public class HourlyData extends HashMap<String, String> {
    public HourlyData(String time, String img, String temp) {
        super();
        super.put("time",time);
        super.put("img",img);
        super.put("temp",temp);
    }
}
