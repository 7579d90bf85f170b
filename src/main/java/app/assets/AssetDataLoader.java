/*
 * Reads JSON seed data and images from the app's assets for one scenario, and substitutes named
 * placeholders before parsing. The constructor fills a shared map of constants in two stages:
 * built-in values first, then entries from constants.json, which is itself substituted using the
 * built-ins. Every later JSON load replaces each "{NAME}" with the map's current value, so
 * constants added through put before loadDatabase also take effect. Lookups for a scenario's files
 * fall back from the full locale to its base language and then to the "default" folder.
 */
package app.assets;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import app.helpers.LocaleStore;
import app.model2.RepeatSettings;
import expression.ExpressionParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetDataLoader {
    private final Context context;
    private final String dataDir;
    private final Scenario scenario;
    /**
     * Map from name to text used by replaceConstants; each key matches placeholders written as
     * {NAME} in asset JSON.
     */
    private HashMap<String, String> constants;

    public AssetDataLoader(Context context, String dataDir, Scenario scenario) {
        this.context = context;
        // A null directory falls back to the "data" asset folder.
        this.dataDir = dataDir != null ? dataDir : "data";
        this.scenario = scenario;
        this.constants = new HashMap<>();
        // The order matters: the built-ins must exist before loadConstants runs, because
        // constants.json is itself passed through replaceConstants.
        initConstants();
        loadConstants();
    }

    private void initConstants() {
        putInt("MODEL_GOAL", 100);
        putInt("MODEL_TASK", 200);
        putInt("LIST", 0);
        putInt("GOAL", 1000);
        putInt("NOTE", 0);
        putInt("TASK", 100);
        putInt("REPEAT", 1000);
        putInt("SCHEDULE", 10000);
        putInt("REPEAT_DAY", 1);
        putInt("REPEAT_WEEK", 2);
        putInt("REPEAT_MONTH", 3);
        putInt("REPEAT_YEAR", 4);

        // Each weekday constant holds the value RepeatSettings.toWeekdayBit maps that Calendar day
        // to.
        putInt("MONDAY", RepeatSettings.toWeekdayBit(Calendar.MONDAY));
        putInt("TUESDAY", RepeatSettings.toWeekdayBit(Calendar.TUESDAY));
        putInt("WEDNESDAY", RepeatSettings.toWeekdayBit(Calendar.WEDNESDAY));
        putInt("THURSDAY", RepeatSettings.toWeekdayBit(Calendar.THURSDAY));
        putInt("FRIDAY", RepeatSettings.toWeekdayBit(Calendar.FRIDAY));
        putInt("SATURDAY", RepeatSettings.toWeekdayBit(Calendar.SATURDAY));
        putInt("SUNDAY", RepeatSettings.toWeekdayBit(Calendar.SUNDAY));

        // Time values are in seconds.
        Long tm = Calendar.getInstance().getTimeInMillis()/1000;
        Long td = org.ixvavel.android.calendarview.CalendarUtils.getInstance().getToday().getTimeInMillis()/1000;
        // Seconds elapsed since the calendar helper's today value. For example, tm 1,000,000 and
        // td 990,000 give a TIME of 10,000.
        Long tt = tm- td;

        putLong("TIMESTAMP", tm);
        // 86400 is one day in seconds, so YESTERDAY and TOMORROW sit one day either side of TODAY.
        putLong("YESTERDAY", td-86400L);
        putLong("TODAY", td);
        putLong("TOMORROW", td+86400L);
        putLong("TIME", tt);
        putInt("MINUTE", 60);
        putInt("HOUR", 3600);
        putInt("DAY_OF_MONTH", 86400);
        // 2678400 is 31 × 86400, a 31-day span. START below is TIMESTAMP minus that span.
        putInt("MONTH", 2678400);
        putLong("START", tm-2678400L);
    }

    /**
     * Turns a JSON value into text. Plain values pass through String.valueOf. For an object, its
     * "exp" string is parsed and evaluated, and the result is truncated to an int, so 7.9 becomes
     * "7".
     */
    private String evaluate(final Object o) {
        if (!(o instanceof JSONObject)) {
            return String.valueOf(o);
        }
        final JSONObject oo = (JSONObject) o;
        try {
            String exps = (String) oo.get("exp");
            ExpressionParser exp = new ExpressionParser(exps);
            Double val = exp.parse().evaluate();
            int i = val.intValue();
            return String.valueOf(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when the object has no "exp" key; this literal text is then stored as the value.
        return "error!";
    }

    /**
     * Returns null when the asset cannot be opened; BitmapFactory also returns null when the bytes
     * do not decode.
     */
    private Bitmap loadBitmap(String imgPath) {
        try (InputStream is = context.getAssets().open(imgPath)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Each key in constants.json becomes a constant. Values pass through evaluate, so an {"exp":
     * ...} entry is stored as its integer result. A missing or unparsable file leaves only the
     * built-ins, and a key with the same name as a built-in overwrites it.
     */
    private void loadConstants() {
        String jsonPath = dataDir + "/constants.json";
        JSONObject jsonConstants = loadJson(jsonPath);
        if (jsonConstants == null)
            return;
        Iterator<String> it = jsonConstants.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object value;
            try {
                value = jsonConstants.get(key);
            } catch (JSONException e) {
                continue;
            }
            String sVal = evaluate(value);
            this.constants.put(key, sVal);
        }
    }

    /**
     * Returns the asset's text decoded as UTF-8, or null if opening or reading fails.
     */
    private static String readAsset(Context context, String jsonPath) {
        try {
            InputStream is = context.getAssets().open(jsonPath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            return json;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Placeholders are substituted before parsing, so a placeholder can stand for a number or any
     * JSON fragment. Returns null when the file is absent or the substituted text is not valid
     * JSON.
     */
    private JSONObject loadJson(String jsonPath) {
        String asset = readAsset(context, jsonPath);
        asset = replaceConstants(asset);
        if (asset == null)
            return null;
        try {
            return new JSONObject(asset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the scenario list from data/<locale>/scenarios.json, trying for example "en_US", then
     * "en", then "default". Each Scenario keeps the locale whose file was found. Returns null if
     * no file exists or the file has no "scenarios" array.
     */
    public static ScenarioList loadScenarios(Context context) {
        ScenarioList scenarios = new ScenarioList();

        JSONObject jsonScenarios = null;
        String locale = Scenario.normalizeLocale(LocaleStore.getLocale(context).toLanguageTag());
        String jsonPath;
        String scenJson = null;
        if (!TextUtils.isEmpty(locale)) {
            jsonPath = "data/" + locale + "/scenarios.json";
            scenJson = readAsset(context, jsonPath);
        }

        if (scenJson == null) {
            locale = Scenario.baseLanguage(locale);
            jsonPath = "data/" + locale + "/scenarios.json";
            scenJson = readAsset(context, jsonPath);
        }
        final String baseLocale = "default";
        if (scenJson == null) {
            locale = baseLocale;
            jsonPath = "data/" + locale + "/scenarios.json";
            scenJson = readAsset(context, jsonPath);
        }
        if (scenJson == null)
            return null;

        JSONArray jsarray;
        try {
            jsonScenarios = new JSONObject(scenJson);
            jsarray = jsonScenarios.getJSONArray("scenarios");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        try {
            for (int i = 0; i < jsarray.length(); i++) {
                JSONObject jsItem = jsarray.getJSONObject(i);
                // Only the "name" and "title" keys are used and others are ignored; a missing key
                // leaves an empty string.
                Iterator<String> keys = jsItem.keys();
                String name = "";
                String title = "";
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = (String) jsItem.get(key);
                    switch (key) {
                        case "name":
                            name = value;
                            break;
                        case "title":
                            title = value;
                            break;
                    }
                }
                Scenario scenario = new Scenario(locale, name, title);
                scenarios.add(scenario);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scenarios;
    }

    /**
     * Does a plain text replacement of every "{KEY}" with its value; a placeholder whose key is
     * absent from the map stays as it is.
     */
    private String replaceConstants(String json) {
        if (json == null)
            return null;
        for (Iterator<Map.Entry<String, String>> it = this.constants.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String val = entry.getValue();
            json = json.replace("{" + key + "}", val);
        }
        return json;
    }

    public void putInt(String name, int value) {
        this.put(name, String.valueOf(value));
    }

    public void putLong(String name, long value) {
        this.put(name, String.valueOf(value));
    }

    /**
     * Adds or overwrites a constant, and a null value is stored as the text "null". Only JSON
     * loaded after the call sees the change.
     */
    public void put(String name, String value) {
        constants.put(name, String.valueOf(value));
    }

    /**
     * Looks for the image under <dataDir>/<locale>/<scenario name>/, then falls back to the base
     * language and then to "default". The error log names the last path tried.
     */
    public Bitmap loadAttachment(String imgName) {
        String locale = this.scenario.getLocale();
        String baseLocale = "default";
        String imgPath = this.dataDir + "/" + locale + "/" + this.scenario.getName() + "/" + imgName;
        Bitmap bmp = loadBitmap(imgPath);
        if (bmp == null) {
            locale = Scenario.baseLanguage(locale);
            imgPath = this.dataDir + "/" + locale + "/" + this.scenario.getName() + "/" + imgName;
            bmp = loadBitmap(imgPath);
        }
        if (bmp == null) {
            locale = baseLocale;
            imgPath = this.dataDir + "/" + locale + "/" + this.scenario.getName() + "/" + imgName;
            bmp = loadBitmap(imgPath);
        }
        if (bmp == null) {
            Log.e("Planner App", "Attach file not found in path: " + imgPath);
            return null;
        }
        return bmp;
    }

    /**
     * Finds db.json with the same locale fallback, then treats each top-level key as a table name
     * holding an array of row objects. Each row's columns are evaluated to text and passed to the
     * handler as ContentValues. A JSON error skips only the rest of that table, and a null handler
     * drops every row.
     */
    public void loadDatabase(RowHandler handler) {
        String locale = scenario.getLocale();
        final String baseLocale = "default";
        String jsonpath = this.dataDir + "/" + locale + "/" + scenario.getName() + "/" + "db.json";
        JSONObject jsonData = loadJson(jsonpath);
        if (jsonData == null) {
            jsonpath = this.dataDir + "/" + Scenario.baseLanguage(locale) + "/" + scenario.getName() + "/" + "db.json";
            jsonData = loadJson(jsonpath);
        }
        if (jsonData == null) {
            Log.d("Planner App", "jsonData is null in path: " + jsonpath);
            jsonpath = this.dataDir + "/" + baseLocale + "/" + scenario.getName() + "/" + "db.json";
            jsonData = loadJson(jsonpath);
        }
        if (jsonData == null) {
            Log.e("Planner App", "jsonData is null in path: " + jsonpath);
            return;
        }

        Iterator<String> itTables = jsonData.keys();
        while (itTables.hasNext()) {
            String table = itTables.next();
            try {
                JSONArray jsTable = jsonData.getJSONArray(table);
                for (int i = 0; i < jsTable.length(); i++) {
                    ContentValues values = new ContentValues();
                    JSONObject jsItem = jsTable.getJSONObject(i);
                    Iterator<String> itColumns = jsItem.keys();
                    while (itColumns.hasNext()) {
                        String columnName = itColumns.next();
                        Object value = jsItem.get(columnName);
                        String sVal = evaluate(value);
                        values.put(columnName, sVal);
                    }
                    if (handler != null)
                        handler.accept(table, values);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback that receives one table row at a time from loadDatabase.
     */
    public interface RowHandler {
        void accept(String table, ContentValues values);
    }
}
