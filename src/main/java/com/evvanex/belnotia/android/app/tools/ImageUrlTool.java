package com.evvanex.belnotia.android.app.tools;

import com.evvanex.belnotia.android.app.MyApp;

public class ImageUrlTool {

	public static boolean isBigImg = false;

	/**
	 * 获取图片地址
	 * 
	 * @param url
	 * @return
	 */
	public static String getUrl(String url) {
		if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
			// A leading slash is ensured first, so "a.jpg" becomes "/a.jpg" before the host is
			// prepended.
			if (url.indexOf("/") != 0) {
				url = "/" + url;
			}
			url = MyApp.getInstance()._serverConfig._ossImgUrl + url;
		}
		return url;
	}

	/**
	 * 获取头像地址
	 * 
	 * @param url
	 * @param sex
	 * @return
	 */
	public static String getHeadUrl(String url, int sex) {
		// Null or blank input gives an empty string, and the sex argument is not used.
		if (url == null || url.trim().equals("")) {
			url = "";
		} else {
			if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
				if (url.indexOf("/") != 0) {
					url = "/" + url;
				}
				url = MyApp.getInstance()._serverConfig._ossImgUrl + url;
			}
		}
		return url;
	}
}
