/*
 * Image request bound to one ImageView and a requested size, which also serves as its own result
 * callback. updateCorner applies at most one transform, chosen in this order: a corner radius,
 * then a circle, then change info. getCacheKey adds a matching suffix so that differently shaped
 * copies of one URL do not share a memory entry. onSuccess can resize the view to the bitmap's
 * aspect ratio, and it shows the bitmap only when the view's tag, if set, still equals this URL.
 */
package zenvetra.library.common.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.ImageView;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.struct.ChangeBitmapInfo;
import zenvetra.library.common.utils.Md5;
import zenvetra.library.common.utils.StringUtils;

public class ZenvetraImageListenerEx implements ImageListener {

    protected String _url; // 请求地址

    /**
     * Requested width, passed to the decoder and included in the cache key. A value of 0 means no
     * limit on that side.
     */
    private int _viewWidth;

    public int getErrorID() {
        return _errorID;
    }

    public void setErrorID(int $errorID) {
        this._errorID = $errorID;
    }

    public int getDefaultID() {
        return _defaultID;
    }

    /**
     * A nonzero id is shown in the view at once as a placeholder and again when onSuccess receives
     * null.
     */
    public void setDefaultID(int $defaultID) {
        this._defaultID = $defaultID;
        if ($defaultID != 0) {
            if (this._view != null) {
                this._view.setImageResource($defaultID);
            }
        }
    }

    private int _errorID;

    private int _defaultID;

    /**
     * Requested height. onSuccess overwrites it when auto height is on, which changes the key
     * returned by later getCacheKey calls.
     */
    private int _viewHeight;

    private boolean _autoHeight = false;

    private LoadResourceHandler _handler; // 回调参数

    private ImageView _view;

    private String _uuid; // uuid

    private ChangeBitmapInfo _changeBitmap = null;

    /**
     * A value of -1 disables rounding. Any other value, including 0, selects cornerBitmap and a
     * '_c' key suffix.
     */
    private int _bitmapCorner = -1;   //图片圆角半径

    /**
     * The handler is created here, so this listener must be constructed on a thread with a Looper,
     * and results are delivered on that thread.
     */
    public ZenvetraImageListenerEx(String $uuid, String $url, ImageView $view, int $width, int $height) {
        this._uuid = $uuid;
        this._handler = new LoadResourceHandler(this);

        this._url = $url;
        this._view = $view;
        this._viewWidth = $width;
        this._viewHeight = $height;
        if (StringUtils.isNullOrEmpty(this._url)) {
            Logger.errorMsg("ZenvetraImageListenerEx the url is Null!");
        }
    }

    @Override
    public int getViewWidth() {
        return this._viewWidth;
    }

    @Override
    public int getViewHeight() {
        return this._viewHeight;
    }

    @Override
    public String getUrl() {
        return this._url;
    }

    @Override
    public LoadResourceHandler getHandler() {
        return this._handler;
    }

    public void setAutoHeight(boolean $isAuto) {
        this._autoHeight = $isAuto;
    }

    public void setChangeInfo(ChangeBitmapInfo $info) {
        this._changeBitmap = $info;
    }


    public void setBitmapCorner(int radius){
        this._bitmapCorner = radius;
    }

    /**
     * Resets the center to -1 so that updateCorner takes it from the next bitmap. A radius of 0
     * makes circleBitmap use half of the shorter side.
     */
    public void setCircleInfo(int $radius) {
        if (this._circleInfo == null) {
            this._circleInfo = new CircleInfo();
        }
        this._circleInfo._radis = $radius;
        this._circleInfo._cx = -1;
        this._circleInfo._cy = -1;
    }


    /**
     * The transform is chosen by priority. Once a circle center has been computed, it is kept for
     * later bitmaps until setCircleInfo is called again.
     */
    @Override
    public Bitmap updateCorner(Bitmap $bitmap) {
        Bitmap result = $bitmap;
        if(this._bitmapCorner != -1){
            result = this.cornerBitmap($bitmap);
        }
        else if (this._circleInfo != null) {
            if (this._circleInfo._cx == -1 || this._circleInfo._cy == -1) {
                this._circleInfo._cx = $bitmap.getWidth() / 2;
                this._circleInfo._cy = $bitmap.getHeight() / 2;
            }

            result = this.circleBitmap(this._circleInfo._cx, this._circleInfo._cy, this._circleInfo._radis, $bitmap);
        }
        else if (this._changeBitmap != null) {
            result = this.ChangeBitmap(this._changeBitmap, $bitmap);
        }

        return result;
    }

    /**
     * For example, URL 'u' at 100x80 with corner 8 hashes 'u_100_80_c8', and with circle radius 0
     * it hashes 'u_100_80_r0'. Change info does not affect the key.
     */
    @Override
    public String getCacheKey() {
        String result = null;
        if(this._bitmapCorner != -1){
            result = Md5.string2MD5(this._url + "_" + this._viewWidth + "_" + this._viewHeight+"_c" + this._bitmapCorner);
        }
        else if (this._circleInfo != null) {
            result = Md5.string2MD5(this._url + "_" + this._viewWidth + "_" + this._viewHeight + "_r" + this._circleInfo._radis);
        }
        else {
            result = Md5.string2MD5(this._url + "_" + this._viewWidth + "_" + this._viewHeight);
        }
        return result;
    }

