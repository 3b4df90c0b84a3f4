// Stand-in for Umeng Analytics' MobclickAgent: usage statistics, not sent anywhere here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
