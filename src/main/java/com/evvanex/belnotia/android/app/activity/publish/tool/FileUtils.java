package com.evvanex.belnotia.android.app.activity.publish.tool;

import android.graphics.Bitmap;
import android.os.Environment;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.DiskLruCache;

import java.io.File;

/**
 * 保存拍照的图片
 */
public class FileUtils
{
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/YouXiu/temp/";

    public static boolean saveBitmap(Bitmap bm, String picName)
    {
        new File(SDPATH).mkdirs();
        try {
            return DiskLruCache.writeBitmapToFile(bm, SDPATH + picName + ".jpg");
        } catch (Exception ex) {
            Logger.errorMsg(ex.getMessage());
        }
        return false;
    }
}