    @Override
    public String getUuid() {
        return this._uuid;
    }

    @Override
    public ImageView getImageView() {
        return this._view;
    }



    /**
     * Scales the bitmap by view width over bitmap width only when that factor exceeds 1, so a
     * 200-wide bitmap in a 400-wide view is redrawn 400 wide while a 600-wide bitmap is left as it
     * is. A rounded rectangle is then used as a mask, with SRC_IN keeping the bitmap's pixels only
     * inside it. The input is recycled. On OutOfMemoryError, the source bitmap, scaled or not, is
     * returned without rounding.
     */
    private Bitmap cornerBitmap(Bitmap $bitmap) {
        Bitmap srcBitmap = $bitmap;
        Bitmap outBitmap;

        try {

            Matrix matrix = new Matrix();
            float scaleWidth = 1f;
            if (this._viewWidth != 0) {
                scaleWidth = ((float) this._viewWidth) / srcBitmap.getWidth();
            }

            matrix.postScale(scaleWidth, scaleWidth);
            // The small tolerance keeps float error near 1 from triggering a needless copy.
            if ((scaleWidth - 1f) > 0.00001f) {
                Bitmap temBitmap = srcBitmap;
                srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
                temBitmap.recycle();
            }
            outBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outBitmap);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = _bitmapCorner;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(srcBitmap, rect, rect, paint);
            srcBitmap.recycle();
        } catch (OutOfMemoryError e) {
            Logger.errorMsg(e.getMessage());
            outBitmap = srcBitmap;
        }
        return outBitmap;
    }

    /**
     * A radius of 0 becomes half of the shorter side; for example, 300x200 gives 100. The square
     * of side 2*rad around the center is copied into the same square of an output bitmap of the
     * original size, through a circle mask, so everything outside the circle is transparent. The
     * input is recycled on success; on OutOfMemoryError, the input is returned unchanged.
     */
    private Bitmap circleBitmap(int $centX, int $centY, int $rad, Bitmap $bitmap) {
        Bitmap outBitmap = $bitmap;
        try {
            int rad = $rad;
            if ($rad == 0) {
                if ($bitmap.getWidth() >= $bitmap.getHeight()) {
                    rad = $bitmap.getHeight() / 2;
                } else {
                    rad = $bitmap.getWidth() / 2;
                }
            }

            Bitmap output = Bitmap.createBitmap($bitmap.getWidth(), $bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect rect = new Rect($centX - rad, $centY - rad, $centX + rad, $centY + rad);
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawCircle($centX, $centY, rad, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap($bitmap, rect, rectF, paint);
            $bitmap.recycle();
            outBitmap = output;
        } catch (OutOfMemoryError e) {
            Logger.errorMsg(e.getMessage());
        }

        return outBitmap;
    }

    private Bitmap ChangeBitmap(ChangeBitmapInfo $info, Bitmap $bitmap) {
        return $bitmap;
    }

    private CircleInfo _circleInfo = null;

    /**
     * A center of -1 means it has not yet been taken from a bitmap.
     */
    private class CircleInfo {
        int _cx = -1;

        int _cy = -1;

        int _radis = -1;

        public CircleInfo() {
        }
    }

    /**
     * An error id of 0 leaves the view's current image in place.
     */
    @Override
    public void onError(String $error) {
        // 显示错误TYPE

        Logger.showDebugMsg($error);
        if (this._errorID != 0) {
            if (this._view != null) {
                this._view.setImageResource(this._errorID);
            }
        }
    }

    /**
     * With auto height on, the height follows the bitmap's ratio: a 400x300 bitmap in a 200-wide
     * view gives (300/400)*200 = 150. A null result clears the view and shows the default image if
     * one is set. When the view has a tag that differs from this URL, the result is dropped and
     * the view is cleared.
     */
    @Override
    public void onSuccess(Bitmap result) {
        if (this._view == null) {
            Logger.showDebugMsg("the ImageView is Null");
        } else {
            if (this._autoHeight == true && result != null) {
                int height = (int) ((result.getHeight() / (double) result.getWidth()) * this._viewWidth);
                this._viewHeight = height;
                if (this._view.getLayoutParams() != null) {
                    this._view.getLayoutParams().height = this._viewHeight;
                } else {
                    ViewGroup.LayoutParams paramsNew = new ViewGroup.LayoutParams(this._viewWidth, this._viewHeight);
                    this._view.setLayoutParams(paramsNew);
                }
            }
            if (result == null) {
                Logger.showDebugMsg("the bitmap is Null");
                this._view.setImageBitmap(null);
                if (this._defaultID != 0) {
                    if (this._view != null) {
                        this._view.setImageResource(this._defaultID);
                    }
                }
            } else {
                if (this._view.getTag() != null) {
                    String tag = this._view.getTag().toString();
                    if (tag.equals(this._url)) {
                        this._view.setImageBitmap(result);
                    } else {
                        Logger.showDebugMsg("ImageView use tag tag not equals");
                        this._view.setImageBitmap(null);
                    }
                } else {
                    this._view.setImageBitmap(result);
                }
            }
        }
    }

}
