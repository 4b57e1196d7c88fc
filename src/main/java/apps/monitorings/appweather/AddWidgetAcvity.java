/*
 * Lets the user pick one of three home-screen widget sizes and set its text colour, background
 * colour and transparency against an in-activity preview, then pin widgets or refresh the placed
 * ones. Settings live in the private "widgets" preferences under keys made of the current size
 * prefix ("mini", "def" or "big") plus "TEXT", "BG" or "TRANS". Every listener reads widgetSize to
 * build those keys and to choose the preview to repaint. The size radio group is the hub: changing
 * it sets widgetSize first, then reloads the pickers, the preview and the seek bar from that
 * size's keys. Pinning goes through requestPinWidget, while updateWidgets broadcasts an update to
 * the three providers.
 */
package apps.monitorings.appweather;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import androidx.appcompat.app.AppCompatActivity;

import yuku.ambilwarna.AmbilWarnaDialog;

public class AddWidgetAcvity extends AppCompatActivity {
    public RelativeLayout bigLayout;
    /**
     * The miniLayout, defLayout and bigLayout previews receive the chosen background colour, while
     * the *BgLayout containers are shown or hidden so that only the selected size's preview is
     * visible.
     */
    public LinearLayout miniLayout,defLayout,bigBgLayout,defBgLayout,miniBgLayout;
    public TextView miniPushTemp,bigPushTemp,bigPushCity,bigPushDay,
            bigPushPressure,bigPushHumidity;
    public TextView bigMainCurTemp,bigMainCityName,bigMainShortDesc,
            bigMainWaterTemp,bigMainPressure,bigMainHumidity,bigMainWind;
    public TextView textColorPicker,backgroundColorPicker;

    public SeekBar transparencySeekBar;

    /**
     * These fallbacks apply whenever a size has no stored TEXT or BG value yet, so a fresh install
     * previews white text on this blue.
     */
    public String defaultTextColor = "#ffffff";
    public String defaultBgColor = "#009fff";

    public RadioGroup sizeRadioGroup;
    /**
     * Every preference read or written here uses this as its key prefix. It must stay one of
     * "mini", "def" or "big" and match the checked radio button, because listeners build keys such
     * as "defBG" from it.
     */
    public String widgetSize = "mini";

    public SharedPreferences preferences;
    /**
     * All listeners share one editor, and each put is followed by apply(), which saves the change
     * without blocking the UI.
     */
    public SharedPreferences.Editor preferencesEditor;

    public Context context;

    public YandexMetricaConfig metricaConfig;


    public void back(View view){
        finish();
    }


    /**
     * Each add handler logs an analytics event naming the size, then asks the launcher to pin that
     * provider.
     */
    public void addBig(View view){

        YandexMetrica.reportEvent("Добавление большого");
        requestPinWidget(BigWidget.class);
    }
    public void addDef(View view){
        YandexMetrica.reportEvent("Добавление среднего виджета");
        requestPinWidget(WeatherWidget.class);
    }
    public void addMini(View view){
        YandexMetrica.reportEvent("Добавление виджета мини");
        requestPinWidget(MiniWidget.class);
    }

    /**
     * Pins the provider that matches the checked size. With no button checked,
     * getCheckedRadioButtonId returns -1, the switch falls to default and nothing is requested.
     */
    public void createWidget(View view){

        Class clazz;
        switch (sizeRadioGroup.getCheckedRadioButtonId()){
            case R.id.wBig:
                clazz = BigWidget.class;
                break;
            case R.id.wDef:
                clazz = WeatherWidget.class;
                break;
            case R.id.wMini:
                clazz = MiniWidget.class;
                break;
            default:
                return;
        }
        requestPinWidget(clazz);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_widget_acvity);

