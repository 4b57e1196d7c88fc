package weather.app.common.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import apps.monitorings.appweather.UpReceiver;

/**
 * Helpers shared by the services, widgets and receivers of the forecast by city id.
 */
public class WeatherUtils {
    /**
     * Wind direction by the forecast's "wd": 0 is calm, 1 to 8 go clockwise from north.
     */
    public static final String[] windDirections = {"штиль", "С", "СВ", "В", "ЮВ", "Ю", "ЮЗ", "З", "СЗ"};

    /**
     * Sets the alarm that reaches UpReceiver after the given number of seconds. A new call
     * replaces the pending alarm.
     */
    public static void scheduleUpdate(Context context, int seconds) {
        Intent intent = new Intent(context, UpReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, pending);
    }

    /**
     * The app's drawable for a forecast icon name, such as "d_c1" for the icon "d.c1".
     */
    public static Drawable getIconDrawable(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return ContextCompat.getDrawable(context, id);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
