/*
 * Holds one picture entry of a resource list and converts it to and from a flat JSON object.
 * jsonToObject(JSONObject) copies eight keys into the public fields and returns true unless an
 * exception escapes, while the String overload parses first and turns any JSONException into
 * false. getJsonObject writes the same keys back, and getUrl builds a full image address from
 * configuration parts.
 */
package com.evvanex.belnotia.android.app.network.response.struct;

import com.evvanex.belnotia.android.app.network.response.CustomAppLocalConfigure_GetInfo_Response;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

public class UnTalentListPictureResponse {
	public int _cover_type;
	public String _id;
	public String _play_length;
	public String _resource_id;
	public String _resource_url;
	public int _source;
	public int _type;
	public String _url;
	
	public String getUrl(CustomAppLocalConfigure_GetInfo_Response configureResponse, boolean bThumb)
	{
		// With _url "p.png", a thumbnail request yields _ossImgUrl + "p.png" + _ossImgStyle;
		// otherwise the suffix is _ossImgStyleAll.
		return bThumb ? configureResponse._ossImgUrl + _url + configureResponse._ossImgStyle
				: configureResponse._ossImgUrl + _url + configureResponse._ossImgStyleAll;
	}
	
	public void clear()
	{
		_cover_type = 0;
		_id = "";
		// Two string fields reset to null instead of empty, so code that reads _play_length or
		// _resource_url after clear() must allow null.
		_play_length = null;
		_resource_id = "";
		_resource_url = null;
		_source = 0;
		_type = 0;
		_url = "";
	}
	
	public boolean jsonToObject(String jsonString)
	{
		try
		{
    		JSONObject jsonObject = new JSONObject(jsonString);
    		return jsonToObject(jsonObject);
		}
		catch (JSONException e)
		{
			Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
		}
		return false;
	}
	
	public boolean jsonToObject(JSONObject jsonObject) throws JSONException
	{
		_cover_type = CommonFun.getInt(jsonObject, "cover_type");
		_id = CommonFun.getString(jsonObject, "id");
		_play_length = CommonFun.getString(jsonObject, "play_length");
		_resource_id = CommonFun.getString(jsonObject, "resource_id");
		_resource_url = CommonFun.getString(jsonObject, "resource_url");
		_source = CommonFun.getInt(jsonObject, "source");
		_type = CommonFun.getInt(jsonObject, "type");
		_url = CommonFun.getString(jsonObject, "url");
		
		return true;
	}
	
	public JSONObject getJsonObject()
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cover_type", _cover_type);
			jsonObject.put("id", _id);
			// When _play_length or _resource_url is null, org.json's put removes the key instead
			// of storing it, so that key is absent from the output.
			jsonObject.put("play_length", _play_length);
			jsonObject.put("resource_id", _resource_id);
			jsonObject.put("resource_url", _resource_url);
			jsonObject.put("source", _source);
			jsonObject.put("type", _type);
			jsonObject.put("url", _url);
			
			return jsonObject;
		}
		catch (JSONException e)
		{
			Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
		}
		
		return null;
	}
	
	public String jsonString()
	{
		JSONObject jsonObject = getJsonObject();
		return jsonObject.toString();
	}
}
