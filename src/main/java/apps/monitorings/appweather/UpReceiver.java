/*
 * On each broadcast it holds a partial wake lock, restarts WeatherService, schedules the next
 * update with a timer of 1800 and then releases the lock.
 */
package apps.monitorings.appweather;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import weather.app.common.utils.WeatherUtils;

public class UpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        Log.i("%%%REC>","ALARAM");
        String LOCK_STRING= context.getPackageName()+"::LOCK";
        // Only API 23 devices whose manufacturer string equals exactly "Huawei" get a different
        // lock tag.
        if (Build.VERSION.SDK_INT==Build.VERSION_CODES.M && Build.MANUFACTURER.equals("Huawei")) {
            LOCK_STRING= context.getPackageName()+"::LocationManagerService";
        }

        @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,LOCK_STRING);
        // The 10-second timeout frees the lock even if the release below is never reached.
        wl.acquire(10000);

        Intent instance = new Intent(context, WeatherService.class);
        // Stopping first makes the following start a fresh one. A failing startService is
        // swallowed, and scheduling still happens.
        context.stopService(instance);
        try{
            Intent myIntent = new Intent(context, WeatherService.class);
            context.startService(myIntent);
        }catch (Exception e){
        }
        int timer = 1800;

        WeatherUtils.scheduleUpdate(context, timer);

        wl.release();

    }

}
