/*
 * Holds a release date and version string and converts them to and from a JSON object with the
 * keys "date" and "version". The two methods mirror each other, so text produced by objectToJson
 * can be read back by jsonToObject.
 */
package com.evvanex.belnotia.android.app;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateInfo {
	public String _date;// 发布时间
	public String _version;// 版本

	/**
	 * Returns false and logs the message only when parsing throws a JSONException; a field
	 * assigned before the exception keeps its new value.
	 */
	public boolean jsonToObject(String json_str) {
		boolean result = true;
		try {
			JSONObject json_obj = new JSONObject(json_str);
			_date = CommonFun.getString(json_obj, "date");
			_version = CommonFun.getString(json_obj, "version");
		} catch (JSONException e) {
			Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * Returns an empty string if building the JSON object throws.
	 */
	public String objectToJson() {
		String result = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("date", _date);
			jsonObj.put("version", _version);
			result = jsonObj.toString();
		} catch (JSONException e) {
			Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
		}
		return result;
	}
}
