// Stand-in for Alibaba wxlib's SysUtil (which process of the app is this). The stand-in IM kit
// runs no separate TCMS service process, so the app only ever runs in its main process.
package com.alibaba.wxlib.util;

import android.app.Application;

public class SysUtil {
	public static void setApplication(Application application) {
	}

	public static boolean isTCMSServiceProcess(android.content.Context context) {
		return false;
	}

	public static boolean isMainProcess() {
		return true;
	}
}
