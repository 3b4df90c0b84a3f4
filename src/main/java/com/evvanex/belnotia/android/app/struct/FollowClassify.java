/*
 * Holds one follow category and converts it to and from JSON text. The text form of jsonToObject
 * parses the text and delegates to the JSONObject form, which copies the seven keys into fields.
 * jsonString writes the same keys, so its output can be read back through jsonToObject, and clear
 * zeroes or empties every field.
 */
package com.evvanex.belnotia.android.app.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowClassify {

	/**
	 * Read and written under the capitalised key "RowRank", unlike the lower-case keys of the
	 * other fields.
	 */
	public int _rowRank;//	数字	是			
	public String _ccy_id;//	String	否	货币ID	
	public String _create_date;//	String	否	创建时间	
	public String _id;//	String	否	分类ID	
	public String _img_url;//	String	是	分类图标	
	public String _name;//	String	否	分类名称	
	public int _type;//	int	否	目标类型：1关注货币 2关注平台 3关注用户（自动分类）	
	
	public void clear() {
		_rowRank = 0;
		_ccy_id = "";
		_create_date = "";
		_id = "";
		_img_url = "";
		_name = "";
		_type = 0;
		
	}
	public boolean jsonToObject(String _jsonText)
	{
		boolean t_success = false;
		try {
			JSONObject t_robj = new JSONObject(_jsonText);
			// A parse failure is logged and gives false with no field changed. Otherwise the
			// result is true.
			t_success = jsonToObject(t_robj);
		} catch (JSONException _exp) {
			Logger.showDebugMsg(Logger.s_error, "Exception", _exp.getMessage());
		}
		return t_success;
	}
	public boolean jsonToObject(JSONObject _robj) throws JSONException {
		
		_rowRank = CommonFun.getInt(_robj, "RowRank");
		_ccy_id = CommonFun.getString(_robj, "ccy_id");
		_create_date = CommonFun.getString(_robj, "create_date");
		_id = CommonFun.getString(_robj, "id");
		_img_url = CommonFun.getString(_robj, "img_url");
		_name = CommonFun.getString(_robj, "name");
		_type = CommonFun.getInt(_robj, "type");
		return true;
	}	
	public String jsonString() {
		String t_out = "";
		try {
			JSONObject t_robj = new JSONObject();
			t_robj.put("RowRank", _rowRank);
			t_robj.put("ccy_id", _ccy_id);
			t_robj.put("create_date", _create_date);
			t_robj.put("id", _id);
			t_robj.put("img_url", _img_url);
			t_robj.put("name", _name);
			t_robj.put("type", _type);
			t_out = t_robj.toString();
		} catch (JSONException _exp) {
			Logger.showDebugMsg(Logger.s_error, "Exception", _exp.getMessage());
		}
		return t_out;
	}
}
