/*
 * On any broadcast it receives, asks WeatherUtils.scheduleUpdate to schedule the next update with
 * a timer of 60.
 */
package apps.monitorings.appweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import weather.app.common.utils.WeatherUtils;

public class BootBroadcast extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        int timer = 60;
        WeatherUtils.scheduleUpdate(context, timer);
    }
}
