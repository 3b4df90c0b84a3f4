package com.evvanex.belnotia.android.app.struct;

// 微信授权返回的用户信息; 由 Gson 解析, 字段名即键名
public class OAuthWXLogin {
	private String nickname;
	private String sex;
	private String headimgurl;
	private String openid;

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getOpenid() {
		return openid;
	}
}
