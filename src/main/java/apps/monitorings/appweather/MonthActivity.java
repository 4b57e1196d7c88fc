/*
 * Shows a 30-day daily forecast grid over a background image chosen by the current month. onCreate
 * wires the close button and loads the background through Glide with the CutOff crop. It then
 * loads and shows an interstitial ad only when two values in the "ads" preferences allow it, and
 * finally calls loadData. loadData requests a forecast for the saved coordinates from tomorrow to
 * 30 days ahead, and its callback turns each day into a MonthData row for a MonthAdapter. The two
 * ad fields are shared by the load callback, the dismiss callback and onDestroy, which detaches
 * listeners so late callbacks find nothing left to touch.
 */
package apps.monitorings.appweather;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import apps.monitorings.appweather.classes.MonthAdapter;
import apps.monitorings.appweather.classes.MonthData;
import apps.monitorings.appweather.utils.Utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MonthActivity extends AppCompatActivity {
    /**
     * Holds this activity so the anonymous ad listener can cast it back to an Activity when it
     * calls show.
     */
    Context mContext;

    /**
     * The currently loaded ad. It is set in onAdLoaded and cleared either on dismissal or in
     * onDestroy.
     */
    private InterstitialAd mInterstitialAd = null;
    /**
     * Created only when the ad conditions in onCreate hold and null otherwise, which is why
     * onDestroy checks it before use.
     */
    private InterstitialAdLoader mInterstitialAdLoader = null;

    /**
     * Detaches the event listener before dropping the reference, so the ad's callbacks no longer
     * reach this activity. It does nothing when no ad is held, so calling it twice does no harm.
     */
    private void destroyInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdEventListener(null);
            mInterstitialAd = null;
        }
    }

    @Override
    protected void onDestroy() {
        // A load that finishes after the screen is closed no longer reaches it.
        if (mInterstitialAdLoader != null) {
            mInterstitialAdLoader.setAdLoadListener(null);
            mInterstitialAdLoader = null;
        }
        // Runs after the loader's listener is cleared, so onAdLoaded cannot assign a new ad once
        // cleanup has started.
        destroyInterstitialAd();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any of the findViewById calls below, or they return
        // null.
        setContentView(R.layout.activity_month);
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the normal screen bounds, so the
        // background can extend behind system decorations.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mContext = this;

        // Closing only finishes the activity; onDestroy then releases the ad state.
        ImageView close = findViewById(R.id.amon_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });

        // Gives the two-digit month of today, for example "03" in March, which Integer.valueOf
        // turns into 3 to pick the background.
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        String formattedMonth = monthFormat.format(new Date());

        ImageView amon_bg = findViewById(R.id.amon_bg);
        // Uses the application context, so the image request follows the application's lifecycle
        // rather than this activity's.
        Glide.with(getApplicationContext()).load(getBgImgUrl(Integer.valueOf(formattedMonth))).transform(new CutOff()).into(amon_bg);

        // The ad gating values come from the "ads" preferences file, which is separate from
        // Utils.SP_NAME used for coordinates. Missing keys default to 0 for the numbers and to an
        // empty string for the ad unit id.
        SharedPreferences shared = getSharedPreferences("ads", MODE_PRIVATE);
        // Current time in seconds. firstTime and showadsbytime are compared against it directly,
        // so they must be stored in seconds as well.
        long curtime = System.currentTimeMillis() / 1000;
        long firstime = shared.getLong("firstTime", 0);
        int shfreq = shared.getInt("showadsbytime", 0);

        String ads30 = shared.getString("30days", "");

        // An ad is requested only when more than showadsbytime seconds have passed since firstTime
        // and a non-empty ad unit id is stored under "30days". For example, firstTime 1000,
        // showadsbytime 3600 and now 5000 give 4000 > 3600, so the loader is built. With no stored
        // keys the time test passes, but the empty id still blocks the request.
        if (curtime - firstime > shfreq && !ads30.isEmpty()) {
            mInterstitialAdLoader = new InterstitialAdLoader(this);
            // The listener is registered before loadAd so the load result has a receiver.
            mInterstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
                @Override
                public void onAdLoaded(@NonNull final InterstitialAd interstitialAd) {
                    // Stored in the field so that onAdDismissed and onDestroy can later release
                    // it.
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                        @Override
                        public void onAdShown() {

                        }

                        @Override
                        public void onAdFailedToShow(@NonNull final AdError adError) {

                        }

                        @Override
                        public void onAdDismissed() {
                            // Checks for null because onDestroy may already have cleared the
                            // field.
                            if (mInterstitialAd != null) {
                                mInterstitialAd.setAdEventListener(null);
                                mInterstitialAd = null;
                            }
                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdImpression(@Nullable final ImpressionData impressionData) {

                        }
                    });

                    // The ad is shown as soon as it loads, with no further trigger; mContext is
                    // this activity.
                    mInterstitialAd.show((Activity) mContext);
                }

                @Override
                public void onAdFailedToLoad(@NonNull final AdRequestError adRequestError) {

                }
            });

            if (mInterstitialAdLoader != null) {
                // Reads "30days" again as the ad unit id; the check above has already confirmed it
                // is non-empty.
                final AdRequestConfiguration adRequestConfiguration =
                        new AdRequestConfiguration.Builder(shared.getString("30days", "")).build();
                mInterstitialAdLoader.loadAd(adRequestConfiguration);
            }

        }

        // Starts the forecast request whether or not an ad was requested, so the two run
        // independently.
        loadData();
    }

    /**
     * Returns the date 30 days from now in yyyy-MM-dd form, which becomes the query's endDate.
     * Adding to Calendar.DATE rolls over month and year boundaries.
     */
    private String date30Days() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 30);
        return df.format(calendar.getTime());
    }

    /**
     * Returns tomorrow in yyyy-MM-dd form as the query's startDate, so today is not part of the
     * grid.
     */
    private String dateNextDay() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        return df.format(calendar.getTime());
    }

    /**
     * Coordinates are read as strings from the Utils.SP_NAME preferences. If none are saved, lat
     * and lon are sent empty.
     */
    private void loadData() {
        SharedPreferences shared = getSharedPreferences(Utils.SP_NAME, Context.MODE_PRIVATE);

        // Shared Volley queue from Utils. Volley delivers responses on the main thread, which lets
        // onResponse touch views directly.
        RequestQueue queue = Utils.getQueue(this);
        // The query fixes a Russian locale and Celsius units; startDate and endDate bound the days
        // returned.
        String urlQuery = "https://api.msn.com/weather/calendar?apiKey=YOUR_API_KEY&appid=YOUR_APP_ID&ocid=msftweather&cm=ru-xl&locale=ru&lat="
                + shared.getString("lat", "") + "&lon=" + shared.getString("lng", "")
                + "&units=C&startDate=" + dateNextDay() + "&endDate=" + date30Days()
                + "&fdhead=prg-1sw-wxmnns,prg-1sw-wxhurac";


        JsonObjectRequest forecastRequest = new JsonObjectRequest(Request.Method.GET, urlQuery,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    ArrayList<MonthData> data = new ArrayList<>();
                    // Descends to value[0].responses[0]. Any missing key or index throws
                    // JSONException, which the catch below handles.
                    JSONObject forecast =
                            response.getJSONArray("value").getJSONObject(0).getJSONArray("responses").getJSONObject(0);

                    // Visits every entry of weather[0].days, resolving the same path again on each
                    // pass.
                    for (int i = 0; i <= forecast.getJSONArray("weather").getJSONObject(0)
                            .getJSONArray("days").length() - 1; i++) {

                        JSONObject day = forecast.getJSONArray("weather").getJSONObject(0)
                                .getJSONArray("days").getJSONObject(i).getJSONObject("daily");

                        // Formats the day's "valid" timestamp through MainActivity.getDataTime
                        // with the pattern "E, dd MMM".
                        String _mbName = MainActivity.getDataTime(day.getString("valid"), "E, dd MMM");
                        // Uppercases the first character, lowercases the middle, and replaces the
                        // last character with a period; for example "abcd" becomes "Abc.". A
                        // string shorter than two characters makes substring throw, which ends
                        // parsing for the whole response.
                        String mbName = _mbName.substring(0, 1).toUpperCase() +
                                _mbName.substring(1, _mbName.length() - 1).toLowerCase() + ".";

                        // Each row gets the icon URL for the day's code plus the high and low
                        // temperatures formatted through R.string.temp. An icon code missing from
                        // the table gives a null URL.
                        data.add(new MonthData(mbName, getUrlImg(day.getInt("icon")),
                                getString(R.string.temp, String.valueOf(day.getInt("tempHi"))),
                                getString(R.string.temp, String.valueOf(day.getInt("tempLo")))));

                    }
                    // The grid gets its adapter only after every day has parsed, so an exception
                    // on any day leaves it without one.
                    GridView gridView = findViewById(R.id.amon_daysGridView);

                    // Passes the application context to the adapter rather than the activity.
                    MonthAdapter adapter = new MonthAdapter(getApplicationContext(), data);
                    gridView.setAdapter(adapter);

                } catch (Exception ex) {
                    // Parsing failures are only logged; nothing is shown to the user.
                    Log.i("%%ADDD err>", ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            // Network errors produce no action, so the grid stays without an adapter.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(forecastRequest);
    }

    /**
     * Maps a forecast icon code to an image URL by building the lookup table anew on each call.
     * Codes absent from the table return null, and several codes share the same image. Being
     * static, it can be called without an activity instance.
     */
    public static String getUrlImg(int code) {

        Map<Integer, String> codes = new HashMap<>();

        codes.put(23, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/HeavyDrizzle.png");
        codes.put(26, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/SnowShowersDayV2.png");
        codes.put(6, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/BlowingHailV2.png");
        codes.put(5, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/CloudyV3.png");
        codes.put(20, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/LightSnowV2.png");
        codes.put(91, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/WindyV2.png");
        codes.put(27, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/ThunderstormsV2.png");
        codes.put(10, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/FreezingRainV2.png");
        codes.put(77, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/RainSnowV2.png");
        codes.put(12, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/Haze.png");
        codes.put(24, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/RainSnowV2.png");
        codes.put(78, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/RainSnowShowersNightV2.png");
        codes.put(9, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/FogV2.png");
        codes.put(3, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/PartlyCloudyDayV3.png");
        codes.put(16, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/IcePellets.png");
        codes.put(8, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/LightRainV2.png");
        codes.put(28, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/ClearNightV3.png");
        codes.put(30, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/PartlyCloudyNightV2.png");
        codes.put(14, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/ModerateRainV2.png");
        codes.put(1, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/SunnyDayV3.png");
        codes.put(7, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/BlowingSnowV2.png");
        codes.put(50, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/RainShowersNightV2.png");
        codes.put(82, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/LightSnowShowersNight.png");
        codes.put(39, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/Fair.png");
        codes.put(2, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/MostlySunnyDay.png");
        codes.put(29, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/MostlyClearNight.png");
        codes.put(4, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/MostlyCloudyDayV2.png");
        codes.put(31, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/MostlyCloudyNightV2.png");
        codes.put(19, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/LightRainV3.png");
        codes.put(17, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/LightRainShowerDay.png");
        codes.put(44, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/LightRainShowerNight.png");
        codes.put(13, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/HeavyDrizzle.png");
        codes.put(15, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/HeavySnowV2.png");
        codes.put(25, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/Snow.png");
        codes.put(40, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/HeavyDrizzle.png");
        codes.put(42, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/HeavySnowV2.png");
        codes.put(43, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/IcePelletsV2.png");
        codes.put(65, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/HailDayV2.png");
        codes.put(66, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/HailNightV2.png");
        codes.put(73, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/HailDayV2.png");
        codes.put(79, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/RainShowersDayV2.png");
        codes.put(81, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/LightSnowShowersDay.png");
        codes.put(89, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/HazySmokeV2.png");
        codes.put(90, "https://cdn.sapphire.microsoftapp.net/webapps/weather/icons/202212_png/HazeSmokeNightV2_106.png");

        return codes.get(code);
    }

    /**
     * Maps a month number from 1 to 12 to a seasonal background URL; any other number returns
     * null.
     */
    private String getBgImgUrl(int _m) {

        Map<Integer, String> codes = new HashMap<>();

        codes.put(1, "https://assets.msn.com/weathermapdata/1/static/monthlyforecast/background/winter-1.png");
        codes.put(2, "https://assets.msn.com/weathermapdata/1/static/monthlyforecast/background/winter-2v2.png");
        codes.put(3, "https://assets.msn.com/weathermapdata/1/static/monthlyforecast/background/spring-3.png");
        codes.put(4, "https://assets.msn.com/weathermapdata/1/static/monthlyforecast/background/spring-4.png");
        codes.put(5, "https://assets.msn.com/weathermapdata/1/static/monthlyforecast/background/spring-5v2.png");
        codes.put(6, "https://assets.msn.com/weathermapdata/1/static/monthlyforecast/background/summer-6.png");
        codes.put(7, "https://assets.msn.com/weathermapdata/1/static/monthlyforecast/background/summer-7.png");
        codes.put(8, "https://assets.msn.com/weathermapdata/1/static/monthlyforecast/background/summer-8v2.png");
        codes.put(9, "https://assets.msn.com/weathermapdata/1/static/monthlyforecast/background/autumn-9v2.png");
        codes.put(10, "https://assets.msn.com/weathermapdata/1/static/monthlyforecast/background/autumn-10v2.png");
        codes.put(11, "https://assets.msn.com/weathermapdata/1/static/monthlyforecast/background/autumn-11v2.png");
        codes.put(12, "https://assets.msn.com/weathermapdata/1/static/monthlyforecast/background/winter-12.png");

        return codes.get(_m);
    }

    /**
     * Glide transformation that keeps the top-left region of the background image by trimming a
     * fixed strip from its right and bottom edges.
     */
    public class CutOff extends BitmapTransformation {

        // Crops 500px from the right and 600px from the bottom of the image
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The result ignores outWidth and outHeight, so a 1500x1200 source becomes 1000x600
            // taken from (0,0). A source narrower than 500 or shorter than 600 pixels makes
            // createBitmap throw IllegalArgumentException.
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth() - 500, toTransform.getHeight() - 600);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }

    }


}
