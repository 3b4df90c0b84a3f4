/*
 * Keeps a process-wide string of followed ids, each wrapped in commas, that is loaded from the
 * server and then appended to locally. getFollow fetches the list only when the string is null or
 * empty, and otherwise reports completion at once. getAllCache starts that fetch with no callback.
 * setFollowStr does nothing until a fetch has filled the string.
 */
package com.evvanex.belnotia.android.app.tools;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;

import zenvetra.app.android.nativeso.NetworkNotify;

/**
 * 缓存
 * 
 */
public class CacheTool {

	/**
	 * 关注字符缓存
	 */
	public static String followStr;

	/**
	 * 获取所有缓存
	 */
	public static void getAllCache() {
		getFollow(null);
	}

	public static void setFollowStr(int id) {
		if (followStr == null)
			return;
		// Each id is wrapped in commas on both sides, so id 7 appends ",7,".
		followStr += "," + id + ",";
	}

	public static void getFollow(final CacheCallback callback) {
		if (followStr == null || followStr.length() == 0) {

			MyApp.getInstance()._httpMgr.UserInfo_GetAllFollow(MyApp.getInstance()._myInfo._id, new NetworkNotify() {

				@Override
				public void onSuccess(int errcode, Object result) {
					JsonResponseEx rsp = new JsonResponseEx(result.toString());
					if (rsp.getSuccess()) {
						// The server's data field gets the same comma wrapping as ids added later.
						followStr = "," + rsp.getJsonField("data") + ",";

						if (callback != null)
							callback.onComple();
					} else {
						if (callback != null)
							callback.onError();
					}

				}

				@Override
				public void onNoNetwork(int errcode, Object result) {
					if (callback != null)
						callback.onError();
				}

				@Override
				public void onError(int errcode, Object result) {
					if (callback != null)
						callback.onError();
				}
			});
		} else {
			if (callback != null)
				callback.onComple();
		}
	}

	public interface CacheCallback {
		void onComple();

		void onError();
	}
}
