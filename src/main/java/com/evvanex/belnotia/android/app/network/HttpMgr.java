/*
 * Wraps a native NetworkManager client and a disk CacheMgr behind one shared instance that callers
 * reach through getInstance. The constructor registers the instance and creates the client.
 * initCache must run next, because it opens the long connection and creates the cache used by the
 * image, cache-path and clear methods. Image requests go to the cache with this object as the
 * HttpDownInterface, so downloadPicture writes the file into a cache path and then asks the cache
 * again. App updates run through one AppDownload kept across calls, and MyRequest objects become
 * GET or POST calls whose body is rebuilt on every send.
 */
package com.evvanex.belnotia.android.app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvanex.belnotia.android.app.R;

import zenvetra.app.android.nativeso.NetworkManager;
import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.CacheMgr;
import zenvetra.library.common.cache.DiskLruCache;
import zenvetra.library.common.cache.HttpDownInterface;
import zenvetra.library.common.cache.ImageListener;
import zenvetra.library.common.utils.StringUtils;
import zenvetra.library.common.utils.struct.SysVersionInfo;

import java.io.IOException;
import java.util.UUID;

public class HttpMgr implements HttpDownInterface
{

    private static HttpMgr _httpMgr = null;
    private NetworkManager _client;
    private CacheMgr _cacheMgr;
    private AppDownload _downTools;

    /*** 获取网络管理对象(单例)*/
    public static HttpMgr getInstance()
    {
        // Returns null until an HttpMgr has been constructed; a later construction replaces the
        // held instance.
        return _httpMgr;
    }

    public HttpMgr(Context context)
    {
        _httpMgr = this;
        _client = new NetworkManager();
    }

    /**
     * Must run before any method that touches _cacheMgr, which stays null until this call.
     */
    public void initCache(String ip, int port, String logPath, String cachePath)
    {
        _client.initLongConnect(ip, port, logPath);
        _cacheMgr = new CacheMgr(cachePath);
    }

    public String getCacheDir(String uuid)
    {
        return _cacheMgr.getCacheFilePath(uuid);
    }
    public String getCacheDir()
    {
        return _cacheMgr.getCacheFilePath(null);
    }
    //-------------------------------------------------------------
    //运行调用
    //-------------------------------------------------------------
    synchronized public void asyncGetHttpImage(ImageListener imageinfo)
    {
        // Passes this object to the cache as its downloader, which is how downloadPicture comes to
        // be called for this listener.
        _cacheMgr.getBitmap(imageinfo, this);
    }
    public void cancelNotify()
    {
        if(_downTools != null)
        {
            _downTools.cancelAllNotify();
        }
    }

    public void clearCache(String key)
    {
        // A null or empty key wipes the whole cache; any other key clears only that entry.
        if(StringUtils.isNullOrEmpty(key))
        {
            _cacheMgr.clearAllCache();
        }
        else
        {
            _cacheMgr.clearCache(key);
        }
    }

    //-------------------------------------------------------------
    //回调
    //-------------------------------------------------------------
    //内部调用 start
    @Override
    public void downloadPicture(String url, final ImageListener imageinfo)
    {
        // The key is built with 0 for both sizes, and its cache file path is where the downloaded
        // bytes are written.
        String key = CacheMgr.getCacheKey(url, 0, 0);
        final String fileName = _cacheMgr.getCacheFilePath(key);

        Logger.showDebugMsg("POST-->download "+url);

        _client.httpGetFile(url, fileName, new NetworkNotify()
        {
            @Override
            public void onSuccess(int type, byte[] ret)
            {
                // Once the file is written, the cache is asked again for this listener, this time
                // with no downloader passed.
                if (imageinfo != null)
                    { _cacheMgr.getBitmap(imageinfo, null); }
            }
            @Override
            public void onError(int type, Object ret)
            {
                if (imageinfo != null)
                    { imageinfo.onError(ret.toString()); }
            }
            // With no network the listener gets no callback at all.
            @Override
            public void onNoNetwork(int type, Object ret)
            {
            }
        });
    }
    //内部调用 End

    /*************************************************************
     * 方法说明: 检测新版本，是否下载
    *************************************************************/
    public void downloadApk(BaseActivity act, SysVersionInfo versionInfo, String fileName, String receiverName)
    {
        // Nothing happens unless the version info reports that an update is needed.
        if(versionInfo.needUPdate())
        {
            if(_downTools == null)
            {
                // The AppDownload is created once and then reused. Title, icon and broadcast name
                // are only set here, so a different receiverName on a later call is ignored and
                // only the activity is swapped.
                _downTools = new AppDownload(act, versionInfo, fileName, _client);
                _downTools.setTitle(act.getResources().getString(R.string.app_name));
                _downTools.setImageRes(R.mipmap.logo);
                if(!StringUtils.isNullOrEmpty(receiverName))
                    { _downTools.setBroadcastName(receiverName); }
            }
            else
            {
                _downTools.setActivity(act);
            }
            _downTools.checkUpdateAndRun();
        }
    }


    //--------------------------------------------------------------
    //http 统一封装
    //--------------------------------------------------------------

    public static String randomFileName()
    {
        return UUID.randomUUID().toString();
    }

    public static boolean zipPicture(int bit, String srcName, String descName)
    {
        boolean blRet = false;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // The decoder shrinks each side by this factor, rounded down to a power of two. For
            // example, bit 4 turns a 4000x3000 image into 1000x750, about a sixteenth of the
            // pixels.
            options.inSampleSize = bit;

            // If decoding returns null, the calls that follow throw and the method returns false.
            Bitmap bitmap = BitmapFactory.decodeFile(srcName, options);
            DiskLruCache.writeBitmapToFile(bitmap, descName);
            bitmap.recycle();

            blRet = true;
        }
        catch (OutOfMemoryError ex)
        {
            Logger.errorMsg("OutOfMemoryError", ex.getMessage());
        }
        catch (IOException ex)
        {
            Logger.errorMsg("Exception", ex.getMessage());
        }
        catch (Exception ex)
        {
            Logger.errorMsg("Exception", ex.getMessage());
        }

        return blRet;
    }

    //post请求
    public void http_post(MyRequest request, NetworkNotify notify)
    {
        // getParams clears and rebuilds the request body on every call, so each send carries fresh
        // parameters and the current token.
        _client.httpPost(request.getUrl(), request.getParams(), notify);
    }
    //get请求
    public void http_get(MyRequest request, NetworkNotify notify)
    {
        _client.httpGet(request.getUrl(), request.getParams(), notify);
    }
    public void http_getFile(String url, String fileName, NetworkNotify notify)
    {
        _client.httpGetFile(url, fileName, notify);
    }



}
