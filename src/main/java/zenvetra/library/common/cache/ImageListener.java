/*
 * Describes one image request to the cache: the target view and its size, the URL, the grouping
 * uuid and cache key, a post-decode bitmap transform, and the handler and callbacks that receive
 * the result.
 */
package zenvetra.library.common.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageListener {

    public int getViewWidth();

    public int getViewHeight();

    public String getUrl();
    
    public void onSuccess(Bitmap result);

    public void onError(String $error);

    public LoadResourceHandler getHandler();

    public ImageView getImageView();

    public String getUuid();

    public Bitmap updateCorner(Bitmap $bitmap);

    public String getCacheKey();
}
