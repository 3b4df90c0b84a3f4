/*
 * Keeps decoded bitmaps in memory, grouped by a uuid, with each entry tied to the views currently
 * showing it. getBitmap resolves a request in order: memory, then a file in the disk cache
 * directory, then a download through HttpDownInterface or a plain local file path. File decoding
 * is queued to the LoadFileThread that the constructor starts, and that thread stores its results
 * back through addBitmapToCache. The synchronized methods share the uuid map between that thread
 * and callers, and freeCache and clearCache recycle bitmaps that a group no longer needs.
 */
package zenvetra.library.common.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.Md5;
import zenvetra.library.common.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Uses Handler's no-argument constructor, so an instance must be built on a thread that has a
 * Looper, and it is bound to that thread.
 */
public class CacheMgr extends Handler {

    /**
     * One cached bitmap under a key within a uuid group. _viewList holds the views that last
     * received it, and an empty list makes the entry a candidate for freeCache.
     */
    private class CacheInfo {
        String _key;

        Bitmap _bitmap;

        List<View> _viewList = new ArrayList<View>();

        /**
         * Millisecond time at which a view last left this entry, or 0 after a bitmap replacement.
         * freeCache measures idleness from this value.
         */
        long _idleTime = 0L;
    }

    private String _cacheDir;

    private DiskLruCache _diskCache;

    /**
     * Maps a uuid to its entries. Keys stay unique within one list because addBitmapToCache
     * updates an existing key instead of appending a second one.
     */
    private HashMap<String, List<CacheInfo>> _cache;

    private LoadFileThread _thread;

    /**
     * Each constructor call overwrites this, so getInstance returns the most recently built
     * manager, or null before any has been built.
     */
    private static CacheMgr _instance;

    public CacheMgr(String $cacheDir) {
        super();
        this._cacheDir = $cacheDir;
        File cacheFile = new File(this._cacheDir);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        this._diskCache = new DiskLruCache(cacheFile);
        this._cache = new HashMap<String, List<CacheInfo>>();
        // Assigned before the thread is created. The thread keeps this manager to call
        // getBitmapFromMemory and addBitmapToCache.
        _instance = this;
        this._thread = new LoadFileThread(_instance);
        this._thread.start();
    }

    public static CacheMgr getInstance() {
        return _instance;
    }

