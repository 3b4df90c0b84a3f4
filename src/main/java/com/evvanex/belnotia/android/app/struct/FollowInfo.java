/*
 * Holds one followed target for a user and converts it to and from JSON text. jsonToObject from
 * text parses first and then passes the object to the overload that fills the seven fields.
 * jsonString emits the same keys, so the two directions match, and clear resets the fields to
 * empty strings and zero.
 */
package com.evvanex.belnotia.android.app.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowInfo {

	/**
	 * Uses the key "RowRank" with capitals in both directions, so it must keep that spelling.
	 */
	public int _rowRank;//	数字	是			
	public String _create_date;//	String	否	创建时间	
	public String _cust_id;//	String	否	用户id	
	public int _follow;//	int	否	是否关注0 关注  1不关注	
	public String _id;//	String	否	目标ID	
	public String _img_url;//	String	否	目标图标	
	public String _name;//	String	否	目标名称	
	
	public void clear() {
		_rowRank = 0;
		_create_date = "";
		_cust_id = "";
		_follow = 0;
		_id = "";
		_img_url = "";
		_name = "";
		
	}
	public boolean jsonToObject(String _jsonText)
	{
		boolean t_success = false;
		try {
			JSONObject t_robj = new JSONObject(_jsonText);
			// Malformed text is logged and returns false before any field is touched. A parsed
			// object always yields true.
			t_success = jsonToObject(t_robj);
		} catch (JSONException _exp) {
			Logger.showDebugMsg(Logger.s_error, "Exception", _exp.getMessage());
		}
		return t_success;
	}
	public boolean jsonToObject(JSONObject _robj) throws JSONException {
		
		_rowRank = CommonFun.getInt(_robj, "RowRank");
		_create_date = CommonFun.getString(_robj, "create_date");
		_cust_id = CommonFun.getString(_robj, "cust_id");
		_follow = CommonFun.getInt(_robj, "follow");
		_id = CommonFun.getString(_robj, "id");
		_img_url = CommonFun.getString(_robj, "img_url");
		_name = CommonFun.getString(_robj, "name");
		return true;
	}	
	public String jsonString() {
		String t_out = "";
		try {
			JSONObject t_robj = new JSONObject();
			t_robj.put("RowRank", _rowRank);
			t_robj.put("create_date", _create_date);
			t_robj.put("cust_id", _cust_id);
			t_robj.put("follow", _follow);
			t_robj.put("id", _id);
			t_robj.put("img_url", _img_url);
			t_robj.put("name", _name);
			t_out = t_robj.toString();
		} catch (JSONException _exp) {
			Logger.showDebugMsg(Logger.s_error, "Exception", _exp.getMessage());
		}
		return t_out;
	}
}
