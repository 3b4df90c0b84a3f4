/*
 * Adapts the Umeng social SDK to ShareInterface for QQ, WeChat and Weibo login. Each login call
 * stores the platform, activity and callback in shared fields, lazily obtains the UMShareAPI and
 * starts an SDK request whose listener reads those fields when it answers. authorizeLogin
 * authorizes and then fetches the profile, reporting it as JSON; checkAuthorize stops after
 * authorization and reports raw key=value text. Only one request should be in flight at a time,
 * because a later call overwrites the fields an earlier listener reads. authorizeLoginResult
 * passes the host activity's onActivityResult on to the SDK.
 */
package belnotia.dxsj.com.thrid_project.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import zenvetra.library.common.base.Logger;

import java.util.Map;

import org.json.JSONObject;

import belnotia.dxsj.com.thrid_project.ShareInterface;
import belnotia.dxsj.com.thrid_project.ShareResultInterface;

public class UmengLogin implements ShareInterface {

	/**
	 * Created on the first getInstance call and reused afterwards, so the fields below carry over
	 * from one login to the next.
	 */
	private static UmengLogin _share = null;
	
	public static ShareInterface getInstance()
	{
		if( _share == null )
		{
			_share = new UmengLogin();
		}
		
		return _share;
	}
	/**
	 * Obtained from the first activity passed in and kept; later calls reuse it even when given a
	 * different activity.
	 */
	private UMShareAPI _shareAPI = null;
	/**
	 * These three hold the latest request's context and are read by both listeners when the SDK
	 * answers.
	 */
	private ShareResultInterface _notify;
	private SharePlatform _platform;
	private Activity _activity;
	
	/**
	 * Only stores the keys in the static PlatformConfig; the context argument is not used.
	 */
	@Override
	public void initSNS(Context context, SharePlatform sns, String appid,
			String appkey) {
		switch ( sns ) {
		case QQ:
			PlatformConfig.setQQZone(appid,appkey);
			
			break;
		case WEIBO:
			PlatformConfig.setSinaWeibo(appid, appkey);
			
			break;
		case WEIXIN:
			PlatformConfig.setWeixin(appid, appkey);
			
			
			break;

		default:
			break;
		}
		
	}

	/**
	 * Uses getInfoListener, so a successful authorization goes on to request the profile.
	 */
	@Override
	public void authorizeLogin(SharePlatform sns, Activity activity ,ShareResultInterface notify) {
		_activity = activity;
		_notify = notify;
		_platform = sns;
		
		
		
		if( _shareAPI == null )
			_shareAPI = UMShareAPI.get( _activity );
		
		
		
		
		// getPlatform reads _platform, so this has to come after the assignment above.
		SHARE_MEDIA share_media = getPlatform();
		_shareAPI.doOauthVerify( _activity, share_media, getInfoListener);
	}

	/**
	 * Same setup as authorizeLogin but with umAuthListener, which reports only the authorization
	 * step.
	 */
	@Override
	public void checkAuthorize(SharePlatform sns, Activity activity, ShareResultInterface notify) {
		_activity = activity;
		_notify = notify;
		_platform = sns;
		
		
		
		if( _shareAPI == null )
			_shareAPI = UMShareAPI.get( _activity );
		
		
		
		
		SHARE_MEDIA share_media = getPlatform();
		_shareAPI.doOauthVerify( _activity, share_media, umAuthListener);		
	}
	
	/**
	 * Also called from getInfoListener after authorization, reusing the stored fields; the SDK
	 * answers with action 2.
	 */
	public void getPlatformUserInfo(SharePlatform sns, Activity activity ,ShareResultInterface notify)
	{
		_activity = activity;
		_notify = notify;
		_platform = sns;
		
		
		
		if( _shareAPI == null )
			_shareAPI = UMShareAPI.get( _activity );
		
		
		
		
		SHARE_MEDIA share_media = getPlatform();
		_shareAPI.getPlatformInfo( _activity, share_media, getInfoListener);
		
	}
	
