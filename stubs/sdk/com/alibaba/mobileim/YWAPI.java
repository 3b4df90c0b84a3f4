// Stand-in for Alibaba IM's YWAPI (the IM kit's entry point).
package com.alibaba.mobileim;

import android.app.Application;

public class YWAPI {
	public static void init(Application application, String appKey) {
	}

	public static YWIMKit getIMKitInstance(String userId, String appKey) {
		return new YWIMKit(appKey);
	}
}
