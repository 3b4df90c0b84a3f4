/*
 * Runs a two-step third-party login through the Umeng social API. doOauthVerify first authorizes
 * on a platform, and if a uid comes back, getUserInfo fetches the profile and hands it to the
 * caller's OAuthLoginCallback. The constructor registers the platform app keys before any call is
 * made. The host activity must pass its onActivityResult data through authorizeCallBack so the SDK
 * can finish the flow. After onDestroy both references are cleared, so doOauthVerify must not be
 * called again.
 */
package pri.zxw.umeng;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.Map;

/**
 * 授权工具类
 */
public class UMLoginTool {

    UMShareAPI mController;
    Activity mActivity;
    /**
     * Set from the authorization result each time doOauthVerify completes; either one is null when
     * the returned map lacks its key.
     */
    public String uid,access_token;


    public UMLoginTool(Activity mActivity) {
        mController = UMShareAPI.get(mActivity);
        this.mActivity = mActivity;

        config();
    }

    /**
     * Registers the credentials for the three platforms in the SDK's global PlatformConfig; the
     * constructor calls it, so they are in place before authorization.
     */
    public void config(){
        PlatformConfig.setWeixin(UMengConstants.WEIXIN_APPID, UMengConstants.WEIXIN_APP_SECRET);
        PlatformConfig.setSinaWeibo(UMengConstants.SINA_APPID, UMengConstants.SINA_APPKEY);
        PlatformConfig.setQQZone(UMengConstants.QQ_APPID, UMengConstants.QQ_APPKEY);
    }

    public void doOauthVerify(final SHARE_MEDIA platform, final OAuthLoginCallback oauthLoginCallback){

        mController.doOauthVerify( mActivity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {

                Log.e("getUserInfo_onComplete=",data.toString());

                // A non-empty uid is the only test of success; access_token is stored but never
                // checked.
                uid  = data.get("uid");
                access_token = data.get("access_token");

                // On success the flow goes on to the profile request; otherwise the caller gets
                // status -999 and a null map, so onComplete implementations must cope with null
                // info.
                if(!TextUtils.isEmpty(uid)){
                    getUserInfo(platform,oauthLoginCallback);
                }else{
                    Toast.makeText(mActivity,"授权失败...",Toast.LENGTH_SHORT).show();
                    oauthLoginCallback.onComplete( -999,null);
                }
            }
            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable t) {

                oauthLoginCallback.onError(t,share_media,action);
                Log.e("getUserInfo_onComplete=",t.toString());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {

                oauthLoginCallback.onCancel(share_media,action);
                Log.e("getUserInfo_onComplete=",action+"");
            }

        });

    }

    private void getUserInfo(final SHARE_MEDIA platform, final OAuthLoginCallback oauthLoginCallback) {

        mController.getPlatformInfo(mActivity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data){

                Log.e("getUserInfo_onComplete=",data.toString());
                // Here status is the SDK's action code rather than -999, and info is the
                // platform's profile map.
                oauthLoginCallback.onComplete( action,data);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable t) {

                Log.e("getUserInfo_onComplete=",t.toString());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {

            }

        });

    }

    /**
     * Forwards activity results to the SDK; it is skipped once onDestroy has cleared the activity.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {

        if (mActivity!=null)
            mController.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy(){

        mController=null;
        mActivity = null;
    }
}
