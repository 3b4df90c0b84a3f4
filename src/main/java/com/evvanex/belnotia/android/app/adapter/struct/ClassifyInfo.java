/*
 * Holds one category record and converts it to and from JSON with the keys describe, id, img_url,
 * name and type. The selection flag _isSelect is neither serialized nor reset by clear, so it
 * survives both.
 */
package com.evvanex.belnotia.android.app.adapter.struct;

import com.evvanex.belnotia.android.app.network.response.CustomAppLocalConfigure_GetInfo_Response;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyInfo {
	public String _describe;
	public String _id;
	public String _img_url;
	public String _name;
	public int _type;
	public boolean _isSelect = false;
	
	public void clear(){
		_describe ="";
		_id="";
		_img_url="";
		_name="";
		_type=0;
	}
	
	/**
	 * Joins the configured file base URL and the stored relative path with no separator added.
	 */
	public String getImageUrl(CustomAppLocalConfigure_GetInfo_Response info){
		return info._ossFileUrl + _img_url;
	}

	/**
	 * A string that is not valid JSON is logged and yields false without touching any field.
	 */
	public boolean jsonToObject(String json_string) {
		try {
			JSONObject json_obj = new JSONObject(json_string);
			return jsonToObject(json_obj);
		} catch (JSONException ex) {
			Logger.showDebugMsg(Logger.s_error, "Exception", ex.getMessage());
		}
		return false;
	}

	public boolean jsonToObject(JSONObject json_obj) throws JSONException {
		_describe= CommonFun.getString(json_obj, "describe");
		_id= CommonFun.getString(json_obj, "id");
		_img_url= CommonFun.getString(json_obj, "img_url");
		_name= CommonFun.getString(json_obj, "name");
		_type = CommonFun.getInt(json_obj, "type");
		return true;
	}
	/**
	 * Returns an empty string if building the JSON fails.
	 */
	public String jsonString() {
		JSONObject json_obj;
		try {
			json_obj = new JSONObject();
			json_obj.put("describe", _describe);
			json_obj.put("id", _id);
			json_obj.put("img_url", _img_url);
			json_obj.put("name", _name);
			json_obj.put("type", _type);
			return json_obj.toString();
		} catch (JSONException ex) {
			Logger.showDebugMsg(Logger.s_error, "Exception", ex.getMessage());
		}

		return "";
	}
}
