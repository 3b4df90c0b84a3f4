/*
 * Static helpers that read screen metrics, version and package details, and the storage location
 * from the Android platform. They also turn a Uri into a file path and open the dialer. Each
 * method takes the caller's Context and builds a new result object on every call.
 */
package zenvetra.library.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.struct.ScreenInfo;
import zenvetra.library.common.utils.struct.StorageInfo;
import zenvetra.library.common.utils.struct.SysVersionInfo;

public class SysServiceUtils {

    /**
     * Sizes are in pixels for the current orientation, and dpi is the density bucket.
     */
    public static ScreenInfo getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ScreenInfo info = new ScreenInfo();
        info._width = dm.widthPixels;
        info._height = dm.heightPixels;
        info._dpi = dm.densityDpi;
        return info;
    }

    /**
     * System release and model, plus this app's version code, name and package.
     */
    public static SysVersionInfo getAndroidVersion(Context context) {
        SysVersionInfo info = new SysVersionInfo();
        // The Build fields are set before the package lookup, so they are filled even when that
        // lookup fails.
        info.setAndroidSDK(Build.VERSION.SDK_INT);
        info.setAndroidRelease(Build.VERSION.RELEASE);
        info.setPhoneType(Build.MODEL);
        info.setAppPackName(context.getPackageName());
        // A failed lookup is only logged, and the version code and name then keep SysVersionInfo's
        // defaults.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.setAppCode(pi.versionCode);
            info.setAppVersion(pi.versionName);
        } catch (Exception e) {
            Logger.errorMsg(e.getMessage());
        }
        return info;
    }

    public static StorageInfo getStorageInfo(Context context) {
        StorageInfo info = new StorageInfo();
        // Only fully mounted external storage counts; read-only or removed states fall back to the
        // files folder.
        info._haveSD = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (info._haveSD) {
            info._sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            info._sdPath = context.getFilesDir().getAbsolutePath();
        }
        return info;
    }

    /**
     * A file uri gives its path, a content uri the file behind it (its _data column). Returns ""
     * when no file is found.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // Compared case-insensitively, so "FILE" also matches; a null scheme falls through to the
        // content query.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = "";
        Cursor cursor = null;
        try {
            // Only the _data column is requested. A provider that lacks it makes query or
            // getColumnIndexOrThrow throw, which is logged and leaves "".
            cursor = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read, and a null value keeps the empty result.
                String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                if (data != null) {
                    path = data;
                }
            }
        } catch (Exception e) {
            Logger.errorMsg(e.getMessage());
        } finally {
            // Closed in finally, so the cursor is released on every path, including failures.
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void jumpTocall(Context context, String phone) {
        // ACTION_DIAL only fills in the number. The phone is appended as it is, so a null phone
        // gives "tel:null".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
