/*
 * Holds one month-view day as day, icon, tempD and tempN strings read by MonthAdapter.
 */
package apps.monitorings.appweather.classes;

import java.util.HashMap;

public class MonthData extends HashMap<String, String> {
    public MonthData(String day, String icon, String tempD, String tempN) {
        super();
        super.put("day",day);
        super.put("icon",icon);
        super.put("tempD",tempD);
        super.put("tempN",tempN);
    }
}
