/*
 * Maps one skill entry between JSON and public fields. jsonToObject(String) parses the text and
 * hands the object to jsonToObject(JSONObject), which reads every key through CommonFun;
 * jsonString writes the same keys back. The two comma-joined address fields become arrays when
 * read and are joined again when written. A round trip therefore keeps them only while no address
 * contains a comma. Parse failures are logged and reported as false, and a serialisation failure
 * gives an empty string.
 */
package com.evvanex.belnotia.android.app.adapter.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

// 一条技能(作品)的数据; photoUrl 与 thumbnailUrl 是逗号分隔的地址
public class SkillInfo {
	public int _showId;
	public int _userId;
	public String[] _photoUrl;
	public String[] _thumbnailUrl;
	public int _praiseNum;
	public int _commentNum;
	public int _browseNum;
	public int _gender;
	public int _videoTimeLength;
	public String _videoUrl;
	public String _photo;
	public String _title;
	public String _categoryName;
	public String _username;
	public String _contents;

	/**
	 * Any exception is logged and turned into false, so the caller never sees it. That covers bad
	 * JSON text as well as a failure while reading the fields. Fields assigned before a mid-way
	 * failure keep their new values.
	 */
	public boolean jsonToObject(String jsonStr) {
		try {
			return jsonToObject(new JSONObject(jsonStr));
		} catch (Exception e) {
			Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
			return false;
		}
	}

	/**
	 * Returns true whenever it completes; errors show up only as a thrown exception.
	 */
	public boolean jsonToObject(JSONObject obj) throws JSONException {
		_showId = CommonFun.getInt(obj, "showId");
		_userId = CommonFun.getInt(obj, "userId");
		// For "a.jpg,b.jpg" split gives two entries. An empty string gives one empty entry, and
		// trailing empty parts are dropped, so "a,b," also gives two.
		_photoUrl = CommonFun.getString(obj, "photoUrl").split(",");
		_thumbnailUrl = CommonFun.getString(obj, "thumbnailUrl").split(",");
		_praiseNum = CommonFun.getInt(obj, "praiseNum");
		_commentNum = CommonFun.getInt(obj, "commentNum");
		_browseNum = CommonFun.getInt(obj, "browseNum");
		_gender = CommonFun.getInt(obj, "gender");
		_videoTimeLength = CommonFun.getInt(obj, "videoTimeLength");
		_videoUrl = CommonFun.getString(obj, "videoUrl");
		_photo = CommonFun.getString(obj, "photo");
		_title = CommonFun.getString(obj, "title");
		_categoryName = CommonFun.getString(obj, "categoryName");
		_username = CommonFun.getString(obj, "username");
		_contents = CommonFun.getString(obj, "contents");
		return true;
	}

	public String jsonString() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("showId", _showId);
			obj.put("userId", _userId);
			// A null array is written as an empty string, which reading splits back into one empty
			// entry rather than null.
			obj.put("photoUrl", _photoUrl == null ? "" : String.join(",", _photoUrl));
			obj.put("thumbnailUrl", _thumbnailUrl == null ? "" : String.join(",", _thumbnailUrl));
			obj.put("praiseNum", _praiseNum);
			obj.put("commentNum", _commentNum);
			obj.put("browseNum", _browseNum);
			obj.put("gender", _gender);
			obj.put("videoTimeLength", _videoTimeLength);
			obj.put("videoUrl", _videoUrl);
			obj.put("photo", _photo);
			obj.put("title", _title);
			obj.put("categoryName", _categoryName);
			obj.put("username", _username);
			obj.put("contents", _contents);
			return obj.toString();
		} catch (JSONException e) {
			Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
			return "";
		}
	}
}
