/*
 * Stand-in weather for StandInServer: every value is computed from the coordinates and the time,
 * in the shapes the app reads from the weather overview, calendar and city forecast services.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Weather {
    static final String[] CAPS = {"Ясно", "Переменная облачность", "Облачно", "Дождь", "Снег"};
    static final String[] DAY_ICONS = {"SunnyDayV3", "PartlyCloudyDayV3", "CloudyV3", "LightRainV2", "LightSnowV2"};
    static final String[] NIGHT_ICONS = {"ClearNightV3", "PartlyCloudyNightV2", "CloudyV3", "LightRainV2", "LightSnowV2"};
    static final int[] DAY_CODES = {1, 3, 5, 8, 20};
    static final int[] NIGHT_CODES = {28, 30, 5, 8, 20};

    /** Hours east of UTC, from the longitude. */
    static int offset(double lon) {
        return (int) Math.round(lon / 15);
    }

    static double localHour(double lon, long t) {
        return ((t / 3600.0 + offset(lon)) % 24 + 24) % 24;
    }

    static boolean isDay(double lon, long t) {
        double h = localHour(lon, t);
        return h >= 7 && h < 19;
    }

    static int temp(double lat, double lon, long t) {
        double season = Math.cos(2 * Math.PI * (t / 86400.0 - 196) / 365.25) * Math.signum(lat);
        double base = 28 - Math.abs(lat) * 0.45 + season * Math.abs(lat) * 0.35;
        return (int) Math.round(base + 5 * Math.sin(2 * Math.PI * (localHour(lon, t) - 9) / 24));
    }

    static int wind(double lat, double lon, long t) {
        return (int) Math.round(2 + 14 * Math.abs(Math.sin(lat * 3 + lon * 5 + t / 7200.0)));
    }

    static int pressure(double lat, double lon, long t) {
        return (int) Math.round(1013 + 12 * Math.sin(lat + lon + t / 43200.0));
    }

    static int humidity(double lat, double lon, long t) {
        return (int) Math.round(65 + 30 * Math.sin(lat - lon + t / 30000.0));
    }

    /** 0 clear, 1 partly cloudy, 2 cloudy, 3 rain, 4 snow. */
    static int sky(double lat, double lon, long t) {
        double cloud = (Math.sin(lat * 2 - lon + t / 21600.0) + 1) / 2;
        if (cloud > 0.8) return temp(lat, lon, t) > 0 ? 3 : 4;
        return (int) (cloud / 0.27);
    }

    static String svg(String name) {
        return "https://assets.msn.com/weathermapdata/1/static/svg/72/v6/card/" + name + ".svg";
    }

    static String icon(double lat, double lon, long t) {
        return svg((isDay(lon, t) ? DAY_ICONS : NIGHT_ICONS)[sky(lat, lon, t)]);
    }

    static String valid(long t) {
        return StandInServer.isoDate(t, "yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    /** Current conditions hold for the whole hour, as a station reports them. */
    public static JSONObject overview(double lat, double lon, long now) throws JSONException {
        now -= now % 3600;
        String zone = offset(lon) == 0 ? "Etc/GMT" : "Etc/GMT" + (offset(lon) > 0 ? "-" : "+") + Math.abs(offset(lon));
        int sky = sky(lat, lon, now);
        int windNow = wind(lat, lon, now);
        JSONObject current = new JSONObject()
                .put("icon", (isDay(lon, now) ? DAY_CODES : NIGHT_CODES)[sky])
                .put("urlIcon", icon(lat, lon, now))
                .put("temp", temp(lat, lon, now))
                .put("feels", temp(lat, lon, now) - windNow / 4)
                .put("windSpd", windNow)
                .put("cap", CAPS[sky])
                .put("daytime", isDay(lon, now) ? "d" : "n");
        JSONArray alerts = new JSONArray();
        if (windNow >= 12) alerts.put(new JSONObject().put("title", "Сильный ветер до " + windNow + " км/ч"));

        long dayStart = now - (long) localHour(lon, now) * 3600;
        JSONArray days = new JSONArray();
        for (int d = 0; d < 10; d++) {
            long noon = dayStart + d * 86400L + 13 * 3600;
            long midnight = dayStart + d * 86400L + 3 * 3600;
            JSONObject daily = new JSONObject()
                    .put("valid", valid(dayStart + d * 86400L))
                    .put("tempHi", temp(lat, lon, dayStart + d * 86400L + 15 * 3600))
                    .put("tempLo", temp(lat, lon, dayStart + d * 86400L + 3 * 3600))
                    .put("day", part(lat, lon, noon, "Днём"))
                    .put("night", part(lat, lon, midnight, "Ночью"));
            JSONArray hourly = new JSONArray();
            for (long h = d == 0 ? now : dayStart + d * 86400L; d < 2 && h < dayStart + (d + 1) * 86400L; h += 3600) {
                hourly.put(new JSONObject().put("valid", valid(h)).put("urlIcon", icon(lat, lon, h))
                        .put("baro", pressure(lat, lon, h)).put("windSpd", wind(lat, lon, h)).put("temp", temp(lat, lon, h)));
            }
            days.put(new JSONObject().put("daily", daily).put("hourly", hourly));
        }
        JSONObject weather = new JSONObject().put("current", current).put("alerts", alerts)
                .put("forecast", new JSONObject().put("days", days));
        JSONObject response = new JSONObject()
                .put("source", new JSONObject().put("location", new JSONObject().put("TimezoneName", zone)))
                .put("weather", new JSONArray().put(weather));
        JSONObject units = new JSONObject().put("temperature", "°C").put("speed", "км/ч").put("pressure", "мбар");
        return new JSONObject().put("units", units).put("responses", new JSONArray().put(response));
    }

    static JSONObject part(double lat, double lon, long t, String when) throws JSONException {
        int sky = sky(lat, lon, t);
        JSONArray summaries = new JSONArray()
                .put(when + ": " + CAPS[sky].toLowerCase(Locale.ROOT) + ", " + temp(lat, lon, t) + "°.")
                .put("Ветер " + wind(lat, lon, t) + " км/ч. ");
        return new JSONObject().put("urlIcon", icon(lat, lon, t)).put("summaries", summaries);
    }

    /** The city forecast as XML: weather > location (name) > fact > values. */
    public static String gismeteo(StandInServer.Place p, long now) {
        now -= now % 3600;
        int sky = sky(p.lat, p.lon, now);
        int t = temp(p.lat, p.lon, now);
        int ws = Math.round(wind(p.lat, p.lon, now) / 3.6f);
        int wd = ws == 0 ? 0 : 1 + (int) ((p.lat * 10 + now / 3600) % 8);
        String[] icons = isDay(p.lon, now) ? new String[]{"d.c0", "d.c1", "c3", "c3.r1", "c3.s1"}
                : new String[]{"n.c0", "n.c1", "c3", "c3.r1", "c3.s1"};
        return "<weather><location id=\"" + p.id + "\" name=\"" + p.name + "\"><fact><values t=\"" + t
                + "\" p=\"" + Math.round(pressure(p.lat, p.lon, now) * 0.750062) + "\" hum=\"" + humidity(p.lat, p.lon, now)
                + "\" ws=\"" + ws + "\" wd=\"" + wd + "\" icon=\"" + icons[sky] + "\" descr=\"" + CAPS[sky]
                + "\" water_t=\"" + Math.max(0, t + 4) + "\"/></fact></location></weather>";
    }

    /** One day for each date from start to end (yyyy-MM-dd), both included. */
    public static JSONObject calendar(double lat, double lon, String start, String end) throws JSONException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONArray days = new JSONArray();
        try {
            for (long t = f.parse(start).getTime() / 1000; t <= f.parse(end).getTime() / 1000; t += 86400) {
                days.put(new JSONObject().put("daily", new JSONObject()
                        .put("valid", valid(t + 12 * 3600))
                        .put("icon", DAY_CODES[sky(lat, lon, t + 12 * 3600)])
                        .put("tempHi", temp(lat, lon, t + 15 * 3600 - offset(lon) * 3600L))
                        .put("tempLo", temp(lat, lon, t + 3 * 3600 - offset(lon) * 3600L))));
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        JSONObject response = new JSONObject().put("weather", new JSONArray().put(new JSONObject().put("days", days)));
        return new JSONObject().put("value", new JSONArray().put(new JSONObject()
                .put("responses", new JSONArray().put(response))));
    }
}
