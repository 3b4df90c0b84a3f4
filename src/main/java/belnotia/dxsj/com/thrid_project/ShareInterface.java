/*
 * Declares the social-login contract: register each platform's app id and key, start an
 * authorization or a full login, and hand the host activity's result back so the flow can finish.
 */
package belnotia.dxsj.com.thrid_project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ShareInterface {
	/*
	 * 	初始化，提供 appid，appKey
	 * */
	public void initSNS(Context context, SharePlatform sns, String appid, String appkey);
	
	/*
	 * 	授权登陆
	 * */
	public void authorizeLogin( SharePlatform sns, Activity activity ,ShareResultInterface notify );
	
	/*
	 * 	授权验证
	 * */
	public void checkAuthorize( SharePlatform sns, Activity activity, ShareResultInterface notify );
	
	/*
	 * 	授权登陆返回
	 * */
	public void authorizeLoginResult(int requestCode, int resultCode, Intent data);
	
	
	/**
	 * Tells the callback which step produced a result or an error.
	 */
	public static enum ShareAction {
		AUTHORIZE,
		LOGIN,
		GETUSERINFO
	}
	
	public static enum SharePlatform {
		QQ,
		WEIXIN,
		WEIBO
	}
}
