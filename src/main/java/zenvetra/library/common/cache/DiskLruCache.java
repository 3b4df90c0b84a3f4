/*
 * Resolves cache file names to paths inside one directory and offers static helpers used by the
 * rest of the cache. The helpers measure free space, decode an image file scaled down toward a
 * requested size, and write a bitmap as a JPEG file. CacheMgr uses get to check whether a key's
 * file exists. LoadFileThread uses getLocalBitmapOpt to decode files at a view's size.
 */
package zenvetra.library.common.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StatFs;

import zenvetra.library.common.base.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DiskLruCache {

    private File _cacheDir;

    /**
     * 10 MiB, i.e. 10,485,760 bytes. In this class it serves only as the free-space threshold
     * checked by the constructor.
     */
    private long _cacheTotalSize = 1024 * 1024 * 10;

    private long _useCacheSize = 0;

    private void flushCache() {

    }

    /**
     * Compares the directory's usable space with _cacheTotalSize. When less space is free, it logs
     * and sets _useCacheSize to that total; otherwise it sets _useCacheSize to 0.
     */
    public DiskLruCache(File $cacheDir) {
        this._cacheDir = $cacheDir;
        long temFreeSize = DiskLruCache.getUsableSpace(this._cacheDir);
        if (temFreeSize < this._cacheTotalSize) {
            Logger.showDebugMsg("指定的缓存磁盘空间不够了!");

            this._useCacheSize = _cacheTotalSize;
        }
        else {
            this._useCacheSize = 0;
        }
    }

    /**
     * API 9 and later ask the File directly. Older versions multiply the StatFs block size by the
     * available block count; for example, 4096-byte blocks times 1000 blocks gives 4,096,000
     * bytes.
     */
    public static long getUsableSpace(File $filePath) {
        long result = 0;
        if (Build.VERSION.SDK_INT >= 9) {
            result = $filePath.getUsableSpace();
        }
        else {
            final StatFs stats = new StatFs($filePath.getPath());
            long blockSize = stats.getBlockSize();
            long aBlocks = stats.getAvailableBlocks();
            result = blockSize * aBlocks;
        }

        return result;
    }

    public String getCacheDir() {
        return this._cacheDir.getAbsolutePath();
    }

    /**
     * Returns null when the file is absent. Otherwise it returns the directory path joined with
     * '/' and the name, built the same way as the existence check.
     */
    public String get(String $fileName) {
        String result = null;
        File temFile = new File(this._cacheDir + "/" + $fileName);
        if (temFile.exists()) {
            result = this._cacheDir + "/" + $fileName;
        }
        return result;
    }

    /**
     * Width and height both 0 decode at full size. Otherwise a bounds-only pass reads the source
     * size, and the sample size is the rounded source-to-target ratio, taking the larger ratio
     * when both sides are given. For example, a 1000x800 file requested at 200x200 gives widthr 5
     * and heightr 4, so the sample size is 5. Errors, including OutOfMemoryError, are logged and
     * return null.
     */
    public static Bitmap getLocalBitmapOpt(String $filename, int $width, int $height) {
        Bitmap bitmap = null;
        try {
            if ($width == 0 && $height == 0) {
                bitmap = BitmapFactory.decodeFile($filename);
            }
            else {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile($filename, opt);

                int sheight = opt.outHeight;
                int swidth = opt.outWidth;
                int inSimpleSize;
                if ($width != 0 && $height != 0) {
                    int heightr = 1;
                    int widthr = 1;
                    if (sheight > $height) {
                        heightr = Math.round(sheight / (float) $height);
                    }
                    if (swidth > $width) {
                        widthr = Math.round(swidth / (float) $width);
                    }
                    if (heightr < widthr) {
                        inSimpleSize = widthr;
                    } else {
                        inSimpleSize = heightr;
                    }
                } else if ($width != 0 && $height == 0) {
                    // With only a width, the width ratio alone is used. A width larger than the
                    // source, such as 300 for a 100-wide file, rounds to 0 and is raised to 2
                    // below.
                    inSimpleSize = Math.round(swidth / (float) $width);
                } else {
                    // Reached only when width is 0 and height is nonzero.
                    inSimpleSize = Math.round(sheight / (float) $height);
                }
                // A ratio of 1 or less becomes 2, so any nonzero requested size at least halves
                // the decode.
                if (inSimpleSize <= 1) {
                    inSimpleSize = 2;
                }
                opt.inJustDecodeBounds = false;
                opt.inSampleSize = inSimpleSize;
                bitmap = BitmapFactory.decodeFile($filename, opt);
            }
        } catch (OutOfMemoryError oom) {
            Logger.errorMsg("OutOfMemoryError", oom.getMessage());
        } catch (Exception e) {
            Logger.errorMsg("Exception", e.getMessage());
        }
        return bitmap;
    }

    /**
     * An 8 KiB output buffer. Together with JPEG format at quality 70, these fix how
     * writeBitmapToFile encodes.
     */
    private static final int s_bufferSize = 8 * 1024;

    private static Bitmap.CompressFormat _compressFormat = Bitmap.CompressFormat.JPEG;

    private static int _compressQuality = 70;

    /**
     * Deletes any existing file, then compresses the bitmap into a new one. Exceptions up to that
     * point are logged and yield false; otherwise the result of compress is returned.
     */
    public static boolean writeBitmapToFile(Bitmap $bitmap, String $fileName) throws IOException {
        boolean result = false;
        OutputStream out = null;
        try {
            File tempFile = new File($fileName);
            if (tempFile.exists()) {
                tempFile.delete();
            }

            out = new BufferedOutputStream(new FileOutputStream($fileName), s_bufferSize);
            result = $bitmap.compress(_compressFormat, _compressQuality, out);
        } catch (Exception ex) {
            Logger.errorMsg(ex.getMessage());
        }
        finally {
            if (out != null) {
                // An IOException thrown by close is not caught here and reaches the caller.
                out.close();
            }
        }
        return result;
    }

}
