/*
 * Opens the Umeng share panel offering WeChat, WeChat Moments, Weibo, QQ and Qzone, filled with
 * one title, text, link and optional image. Outcomes only reach the debug log through
 * umShareListener, and the caller gets nothing back.
 */
package belnotia.dxsj.com.thrid_project.umeng;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import zenvetra.library.common.base.Logger;

public class UmengShare {

	/**
	 * Created on the first getInstance call; it holds no state besides the listener.
	 */
	private static UmengShare _share = null;
	
	public static UmengShare getInstance()
	{
		if( _share == null )
		{
			_share = new UmengShare();
		}
		
		return _share;
	}
	
	/**
	 * Success, failure and cancel are all only logged.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
	    @Override
	    public void onResult(SHARE_MEDIA platform) {
	    	Logger.showDebugMsg( "Platform=" + platform + " 分享成功啦");
	    }
	    @Override
	    public void onError(SHARE_MEDIA platform, Throwable t) {
	    	Logger.showDebugMsg( "Platform=" + platform + " 分享失败啦");
	    }
	    @Override
	    public void onCancel(SHARE_MEDIA platform) {
	    	Logger.showDebugMsg( "Platform=" + platform + " 分享取消啦");
	    }
	};
	 /**
     * 开始分享
     *
     * @param activity context
     */
    public void shareInfo(Activity activity, String title, String content,String picUrl, String url) {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                {
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
                         SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
                };
        UMImage umImage = null;
        // Without a picture URL, withMedia receives null.
        if( picUrl != null )
        	umImage = new UMImage( activity,picUrl );
        new ShareAction(activity).setDisplayList(displaylist)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(url)
                .withMedia(umImage)
                .setListenerList(umShareListener)
                .open();


    }
}
