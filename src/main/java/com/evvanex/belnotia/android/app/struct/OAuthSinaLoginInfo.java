package com.evvanex.belnotia.android.app.struct;

// 新浪微博授权返回的用户信息; 由 Gson 解析, 字段名即键名
public class OAuthSinaLoginInfo extends OAuthQQLogin {
	private String uid;

	public String getUid() {
		return uid;
	}
}
