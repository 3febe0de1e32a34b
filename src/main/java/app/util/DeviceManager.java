/*
 * Static helpers over the private preferences file "NxtSettings", reached through the application
 * singleton's context, plus locale, chart and temperature utilities. Settings are stored and read
 * only as strings, and loadSettings copies two of them into application fields. The chart helpers
 * take lists of maps holding a Float under "value" and a Long under "dateline". Temperatures
 * convert with rounding to the nearest integer.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.bean.gson.NxtDevice;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceManager {

    /**
     * Needs NxtMainApplication.instance and its appContext, both set in its onCreate; called
     * before that, this throws a NullPointerException.
     */
    public static SharedPreferences settings() {
        return NxtMainApplication.instance.appContext.getSharedPreferences("NxtSettings", Context.MODE_PRIVATE);
    }

    public static void saveSetting(String key, String value) {
        settings().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return settings().getString(key, defaultValue);
    }

    // The paired device, or null when none is stored ("{}" after removal)
    public static NxtDevice getPairedDevice() {
        NxtDevice device = new Gson().fromJson(getString("device-paired", "{}"), NxtDevice.class);
        return device.deviceAddress == null ? null : device;
    }

    public static void loadSettings() {
        NxtMainApplication application = NxtMainApplication.instance;
        // A stored value wins; with the key absent the field keeps its current value, such as the
        // initial "C" or "en".
        application.temperatureUnit = getString("temp_unit", application.temperatureUnit);
        application.language = getString("current_language", application.language);
    }

    public static Context localizedContext(Context context, String language) {
        // Works on a copy, so the given context keeps its locale and only the returned context
        // uses the new one.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }

    public static void applyLocale(Context context, String language) {
        // Unlike localizedContext, this edits the context's live Configuration in place and pushes
        // it back into those resources.
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(new Locale(language));
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    // {list, min, max} of the points' "value"
    public static Map<String, Object> buildChartData(ArrayList<Map<String, Object>> list) {
        // Starting at the extremes lets the first point set both bounds; an empty list leaves min
        // at Float.MAX_VALUE and max at -Float.MAX_VALUE.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Map<String, Object> point : list) {
            // The cast needs a Float; a Double or other boxed type throws ClassCastException, and
            // a missing key a NullPointerException.
            float value = (float) point.get("value");
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        HashMap<String, Object> chartData = new HashMap<>();
        chartData.put("list", list);
        chartData.put("min", min);
        chartData.put("max", max);
        return chartData;
    }

    // Keeps the first point of each interval of the given seconds
    public static ArrayList<Map<String, Object>> sampleByInterval(ArrayList<Map<String, Object>> list, long seconds) {
        ArrayList<Map<String, Object>> sampled = new ArrayList<>();
        Long intervalStart = null;
        for (Map<String, Object> point : list) {
            long dateline = (long) point.get("dateline");
            // Example with seconds 60 and datelines 0, 30, 60, 100, 125: keeps 0, 60 and 125,
            // since each kept point starts the next window. A point earlier than the last kept one
            // is skipped.
            if (intervalStart == null || dateline - intervalStart >= seconds) {
                sampled.add(point);
                intervalStart = dateline;
            }
        }
        return sampled;
    }

    public static Integer celsiusToFahrenheit(Integer celsius) {
        // Example: 37 gives 98.6, rounded to 99. A null argument throws on unboxing.
        return Math.round(celsius * 1.8f + 32);
    }

    public static Integer fahrenheitToCelsius(Integer fahrenheit) {
        // Round trips can drift: 101 gives 38.33, rounded to 38, which converts back to 100.
        return Math.round((fahrenheit - 32) / 1.8f);
    }
}
