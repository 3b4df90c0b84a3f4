/*
 * Converts a third-party login result string into a MyInfo user. strSpecialHandler first rewrites
 * the key=value text so Gson can read it. getUser then picks the QQ, Sina or WeChat structure by
 * type 1, 2 or 3, parses it and copies the name, gender, photo and open id into the user.
 */
package com.evvanex.belnotia.android.app.tools;

import com.evvanex.belnotia.android.app.struct.MyInfo;
import com.evvanex.belnotia.android.app.struct.OAuthQQLogin;
import com.evvanex.belnotia.android.app.struct.OAuthSinaLoginInfo;
import com.evvanex.belnotia.android.app.struct.OAuthWXLogin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 三方登录用户加载
 * 
 */
public class OAuthCallbackTool {

	public static final String headImgName = "image_url=";
	public static final String wxHeadImgName = "headimgurl=";

	/**
	 * 参数处理
	 * 
	 * @param oauthStr
	 * @param type
	 *            （1 qq 2 sina 3微信）
	 * @return
	 */
	public static String strSpecialHandler(String oauthStr, int type) {
		String imgurlName;
		// WeChat results name the avatar headimgurl, while the other two use image_url.
		if (type == 3)
			imgurlName = wxHeadImgName;
		else
			imgurlName = headImgName;
		// 参数处理
		String s = oauthStr.replace("=,", "=null,").replace("=}", "=null}");
		// When a location key is found, index moves to the first space after it, and that space is
		// later replaced with "-".
		int index = s.indexOf("location=");
		if (index > 0)
			index = s.indexOf(" ", index);
		int imgStartIndex = s.indexOf(imgurlName);
		// The avatar value is taken to end at the first comma after its key.
		int imgEndIndex = s.indexOf(",", imgStartIndex);

		StringBuffer sb = new StringBuffer(s);
		// 处理location
		if (index > 0)
			sb = sb.replace(index, index + 1, "-");
		// 处理headimg url
		sb = sb.replace(imgEndIndex, imgEndIndex + 1, "\",");
		// 处理headimg url
		return sb.replace(imgStartIndex, imgStartIndex + imgurlName.length(), imgurlName + "\"").toString();

	}

	/**
	 * 获取用户
	 * 
	 * @param oauthStr
	 * @param oauthType
	 *            （1 qq 2 sina 3微信）
	 * @param uid
	 * @return
	 */
	public static MyInfo getUser(String oauthStr, int oauthType, String uid) {
		// 处理json
		String s = strSpecialHandler(oauthStr, oauthType);

		MyInfo user = new MyInfo();
		Gson gson = new Gson();
		Type type;

		if (oauthType == 1) {
			type = new TypeToken<OAuthQQLogin>() {
			}.getType();
			OAuthQQLogin oAuthQQLogin = gson.fromJson(s, type);
			user._username = oAuthQQLogin.getScreen_name();
			// QQ sends gender as a word, which is mapped to 1 or 2; anything else becomes 0.
			if ("男".equals(oAuthQQLogin.getGender()))
				user._gender = 1;
			else if ("女".equals(oAuthQQLogin.getGender()))
				user._gender = 2;
			else
				user._gender = 0;
			user._photo = oAuthQQLogin.getProfile_image_url();
			// For QQ the open id comes from the uid argument, while Sina and WeChat take it from
			// the parsed data.
			user._qqOpenId = uid;
		} else if (oauthType == 2) {
			type = new TypeToken<OAuthSinaLoginInfo>() {
			}.getType();
			OAuthSinaLoginInfo oAuthLoginInfo = gson.fromJson(s, type);
			user._username = oAuthLoginInfo.getScreen_name();
			// Sina "1" maps to 1 and "0" maps to 2, so the codes match the QQ mapping.
			if ("1".equals(oAuthLoginInfo.getGender()))
				user._gender = 1;
			else if ("0".equals(oAuthLoginInfo.getGender()))
				user._gender = 2;
			else
				user._gender = 0;
			user._photo = oAuthLoginInfo.getProfile_image_url();
			user._sinaOpenId = oAuthLoginInfo.getUid();
		} else if (oauthType == 3) {
			type = new TypeToken<OAuthWXLogin>() {
			}.getType();
			OAuthWXLogin oAuthWXLogin = gson.fromJson(s, type);
			user._username = oAuthWXLogin.getNickname();
			// A non-numeric WeChat sex value makes parseInt throw NumberFormatException.
			user._gender = Integer.parseInt(oAuthWXLogin.getSex());
			user._photo = oAuthWXLogin.getHeadimgurl();
			user._wxOpenId = oAuthWXLogin.getOpenid();
		}
		// For any other type, only this field is set on the returned user.
		user._loginSource = oauthType;
		return user;
	}

}
