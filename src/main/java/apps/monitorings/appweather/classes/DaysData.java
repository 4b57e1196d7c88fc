/*
 * Packs one forecast day into a string map under the keys day, tempD, tempN, imgd and imgn, which
 * DaysAdapter reads back.
 */
package apps.monitorings.appweather.classes;

import java.util.HashMap;

public class DaysData extends HashMap<String, String> {
    public DaysData(String day, String tempD, String tempN, String imgd, String imgn) {
        super();
        super.put("day",day);
        super.put("tempD",tempD);
        super.put("tempN",tempN);
        super.put("imgd",imgd);
        super.put("imgn",imgn);
    }
}
