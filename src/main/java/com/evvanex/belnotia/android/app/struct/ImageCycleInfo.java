/*
 * Carries the five fields of one image-cycle item and maps them to and from a JSON object with
 * matching key names. The String parser builds a JSONObject and delegates to the JSONObject
 * overload. jsonString writes the same five keys back out, logging the error and returning an
 * empty string on a JSONException.
 */
package com.evvanex.belnotia.android.app.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageCycleInfo {

	public String _context;
	public int _id;
	public String _picUrl;
	public int _state;
	public String _title;
	
	/**
	 * Logs and returns false on malformed text rather than throwing, so callers must check the
	 * result.
	 */
	public boolean jsonToObject(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);

			return jsonToObject(obj);
		}
		catch (JSONException e) {
			Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
			return false;
		}
	}
	
	public boolean jsonToObject(JSONObject obj) throws JSONException {
		_context = CommonFun.getString(obj, "context");
		_id = CommonFun.getInt(obj, "id");
		_picUrl = CommonFun.getString(obj, "picUrl");
		_state = CommonFun.getInt(obj, "state");
		_title = CommonFun.getString(obj, "title");
		
		return true;
	}

	public String jsonString() {
		try {
			JSONObject obj = new JSONObject();
			
			obj.put("context", _context);
			obj.put("id", _id);
			obj.put("picUrl", _picUrl);
			obj.put("state", _state);
			obj.put("title", _title);
					
			return obj.toString();
		}
		catch (JSONException e) {
			Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
			return "";
		}
	}
}
