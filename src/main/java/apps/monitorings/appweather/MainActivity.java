/*
 * Fetches a forecast for the latitude and longitude kept in shared preferences and fills one
 * scrolling screen with it: current conditions, a map image, alerts, an hourly strip with pressure
 * and wind charts, and a daily list. loadData queues a Volley request. Its response handler first
 * stores the time zone in a static field, then calls setHourly (which feeds loadGraphics) and
 * setDays, and setDays shows the content again. A fetch runs on create, on swipe-to-refresh, on a
 * new intent with a true "update" extra, and on start when the last fetch is more than 900 seconds
 * old. A banner and a native ad are added only when an ad unit id is stored and the set delay
 * since "firstTime" has passed.
 */
package apps.monitorings.appweather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apps.monitorings.appweather.classes.CityItem;
import apps.monitorings.appweather.classes.CitysAdapter;
import apps.monitorings.appweather.classes.DaysAdapter;
import apps.monitorings.appweather.classes.DaysData;
import apps.monitorings.appweather.classes.HourlyAdapter;
import apps.monitorings.appweather.classes.HourlyData;
import apps.monitorings.appweather.utils.Utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last response's units and time zone in fields. Views are looked up by id each time
 * they are used, and the adapters and chart data are rebuilt on every load rather than updated in
 * place.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Both this field and mContext are set to this activity in onCreate. Chart colours read from
     * mActivity, and the banner and the native ad loader are built from mContext.
     */
    Activity mActivity;
    Context mContext;
    /**
     * Time zone name from the latest parsed response, passed to TimeZone.getTimeZone. It is static
     * so the static getDataTime can read it, and it stays null until a response has been parsed.
     */
    public static String _timeZone;

    /**
     * The response's "units" object. loadGraphics reads its "pressure" and "speed" for chart
     * labels and falls back to blank labels if it is null or lacks them.
     */
    JSONObject mUnits;
    ArrayList<CityItem> mCityData;
    FrameLayout mAdContainer;
    BannerAdView mBannerAd;

    /**
     * Base of the weather request. loadData appends the path and the whole query to it.
     */
    static final String API_URL = "https://api.msn.com/";

    /**
     * Each MainActivity instance has its own loader, so an ad binds into that instance's views.
     */
    NativeAdLoader mNativeAdLoader;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Lets the layout extend under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mActivity = this;
        mContext = this;

        final SharedPreferences sp = getSharedPreferences("ads", MODE_PRIVATE);
        if(!sp.getString("stickID","").isEmpty()){
            // Seconds since the stored "firstTime" must reach "showadsbytime". With neither key
            // stored, both read 0, so the gate opens once a "stickID" exists. Example: firstTime
            // 1000, showadsbytime 3600, now 4000 gives 3000, which is below 3600, so no banner
            // yet.
            if ((System.currentTimeMillis() / 1000 - sp.getLong("firstTime", 0)) >= sp.getInt("showadsbytime", 0)) {
                mAdContainer = findViewById(R.id.ad_container_view);
                // The banner size depends on the container's laid-out width, so the banner is
                // built only after the first global layout. The listener removes itself first, so
                // later layout passes do not build more banners.
                mAdContainer.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                mBannerAd = loadBannerAd(getAdSize(),sp.getString("stickID",""));
                                // Clears any earlier child so only the new banner sits in the
                                // container.
                                mAdContainer.removeAllViews();
                                mAdContainer.addView(mBannerAd);
                            }
                        });

            }
        }


        ((SwipeRefreshLayout) findViewById(R.id.am_main_layout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // UpWorker receives the "pushTime" value from the "ads" preferences, or 1800 when it is
        // unset.
        UpWorker.setAlarm(this,sp.getInt("pushTime",1800));
        // loadNativeAd applies the same delay check as the banner, but it reads its unit id from
        // "block1".
        loadNativeAd(this);

        // This load also writes "lastUp". The onStart that follows onCreate therefore finds it
        // fresh and does not fetch a second time.
        loadData();
    }
    /**
     * Assigns the new banner to mBannerAd before loading, so onDestroy can release it. It then
     * starts the request and returns the view for the caller to add to the container.
     */
    private BannerAdView loadBannerAd(BannerAdSize size,String stickid) {
        mBannerAd = new BannerAdView(mContext);
        mBannerAd.setAdSize(size);

        mBannerAd.setAdUnitId(stickid);

        mBannerAd.setBannerAdEventListener(new BannerAdEventListener() {

            @Override
            public void onAdLoaded() {
                float density = getResources().getDisplayMetrics().density;
                // Pads the scroll container by the ad height, converted from dp to pixels and
                // rounded to the nearest pixel. A 50 dp banner at density 2.75 gives 137.5 + 0.5,
                // cast to 138 pixels. This keeps the last content from sitting under the banner.
                int padding = (int) (getAdSize().getHeight() * density + 0.5f);
                ((NestedScrollView) findViewById(R.id.am_container)).setPadding(0, 0, 0, padding);

                // A load can finish after the activity has been destroyed. The banner is released
                // here as well in that case.
                if (isDestroyed()) {
                    if (mBannerAd != null) {
                        mBannerAd.destroy();
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onLeftApplication() {

            }

            @Override
            public void onReturnedToApplication() {

            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAd.loadAd(adRequest);
        return mBannerAd;
    }
    private BannerAdSize getAdSize() {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        // Falls back to the screen width until the container has been laid out
        int adWidthPixels = mAdContainer.getWidth();
        if(adWidthPixels == 0){
            adWidthPixels = outMetrics.widthPixels;
        }
        // Converts pixels to dp: 1080 px at density 2.625 gives 411.43, which rounds to 411.
        int adWidth = Math.round(adWidthPixels / outMetrics.density);

        return BannerAdSize.stickySize(this, adWidth);
    }
    @Override
    protected void onDestroy() {
        // mBannerAd stays null when the ad gate was closed or no layout pass has happened yet, so
        // the check is needed.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request only happens on API 33+, where the notification permission exists, and
        // repeats on every start while it is denied.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1777);
        }
        SharedPreferences sp = getSharedPreferences(Utils.SP_NAME, MODE_PRIVATE);
        // Reloads when more than 900 seconds have passed since "lastUp". A missing "lastUp"
        // defaults to now and gives 0, so no reload happens. Example: lastUp 1000 and now 1901
        // gives 901, which reloads.
        if (System.currentTimeMillis() / 1000 - sp.getLong("lastUp", System.currentTimeMillis() / 1000) > 900) {
            loadData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent delivered to this single
        // instance.
        setIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Only a true "update" extra triggers a reload; a missing key reads as false.
            if (extras.getBoolean("update")) {
                loadData();
            }
        }
    }

    /**
     * Starts an asynchronous fetch and returns at once. The container is hidden and the progress
     * bar shown here. setDays reverses that, and so does a failed or unreadable response. A missing
     * "lat" or "lng" goes into the URL as an empty value.
     */
    private void loadData() {
        SharedPreferences sp = getSharedPreferences(Utils.SP_NAME, MODE_PRIVATE);
        // Every call uses the app's one shared queue.
        RequestQueue queue = Utils.getQueue(this);

        // The query carries the stored coordinates, a fixed Russian locale, Celsius units and a
        // request for ten forecast days. setDays lists as many days as the response actually
        // holds.
        String url = API_URL + "weather/overview?" + "&locale=ru-ru" +
                "&lat=" + sp.getString("lat", "") +
                "&lon=" + sp.getString("lng", "") +
                "&regioncategories=content&appId=YOUR_APP_ID&apiKey=YOUR_API_KEY&ocid=superapp-mini-weather" +
                "&wrapOData=false&includenowcasting=true&usemscloudcover=true&days=10&feature=lifeday&lifeDays=7&lifeModes=2&includestorm=true&units=C&includemapsmetadata=true";

        StartAds.InitAds(this);
        findViewById(R.id.am_container).setVisibility(View.GONE);
        findViewById(R.id.am_progress).setVisibility(View.VISIBLE);

        // Volley delivers both listeners on the main thread, so they touch views directly. Each
        // outcome, including the catch, stops the swipe-refresh spinner.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The time zone is stored before setHourly and setDays run, because
                    // getDataTime and getWeekDay format their times in it.
                    _timeZone = response.getJSONArray("responses").getJSONObject(0).getJSONObject("source").getJSONObject("location").getString("TimezoneName");
                    // Only the first response and its first weather entry are used. A missing key
                    // at any step throws JSONException and lands in the catch below.
                    JSONObject weater = response.getJSONArray("responses").getJSONObject(0).getJSONArray("weather").getJSONObject(0);
                    mUnits = response.getJSONObject("units");
                    // The background picture comes from the current icon code through getBgImgUrl.
                    // The three icons are rebuilt through getUrlIcon.
                    Glide.with(getApplicationContext()).load(getBgImgUrl(weater.getJSONObject("current").getInt("icon"))).into((ImageView) findViewById(R.id.am_bg));
                    Glide.with(getApplicationContext()).load(getUrlIcon(weater.getJSONObject("current").getString("urlIcon"))).into((ImageView) findViewById(R.id.am_current_ico));
                    Glide.with(getApplicationContext()).load(getUrlIcon(weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(0).getJSONObject("daily").getJSONObject("day").getString("urlIcon"))).into((ImageView) findViewById(R.id.am_svod_day_img));
                    // Day 0's day and night entries fill the summary cards. The text views below
                    // join the first two "summaries" strings with a newline, so an array with
                    // fewer than two throws.
                    Glide.with(getApplicationContext()).load(getUrlIcon(weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(0).getJSONObject("daily").getJSONObject("night").getString("urlIcon"))).into((ImageView) findViewById(R.id.am_svod_nigth_img));
                    ((TextView) findViewById(R.id.am_svod_day_desc)).setText(weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(0).getJSONObject("daily").getJSONObject("day").getJSONArray("summaries").getString(0) + "\n" + weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(0).getJSONObject("daily").getJSONObject("day").getJSONArray("summaries").getString(1).trim());
                    ((TextView) findViewById(R.id.am_svod_nigth_desc)).setText(weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(0).getJSONObject("daily").getJSONObject("night").getJSONArray("summaries").getString(0) + "\n" + weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(0).getJSONObject("daily").getJSONObject("night").getJSONArray("summaries").getString(1).trim());
                    // A "daytime" value containing "d" picks the light map style; any other value
                    // picks dark. The map URL puts longitude before latitude. A random "nocache"
                    // value makes every load a new URL, so an image cache cannot return an old
                    // map.
                    if (weater.getJSONObject("current").getString("daytime").contains("d")) {
                        Glide.with(getApplicationContext()).load("https://map-cf.foreca.net/teaser/map/light/rain/6/" + sp.getString("lng", "") + "/" + sp.getString("lat", "") + "/400/400.png?nocache=" + String.valueOf(Math.random())).into((ImageView) findViewById(R.id.am_current_map));
                    } else {
                        Glide.with(getApplicationContext()).load("https://map-cf.foreca.net/teaser/map/dark/rain/6/" + sp.getString("lng", "") + "/" + sp.getString("lat", "") + "/400/400.png?nocache=" + String.valueOf(Math.random())).into((ImageView) findViewById(R.id.am_current_map));
                    }
                    ((TextView) findViewById(R.id.am_current_temp)).setText(getString(R.string.temp, String.valueOf(weater.getJSONObject("current").getInt("temp"))));
                    ((TextView) findViewById(R.id.am_current_wind)).setText(getString(R.string.am_current_wind, String.valueOf(weater.getJSONObject("current").getInt("windSpd")), mUnits.getString("speed")));
                    ((TextView) findViewById(R.id.am_current_feel)).setText(getString(R.string.am_current_feel, String.valueOf(weater.getJSONObject("current").getInt("feels"))));
                    ((TextView) findViewById(R.id.am_current_desc)).setText(weater.getJSONObject("current").getString("cap"));
                    // Only the first alert's title is shown. With no alerts the warning line is
                    // hidden.
                    if (weater.getJSONArray("alerts").length() > 0) {
                        ((TextView) findViewById(R.id.am_current_warning)).setText(weater.getJSONArray("alerts").getJSONObject(0).getString("title"));
                        findViewById(R.id.am_current_warning).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.am_current_warning).setVisibility(View.GONE);
                    }
                    // setDays runs last because it shows the container and hides the progress bar.
                    setHourly(weater);
                    setDays(weater);
                    // The month button's listener is set again on every successful response.
                    findViewById(R.id.am_open_month).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MainActivity.this, MonthActivity.class));
                        }
                    });
                    ((SwipeRefreshLayout) findViewById(R.id.am_main_layout)).setRefreshing(false);
                } catch (Exception exception) {
                    // Any failure while filling the views shows the content again and hides the
                    // progress bar. Views already set before the failure keep their new values,
                    // and the rest keep the old ones.
                    Log.i("%%%SET DATA>", exception.getMessage());
                    ((SwipeRefreshLayout) findViewById(R.id.am_main_layout)).setRefreshing(false);
                    findViewById(R.id.am_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.am_progress).setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            // Network and server errors show the previous content again unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {
                ((SwipeRefreshLayout) findViewById(R.id.am_main_layout)).setRefreshing(false);
                findViewById(R.id.am_container).setVisibility(View.VISIBLE);
                findViewById(R.id.am_progress).setVisibility(View.GONE);
            }
        });
        // The request is queued before the city label is set and "lastUp" is saved, so these steps
        // do not wait for the response.
        queue.add(jsonObjectRequest);
        ((TextView) findViewById(R.id.am_current_city)).setText(sp.getString("city", ""));
        findViewById(R.id.am_current_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchLocationActivity.class));
            }
        });
        // "lastUp" records when the request was sent, not when it succeeded, so a failed fetch
        // still holds off the onStart reload for 900 seconds.
        sp.edit().putLong("lastUp", System.currentTimeMillis() / 1000).apply();
    }

    private void loadCitys() {
        RecyclerView rv = findViewById(R.id.am_citys);
        mCityData = new ArrayList<>();
        SharedPreferences sp = getSharedPreferences("search", MODE_PRIVATE);
        if (sp.contains("citys")) {
            try {
                JSONArray citys = new JSONArray(sp.getString("citys", "[]"));
                for (int i = 0; i <= citys.length() - 1; i++) {
                    JSONObject jsonObject = citys.getJSONObject(i);
                    CityItem item = new CityItem(jsonObject.getString("country"), jsonObject.getString("region"), jsonObject.getString("subregion"), jsonObject.getString("city"), jsonObject.getString("lat"), jsonObject.getString("lng"));
                    mCityData.add(item);
                }
                CitysAdapter mAdapter = new CitysAdapter(mCityData, this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv.setLayoutManager(layoutManager);
                rv.setItemAnimator(new DefaultItemAnimator());
                rv.setAdapter(mAdapter);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Parses an ISO-8601 time with an offset (X), then formats it with the given pattern in
     * _timeZone (the device's zone while it is unset) and the device locale, upper-cased.
     * "…T12:00:00Z" with "HH:mm" in a zone three hours ahead gives "15:00". New formatters are
     * made per call, so no formatter state is shared.
     */
    public static String getDataTime(String valid, String pattern) throws ParseException {

        SimpleDateFormat outFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
        // The month screen restored in a new process runs before any load has set _timeZone; it
        // then uses the device's zone.
        outFormat.setTimeZone(_timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(_timeZone));
        return outFormat.format(parser.parse(valid)).toUpperCase();
    }

    /**
     * Keeps the last path segment without its extension and rebuilds it on a fixed base as a PNG:
     * ".../a/SunnyV3.svg" gives ".../normal_icons/SunnyV3.png". A segment with no '.' makes
     * lastIndexOf return -1, and substring then throws.
     */
    public static String getUrlIcon(String urlIcon) {
        String uri = urlIcon.substring(urlIcon.lastIndexOf('/') + 1);
        uri = uri.substring(0, uri.lastIndexOf('.'));
        return "https://assets.msn.com/weathermapdata/1/static/png/72/normal_icons/" + uri + ".png";
    }

    /**
     * Builds the hourly strip and the two chart series from day 0's "hourly" array, topped up from
     * day 1 to 24 points. Each point's x value is its position in hours, so chart labels and
     * entries stay aligned.
     */
    private void setHourly(JSONObject weater) {
        ArrayList<HourlyData> hd = new ArrayList<>();
        List<Entry> enPress = new ArrayList<>();
        List<Entry> enWind = new ArrayList<>();
        ArrayList<String> hours = new ArrayList<String>(24);

        try {
            for (int i = 0; i < weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(0).getJSONArray("hourly").length(); i++) {
                String valid = weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(0).getJSONArray("hourly").getJSONObject(i).getString("valid");
                String _icon = weater.getJSONObject("forecast").getJSONArray("days")
                        .getJSONObject(0).getJSONArray("hourly").getJSONObject(i).getString("urlIcon");
                String icon0 = _icon.substring(_icon.lastIndexOf('/') + 1);
                // Same transform as getUrlIcon, done inline.
                icon0 = icon0.substring(0, icon0.lastIndexOf('.'));

                // Pressure and wind are read with getInt, so fractional values are truncated, for
                // example 29.92 becomes 29.
                enPress.add(new Entry(i, weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(0).getJSONArray("hourly").getJSONObject(i).getInt("baro")));
                enWind.add(new Entry(i, weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(0).getJSONArray("hourly").getJSONObject(i).getInt("windSpd")));
                // Each hour is formatted twice: "HH:mm" for the chart axis, and the weekday above
                // the time for the strip.
                hours.add(getDataTime(valid, "HH:mm"));
                HourlyData data = new HourlyData(
                        getDataTime(valid, "E\nHH:mm"),
                        "https://assets.msn.com/weathermapdata/1/static/png/72/normal_icons/" + icon0 + ".png",
                        getString(R.string.temp, String.valueOf(weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(0).getJSONArray("hourly").getJSONObject(i).getInt("temp")))

                );
                hd.add(data);
            }
            // Fill up to 24 hours from the next day
            if (weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(0).getJSONArray("hourly").length() < 24) {
                // With 18 hours left in day 0, this adds day 1's entries 0 to 5 with x values 18
                // to 23. Day 1 must hold that many entries, or getJSONObject throws.
                for (int i = 0; i < 24 - weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(0).getJSONArray("hourly").length(); i++) {
                    String valid = weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(1).getJSONArray("hourly").getJSONObject(i).getString("valid");
                    hours.add(getDataTime(valid, "HH:mm"));
                    enPress.add(new Entry(hours.size() - 1, weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(1).getJSONArray("hourly").getJSONObject(i).getInt("baro")));
                    enWind.add(new Entry(hours.size() - 1, weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(1).getJSONArray("hourly").getJSONObject(i).getInt("windSpd")));

                    HourlyData data = new HourlyData(
                            getDataTime(valid, "E\nHH:mm"),
                            getUrlIcon(weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(1).getJSONArray("hourly").getJSONObject(i).getString("urlIcon")),
                            getString(R.string.temp, String.valueOf(weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(1).getJSONArray("hourly").getJSONObject(i).getInt("temp")))
                    );
                    hd.add(data);
                }
            }
            // The charts are drawn only if every hour parsed. An exception skips them, but the
            // strip below still shows the hours read before it.
            loadGraphics(enPress, enWind, hours);

        } catch (Exception exception) {
            Log.i("%%%HOUR EXP2>", exception.getMessage());
        }
        RecyclerView rv = findViewById(R.id.am_hourly_recycler);
        HourlyAdapter mAdapter = new HourlyAdapter(hd, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(mAdapter);
    }

    /**
     * Configures the pressure and wind charts the same way from the series and axis labels built
     * by setHourly.
     */
    private void loadGraphics(List<Entry> enPress, List<Entry> enWind, ArrayList<String> hours) {
        LineDataSet dataPres;
        LineDataSet dataWind;
        LineChart chart1 = findViewById(R.id.am_chart_pressure);
        LineChart chart2 = findViewById(R.id.am_chart_wind);

        try {
            // Labels name the units taken from mUnits. If it is null or lacks a key, both charts
            // get empty labels instead.
            dataPres = new LineDataSet(enPress, getString(R.string.am_chart_press_desc, mUnits.getString("pressure")));
            dataWind = new LineDataSet(enWind, getString(R.string.am_chart_wind_desc, mUnits.getString("speed")));
        } catch (Exception e) {
            dataPres = new LineDataSet(enPress, "");
            dataWind = new LineDataSet(enWind, "");
        }

        // Smoothed, filled white lines without point markers or value text.
        dataPres.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataPres.setCubicIntensity(0.2f);
        dataPres.setDrawFilled(true);
        dataPres.setDrawCircles(false);
        dataPres.setLineWidth(3f);
        dataPres.setHighLightColor(Color.rgb(244, 117, 117));
        dataPres.setColor(Color.WHITE);
        dataPres.setFillColor(Color.WHITE);
        dataPres.setDrawValues(false);

        dataWind.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataWind.setCubicIntensity(0.2f);
        dataWind.setDrawFilled(true);
        dataWind.setDrawCircles(false);
        dataWind.setLineWidth(3f);
        dataWind.setHighLightColor(Color.rgb(244, 117, 117));
        dataWind.setColor(Color.WHITE);
        dataWind.setFillColor(Color.WHITE);
        dataWind.setDrawValues(false);

        LineData lineData1 = new LineData(dataPres);
        LineData lineData2 = new LineData(dataWind);
        chart1.setDescription(null);
        chart1.setData(lineData1);
        chart1.setScaleEnabled(false);
        chart1.getAxisRight().setEnabled(false);
        chart1.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart1.getXAxis().setAvoidFirstLastClipping(true);
        // IndexAxisValueFormatter shows hours.get(x) for each x index, which is why setHourly uses
        // list positions as x values.
        chart1.getXAxis().setValueFormatter(new IndexAxisValueFormatter(hours));

        // Called after setData so it applies to the loaded series: at most 24 points show at once.
        chart1.setVisibleXRangeMaximum(24);
        chart1.getAxisLeft().setTextColor(ContextCompat.getColor(mActivity,R.color.white));
        chart1.getXAxis().setTextColor(ContextCompat.getColor(mActivity,R.color.white));
        chart1.getXAxis().setDrawGridLines(false);
        chart1.getLegend().setTextColor(ContextCompat.getColor(mActivity,R.color.white));
        // invalidate redraws the chart with the new data.
        chart1.invalidate();
        chart1.setVisibility(View.VISIBLE);

        chart2.setDescription(null);
        chart2.setData(lineData2);
        chart2.setScaleEnabled(false);
        chart2.getAxisRight().setEnabled(false);
        chart2.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart2.getXAxis().setAvoidFirstLastClipping(true);
        chart2.getXAxis().setValueFormatter(new IndexAxisValueFormatter(hours));
        chart2.setVisibleXRangeMaximum(24);
        chart2.getAxisLeft().setTextColor(ContextCompat.getColor(mActivity,R.color.white));
        chart2.getXAxis().setTextColor(ContextCompat.getColor(mActivity,R.color.white));
        chart2.getXAxis().setDrawGridLines(false);
        chart2.getLegend().setTextColor(ContextCompat.getColor(mActivity,R.color.white));
        chart2.invalidate();
        chart2.setVisibility(View.VISIBLE);



    }

    /**
     * Builds one row per forecast day with the high, the low, and day and night icons. It then
     * always shows the content, even when parsing stopped part-way and only earlier rows were
     * built.
     */
    private void setDays(JSONObject weater) {
        ArrayList<DaysData> dd = new ArrayList<>();
        try {
            for (int i = 0; i < weater.getJSONObject("forecast").getJSONArray("days").length(); i++) {
                DaysData data = new DaysData(
                        i == 0 ? getString(R.string.today) : getWeekDay(weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(i).getJSONObject("daily").getString("valid")),
                        getString(R.string.temp, String.valueOf(weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(i).getJSONObject("daily").getInt("tempHi"))),
                        getString(R.string.temp, String.valueOf(weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(i).getJSONObject("daily").getInt("tempLo"))),
                        getUrlIcon(weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(i).getJSONObject("daily").getJSONObject("day").getString("urlIcon")),
                        getUrlIcon(weater.getJSONObject("forecast").getJSONArray("days").getJSONObject(i).getJSONObject("daily").getJSONObject("night").getString("urlIcon"))
                );
                dd.add(data);
            }
        } catch (Exception e) {
            Log.i("%%WEEK ERRR>", e.getMessage());
        }
        RecyclerView rv = findViewById(R.id.am_days_recycler);
        DaysAdapter mAdapter = new DaysAdapter(dd, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(mAdapter);

        // This undoes the hiding done at the start of loadData for a successful response.
        findViewById(R.id.am_container).setVisibility(View.VISIBLE);
        findViewById(R.id.am_progress).setVisibility(View.GONE);
    }

    /**
     * Formats the full weekday name in _timeZone and the device locale, then capitalises its first
     * letter. A locale that writes weekdays in lower case, such as Russian, gets a capital first
     * letter. It relies on onResponse having set _timeZone first.
     */
    private String getWeekDay(String valid) throws ParseException {
        SimpleDateFormat outFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
        outFormat.setTimeZone(TimeZone.getTimeZone(_timeZone));
        String day = outFormat.format(parser.parse(valid));
        return day.substring(0, 1).toUpperCase() + day.substring(1, day.length());
    }

    /**
     * Maps a current icon code to a background picture in two steps: icons turns the code into a
     * picture code, and imgs turns that into a file name. Both maps are rebuilt on every call.
     */
    private String getBgImgUrl(int iconNum) {
        HashMap<Integer, Integer> icons = new HashMap<>();
        icons.put(17, 17);
        icons.put(31, 31);
        icons.put(49, 14);
        icons.put(41, 14);
        icons.put(35, 8);
        icons.put(4, 4);
        icons.put(19, 19);
        icons.put(22, 14);
        icons.put(23, 23);
        icons.put(25, 25);
        icons.put(34, 7);
        icons.put(47, 20);
        icons.put(52, 25);
        icons.put(53, 26);
        icons.put(57, 7);
        icons.put(58, 7);
        icons.put(59, 7);
        icons.put(60, 7);
        icons.put(11, 10);
        icons.put(37, 10);
        icons.put(38, 10);
        icons.put(51, 24);
        icons.put(66, 66);
        icons.put(69, 10);
        icons.put(70, 10);
        icons.put(71, 10);
        icons.put(72, 10);
        icons.put(74, 66);
        icons.put(92, 91);
        icons.put(32, 5);
        icons.put(2, 2);
        icons.put(101, 1);
        icons.put(33, 6);
        icons.put(61, 6);
        icons.put(62, 6);
        icons.put(87, 6);
        icons.put(88, 6);
        icons.put(93, 6);
        icons.put(94, 6);
        icons.put(95, 6);
        icons.put(96, 6);
        icons.put(54, 27);
        icons.put(67, 27);
        icons.put(68, 27);
        icons.put(18, 9);
        icons.put(21, 9);
        icons.put(36, 9);
        icons.put(45, 9);
        icons.put(48, 9);
        icons.put(63, 9);
        icons.put(64, 9);
        icons.put(29, 29);
        icons.put(102, 28);
        icons.put(44, 44);
        icons.put(46, 19);
        icons.put(80, 50);
        icons.put(76, 24);
        icons.put(75, 24);
        icons.put(83, 77);
        icons.put(84, 78);
        icons.put(85, 24);
        icons.put(86, 24);
        icons.put(40, 8);
        // A key put a second time replaces its earlier value, so the later entries win: 25 and 52
        // end as 15, 66 and 74 as 43, and 62, 87 and 88 as 61.
        icons.put(25,15);
        icons.put(34,7);
        icons.put(47,20);
        icons.put(52,15);
        icons.put(53,26);
        icons.put(57,7);
        icons.put(58,7);
        icons.put(59,7);
        icons.put(60,7);
        icons.put(81,26);
        icons.put(11,10);
        icons.put(37,10);
        icons.put(38,10);
        icons.put(51,24);
        icons.put(65,16);
        icons.put(66,43);
        icons.put(69,10);
        icons.put(70,10);
        icons.put(71,10);
        icons.put(72,10);
        icons.put(73,16);
        icons.put(74,43);
        icons.put(89,12);
        icons.put(92,91);
        icons.put(32,5);
        icons.put(2,2);
        icons.put(101,1);
        icons.put(42,15);
        icons.put(33,6);
        icons.put(61,6);
        icons.put(62,61);
        icons.put(87,61);
        icons.put(88,61);
        icons.put(93,6);
        icons.put(94,6);
        icons.put(95,6);
        icons.put(96,6);
        icons.put(54,27);
        icons.put(67,27);
        icons.put(68,27);
        icons.put(90,39);
        icons.put(18,9);
        icons.put(21,9);
        icons.put(36,9);
        icons.put(45,9);
        icons.put(48,9);
        icons.put(63,9);
        icons.put(64,9);
        icons.put(29,29);
        icons.put(102,28);
        icons.put(44,44);
        icons.put(46,19);
        icons.put(79,23);
        icons.put(80,50);
        icons.put(76,24);
        icons.put(75,24);
        icons.put(83,77);
        icons.put(84,78);
        icons.put(85,24);
        icons.put(86,24);
        icons.put(39,39);
        icons.put(13,8);

        HashMap<Integer, String> imgs = new HashMap<>();
        imgs.put(23,"rainy_light");
        imgs.put(26,"snow_light");
        imgs.put(6,"dust_dark");
        imgs.put(5,"cloudy_light");
        imgs.put(20,"snow_light");
        imgs.put(91,"cloudy_light");
        imgs.put(27,"storm_light");
        imgs.put(10,"rainy_light");
        imgs.put(77,"rainy_light");
        imgs.put(12,"fog_light");
        imgs.put(24,"rainy_light");
        imgs.put(78,"rainy_dark");
        imgs.put(9,"fog_light");
        imgs.put(3,"cloudy_light");
        imgs.put(43,"snow_dark");
        imgs.put(16,"snow_light");
        imgs.put(8,"rainy_light");
        imgs.put(15,"snow_light");
        imgs.put(28,"sunny_dark");
        imgs.put(30,"cloudy_dark");
        imgs.put(14,"rainy_light");
        imgs.put(1,"sunny_light");
        imgs.put(7,"snow_light");
        imgs.put(50,"rainy_dark");
        imgs.put(82,"snow_dark");
        imgs.put(2,"sunny_light");
        imgs.put(29,"sunny_dark");
        imgs.put(4,"cloudy_light");
        imgs.put(31,"cloudy_dark");
        imgs.put(19,"rainy_light");
        imgs.put(17,"rainy_light");
        imgs.put(44,"rainy_dark");
        imgs.put(39,"fog_dark");
        imgs.put(61,"dust_light");

        Log.i("%%%IMG1>",String.valueOf(iconNum));
        Log.i("%%%IMG1 codes>",String.valueOf(icons.get(iconNum)));
        String imgPath = "";
        // A code with no icons entry is looked up in imgs directly: 3 gives "cloudy_light".
        // Otherwise both maps apply: 52 goes to 15, then to "snow_light".
        if(icons.get(iconNum) == null){
            imgPath = "https://assets.msn.com/weathermapdata/1/static/superapp/bgpicv3/768x1024/" + imgs.get(iconNum) + ".png";
        }else{
            imgPath = "https://assets.msn.com/weathermapdata/1/static/superapp/bgpicv3/768x1024/" + imgs.get(icons.get(iconNum)) + ".png";
        }
        return imgPath;
    }

    /**
     * Requests one native ad when the delay since "firstTime" has passed and "block1" holds a unit
     * id. The result arrives in the listener set by createNativeAdLoader.
     */
    private void loadNativeAd(Context context){
        final SharedPreferences sp = context.getSharedPreferences("ads", MODE_PRIVATE);
        // This is the reverse of the banner check in onCreate, so both ads become eligible at the
        // same moment.
        if ((System.currentTimeMillis() / 1000 - sp.getLong("firstTime", 0)) <  sp.getInt("showadsbytime", 0)) {
            return;
        }
        String adUnitId = sp.getString("block1","");
        if(adUnitId.isEmpty()){return;}
        // Returns the loader this activity already holds, if there is one.
        mNativeAdLoader = createNativeAdLoader();
        if (mNativeAdLoader != null) {

            // Specify configuration and load an ad.
            final NativeAdRequestConfiguration adRequestConfiguration =
                    new NativeAdRequestConfiguration.Builder(adUnitId).build();
            mNativeAdLoader.loadAd(adRequestConfiguration);

        }
    }

    /**
     * Returns this activity's loader when there is one. Its listener binds into this activity's
     * views.
     */
    private NativeAdLoader createNativeAdLoader() {
        if (mNativeAdLoader != null) {
            return mNativeAdLoader;
        }

        // The loader uses this activity as its context.
        NativeAdLoader nativeAdLoader = new NativeAdLoader(mContext);

        nativeAdLoader.setNativeAdLoadListener(new NativeAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull NativeAd nativeAd) {

                // Binds into the views with the "1" id suffix in this activity's layout.
                final NativeAdViewBinder binder = new NativeAdViewBinder.Builder((NativeAdView) findViewById(R.id.ya_native_ad1))
                        .setAgeView((TextView) findViewById(R.id.age1))
                        .setBodyView((TextView) findViewById(R.id.body1))
                        .setCallToActionView((TextView) findViewById(R.id.call_to_action1))
                        .setDomainView((TextView) findViewById(R.id.domain1))
                        .setFaviconView((ImageView) findViewById(R.id.favicon1))
                        .setFeedbackView((AppCompatImageView) findViewById(R.id.feedback1))
                        .setIconView((ImageView) findViewById(R.id.icon1))
                        .setMediaView((MediaView) findViewById(R.id.media1))
                        .setPriceView((TextView) findViewById(R.id.price1))
                        .setRatingView(findViewById(R.id.rating1))
                        .setReviewCountView((TextView) findViewById(R.id.review_count1))
                        .setSponsoredView((TextView) findViewById(R.id.sponsored1))
                        .setTitleView((TextView) findViewById(R.id.title1))
                        .setWarningView((TextView) findViewById(R.id.warning1))
                        .build();
                try {
                    // The ad block keeps its layout visibility unless binding succeeds. A
                    // NativeAdException leaves it as it is.
                    nativeAd.bindNativeAd(binder);
                    findViewById(R.id.adsBlock1).setVisibility(View.VISIBLE);
                    findViewById(R.id.ya_native_ad1).setVisibility(View.VISIBLE);
                } catch (NativeAdException adException) {

                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                return;
            }
        });

        return nativeAdLoader;
    }
}
