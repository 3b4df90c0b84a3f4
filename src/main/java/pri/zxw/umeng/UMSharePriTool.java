/*
 * Shares text, a title, a link and an image to Sina Weibo through the Umeng ShareAction API.
 * setShareContent normalizes the inputs and picks an image from the given URL, then the default
 * URL, then the default resource, in that order. It then fires the share, and only the result is
 * forwarded to the UMShareStartCallback. As with login, the host activity must route
 * onActivityResult through authorizeCallBack, and onDestroy clears the references.
 */
package pri.zxw.umeng;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 第三方分享工具类
 */
public class UMSharePriTool {

    UMShareAPI mController;
    Activity mActivity;
    Button shareCanelBtn;
    /**
     * Hold the values from the last setShareContent call after normalization; shareCanelBtn is
     * never assigned here.
     */
    String imageUrl,shareTitle,target,shareContent;
    private String mDefaultImgURL;
    private int mDefaultImgId;

    public UMSharePriTool(Activity mActivity, String defaultImgURL, int defaultImgId) {

        mController = UMShareAPI.get(mActivity);
        this.mActivity = mActivity;
        this.mDefaultImgURL=defaultImgURL;
        this.mDefaultImgId=defaultImgId;

        PlatformConfig.setWeixin(UMengConstants.WEIXIN_APPID, UMengConstants.WEIXIN_APP_SECRET);
        PlatformConfig.setSinaWeibo(UMengConstants.SINA_APPID, UMengConstants.SINA_APPKEY);
        PlatformConfig.setQQZone(UMengConstants.QQ_APPID, UMengConstants.QQ_APPKEY);
    }

    /**
     *
     * @param imageUrl 分享图片 Url;
     * @param shareTargetUrl 分享链接;
     * @param shareTitle 分享标题;
     * @param shareContent 分享内容;
     */
    public void setShareContent( String imageUrl, String shareTargetUrl, String shareTitle, String shareContent,final UMShareStartCallback umShareStartCallback){

        target = shareTargetUrl;

        this.imageUrl=imageUrl;
        this.shareTitle=shareTitle;
        this.shareContent=shareContent;

        // Null content becomes empty, so the title fallback below never dereferences null.
        if (this.shareContent==null)
            this.shareContent="";

        // A blank title falls back to the content cut to 20 characters: content of 30 characters
        // yields its first 20 as the title, and empty content yields an empty title.
        if(this.shareTitle==null||this.shareTitle.trim().length()==0){
            this.shareTitle=this.shareContent;
            if( this.shareTitle.length()>20)
                this.shareTitle=this.shareTitle.substring(0,20);
        }

        UMImage umWeb;
        // A URL of only whitespace counts as missing; the resource id is the last resort and is
        // used without any check.
        if (this.imageUrl != null && this.imageUrl.trim().length() > 0)
            umWeb = new UMImage(mActivity, this.imageUrl);
        else if (mDefaultImgURL != null && mDefaultImgURL.trim().length() > 0)
            umWeb = new UMImage(mActivity, mDefaultImgURL);
        else
            umWeb = new UMImage(mActivity, mDefaultImgId);

        // The platform is fixed to SINA, and only onResult reaches the caller's callback.
        new ShareAction( mActivity)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        umShareStartCallback.onResult(share_media);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .withText(this.shareContent)
                .withTitle(this.shareTitle)
                .withTargetUrl(target)
                .withMedia(umWeb)
                .share();

    }

    /**
     * Looks the API up again from the activity instead of using mController; skipped after
     * onDestroy.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {

        if (mActivity!=null)
            UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy(){

        mActivity=null;
        mController=null;
    }
}
