// Stand-in for Baidu Mobile Stat's StatService: usage statistics, not sent anywhere here.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void start(Context context) {
	}
}
