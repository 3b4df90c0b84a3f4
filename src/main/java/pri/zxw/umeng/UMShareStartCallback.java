/*
 * Share callback; UMSharePriTool calls onResult when the share listener reports a result.
 */
package pri.zxw.umeng;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareStartCallback {
    void onStart();
    void onResult(SHARE_MEDIA media);
}
