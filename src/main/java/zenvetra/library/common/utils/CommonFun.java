/*
 * Static helpers for Android apps: toasts, dp and px conversion, a double-back exit check, cache
 * clearing, an APK install intent, a phone-number prefix check, reflection copying between objects
 * and JSON, and typed JSON reads with fallbacks. The reflection copy pairs each declared field
 * with the JSON key made by dropping the field name's first character, so "_name" pairs with
 * "name". The only shared state is the last recorded back-press time, which every caller of
 * exitApp_doubleBack shares.
 */
package zenvetra.library.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import zenvetra.library.common.base.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonFun {

    /**
     * Does nothing when the message is null or empty or the context is null, so callers need not
     * check first.
     */
    public static void showHintMsg(Context context, String msg) {
        if (StringUtils.isNullOrEmpty(msg) || context == null)
            return;

        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showHintMsg(Context context, String msg, boolean isShort) {
        if (StringUtils.isNullOrEmpty(msg)
                || context == null)
            return;

        if (isShort)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 根据手机的分辨率从 dp( 虚拟像素| 虚拟像素| 虚拟像素 ) 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 7dp at density 1.5 gives
        // 10.5 + 0.5 = 11.0, which becomes 11.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转 dp(虚拟像素虚拟像素虚拟像素) 的单位
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 33px at density 1.5 gives 22.0 + 0.5, which is truncated to
        // 22.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Time in milliseconds of the last press that opened a new exit window; it starts at zero, so
     * the first press always opens a window.
     */
    private static long _firstClick = 0;
    private static final int s_exitApp_time = 1000;

    /**
     * Returns true only when this press comes within 1000 ms of the recorded one. A press at 5000
     * ms gives 5000 - 0 > 1000, so the time is recorded, the toast is shown and false is returned;
     * a press at 5600 ms gives 600, which is not over 1000, so true is returned. A press inside
     * the window does not update the recorded time.
     */
    public static boolean exitApp_doubleBack(Context context, String toastMsg) {
        long nowClick = Calendar.getInstance().getTimeInMillis();
        boolean ret = nowClick - _firstClick > s_exitApp_time;

        if (ret) {
            _firstClick = nowClick;
            if (toastMsg != null)
                showHintMsg(context, toastMsg);
        }
        return !ret;
    }

    public static void clearCacheFile(Context context) {
        File cacheDir = context.getCacheDir(); // 清除缓存文件夹cache
        if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
            // Files one level inside each subdirectory are deleted before the subdirectory itself,
            // because a directory can only be deleted once it is empty; deeper levels are not
            // walked.
            for (File item : cacheDir.listFiles()) {
                if (item.isDirectory()) {
                    for (File sitem : item.listFiles()) {
                        sitem.delete();
                    }
                }
                item.delete();
            }
        }
    }

    public static void installApkFromLocal(final Context context, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Builds a file URI from the path and tags it with the APK MIME type so that the system
        // installer handles it; NEW_TASK lets a context that is not an activity start it.
        intent.setDataAndType(Uri.parse("file://" + fileName),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * True only for strings of exactly 11 characters whose first two characters are 13, 15 or 18;
     * any other length returns false at once.
     */
    public static Boolean isMobileNo(String str) {
        String[] mobile_head = {"13", "15", "18"};

        if (str.length() == 11) {
            String str_head = str.substring(0, 2);
            for (String item : mobile_head) {
                if (str_head.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * copy from json to obj
     */
    public static void getObjectFromJson(Object obj, JSONObject json) throws Exception {
        Field[] fieldList = obj.getClass().getDeclaredFields();
        for (int idx = 0; idx < fieldList.length; idx++) {
            Field field = fieldList[idx];
            String attr = field.getName();
            // Fields with no matching JSON key, or with a JSON null, keep their current value.
            if (json.isNull(attr.substring(1)))
                continue;

            Type type = field.getType();
            // The type is matched by its toString form; only String, int, long, float and double
            // fields are written, and every other type is logged and skipped.
            if (type.toString().equals("class java.lang.String")) {
                String value = json.getString(attr.substring(1));
                field.set(obj, value);
            } else if (type.toString().equals("int")) {
                int value = json.getInt(attr.substring(1));
                field.set(obj, value);
            } else if (type.toString().equals("long")) {
                long value = json.getLong(attr.substring(1));
                field.set(obj, value);
            } else if (type.toString().equals("float")
                    || type.toString().equals("double")) {
                double value = json.getDouble(attr.substring(1));
                // The number is read as a double and narrowed for float fields, because Field.set
                // will not narrow a Double into a float.
                field.set(obj, type.toString().equals("float") ? (Object) (float) value : (Object) value);
            } else {
                Logger.showDebugMsg(Log.INFO, "Exception", type.toString() + " not process");
            }
        }
    }

    /**
     * copy from obj to Json
     */
    public static JSONObject getJsonFromObject(Object obj, JSONObject json) throws Exception {
        // Writes into the given object when one is passed, otherwise into a new one, and returns
        // that object.
        JSONObject ret = json;
        if (ret == null) {
            ret = new JSONObject();
        }
        Field[] fieldList = obj.getClass().getDeclaredFields();
        for (int idx = 0; idx < fieldList.length; idx++) {
            Field field = fieldList[idx];
            String attr = field.getName();
            // Every declared field is copied, whatever its type, under its name without the first
            // character.
            ret.put(attr.substring(1),  field.get(obj));
        }

        return ret;
    }

    /**
     * A missing key is only logged: isNull is true for absent keys, so the result falls back to
     * false rather than throwing.
     */
    public static boolean getBoolean(JSONObject json, String key) throws JSONException {
        if (!json.has(key))
            Logger.errorMsg(" " + key + " not find");
        return json.isNull(key) ? false : json.getBoolean(key);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defVal) throws JSONException {
        if (!json.has(key))
            Logger.errorMsg(" " + key + " not find");
        // The defaulted readers return defVal when the key is absent or holds JSON null.
        return json.has(key) && !json.isNull(key) ? json.getBoolean(key)
                : defVal;
    }

    public static String getString(JSONObject json, String key) throws JSONException {
        if (!json.has(key))
            Logger.errorMsg(" " + key + " not find");
        // An absent or null key gives an empty string.
        return json.isNull(key) ? "" : json.getString(key);
    }
    public static String getString(JSONObject json, String key, String defVal) throws JSONException {
        if (!json.has(key))
            Logger.errorMsg(" " + key + " not find");
        // Unlike the other defaulted readers, this one also returns defVal when the stored string
        // is empty.
        return json.has(key) && !json.isNull(key)
                && !StringUtils.isNullOrEmpty(json.getString(key)) ? json
                .getString(key) : defVal;
    }

    public static int getInt(JSONObject json, String key) throws JSONException {
        if (!json.has(key))
            Logger.errorMsg(" " + key + " not find");
        // An absent or null key gives 0; the long and double readers below follow the same rule.
        return json.isNull(key) ? 0 : json.getInt(key);
    }

    public static int getInt(JSONObject json, String key, int defVal) throws JSONException {
        if (!json.has(key))
            Logger.errorMsg(" " + key + " not find");
        return json.has(key) && !json.isNull(key) ? json.getInt(key) : defVal;
    }

    public static long getLong(JSONObject json, String key) throws JSONException {
        if (!json.has(key))
            Logger.errorMsg(" " + key + " not find");
        return json.isNull(key) ? 0 : json.getLong(key);
    }

    public static long getLong(JSONObject json, String key, long defVal) throws JSONException {
        if (!json.has(key))
            Logger.errorMsg(" " + key + " not find");
        return json.has(key) && !json.isNull(key) ? json.getLong(key) : defVal;
    }

    public static double getDouble(JSONObject json, String key) throws JSONException {
        if (!json.has(key))
            Logger.errorMsg(" " + key + " not find");
        return json.isNull(key) ? 0 : json.getDouble(key);
    }

    public static double getDouble(JSONObject json, String key, double defVal) throws JSONException {
        if (!json.has(key))
            Logger.errorMsg(" " + key + " not find");
        return json.has(key) && !json.isNull(key) ? json.getDouble(key) : defVal;
    }

}
