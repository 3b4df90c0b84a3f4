/*
 * Background loader that polls a synchronized task list every 200 ms while running and takes tasks
 * in the order they were added. For each task it reuses a bitmap already in CacheMgr memory, or it
 * decodes the file at the listener's view size, applies updateCorner and stores the result through
 * addBitmapToCache. The outcome is posted to the listener's handler, as what 1 with the bitmap or
 * what 0 with an error text, so the callbacks run on that handler's thread.
 */
package zenvetra.library.common.cache;

import android.graphics.Bitmap;
import android.os.Message;

import zenvetra.library.common.base.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadFileThread extends Thread {
    private List<LoadFileThreadTask> _list = Collections.synchronizedList(new ArrayList<LoadFileThreadTask>());

    /**
     * Declared volatile so that a stopTask call from another thread is seen by the loop. The loop
     * exits after its current task or sleep.
     */
    private volatile boolean _running;

    private CacheMgr _cache;

    public LoadFileThread(CacheMgr $cache) {
        this._cache = $cache;
        this._running = true;
    }

    public void addTask(LoadFileThreadTask $info) {
        this._list.add($info);
    }
    
    public void clearTask(){
        
    }

    public void stopTask() {
        this._running = false;
    }

    @Override
    public void run() {
        super.run();
        Bitmap result = null;
        while (this._running) {
            if (this._list.isEmpty()) {
                try {
                    Thread.sleep(200);
                } catch (Exception ex) {
                    Logger.errorMsg(ex.getMessage());
                }
            } else {
                // Only this thread removes tasks, so the list cannot empty between the isEmpty
                // check and get(0).
                LoadFileThreadTask temInfo = this._list.get(0);
                this._list.remove(temInfo);
                result = null;
                if (temInfo != null && temInfo._ls != null) {
                    String cacheKey = temInfo._ls.getCacheKey();
                    // Checked again because an earlier task for the same key may already have
                    // cached this bitmap.
                    result = this._cache.getBitmapFromMemory(temInfo._ls.getUuid(), cacheKey);
                    if (result == null) {
                        result = DiskLruCache.getLocalBitmapOpt(temInfo._filePath, temInfo._ls.getViewWidth(), temInfo._ls.getViewHeight());
                        if (result != null) {
                            // updateCorner may recycle the decoded bitmap and return a new one, so
                            // only its return value is cached and sent.
                            result = temInfo._ls.updateCorner(result);
                            this._cache.addBitmapToCache(temInfo._ls.getUuid(), cacheKey, result, temInfo._ls.getImageView());
                        }
                    }

                    if (result != null) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = result;
                        temInfo._ls.getHandler().sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "read local file error";
                        temInfo._ls.getHandler().sendMessage(msg);
                        Logger.errorMsg("read local file error");
                    }

                } else {
                    Logger.errorMsg(" ImageListener is null");
                }

            }
        }
    }
}
