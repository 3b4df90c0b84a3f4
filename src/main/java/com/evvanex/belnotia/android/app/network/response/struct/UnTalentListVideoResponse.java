/*
 * Holds one video entry and converts it to and from a flat JSON object with the same eight keys as
 * the picture entry. jsonToObject(JSONObject) returns true unless an exception escapes; the String
 * overload parses first and maps JSONException to false. Two URL builders join stored paths with
 * configuration parts: the cover image comes from _resource_url and the playable file from _url.
 */
package com.evvanex.belnotia.android.app.network.response.struct;

import com.evvanex.belnotia.android.app.network.response.CustomAppLocalConfigure_GetInfo_Response;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 达人视频信息,视频
public class UnTalentListVideoResponse {
	public int _cover_type;
	public String _id;
	public String _play_length;
	public String _resource_id;
	public String _resource_url;
	public int _source;
	public int _type;
	public String _url;
	
	public String getCoverUrl(CustomAppLocalConfigure_GetInfo_Response configureResponse, boolean bThumb)
	{
		// The cover image path is _resource_url, not _url; when there is no cover path the result
		// is empty rather than a bare configuration prefix.
		if (StringUtils.isNullOrEmpty(_resource_url))
			return "";
		
		return bThumb ? configureResponse._ossImgUrl + _resource_url + configureResponse._ossImgStyle
				: configureResponse._ossImgUrl + _resource_url + configureResponse._ossImgStyleAll;
	}
	
	public String getVideoUrl(CustomAppLocalConfigure_GetInfo_Response configureResponse)
	{
		// Videos use the file base _ossFileUrl and take no style suffix, unlike image URLs; with
		// _url "v.mp4" the result is _ossFileUrl + "v.mp4".
		return configureResponse._ossFileUrl + _url;
	}
	
	public void clear()
	{
		_cover_type = 0;
		_id = "";
		_play_length = null;
		_resource_id = "";
		// Unlike the picture entry, _resource_url resets to an empty string here, while
		// _play_length still resets to null.
		_resource_url = "";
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
			// A null _play_length makes org.json's put drop the key rather than write it.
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
