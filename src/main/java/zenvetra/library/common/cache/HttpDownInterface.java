/*
 * Download hook that CacheMgr.getBitmap calls with an http URL and the listener to notify.
 */
package zenvetra.library.common.cache;

public interface HttpDownInterface {

    public void downloadPicture(String $url, ImageListener $callBack);
}
