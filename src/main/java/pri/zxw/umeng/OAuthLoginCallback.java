/*
 * Callback contract for a login flow: it reports start, completion with a status and info map, an
 * error, or a cancellation.
 */
package pri.zxw.umeng;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface  OAuthLoginCallback {

    void onComplete(int status, Map<String, String> info);

    void onError(Throwable t, SHARE_MEDIA platform, int action);

    void onStart(SHARE_MEDIA platform, int action);

    void onCancel(SHARE_MEDIA platform, int action);
}