    /**
     * Searches the uuid's list linearly for the first entry whose key equals $key. Returns null
     * when the uuid has no list or no entry matches.
     */
    public synchronized Bitmap getBitmapFromMemory(String $uuid, String $key) {
        Bitmap result = null;
        if (this._cache != null) {
            List<CacheInfo> temList = this._cache.get($uuid);
            if (temList != null) {
                for (CacheInfo one : temList) {
                    if (one._key.equals($key)) {
                        result = one._bitmap;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * A null or empty name yields the directory itself. For example, 'a.jpg' yields the directory
     * followed by '/a.jpg'.
     */
    public String getCacheFilePath(String $fileName) {
        if (StringUtils.isNullOrEmpty($fileName)) {
            return this._cacheDir;
        }
        else {
            return this._cacheDir + "/" + $fileName;
        }
    }

    /**
     * Does nothing when the uuid or key is null or empty, or when the bitmap is null. The first
     * bitmap for a uuid starts a new list. Otherwise the view is detached from the entry it showed
     * before if that entry holds a different bitmap, and the detach time is stamped so freeCache
     * can free it later. The view is then attached to the entry for $cacheKey, which is created if
     * absent.
     */
    public synchronized void addBitmapToCache(String $uuid, String $cacheKey, Bitmap $result,
            View $view) {
        if (!StringUtils.isNullOrEmpty($uuid)) {
            if (!StringUtils.isNullOrEmpty($cacheKey)) {
                if ($result != null) {
                    if (this._cache != null) {
                        if (this._cache.get($uuid) == null) {
                            List<CacheInfo> temList = new ArrayList<CacheInfo>();
                            CacheInfo temInfo = new CacheInfo();
                            temInfo._key = $cacheKey;
                            temInfo._bitmap = $result;
                            temInfo._viewList.add($view);
                            temList.add(temInfo);
                            this._cache.put($uuid, temList);
                        }
                        else {
                            List<CacheInfo> temList = this._cache.get($uuid);
                            // Returns the first entry that already lists this view, or null.
                            CacheInfo info = this.haveView($uuid, $view);
                            if (info != null) {
                                // The same bitmap object means the view stays on its entry, so
                                // nothing is detached.
                                if (info._bitmap != $result) {
                                    info._viewList.remove($view);
                                    info._idleTime = Calendar.getInstance().getTimeInMillis();
                                }
                            }
                            boolean haveKey = false;
                            for (CacheInfo item : temList) {
                                if (item._key.equals($cacheKey)) {
                                    haveKey = true;

                                    if (item._bitmap != $result) {
                                        Logger.showDebugMsg("recycle", "Replace " + item._key);
                                        // The replaced bitmap is recycled only when no view still
                                        // holds it. The view is added to this existing entry's
                                        // view list.
                                        if (item._viewList.isEmpty() && info != item) {
                                            item._bitmap.recycle();
                                        }
                                        item._bitmap = $result;
                                        // Reset so that the idle timer starts again only when a
                                        // view next leaves this entry.
                                        item._idleTime = 0;
                                    }
                                    if (!item._viewList.contains($view)) {
                                        item._viewList.add($view);
                                    }
                                }
                            }
                            // No entry had this key, so a new one is appended holding the bitmap
                            // and this view.
                            if (!haveKey) {
                                CacheInfo temInfo = new CacheInfo();
                                temInfo._key = $cacheKey;
                                temInfo._bitmap = $result;
                                temInfo._viewList.add($view);
                                temList.add(temInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recycles and removes only entries that have no views and have been idle for more than 1000
     * ms. For example, an entry whose last view left at time T is freed by a call at T+1500 but
     * kept at T+500. The uuid's list itself stays in the map.
     */
    public synchronized void freeCache(String $uuid) {
        if (this._cache != null) {
            List<CacheInfo> temList = this._cache.get($uuid);
            if (temList != null) {
                if (temList.size() != 0) {
                    List<CacheInfo> removeList = new ArrayList<CacheInfo>();
                    for (CacheInfo one : temList) {
                        if (one._viewList.size() == 0) {
                            if (one._bitmap != null) {
                                if ((Calendar.getInstance().getTimeInMillis() - one._idleTime) > 1000L) {
                                    Logger.showDebugMsg("recycle", "freeCache " + one._key);
                                    one._bitmap.recycle();
                                    removeList.add(one);
                                }
                            }
                        }
                    }
                    // Removal is done after the loop because removing from temList while iterating
                    // it would throw ConcurrentModificationException.
                    if (removeList.size() > 0) {
                        temList.removeAll(removeList);
                    }
                }
            }
        }
    }

    /**
     * Recycles every bitmap of the uuid, including bitmaps still listed with views, then drops the
     * uuid from the map.
     */
    public synchronized void clearCache(String $uuid) {
        if (this._cache != null) {
            List<CacheInfo> temList = this._cache.get($uuid);
            if (temList != null) {
                if (temList.size() != 0) {
                    for (CacheInfo one : temList) {
                        if (one._bitmap != null) {
                            one._bitmap.recycle();
                        }
                    }
                    Logger.showDebugMsg("recycle", "uuid recycle " + $uuid);
                    temList.clear();
                    this._cache.remove($uuid);
                }
            }
        }
    }

    public synchronized void clearAllCache() {
        if (this._cache != null) {
            Set<String> keySet = this._cache.keySet();
            // clearCache removes entries, so iterate over a copy of the keys
            for (String key : new ArrayList<String>(keySet)) {
                clearCache(key);
            }
        }
    }

    /**
     * Compares by identity and returns the first entry whose list contains this exact view object.
     * It is called only from addBitmapToCache, which already holds the lock.
     */
    private CacheInfo haveView(String $uuid, View $view) {
        if (this._cache.get($uuid) != null) {
            List<CacheInfo> temList = this._cache.get($uuid);
            for (CacheInfo info : temList) {
                for (View v : info._viewList) {
                    if (v == $view) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * This method is not synchronized. A memory hit calls onSuccess at once on the calling thread,
     * while disk and local-file hits reach the listener later, through its handler, from the load
     * thread. The disk lookup tries the listener's own key first, then the key for the bare URL at
     * width and height 0. The decoded result is still cached under the listener's own key.
     */
    public void getBitmap(ImageListener $ls, HttpDownInterface $downFun) {
        String cacheKey = $ls.getCacheKey();
        Bitmap temCache = this.getBitmapFromMemory($ls.getUuid(), cacheKey);
        if (temCache != null) {
            $ls.onSuccess(temCache);
        }
        else if (this._diskCache != null) {
            String localPath = this._diskCache.get(cacheKey);
            if (StringUtils.isNullOrEmpty(localPath)) {
                // This fallback key equals the key of a ZenvetraImageListenerEx with size 0x0 and
                // no corner or circle set.
                cacheKey = CacheMgr.getCacheKey($ls.getUrl(), 0, 0);
                localPath = this._diskCache.get(cacheKey);
            }
            if (!StringUtils.isNullOrEmpty(localPath)) {
                this._thread.addTask(new LoadFileThreadTask(localPath, $ls));
            }
            else {
                String url = $ls.getUrl();
                // Only an http URL with no file on disk goes to $downFun; when $downFun is null,
                // nothing happens.
                if (StringUtils.isHttpUrl(url)) {
                    if ($downFun != null) {
                        $downFun.downloadPicture($ls.getUrl(), $ls);
                    }
                }
                else {
                    // Any other URL is treated as a file path and is decoded directly if that file
                    // exists.
                    File temFile = new File($ls.getUrl());
                    if (temFile.exists()) {
                        this._thread.addTask(new LoadFileThreadTask(url, $ls));
                    }
                    else {
                        Logger.errorMsg("error url " + $ls.getUrl());
                    }
                }
            }
        }
    }

    /**
     * For example, ('u', 100, 80) hashes the text 'u_100_80'. That is the same text
     * ZenvetraImageListenerEx.getCacheKey hashes when no corner or circle is set.
     */
    public static String getCacheKey(String $url, int $width, int $height) {
        return Md5.string2MD5($url + "_" + $width + "_" + $height);
    }
}
