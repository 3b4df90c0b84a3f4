// Stand-in for Umeng Social's PlatformConfig. The keys are only for the real platforms' servers,
// which are not reached here, so nothing is kept.
package com.umeng.socialize;

public class PlatformConfig {
	public static void setQQZone(String appId, String appKey) {
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
	}

	public static void setWeixin(String appId, String appSecret) {
	}
}
