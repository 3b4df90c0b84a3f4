/*
 * Holds one entry of a service listing and converts it between JSON and public fields. clear()
 * resets every scalar to zero or an empty string and gives the entry a fresh UnTalentListResource;
 * the constructor runs it, so _resource is non-null right after construction.
 * jsonToObject(JSONObject) copies the flat keys, then fills the picture and video lists from the
 * nested "resource" object by handing each element to UnTalentListPictureResponse or
 * UnTalentListVideoResponse; jsonString writes the same keys back in that shape. haveVideo and
 * getCoverUrl read those lists, the latter joining the chosen picture path with URL parts from a
 * CustomAppLocalConfigure_GetInfo_Response.
 */
package com.evvanex.belnotia.android.app.network.response;

import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListPictureResponse;
import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListResource;
import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListVideoResponse;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 获得达人服务列表
public class UnUserService_List_Response {
	public int _rowRank;
	public int _age;
	public int _authen;
	public int _classFenleu;
	public String _class_id;
	public String _class_name;
	public String _completeSellTime;
	public String _create_date;
	public String _custom_name;
	public int _del_flag;
	public String _describe;
	public int _distance;
	public String _edit_date;
	public String _edit_id;
	public double _evaluation_grade;
	public int _evaluation_num;
	public int _fans_num;
	public int _follow_num;
	public String _head_url;
	public String _id;
	public String _label;
	public double _lat;
	public int _likes_num;
	public double _lng;
	public String _location;
	public String _name;
	public int _nominate;
	public String _nominate_date;
	public String _nominate_user_id;
	public String _number;
	public double _price;
	public int _read_num;
	public int _selled;
	public int _shelves;
	public String _sys_id;
	public int _userFenleu;
	public String _user_id;
	/**
	 * Picture and video entries parsed from the "resource" object; clear() replaces the whole
	 * object rather than emptying it, and jsonToObject only appends to its lists.
	 */
	public UnTalentListResource _resource;
	
	public String _con_id;
	
	public UnUserService_List_Response()
	{
		// Sets every field to its empty value, so reads before any parse meet no null strings and
		// no null _resource.
		clear();
	}
	
	// 是否含有视频文件
	public boolean haveVideo()
	{
		// Only the first video is checked: if the first entry has an empty _url this returns false
		// even when later entries have URLs. It relies on _resource being non-null, which clear()
		// ensures.
		int iVideoNum = _resource._videoList.size();
		if (iVideoNum > 0)
		{
			return !StringUtils.isNullOrEmpty(_resource._videoList.get(0)._url);
		}
		
		return false;
	}
	
	public String getHeadUrl(CustomAppLocalConfigure_GetInfo_Response response)
	{
		// Maps a null head URL to an empty string so callers can concatenate or compare it without
		// a null check.
		return StringUtils.isNullOrEmpty(_head_url) ? "" : _head_url;
	}
	
	// 获得封面文件
	public String getCoverUrl(CustomAppLocalConfigure_GetInfo_Response configureResponse, boolean bThumb)
	{
		// getCover prefers a picture marked as cover and otherwise falls back to the first
		// picture; it gives null only when there are no pictures.
		UnTalentListPictureResponse product = _resource.getCover();
		if (product == null)
			return "";
		
		// Thumbnail and full size differ only in the suffix: with _url "a.jpg", bThumb true gives
		// _ossImgUrl + "a.jpg" + _ossImgStyle, and false gives the same with _ossImgStyleAll.
		return bThumb ? configureResponse._ossImgUrl + product._url + configureResponse._ossImgStyle
				: configureResponse._ossImgUrl + product._url + configureResponse._ossImgStyleAll;
	}
	
