package apps.monitorings.appweather;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import apps.monitorings.appweather.utils.Utils;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What a device gives the app and Robolectric does not: the network (every http(s)://host/path
 * goes to the stand-in server on 127.0.0.1 as /host/path, spaces encoded as Android's stack
 * does) and the start of the manifest's InitializationProvider.
 */
public final class Harness {
    private Harness() {
    }

    public static void setUp() throws Exception {
        if (System.getProperty("standin.port") == null) {
            int port = StandInServer.start();
            System.setProperty("standin.port", String.valueOf(port));
            URLStreamHandler plain = (URLStreamHandler) Class.forName("sun.net.www.protocol.http.Handler")
                    .getDeclaredConstructor().newInstance();
            URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String local = "http://127.0.0.1:" + port + "/" + u.getHost() + u.getFile().replace(" ", "%20");
                    return new URL(null, local, plain).openConnection();
                }
            });
        }
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    /** Saves a place of stubs/data/places.tsv as the chosen one, as the search screen does. */
    public static StandInServer.Place savePlace(Context context, String name) {
        for (StandInServer.Place p : StandInServer.PLACES) {
            if (p.name.equals(name)) {
                context.getSharedPreferences(Utils.SP_NAME, Context.MODE_PRIVATE).edit()
                        .putString("lat", String.valueOf(p.lat)).putString("lng", String.valueOf(p.lon))
                        .putString("city", p.name).putString("country", p.country)
                        .putString("region", p.region).putString("subregion", "").apply();
                return p;
            }
        }
        return null;
    }

    /** What the stand-in answers for a URL the app opens. */
    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static JSONObject get(String url) throws Exception {
        return new JSONObject(fetch(url));
    }

    /** The values of the city forecast the stand-in gives now. */
    public static JSONObject forecast(String cityId) throws Exception {
        return new XmlToJson.Builder(fetch("https://services.gismeteo.ru/inform-service/inf_chrome/forecast/?city=" + cityId))
                .build().toJson().getJSONObject("weather").getJSONObject("location").getJSONObject("fact").getJSONObject("values");
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }
}
