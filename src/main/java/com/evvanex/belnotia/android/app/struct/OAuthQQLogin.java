package com.evvanex.belnotia.android.app.struct;

// QQ 授权返回的用户信息; 由 Gson 解析, 字段名即键名
public class OAuthQQLogin {
	private String screen_name;
	private String gender;
	private String profile_image_url;

	public String getScreen_name() {
		return screen_name;
	}

	public String getGender() {
		return gender;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}
}
