/*
 * Shows a nowcast weather page for the intent's coordinates in a WebView, with ad and tracking
 * requests answered empty and the page restyled by injected script. onCreate reads "lat" and
 * "lng", may request a button ad, configures the WebView and its clients, then loads the page. The
 * view is hidden when a page starts. After the page finishes, injected JavaScript adds a style
 * sheet and calls the bridge method ShowWeb, which posts back to the main thread to show the view
 * and hide the progress bar.
 */
package apps.monitorings.appweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import support.ads.NetworkQueues;

import java.util.HashMap;

public class YaActivity extends AppCompatActivity {
    public Context appContext;
    public HashMap<String, String> requestHeaders;
    public WebView mapView;
    public ImageView backButton;
    public String latitude;
    public String longitude;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ya);
        // Closes only when both extras are missing; with one present, the other is read as null
        // below.
        if (!getIntent().hasExtra("lat") && !getIntent().hasExtra("lng")) {
            finish();
        }

        appContext = this;
        latitude = getIntent().getStringExtra("lat");
        longitude = getIntent().getStringExtra("lng");

        SharedPreferences prefs=getSharedPreferences("ads", Context.MODE_PRIVATE);
        if (prefs.getBoolean("showbtn",false))
        {
            NetworkQueues.loadButtonAd(appContext, prefs.getString("btnblockid", "YOUR_AD_BLOCK_ID"));
        }

        requestHeaders = new HashMap<String, String>();
        requestHeaders.put("X-Requested-With", "com.example.skyview");

        mapView = this.findViewById(R.id.yaMaps);

        progressBar = this.findViewById(R.id.yaProgress);

        backButton = this.findViewById(R.id.yaBackBtn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These settings are applied once, before the single load at the end of onCreate.
        String newUA= mapView.getSettings().getUserAgentString();
        // Drop the WebView marker from the user agent
        newUA=newUA.replace("; wv)",")");
        mapView.getSettings().setUserAgentString(newUA);
        mapView.getSettings().setJavaScriptEnabled(true);
        mapView.requestFocus(View.FOCUS_DOWN);
        mapView.getSettings().setUseWideViewPort(true);
        mapView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mapView.setScrollbarFadingEnabled(false);
        // Registered as "Jscript", the name the script injected in onPageFinished uses to call
        // ShowWeb, so the two names must change together.
        mapView.addJavascriptInterface(new YaJsBridge(appContext), "Jscript");
        mapView.setWebChromeClient(new YaChromeClient());

        mapView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The view stays hidden until ShowWeb runs, so if the injected script stops before
                // that call the progress bar stays on screen.
                mapView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Issues each navigation again with requestHeaders and returns true to cancel the
                // default load.
                view.loadUrl(url, requestHeaders);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Restyle the page, then let the bridge reveal the view
                view.loadUrl("javascript:(function(){var css = document.createElement('style');css.innerHTML = '.advert, .header, .map-rain-report__wrapper, .weather-maps__forecast-button_shown, .map-rain-report__wrapper, .button2_theme_clear {display:none !important} .yw-background {background:linear-gradient(#315efb, #ffffff) !important} .yw-main-widget_type_card {background:#315efb !important} .title{color:#ffffff !important;} .yw-block-link__header {color:#000000 !important}';document.body.appendChild(css);Jscript.ShowWeb(); })()");
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // Serve an empty script instead of ad and tracking resources
                if (url.indexOf("ads")>0 || url.indexOf("doubleclick")>0 || url.indexOf("widget.js")>0 || url.indexOf("_ya-recommendations.js")>0 || url.indexOf("metrika")>0 || url.indexOf("context.js")>0)
                {
                    // Matching is by substring anywhere after the first character, so a path such
                    // as "/uploads/" also matches "ads"; the response has no data stream, so the
                    // script body is empty.
                    return new WebResourceResponse("text/javascript", "UTF-8", null);
                }
                else
                {
                    return super.shouldInterceptRequest(view, request);
                }
            }

        });

        // With lat "55.75" and lng "37.61" this gives ?lat=55.75&lon=37.61&nowcast=1; the page
        // takes the longitude as lon, not lng.
        String url="https://yandex.ru/pogoda/app-nowcast?lat="+latitude+"&lon="+longitude+"&nowcast=1";
        Log.i("%%%YA MAPS>",url);
        mapView.loadUrl(url, requestHeaders);
    }

    private class YaJsBridge {

        /**
         * Created while the bridge is built in onCreate, so it uses the main thread's looper.
         * ShowWeb is called on a WebView thread and must post here before touching views.
         */
        private final Handler handler = new Handler();

        YaJsBridge(Context context){}

        @JavascriptInterface
        public void processHTML(String html) {

        }
        @JavascriptInterface
        public void ShowWeb() {
            handler.post(showWebTask);
        }

        private final Runnable showWebTask = new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread through the handler, so changing view visibility here is
                // allowed.
                mapView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        };

    }

    private class YaChromeClient extends WebChromeClient{
        public YaChromeClient() {
            super();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            getWindow().setTitle(title);
        }
    }
}