	/**
	 * Drives the two-step login: action 0 means authorization finished, action 2 means profile
	 * data arrived.
	 */
	private UMAuthListener getInfoListener = new UMAuthListener() {

	    @Override
	    public void onComplete(SHARE_MEDIA plat, int action, Map<String, String> data) {
	        try {
	        	String sResult = "";
	    		// The dump is only for the debug log. A null map throws here, and the catch below
	    		// only logs, so _notify gets no call.
	    		for (String itemv : data.keySet()) {
	    			sResult += itemv + "=" + data.get(itemv)
	    					+ "\n";
	    		}
	        	Logger.showDebugMsg("platform="+plat + " action="+action+ " data="+ sResult );
	        	// Actions other than 0 and 2 produce no callback at all.
	        	if( action == 0 ) //Authorize
	        	{
	        		// Weibo's authorization reply can already carry profile fields. With more than
	        		// two entries, if both sinaOpenId and username are present, the profile
	        		// request is skipped.
	        		if( _platform == SharePlatform.WEIBO && data.size() > 2 )
	        		{
	        			JSONObject json = getWeiBoUserInfo( data );
		        		if( json != null && json.has("sinaOpenId") && json.has("username") )
		        		{
		        			_notify.onSuccess( _platform, ShareAction.GETUSERINFO, json.toString() );
		        			return;
		        		}
	        		}
	        		// Otherwise the profile is requested, and its reply comes back into this
	        		// method with action 2.
	        		getPlatformUserInfo( _platform, _activity, _notify);
	        	}
	        	else if( action == 2 ) //GetUserInfo
	        	{
	        		// Each platform has its own mapper, and a result lacking that platform's id
	        		// key is discarded.
	        		JSONObject json = null;
	        		if( _platform == SharePlatform.QQ )
	        		{
	        			json = getQQUserInfo( data );
	        			if( json == null || !json.has("qqOpenId") )
	        				json = null;
	        		}
	        		else if( _platform == SharePlatform.WEIXIN )
	        		{
	        			json = getWeiXinUserInfo( data );
	        			if( json == null || !json.has("wxOpenId") )
	        				json = null;
	        		}
	        		else if( _platform == SharePlatform.WEIBO )
	        		{
	        			json = getWeiBoUserInfo2( data );
	        			if( json == null || !json.has("sinaOpenId") )
	        				json = null;
	        		}
	        		
	        		// Success needs a username as well as the id; for example, QQ data with openid
	        		// but no screen_name is reported as an error.
	        		if( json == null || !json.has("username") )
	        		{
	        			_notify.onError( _platform, ShareAction.GETUSERINFO, "平台登录失败!" );
	        		}
	        		else
	        			_notify.onSuccess( _platform, ShareAction.GETUSERINFO, json.toString() );
	        		
	        		
	        	}
	        } catch (Exception e) {
	        	// Any exception, including one thrown by the callback itself, is only logged;
	        	// _notify hears nothing.
	        	Logger.errorMsg(e.getMessage());
			}
	        
	    }

	    @Override
	    public void onError(SHARE_MEDIA plat, int action, Throwable t) {
	        // Failures and cancels show a toast and are reported to _notify as errors.
	        Toast.makeText(_activity, "Authorize fail", Toast.LENGTH_SHORT).show();
	        _notify.onError( _platform, ShareAction.GETUSERINFO, "平台登录失败!" );
	    }

	    @Override
	    public void onCancel(SHARE_MEDIA plat, int action) {
	        Toast.makeText(_activity, "Authorize cancel", Toast.LENGTH_SHORT).show();
	        _notify.onError( _platform, ShareAction.GETUSERINFO, "平台登录失败!" );
	    }
	};
	/**
	 * Used only by checkAuthorize. The pairs are joined with no separator, so {uid=1, name=a}
	 * gives "uid=1name=a" in the map's key order.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {

	    @Override
	    public void onComplete(SHARE_MEDIA plat, int action, Map<String, String> data) {
	        try {
	        	String sResult = "";
	    		for (String itemv : data.keySet()) {
	    			sResult += (itemv + "=" + data.get(itemv));
	    		}
	        	Logger.showDebugMsg("platform="+plat + " action="+action+ " data="+ sResult );
	        	// Any other action counts as a failed authorization.
	        	if( action == 0 ) //Authorize
	        	{
	        		_notify.onSuccess( _platform, ShareAction.AUTHORIZE, sResult );
	        	}
	        	else
	        		_notify.onError(_platform, ShareAction.AUTHORIZE, "平台登录失败!");
	        	
	        	
	        } catch (Exception e) {
	        	Logger.errorMsg(e.getMessage());
			}
	        
	    }

	    @Override
	    public void onError(SHARE_MEDIA plat, int action, Throwable t) {
	        // Logged and forwarded to _notify as an error.
	        Logger.errorMsg( "UmengLogin getInfo onError" );
	        _notify.onError(_platform, ShareAction.AUTHORIZE, "平台登录失败!");
	    }

	    @Override
	    public void onCancel(SHARE_MEDIA plat, int action) {
	        Logger.errorMsg( "UmengLogin getInfo onCancel" );
	        _notify.onError(_platform, ShareAction.AUTHORIZE, "平台登录失败!");
	    }
	};

	/**
	 * Maps Weibo authorization data: userName to username, profile_image_url to photo,
	 * access_token to sinaOpenId, and gender m/w to 1/2 with any other value 0; loginSource 2
	 * marks Weibo. Keys absent from data are left out, and a null gender value throws, which makes
	 * the result null.
	 */
	private JSONObject getWeiBoUserInfo( Map<String, String> data )
	{
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("loginSource", 2);
			for ( String item :data.keySet() ) {
				if( item.equals("profile_image_url") )
				{
					jsonObj.put("photo", data.get(item));
				}
				else if( item.equals("userName") )
				{
					jsonObj.put("username", data.get(item));
				}
				else if( item.equals("gender") )
				{
					String sValue = data.get( item );
					if( sValue.equals("m") )
						jsonObj.put("gender", 1);
					else if( sValue.equals("w") )
						jsonObj.put("gender", 2);
					else
						jsonObj.put("gender", 0);
				}
				else if( item.equals("access_token") )
				{
					jsonObj.put("sinaOpenId", data.get(item) );
				}
			}
		} catch (Exception e) {
			Logger.errorMsg( e.getMessage() );
			jsonObj = null;
		}
		
		
		
