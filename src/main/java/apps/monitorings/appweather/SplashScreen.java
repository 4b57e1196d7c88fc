/*
 * Runs the launch sequence. On create it records the first-launch time, subscribes to a messaging
 * topic and starts an in-app update check. Without waiting for that check, it fetches a remote
 * JSON config into the "ads" preferences. Once the config request returns, whether it parsed or
 * not, checkLocation picks the next screen: MainActivity when saved coordinates exist, otherwise
 * an IP-based location lookup that the user confirms, with a refusal leading to
 * SearchLocationActivity. A network failure on the config request keeps the user here behind a
 * retry snackbar, and each path that leaves the screen starts the next activity and finishes this
 * one.
 */
package apps.monitorings.appweather;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import apps.monitorings.appweather.utils.Utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {
    /**
     * Static reference to this activity, set in onCreate and used for the update manager, the
     * location dialog and the snackbar colour.
     */
    private static Context _context;
    private AppUpdateManager _appUpdateManager;
    private Activity _activity;

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);

        // Stores the first launch time only once, in seconds since the epoch, and later launches
        // leave it unchanged. StartAds measures its ad grace period from this value.
        SharedPreferences mRef = getSharedPreferences("ads", MODE_PRIVATE);
        if(!mRef.contains("firstTime")){
            mRef.edit().putLong("firstTime", System.currentTimeMillis()/1000).apply();
        }

        _context = this;
        _activity = this;

        try {
            // A failed topic subscription is swallowed so that launch continues.
            FirebaseMessaging.getInstance().subscribeToTopic("galka2");
        }catch (Exception ignored){}

        _appUpdateManager = AppUpdateManagerFactory.create(_context);
        UpdateApp();
    }

    /**
     * Asks the update service whether an update exists, and starts the immediate flow through
     * updateResult only when one is available and an immediate update is allowed. The check is
     * asynchronous and its failures are ignored, so loadConfig runs right after the check is
     * requested, not after its answer.
     */
    private void UpdateApp(){
        try{
            _appUpdateManager.getAppUpdateInfo()
                    .addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                        @Override
                        public void onSuccess(AppUpdateInfo appUpdateInfo) {
                            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                _appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateResult, AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build());
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                        }
                    });
        }catch (Exception ign){}
        loadConfig();
    }
    /**
     * Created as a field so it is registered during construction, since the activity result API
     * requires registration before the activity is started. A result other than RESULT_OK runs
     * UpdateApp again, while RESULT_OK calls completeUpdate.
     */
    ActivityResultLauncher<IntentSenderRequest> updateResult = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if(result.getResultCode() != RESULT_OK){
                UpdateApp();
            }else{
                _appUpdateManager.completeUpdate();
            }
        }
    });

    /**
     * Resolves an approximate location from the request's IP and asks the user to confirm it. A
     * parse failure, a missing or empty coordinate, a refusal or a network error sends the user to
     * manual search.
     */
    private void getGeoIp(){
        RequestQueue queue = Utils.getQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://www.rambler.ru/location/current", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Both coordinate keys must be present to offer the dialog; otherwise the else
                // branch sends the user to search.
                if(response.has("longitude") && response.has("latitude")) {
                    String lat = "";
                    String lng = "";
                    String name = "";
                    String country = "";
                    String region = "";

                    try {
                        lat = response.getString("latitude");
                        lng = response.getString("longitude");
                        name = response.getString("name");
                        // Walks up the parent chain. The region is the parent's name only when its
                        // type is 40, and the country is the name of the first of grandparent or
                        // great-grandparent whose type is 30. For example, a parent of type 40
                        // named A, a grandparent of type 20 and a great-grandparent of type 30
                        // named B give region A and country B; with no type match, both stay
                        // empty.
                        if(response.has("parent")) {
                            region = response.getJSONObject("parent").getInt("type") == 40 ? response.getJSONObject("parent").getString("name") : "";
                            if(response.getJSONObject("parent").has("parent")) {
                                if (response.getJSONObject("parent").getJSONObject("parent").getInt("type") == 30) {
                                    country = response.getJSONObject("parent").getJSONObject("parent").getString("name");
                                } else if (response.getJSONObject("parent").getJSONObject("parent").has("parent")) {
                                    if (response.getJSONObject("parent").getJSONObject("parent").getJSONObject("parent").getInt("type") == 30) {
                                        country = response.getJSONObject("parent").getJSONObject("parent").getJSONObject("parent").getString("name");
                                    }
                                }
                            }
                        }
                    }catch (JSONException e){
                        // Reached when name or a type field is missing, or a parent is not an
                        // object, in addition to a coordinate failing to parse.
                        Log.i("%%GET ERR>", e.getMessage());
                        startActivity(new Intent(SplashScreen.this, SearchLocationActivity.class));
                        finish();
                        return;
                    }

                    // Copies into locals that are never reassigned, because the dialog's anonymous
                    // listeners may only capture effectively final variables, and lat, lng and the
                    // rest are reassigned inside the try.
                    String finalLng = lng;
                    String finalCountry = country;
                    String finalLat = lat;
                    String finalRegion = region;
                    String finalName = name;
                    if(lat.isEmpty() || lng.isEmpty()){
                        startActivity(new Intent(SplashScreen.this, SearchLocationActivity.class));
                        finish();
                        return;
                    }

                    // Not cancelable, so the user must answer yes or no before leaving this
                    // screen.
                    new MaterialAlertDialogBuilder(_context, R.style.GeoDialogTheme)
                            .setTitle(getString(R.string.ipgeo_title))
                            .setMessage(getString(R.string.ipgeo_msg, name))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // Saves the accepted location into the Utils.SP_NAME
                                    // preferences. From then on checkLocation skips the lookup,
                                    // and UpWorker reads lat, lng and city from the same file;
                                    // subregion is written empty.
                                    SharedPreferences sp = getSharedPreferences(Utils.SP_NAME, MODE_PRIVATE);
                                    SharedPreferences.Editor spe = sp.edit();
                                    spe.putString("lat", finalLat);
                                    spe.putString("lng", finalLng);
                                    spe.putString("country", finalCountry);
                                    spe.putString("region", finalRegion);
                                    spe.putString("subregion", "");
                                    spe.putString("city", finalName);
                                    spe.apply();

                                    startMain();
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(SplashScreen.this, SearchLocationActivity.class));
                                    finish();
                                }
                            })
                            .show();
                } else {
                    startActivity(new Intent(SplashScreen.this, SearchLocationActivity.class));
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Fall back to manual location search
                startActivity(new Intent(SplashScreen.this, SearchLocationActivity.class));
                finish();
            }
        });
        queue.add(request);
    }

    private void startMain(){
        Log.i("%%%SPLASH>","START");
        startActivity(new Intent(this, MainActivity.class));
        // Finishing the splash removes it from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    private void loadConfig(){
        // The random query value makes every request URL different, so a cache keyed on the URL
        // cannot hand back an earlier response.
        String url = "https://config.example/weathernew/apps.monitorings.appweatherv2.json?nocache=" + String.valueOf(Math.random());
        JsonObjectRequest oreq = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                SharedPreferences sp = getSharedPreferences("ads", MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                // Each put is applied at once. If a later key is missing, the keys before it stay
                // stored and the rest keep their earlier values; for example, a missing "30days"
                // still leaves startId, stickID and block1 saved. Either way, checkLocation runs
                // next.
                ed.putString("startId", response.getString("startId")).apply();
                ed.putString("stickID", response.getString("stickID")).apply();
                ed.putString("block1", response.getString("block1")).apply();
                ed.putString("30days", response.getString("30days")).apply();
                ed.putInt("showadsbytime", response.getInt("showadsbytime")).apply();
                ed.putInt("pushTime", response.getInt("pushTime")).apply();
                Log.i("%%%SPLASH>","LOADED");
                checkLocation();
            } catch (JSONException e) {
                checkLocation();
            }
        }, error -> {
            // The snackbar waits for a retry for as long as it takes. Retry dismisses it and sends
            // a fresh request.
            final Snackbar snack = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), getString(R.string.load_error), Snackbar.LENGTH_INDEFINITE);
            snack.setBackgroundTint(_context.getResources().getColor(R.color.black, null))
                    .setAction(getText(R.string.try_btn), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snack.dismiss();
                            loadConfig();
                        }
                    }).setDuration(Snackbar.LENGTH_INDEFINITE);

            // Retrying may fail again, which shows a new snackbar, so the user stays on this
            // screen until a request succeeds.
            snack.show();
        });

        RequestQueue jrqueue = Utils.getQueue(SplashScreen.this);
        jrqueue.add(oreq);
    }

    private void checkLocation() {
        Log.i("%%%SPLASH>", "CHECK LOCATION");
        SharedPreferences sp = getSharedPreferences(Utils.SP_NAME, MODE_PRIVATE);
        // The lookup runs only when both lat and lng are absent; if either key exists, the app
        // goes straight to MainActivity.
        if (!sp.contains("lat") && !sp.contains("lng")) {
            getGeoIp();
        } else {
            startMain();
        }
    }
    private void startApp(){
    }
}
