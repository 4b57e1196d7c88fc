/*
 * Opens the two web screens for one fixed place and checks what they load and how they react. The
 * radar screen puts the place and a layer name into its page address and reloads it when a layer
 * is picked from its popup menu. The nowcast screen loads a fixed address, answers ad script
 * requests with an empty script, and keeps its page hidden until the page calls the JavaScript
 * bridge. The helpers find and click popup items through the window manager and build bare
 * WebResourceRequest objects for the page client.
 */
package apps.monitorings.appweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    Intent place(Class<?> screen) {
        // The coordinates are passed as strings, and the tests expect them copied unchanged into
        // the page address.
        return new Intent(app, screen).putExtra("lat", "55.75").putExtra("lng", "37.61");
    }

    /** Clicks the item with that title in the popup list that is showing. */
    static void choose(String title) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            // Only the first list found in each window is checked; windows without a list are
            // skipped.
            ListView list = findList(windows.getRootView(name));
            if (list == null) continue;
            for (int i = 0; i < list.getCount(); i++) {
                // contentEquals compares the title's CharSequence with the String by content,
                // whatever the title's type.
                if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                    list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                    return;
                }
            }
        }
        // Reached when no showing list has an item with that title.
        throw new AssertionError("no item " + title);
    }

    static ListView findList(View view) {
        // Depth-first: the first ListView met in child order is returned.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    static WebResourceRequest request(String url) {
        // A bare GET request that is not for the main frame, has no gesture and carries no
        // headers; only the URL varies.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void radarLoadsThePlaceAndTheChosenLayer() {
        WorldActivity world = Robolectric.buildActivity(WorldActivity.class, place(WorldActivity.class)).setup().get();
        WebView map = world.findViewById(R.id.wrdMaps);
        // The page opens on the clouds layer.
        assertTrue(shadowOf(map).getLastLoadedUrl().contains("?lat=55.75&lng=37.61&overlay=clouds&"));

        world.findViewById(R.id.radarConfig).performClick();
        // Idles so the popup window exists before choose searches for it.
        shadowOf(Looper.getMainLooper()).idle();
        choose("Ветер");
        // Runs the reload queued by the pick.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(map).getLastLoadedUrl().contains("?lat=55.75&lng=37.61&overlay=wind&"));

        world.findViewById(R.id.wrdBackBtn).performClick();
        assertTrue(world.isFinishing());
    }

    @Test
    public void nowcastAnswersAdsEmptyAndShowsOnTheBridgeCall() throws Exception {
        YaActivity ya = Robolectric.buildActivity(YaActivity.class, place(YaActivity.class)).setup().get();
        WebView page = ya.findViewById(R.id.yaMaps);
        assertEquals("https://yandex.ru/pogoda/app-nowcast?lat=55.75&lon=37.61&nowcast=1", shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // An ad script request gets a JavaScript response with no body, so the page receives an
        // empty script instead of the ad code.
        WebResourceResponse ad = client.shouldInterceptRequest(page, request("https://yandex.ru/ads/system/context.js"));
        assertNotNull(ad);
        assertEquals("text/javascript", ad.getMimeType());
        assertNull(ad.getData());
        // A null answer lets the WebView load other resources itself.
        assertNull(client.shouldInterceptRequest(page, request("https://yandex.ru/pogoda/style.css")));

        // Page start hides the WebView until the page reports that it is ready.
        client.onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        assertEquals(View.GONE, page.getVisibility());
        Object bridge = shadowOf(page).getJavascriptInterface("Jscript");
        Method show = bridge.getClass().getMethod("ShowWeb");
        // setAccessible lets the reflective call work even when the bridge's class is not public.
        show.setAccessible(true);
        show.invoke(bridge);
        // Runs any main-thread work posted by the bridge call before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.getVisibility());
        // The progress view is hidden once the page is shown.
        assertEquals(View.GONE, ya.findViewById(R.id.yaProgress).getVisibility());
    }
}