		return jsonObj;
	}
	/**
	 * Same mapping for the Weibo profile reply, where the name comes from screen_name and the id
	 * from idstr.
	 */
	private JSONObject getWeiBoUserInfo2( Map<String, String> data )
	{
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("loginSource", 2);
			for ( String item :data.keySet() ) {
				if( item.equals("profile_image_url") )
				{
					jsonObj.put("photo", data.get(item));
				}
				else if( item.equals("screen_name") )
				{
					jsonObj.put("username", data.get(item));
				}
				else if( item.equals("gender") )
				{
					String sValue = data.get( item );
					if( sValue.equals("m") )
						jsonObj.put("gender", 1);
					else if( sValue.equals("w") )
						jsonObj.put("gender", 2);
					else
						jsonObj.put("gender", 0);
				}
				else if( item.equals("idstr") )
				{
					jsonObj.put("sinaOpenId", data.get(item) );
				}
			}
		} catch (Exception e) {
			Logger.errorMsg( e.getMessage() );
			jsonObj = null;
		}
		
		
		
		return jsonObj;
	}
	/**
	 * WeChat mapping with loginSource 3: gender already arrives as "1" or "2" and anything else
	 * becomes 0; openid becomes wxOpenId.
	 */
	private JSONObject getWeiXinUserInfo( Map<String, String> data )
	{
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("loginSource", 3);
			for ( String item :data.keySet() ) {
				if( item.equals("profile_image_url") )
				{
					jsonObj.put("photo", data.get(item));
				}
				else if( item.equals("screen_name") )
				{
					jsonObj.put("username", data.get(item));
				}
				else if( item.equals("gender") )
				{
					String sValue = data.get( item );
					if( sValue.equals("1") )
						jsonObj.put("gender", 1);
					else if( sValue.equals("2") )
						jsonObj.put("gender", 2);
					else
						jsonObj.put("gender", 0);
				}
				else if( item.equals("openid") )
				{
					jsonObj.put("wxOpenId", data.get(item) );
				}
			}
		} catch (Exception e) {
			Logger.errorMsg( e.getMessage() );
			jsonObj = null;
		}
		
		
		
		return jsonObj;
	}
	/**
	 * QQ mapping with loginSource 1: the Chinese words for male and female become 1 and 2,
	 * anything else 0; openid becomes qqOpenId.
	 */
	private JSONObject getQQUserInfo( Map<String, String> data )
	{
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("loginSource", 1);
			for ( String item :data.keySet() ) {
				if( item.equals("profile_image_url") )
				{
					jsonObj.put("photo", data.get(item));
				}
				else if( item.equals("screen_name") )
				{
					jsonObj.put("username", data.get(item));
				}
				else if( item.equals("gender") )
				{
					String sValue = data.get( item );
					if( sValue.equals("男") )
						jsonObj.put("gender", 1);
					else if( sValue.equals("女") )
						jsonObj.put("gender", 2);
					else
						jsonObj.put("gender", 0);
				}
				else if( item.equals("openid") )
				{
					jsonObj.put("qqOpenId", data.get(item) );
				}
			}
		} catch (Exception e) {
			Logger.errorMsg( e.getMessage() );
			jsonObj = null;
		}
		
		
		
		return jsonObj;
	}
	/**
	 * Converts the stored enum to the SDK's enum. A null _platform throws NullPointerException at
	 * the switch.
	 */
	private SHARE_MEDIA getPlatform()
	{
		SHARE_MEDIA share_media = null;
		
		switch( _platform )
		{
		case QQ:
			share_media  = SHARE_MEDIA.QQ;
			break;
		case WEIBO:
			share_media  = SHARE_MEDIA.SINA;
			break;
		case WEIXIN:
			share_media  = SHARE_MEDIA.WEIXIN;
			break;
			default:
				share_media  = SHARE_MEDIA.EMAIL;
				break;
		
		}
		return share_media;
	}

	/**
	 * Does nothing until a login call has stored an activity, and that call also created
	 * _shareAPI.
	 */
	@Override
	public void authorizeLoginResult(int requestCode, int resultCode, Intent data) {
		if( _activity != null )
			_shareAPI.onActivityResult(requestCode, resultCode, data);		
	}


}