	public void clear()
	{
		// A new resource object drops any picture and video entries from an earlier parse, because
		// jsonToObject only appends to the lists.
		_resource = new UnTalentListResource();
		_rowRank = 0;
		_age = 0;
		_authen = 0;
		_classFenleu = 0;
		_class_id = "";
		_class_name = "";
		_completeSellTime = "";
		_create_date = "";
		_custom_name = "";
		_del_flag = 0;
		_describe = "";
		_distance = 0;
		_edit_date = "";
		_edit_id = "";
		_evaluation_grade = 0.0;
		_evaluation_num = 0;
		_fans_num = 0;
		_follow_num = 0;
		_head_url = "";
		_id = "";
		_label = "";
		_lat = 0.0;
		_likes_num = 0;
		_lng = 0.0;
		_location = "";
		_name = "";
		_nominate = 0;
		_nominate_date = "";
		_nominate_user_id = "";
		_number = "";
		_price = 0.0;
		_read_num = 0;
		_selled = 0;
		_shelves = 0;
		_sys_id = "";
		_userFenleu = 0;
		_user_id = "";
		_con_id = "";
	}
	
	public boolean jsonToObject(String jsonString)
	{
		try
		{
    		// A malformed string and a missing nested key both end up in the catch, because the
    		// overload below throws JSONException instead of returning false; either case is
    		// logged and reported as false.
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
		// Scalar keys are copied first, so if the resource section fails later, these fields
		// already hold the new values while the call still reports failure.
		_rowRank = CommonFun.getInt(jsonObject, "RowRank");
		_age = CommonFun.getInt(jsonObject, "age");
		_authen = CommonFun.getInt(jsonObject, "authen");
		_classFenleu = CommonFun.getInt(jsonObject, "classFenleu");
		_class_id = CommonFun.getString(jsonObject, "class_id");
		_class_name = CommonFun.getString(jsonObject, "class_name");
		_completeSellTime = CommonFun.getString(jsonObject, "completeSellTime");
		_create_date = CommonFun.getString(jsonObject, "create_date");
		_custom_name = CommonFun.getString(jsonObject, "custom_name");
		_del_flag = CommonFun.getInt(jsonObject, "del_flag");
		_describe = CommonFun.getString(jsonObject, "describe");
		_distance = CommonFun.getInt(jsonObject, "distance");
		_edit_date = CommonFun.getString(jsonObject, "edit_date");
		_edit_id = CommonFun.getString(jsonObject, "edit_id");
		_evaluation_grade = CommonFun.getDouble(jsonObject, "evaluation_grade");
		_evaluation_num = CommonFun.getInt(jsonObject, "evaluation_num");
		_fans_num = CommonFun.getInt(jsonObject, "fans_num");
		_follow_num = CommonFun.getInt(jsonObject, "follow_num");
		_head_url = CommonFun.getString(jsonObject, "head_url");
		_id = CommonFun.getString(jsonObject, "id");
		_label = CommonFun.getString(jsonObject, "label");
		_lat = CommonFun.getDouble(jsonObject, "lat");
		_likes_num = CommonFun.getInt(jsonObject, "likes_num");
		_lng = CommonFun.getDouble(jsonObject, "lng");
		_location = CommonFun.getString(jsonObject, "location");
		_name = CommonFun.getString(jsonObject, "name");
		_nominate = CommonFun.getInt(jsonObject, "nominate");
		_nominate_date = CommonFun.getString(jsonObject, "nominate_date");
		_nominate_user_id = CommonFun.getString(jsonObject, "nominate_user_id");
		_number = CommonFun.getString(jsonObject, "number");
		_price = CommonFun.getDouble(jsonObject, "price");
		_read_num = CommonFun.getInt(jsonObject, "read_num");
		_selled = CommonFun.getInt(jsonObject, "selled");
		_shelves = CommonFun.getInt(jsonObject, "shelves");
		_sys_id = CommonFun.getString(jsonObject, "sys_id");
		_userFenleu = CommonFun.getInt(jsonObject, "userFenleu");
		_user_id = CommonFun.getString(jsonObject, "user_id");
		// This is the only key read with an explicit default argument.
		_con_id = CommonFun.getString(jsonObject, "con_id", "");
		
		// "resource", "imgs" and "mvs" are all required: org.json's getJSONObject and getJSONArray
		// throw JSONException when a key is missing or has the wrong type.
		JSONObject resObj = jsonObject.getJSONObject("resource");
		JSONArray imgArray = resObj.getJSONArray("imgs");
		for (int i = 0; i < imgArray.length(); i++)
		{
			JSONObject perObj = imgArray.getJSONObject(i);
			UnTalentListPictureResponse dic = new UnTalentListPictureResponse();
			// The entry parser returns true whenever it does not throw, so a bad element shows up
			// as a JSONException rather than through this branch.
			if (!dic.jsonToObject(perObj))
				return false;
			
			// Entries are appended, not replaced: parsing twice without clear() keeps the first
			// parse's pictures in front.
			_resource._picList.add(dic);
		}
		
		// Videos are read only after every picture has been read; a failure inside the image loop
		// leaves the video list untouched.
		JSONArray mvArray = resObj.getJSONArray("mvs");
		for (int i = 0; i < mvArray.length(); i++)
		{
			JSONObject perObj = mvArray.getJSONObject(i);
			UnTalentListVideoResponse dic = new UnTalentListVideoResponse();
			if (!dic.jsonToObject(perObj))
				return false;
			
			_resource._videoList.add(dic);
		}
		
		return true;
	}
	
	public String jsonString()
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			// Writes the same key names that jsonToObject reads, so the resulting string can be
			// parsed back into the same set of fields.
			jsonObject.put("RowRank", _rowRank);
			jsonObject.put("age", _age);
			jsonObject.put("authen", _authen);
			jsonObject.put("classFenleu", _classFenleu);
			jsonObject.put("class_id", _class_id);
			jsonObject.put("class_name", _class_name);
			jsonObject.put("completeSellTime", _completeSellTime);
			jsonObject.put("create_date", _create_date);
			jsonObject.put("custom_name", _custom_name);
			jsonObject.put("del_flag", _del_flag);
			jsonObject.put("describe", _describe);
			jsonObject.put("distance", _distance);
			jsonObject.put("edit_date", _edit_date);
			jsonObject.put("edit_id", _edit_id);
			jsonObject.put("evaluation_grade", _evaluation_grade);
			jsonObject.put("evaluation_num", _evaluation_num);
			jsonObject.put("fans_num", _fans_num);
			jsonObject.put("follow_num", _follow_num);
			jsonObject.put("head_url", _head_url);
			jsonObject.put("id", _id);
			jsonObject.put("label", _label);
			// put rejects NaN and infinite doubles with JSONException, which is why the body sits
			// inside try; lat, lng, evaluation_grade and price are the double fields.
			jsonObject.put("lat", _lat);
			jsonObject.put("likes_num", _likes_num);
			jsonObject.put("lng", _lng);
			jsonObject.put("location", _location);
			jsonObject.put("name", _name);
			jsonObject.put("nominate", _nominate);
			jsonObject.put("nominate_date", _nominate_date);
			jsonObject.put("nominate_user_id", _nominate_user_id);
			jsonObject.put("number", _number);
			jsonObject.put("price", _price);
			jsonObject.put("read_num", _read_num);
			jsonObject.put("selled", _selled);
			jsonObject.put("shelves", _shelves);
			jsonObject.put("sys_id", _sys_id);
			jsonObject.put("userFenleu", _userFenleu);
			jsonObject.put("user_id", _user_id);
			jsonObject.put("con_id", _con_id);
			
			JSONObject resObj = new JSONObject();
			JSONArray imgArray = new JSONArray();
			for (UnTalentListPictureResponse dic : _resource._picList)
			{
				// Lists are written in their stored order, so a round trip keeps the first-picture
				// fallback that getCover relies on.
				JSONObject dicObj = dic.getJsonObject();
				imgArray.put(dicObj);
			}
			resObj.put("imgs", imgArray);
			
			JSONArray mvArray = new JSONArray();
			for (UnTalentListVideoResponse dic : _resource._videoList)
			{
				JSONObject dicObj = dic.getJsonObject();
				mvArray.put(dicObj);
			}
			resObj.put("mvs", mvArray);
			jsonObject.put("resource", resObj);
			
			return jsonObject.toString();
		}
		catch (JSONException e)
		{
			Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
		}
		
		// An empty string, not null, signals that serialization failed.
		return "";
	}
}
