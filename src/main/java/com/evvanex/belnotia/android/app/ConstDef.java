/*
 * Holds app-wide constants (a mutable debug flag, fixed UI strings, activity request codes) and
 * stateless static helpers. The helpers build temp paths under external storage, scroll a view
 * later on a handler, format seconds as mm:ss, turn a timestamp into a relative "time ago" string,
 * and open the user center screen.
 */
package com.evvanex.belnotia.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.evvanex.belnotia.android.app.activity.my.ActivityMyCenter;

import zenvetra.library.common.utils.StringUtils;
import zenvetra.library.common.utils.SysServiceUtils;
import zenvetra.library.common.utils.struct.StorageInfo;

import java.io.File;
import java.util.Calendar;

public class ConstDef {

	// 调试状态值
	public static boolean s_debug = false;

	public static final String s_exitHint = "再按一次退出程序";

	public static final String s_crashFile = "startfind.txt";

	public static final String s_noNetwork = "与服务器连接超时,请稍候再重试...";

	/**
	 * Request codes each have a distinct value, so a result callback can tell which request
	 * returned.
	 */
	public static final int s_activityResult_getPictureFromLocal = 1001;

	public static final int s_activityResult_getPictureFromCamera = 1002;

	public static final int s_activityResult_getVideoFromLocal = 1003;

	public static final int s_activityResult_getVideoFromCamera = 1004;

	public static final int s_activityResult_editMyAddress = 1100;// 修改收货地址

	public static final int s_activityResult_getMyAddress = 1101;// 获得收货地址

	public static final int s_activityResult_waitPayResult = 1102;

	public static final int s_activityResult_editMyInfo = 1103;

	public static final int s_activityResult_addBankCard = 1104;

	public static final int s_activityResult_withdraw = 1105;

	public static final int s_activityResult_serverOrderUpdate = 1106;

	/**
	 * Ensures the temp folder under the storage SD path exists, then appends the name. For
	 * example, "a.jpg" gives "<sdpath>/YouXiu/temp/a.jpg". Only the folder is created, not the
	 * file.
	 */
	public static String createFilePath(Context context, String fileName) {
		String filePath = "";
		StorageInfo sInfo = SysServiceUtils.getStorageInfo(context);
		filePath = sInfo.getSDPath() + "/YouXiu/temp";
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		filePath += "/" + fileName;
		return filePath;
	}

	/**
	 * Returns the same folder as createFilePath, with no trailing separator.
	 */
	public static String getTempDir(Context context) {
		String str = "";
		StorageInfo sInfo = SysServiceUtils.getStorageInfo(context);
		str = sInfo.getSDPath() + "/YouXiu/temp";
		File file = new File(str);
		if (!file.exists()) {
			file.mkdirs();
		}
		return str;
	}

	/**
	 * 当前布局根据view的view滚动到指定位置
	 */
	public static void scrollToPos(final View scroll, final int offset) {
		// The Handler binds to the calling thread's looper. The scroll runs after the current
		// message finishes, not inline. A negative offset scrolls to the top.
		final Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				if (scroll != null) {
					if (offset < 0) {
						scroll.scrollTo(0, 0);
					} else {
						scroll.scrollTo(0, offset);
					}
				}
			}
		});
	}

	/**
	 * Both parts are zero-padded to two digits. For example, 125 gives minute 2 and sec 5, so
	 * "02:05". Minutes above 99 keep every digit: 6000 gives "100:00".
	 */
	public static String secondToMinute(int second) {
		String str = "";
		int minute = second / 60;
		if (minute <= 9) {
			str += ("0" + minute + ":");
		} else {
			str += (minute + ":");
		}
		int sec = second % 60;
		if (sec <= 9) {
			str += ("0" + sec);
		} else {
			str += (sec);
		}
		return str;
	}

	/**
	 * dt is epoch milliseconds, and 0 means unknown. Each step uses integer division. For example,
	 * 90000 s is 25 hours, which is over 24, so it becomes 1 day, "1天前". Months are taken as 30
	 * days.
	 */
	public static String getTimeElapse(long dt) {
		String timeElapse = "";
		if (dt == 0) {
			timeElapse = "未知";
		}
		else {
			long d1 = dt;
			long d2 = Calendar.getInstance().getTimeInMillis();
			long d = (d2 - d1) / 1000;
			if (d / 3600 > 0) {
				d = d / 3600;
				if (d > 24) {
					d = d / 24;
					if (d > 30) {
						d = d / 30;
						// d is now in months
						if (d > 12) {
							d = d / 12;
							timeElapse = d + "年前";
						}
						else {
							timeElapse = d + "月前";
						}
					}
					else {
						timeElapse = d + "天前";
					}
				}
				else {
					timeElapse = d + "小时前";
				}
			}
			else {
				d = d / 60;
				timeElapse = d + "分以前";
			}
		}
		return timeElapse;
	}

	/**
	 * Null or empty input gives "未知". Otherwise the text is parsed with the fixed pattern, then
	 * passed to the millisecond overload.
	 */
	public static String getTimeElapse(String dt) {
		String timeElapse = "";
		if (StringUtils.isNullOrEmpty(dt)) {
			timeElapse = "未知";
		}
		else {
			long d1 = StringUtils.getDateTimeToLong(dt, "yyyy-MM-dd HH:mm:ss");
			timeElapse = getTimeElapse(d1);
		}
		return timeElapse;
	}

	public static void jumpToMyCenter(Activity act, String userId) {
		Intent intent = new Intent(act, ActivityMyCenter.class);
		// The target screen reads the user id under the key "id".
		intent.putExtra("id", userId);
		act.startActivity(intent);
	}

}
