// Stand-in for Alibaba IM's YWIMCore: who is signed in to IM, under which app key.
package com.alibaba.mobileim;

public class YWIMCore {
	String loginUserId = "";
	final String appKey;

	YWIMCore(String appKey) {
		this.appKey = appKey;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public String getAppKey() {
		return appKey;
	}
}
