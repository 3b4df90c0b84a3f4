/*
 * Delivers load results on the thread whose Looper this handler was created on. Message what 0
 * carries error text for onError, and what 1 carries a Bitmap for onSuccess. The listener is held
 * only through a SoftReference, so once it has been collected, incoming messages are just logged.
 */
package zenvetra.library.common.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import zenvetra.library.common.base.Logger;

import java.lang.ref.SoftReference;

public class LoadResourceHandler extends Handler {

    private SoftReference<ImageListener> _callBack; // 回调函数

    public LoadResourceHandler(ImageListener $object) {
        if ($object == null) {
            Logger.errorMsg("the object is null");
        } else {
            this._callBack = new SoftReference<ImageListener>($object);
        }
    }

    /**
     * msg.obj must be non-null for what 0 and a Bitmap for what 1, as LoadFileThread sends them.
     * Other what values are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this._callBack == null || msg == null || this._callBack.get() == null) {
            Logger.errorMsg("the object is null");
        } else {
            ImageListener image = this._callBack.get();
            if (msg.what == 0) {
                image.onError(msg.obj.toString());
            } else if (msg.what == 1) {
                Bitmap mapbit = (Bitmap) msg.obj;
                image.onSuccess(mapbit);
            }
        }
    }
}
