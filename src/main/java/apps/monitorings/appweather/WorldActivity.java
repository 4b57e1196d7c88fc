/*
 * Shows a weather map widget for the coordinates passed in the intent inside a WebView, with a
 * popup menu to switch the map overlay and a button that closes the screen. onCreate reads the
 * "lat" and "lng" extras into fields, may request a button ad, builds the header map and loads the
 * clouds overlay. Each menu choice calls loadMap again with another overlay name. loadMap
 * configures the WebView, installs clients that swap the view and a progress bar while a page
 * loads, and builds the widget URL from the stored coordinates.
 */
package apps.monitorings.appweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import support.ads.NetworkQueues;

import java.util.HashMap;

public class WorldActivity extends AppCompatActivity {

    public Context appContext;
    /**
     * Extra headers sent with the first load and with every navigation that
     * shouldOverrideUrlLoading issues again; filled once in onCreate.
     */
    public HashMap<String, String> requestHeaders;
    public WebView mapView;
    public ImageView backButton;
    public ProgressBar progressBar;
    /**
     * Raw strings from the intent, put unchanged into the map URL; either may be null if its extra
     * was not passed.
     */
    public String latitude;
    public String longitude;
    public ImageButton radarButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world);
        // Closes only when neither extra was passed; if just one is present, the other field is
        // read as null below.
        if (!getIntent().hasExtra("lat") && !getIntent().hasExtra("lng")) {
            finish();
        }

        appContext = this;
        latitude = getIntent().getStringExtra("lat");
        longitude = getIntent().getStringExtra("lng");

        // The ad is requested only when the "showbtn" flag in the "ads" preferences is true, using
        // the stored block id or the default given here.
        SharedPreferences prefs=getSharedPreferences("ads", Context.MODE_PRIVATE);
        if (prefs.getBoolean("showbtn",false))
        {
            NetworkQueues.loadButtonAd(appContext, prefs.getString("btnblockid", "YOUR_AD_BLOCK_ID"));
        }

        requestHeaders = new HashMap<String, String>();
        requestHeaders.put("X-Requested-With", "com.example.skyview");

        mapView = this.findViewById(R.id.wrdMaps);
        progressBar = this.findViewById(R.id.wrdProgress);

        backButton = this.findViewById(R.id.wrdBackBtn);

        radarButton = this.findViewById(R.id.radarConfig);

        // The first overlay is clouds, the same as choosing the clouds menu item.
        loadMap(mapView, "clouds");

        radarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu ppMenu = new PopupMenu(appContext, v, 0);
                MenuInflater ppMenuInflater = ppMenu.getMenuInflater();
                ppMenuInflater.inflate(R.menu.radar_menu, ppMenu.getMenu());

                ppMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Each known item reloads the whole page with its overlay name, so rmwind
                        // gives overlay=wind; unknown IDs return false without loading, and the
                        // known ones also report false.
                        switch (item.getItemId()) {
                            case R.id.rmclouds:
                                loadMap(mapView, "clouds");
                                break;
                            case R.id.rmwind:
                                loadMap(mapView, "wind");
                                break;
                            case R.id.rmtemp:
                                loadMap(mapView, "temp");
                                break;
                            case R.id.rmpressure:
                                loadMap(mapView, "pressure");
                                break;
                            case R.id.rmsnow:
                                loadMap(mapView, "snow");
                                break;
                            case R.id.rmrain:
                                loadMap(mapView, "rain");
                                break;
                            case R.id.rmhumidity:
                                loadMap(mapView, "humidity");
                                break;
                            default:
                                return false;
                        }

                        return false;
                    }
                });
                ppMenu.show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reapplies all WebView settings and replaces both clients on every call, so the first load
     * from onCreate and each later menu reload are set up the same way before the URL is built.
     */
    public final void loadMap(WebView mapView, String overlay) {
        String newUA= mapView.getSettings().getUserAgentString();
        CookieManager.getInstance().setAcceptThirdPartyCookies(mapView, true);
        // Drop the WebView marker from the user agent
        newUA=newUA.replace("; wv)",")");
        // A user agent containing "(Linux; Android 13; wv)" is sent as "(Linux; Android 13)"; if
        // the marker is absent the string stays as it was.
        mapView.getSettings().setUserAgentString(newUA);
        mapView.getSettings().setJavaScriptEnabled(true);
        mapView.requestFocus(View.FOCUS_DOWN);
        mapView.getSettings().setUseWideViewPort(true);
        mapView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mapView.setScrollbarFadingEnabled(false);
        mapView.addJavascriptInterface(new WorldHtmlBridge(), "Obj");
        mapView.getSettings().setAllowFileAccess(true);
        mapView.getSettings().setAllowContentAccess(true);
        mapView.setWebChromeClient(new WorldChromeClient());
        mapView.getSettings().setDomStorageEnabled(true);

        // While a page loads the map is hidden and the progress bar shown; onPageFinished reverses
        // this once loading ends.
        mapView.setWebViewClient(new WebViewClient(){



            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WorldActivity.this.mapView.setVisibility(View.VISIBLE);
               progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WorldActivity.this.mapView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url, requestHeaders);
                return true;
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }

        });
        // With lat "55.75", lng "37.61" and overlay "wind" the query ends
        // ?lat=55.75&lng=37.61&overlay=wind&metricPressure=mmHg; the values are inserted without
        // URL encoding.
        mapView.loadUrl("https://maps.goweatherradar.com/en/widget/YOUR_WIDGET_KEY?lat="+latitude+"&lng="+longitude+"&overlay="+overlay+"&metricPressure=mmHg", requestHeaders);
    }



    private class WorldHtmlBridge {
        @JavascriptInterface
        public void processHTML(String html) {

        }

    }

    private class WorldChromeClient extends WebChromeClient{
        public WorldChromeClient() {
            super();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            getWindow().setTitle(title);
        }
    }
}