        context = this;
        // The preferences are opened before any view reads its colours from them.
        preferences = getSharedPreferences("widgets", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        miniBgLayout = findViewById(R.id.miniBG);
        defBgLayout = findViewById(R.id.defBG);
        bigBgLayout = findViewById(R.id.bigBG);

        miniLayout = findViewById(R.id.miniL);
        defLayout = findViewById(R.id.defL);
        bigLayout = findViewById(R.id.bigL);

        transparencySeekBar = findViewById(R.id.seekTransparent);
        // Restores mini's transparency because widgetSize starts as "mini". It is set before the
        // listener is attached, so onProgressChanged does not fire while sizeRadioGroup is still
        // null.
        int temp = preferences.getInt("miniTRANS",100);
        transparencySeekBar.setProgress(temp);
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress becomes a two-character alpha prefix: 5 becomes "05" and 42 stays "42".
                // At 100 neither branch matches, trans stays empty and the colour is written
                // opaque with six digits. parseColor reads the digits as hex, so progress 50 gives
                // alpha 0x50.
                String trans = "";
                if(progress < 10) trans = "0"+String.valueOf(progress);
                if(progress >= 10 && progress <= 99)trans=String.valueOf(progress);


                // Strips '#' and, when an earlier move already stored "#AARRGGBB", drops the two
                // alpha characters. For example, "#42009fff" becomes "42009fff" and then "009fff",
                // so the new alpha replaces the old one instead of stacking on it.
                String color = preferences.getString(widgetSize+"BG",defaultBgColor).replace("#","");
                if(color.length() > 6)color = color.substring(2,8);

                // Only the preview of the checked size is repainted; for example, progress 5 on
                // the default blue yields "#05009fff".
                switch (sizeRadioGroup.getCheckedRadioButtonId()){
                    case R.id.wBig:
                        bigLayout.setBackgroundColor(Color.parseColor("#" + trans + color));
                        break;
                    case R.id.wDef:
                        defLayout.setBackgroundColor(Color.parseColor("#" + trans + color));
                        break;
                    case R.id.wMini:
                        miniLayout.setBackgroundColor(Color.parseColor("#" + trans + color));
                        break;
                }

                // Both the bar position and the combined ARGB string are saved for the current
                // size, so switching back or reopening the screen restores them together.
                preferencesEditor.putInt(widgetSize+"TRANS",progress).apply();
                preferencesEditor.putString(widgetSize+"BG","#" + trans + color).apply();

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Выбор цвета текстовго цвета
        textColorPicker = findViewById(R.id.colorPicker);
        // The first text swatch reads the mini key directly, matching widgetSize's starting value.
        textColorPicker.setBackgroundColor(Color.parseColor(preferences.getString("miniTEXT", defaultTextColor)));

        backgroundColorPicker = findViewById(R.id.colorPickerBg);
        // The swatch shows the background without its alpha, so a nearly transparent stored colour
        // still appears as a solid sample.
        String bgcolor = preferences.getString(widgetSize+"BG",defaultBgColor).replace("#","");
        if(bgcolor.length() > 6)bgcolor = bgcolor.substring(2,8);
        backgroundColorPicker.setBackgroundColor(Color.parseColor("#" + bgcolor));



        textColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens on the stored text colour of the current size.
                int textcolor = Color.parseColor(preferences.getString(widgetSize+"TEXT", defaultTextColor));

                new AmbilWarnaDialog(context, textcolor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {

                        // Masking with 0xFFFFFF drops the alpha that the dialog returns, so
                        // 0xFF12AB34 is saved as "#12AB34". Text colours are therefore always
                        // stored opaque.
                        preferencesEditor.putString(widgetSize+"TEXT", String.format("#%06X", (0xFFFFFF & color))).apply();
                        String colorStr = String.format("#%06X", (0xFFFFFF & color));

                        textColorPicker.setBackgroundColor(Color.parseColor(colorStr));

                        // Recolours every text view of the checked preview; the "def" case uses
                        // the bigPush* views found in onCreate.
                        switch (sizeRadioGroup.getCheckedRadioButtonId()){
                            case R.id.wMini:
                                miniPushTemp.setTextColor(Color.parseColor(colorStr));
                                break;
                            case R.id.wDef:
                                bigPushTemp.setTextColor(Color.parseColor(colorStr));
                                bigPushCity.setTextColor(Color.parseColor(colorStr));
                                bigPushDay.setTextColor(Color.parseColor(colorStr));
                                bigPushPressure.setTextColor(Color.parseColor(colorStr));
                                bigPushHumidity.setTextColor(Color.parseColor(colorStr));
                                break;
                            case R.id.wBig:
                                bigMainCurTemp.setTextColor(Color.parseColor(colorStr));
                                bigMainCityName.setTextColor(Color.parseColor(colorStr));
                                bigMainShortDesc.setTextColor(Color.parseColor(colorStr));
                                bigMainWaterTemp.setTextColor(Color.parseColor(colorStr));
                                bigMainPressure.setTextColor(Color.parseColor(colorStr));
                                bigMainHumidity.setTextColor(Color.parseColor(colorStr));
                                bigMainWind.setTextColor(Color.parseColor(colorStr));
                                break;
                        }

                    }
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {}
                }).show();
            }
        });
        backgroundColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value may already carry an alpha prefix from the seek bar, and
                // parseColor accepts both the six-digit and the eight-digit form.
                int bgcolor = Color.parseColor(preferences.getString(widgetSize+"BG", defaultBgColor));
                new AmbilWarnaDialog(context, bgcolor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {

                        // The new background is saved opaque, replacing any alpha prefix stored
                        // earlier.
                        preferencesEditor.putString(widgetSize+"BG", String.format("#%06X", (0xFFFFFF & color))).apply();
                        String colorStr = String.format("#%06X", (0xFFFFFF & color));

                        backgroundColorPicker.setBackgroundColor(Color.parseColor(colorStr));

                        switch (sizeRadioGroup.getCheckedRadioButtonId()){
                            case R.id.wDef:
                                defLayout.setBackgroundColor(Color.parseColor(colorStr));
                                break;
                            case R.id.wBig:
                                bigLayout.setBackgroundColor(Color.parseColor(colorStr));
                                break;
                            case R.id.wMini:
                                miniLayout.setBackgroundColor(Color.parseColor(colorStr));
                                break;
                        }
                        // Moves the bar to 100 so it agrees with the opaque colour just saved.
                        // When the bar actually changes, onProgressChanged rewrites the BG key
                        // with an empty alpha prefix, which leaves it as "#RRGGBB".
                        transparencySeekBar.setProgress(100);
                    }
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {}
                }).show();
            }
        });


        // Assigned after the seek bar listener is attached but before any later setProgress call
        // that would trigger it, because onProgressChanged reads this group.
        sizeRadioGroup = findViewById(R.id.radioGroup);
        sizeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // widgetSize is updated first because every step below builds keys from it,
                // including the onProgressChanged callback that setProgress may trigger.
                switch (i){
                    case R.id.wMini:
                        widgetSize="mini";
                        miniBgLayout.setVisibility(View.VISIBLE);
                        defBgLayout.setVisibility(View.GONE);
                        bigBgLayout.setVisibility(View.GONE);
                        break;
                    case R.id.wDef:
                        widgetSize="def";
                        miniBgLayout.setVisibility(View.GONE);
                        defBgLayout.setVisibility(View.VISIBLE);
                        bigBgLayout.setVisibility(View.GONE);
                        break;
                    case R.id.wBig:
                        widgetSize = "big";
                        miniBgLayout.setVisibility(View.GONE);
                        defBgLayout.setVisibility(View.GONE);
                        bigBgLayout.setVisibility(View.VISIBLE);
                        break;
                }
                textColorPicker.setBackgroundColor(Color.parseColor(preferences.getString(widgetSize+"TEXT", defaultTextColor)));
                // This swatch colour includes any stored alpha and is replaced by the alpha-free
                // colour at the end of this method.
                backgroundColorPicker.setBackgroundColor(Color.parseColor(preferences.getString(widgetSize+"BG", defaultBgColor)));


                (widgetSize.equals("mini") ? miniLayout : widgetSize.equals("def") ? defLayout : bigLayout).setBackgroundColor(Color.parseColor(preferences.getString(widgetSize+"BG",defaultBgColor)));
                // Restores the bar for the new size, defaulting to 100 (opaque). If the value
                // differs from the current one, onProgressChanged repaints the preview and
                // rewrites this size's BG key with the matching prefix.
                transparencySeekBar.setProgress(preferences.getInt(widgetSize+"TRANS",100));


                // Repeats the alpha stripping from onCreate so the swatch shows the solid colour;
                // for example, "#42009fff" becomes "#009fff".
                String bgcolor = preferences.getString(widgetSize+"BG",defaultBgColor).replace("#","");
                if(bgcolor.length() > 6)bgcolor = bgcolor.substring(2,8);
                backgroundColorPicker.setBackgroundColor(Color.parseColor("#" + bgcolor));
            }
        });


        // mini layout
        miniPushTemp = findViewById(R.id.mpushTemp);
        // Each preview starts from its own size's stored colours, whichever size is selected, so
        // all three reflect the saved settings.
        miniPushTemp.setTextColor(Color.parseColor(preferences.getString("miniTEXT", defaultTextColor)));
        miniLayout.setBackgroundColor(Color.parseColor(preferences.getString("miniBG",defaultBgColor)));

        // standart layout
        bigPushTemp = findViewById(R.id.bpushTemp);
        bigPushTemp.setTextColor(Color.parseColor(preferences.getString("defTEXT", defaultTextColor)));
        bigPushCity = findViewById(R.id.bpushCity);
        bigPushCity.setTextColor(Color.parseColor(preferences.getString("defTEXT", defaultTextColor)));
        bigPushDay = findViewById(R.id.bpushDay);
        bigPushDay.setTextColor(Color.parseColor(preferences.getString("defTEXT", defaultTextColor)));
        bigPushPressure = findViewById(R.id.bpushDav);
        bigPushPressure.setTextColor(Color.parseColor(preferences.getString("defTEXT", defaultTextColor)));
        bigPushHumidity = findViewById(R.id.bpushVlaga);
        bigPushHumidity.setTextColor(Color.parseColor(preferences.getString("defTEXT", defaultTextColor)));
        defLayout.setBackgroundColor(Color.parseColor(preferences.getString("defBG",defaultBgColor)));

        // big layout
        bigMainCurTemp = findViewById(R.id.bmainCurTemp);
        bigMainCurTemp.setTextColor(Color.parseColor(preferences.getString("bigTEXT", defaultTextColor)));
        bigMainCityName = findViewById(R.id.bmainCityName);
        bigMainCityName.setTextColor(Color.parseColor(preferences.getString("bigTEXT", defaultTextColor)));
        bigMainShortDesc = findViewById(R.id.bmainShortDesc);
        bigMainShortDesc.setTextColor(Color.parseColor(preferences.getString("bigTEXT", defaultTextColor)));
        bigMainWaterTemp = findViewById(R.id.bmainTempWater);
        bigMainWaterTemp.setTextColor(Color.parseColor(preferences.getString("bigTEXT", defaultTextColor)));
        bigMainPressure = findViewById(R.id.bmainDav);
        bigMainPressure.setTextColor(Color.parseColor(preferences.getString("bigTEXT", defaultTextColor)));
        bigMainHumidity = findViewById(R.id.bmainVlaga);
        bigMainHumidity.setTextColor(Color.parseColor(preferences.getString("bigTEXT", defaultTextColor)));
        bigMainWind = findViewById(R.id.bmainVeter);
        bigMainWind.setTextColor(Color.parseColor(preferences.getString("bigTEXT", defaultTextColor)));
        bigLayout.setBackgroundColor(Color.parseColor(preferences.getString("bigBG",defaultBgColor)));

        // Analytics is activated with the API key from the ya_metrica string resource before the
        // opening event is reported; the add handlers report their events later through the same
        // library.
        metricaConfig = YandexMetricaConfig.newConfigBuilder(context.getResources().getString(R.string.ya_metrica)).build();
        YandexMetrica.activate(this,metricaConfig);
        YandexMetrica.enableActivityAutoTracking(this.getApplication());

        YandexMetrica.reportEvent("Открытие виджетов");
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE to each of the three providers, addressed by class and
     * carrying the ids of all their placed instances, so every placed widget goes through its
     * provider's update after the settings change. A provider with no placed widgets receives an
     * empty id array.
     */
    public void updateWidgets(View view){


                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());

                Intent mini = new Intent(AddWidgetAcvity.this, MiniWidget.class);
                mini.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

                int widget_ids[] = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), MiniWidget.class));

                mini.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widget_ids);
                sendBroadcast(mini);

                Intent weather = new Intent(AddWidgetAcvity.this, WeatherWidget.class);
                weather.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                widget_ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), WeatherWidget.class));
                weather.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widget_ids);
                sendBroadcast(weather);

                Intent big = new Intent(AddWidgetAcvity.this, BigWidget.class);
                big.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                widget_ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), BigWidget.class));
                big.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widget_ids);
                sendBroadcast(big);


    }

    /**
     * Метод позволяет добавить данный виджет на рабочий стол устройства
     *
     * @param widgetClass класс провайдера виджета
     */
    public final void requestPinWidget(Class widgetClass) {
        // Pin requests need API 26 (Android O); older devices only get a toast asking the user to
        // add the widget manually.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Toast.makeText(context, "Ваше устройство не поддерживает автоматическое добавление виджетов. Добавте через настройки экрана", Toast.LENGTH_LONG).show();
            return;
        }
        // Even on API 26 and above the launcher may not support pinning, and then the method
        // returns without notice. The empty extras bundle and the null callback mean that no
        // result is delivered back here.
        AppWidgetManager appWidgetManager = getSystemService(AppWidgetManager.class);
        ComponentName myProvider = new ComponentName(this, widgetClass);
        Bundle pinnedWidgetExtras = new Bundle();

        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
            appWidgetManager.requestPinAppWidget(myProvider, pinnedWidgetExtras, null);
        }
    }



}
