/*
 * Holds one delivery address of a customer and converts it to and from JSON text. The text form of
 * jsonToObject parses the text and delegates to the JSONObject form, which copies nine keys into
 * fields, and jsonString writes those same keys back. clear empties the strings and zeroes the two
 * int flags.
 */
package com.evvanex.belnotia.android.app.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressInfo {
	
	
	public String _address;//    String	否	地址
	public String _contacts;//    String	是	联系人
	public String _create_date;//    String	今	创建日期
	public String _custom_id;//    String	否	客户ID
	public String _custom_name;//    String	是	客户名称
	/**
	 * Stored under the key "defult", spelled the same way for reading and writing, so that
	 * spelling must match the exchanged JSON.
	 */
	public int _defult;//    Int	是	1 是默认地址 2否
	public int _del_flag;//    Int	否	和1，已删除
	public String _id;//    String	否	ID
	/**
	 * Kept as a String and read with getString, like the other text fields.
	 */
	public String _phone;//    Int	否	手机号码

	public void clear() {
		_address = "";
		_contacts = "";
		_create_date = "";
		_custom_id = "";
		_custom_name = "";
		_defult = 0;
		_del_flag = 0;
		_id = "";
		_phone = "";
	}
	public boolean jsonToObject(String _jsonText)
	{
		boolean t_success = false;
		try {
			JSONObject t_robj = new JSONObject(_jsonText);
			// A parse error is logged and gives false with the fields untouched. A parsed object
			// always gives true.
			t_success = jsonToObject(t_robj);
		} catch (JSONException _exp) {
			Logger.showDebugMsg(Logger.s_error, "Exception", _exp.getMessage());
		}
		return t_success;
	}
	public boolean jsonToObject(JSONObject _robj) throws JSONException {
		
		_address = CommonFun.getString(_robj, "address");
		_contacts = CommonFun.getString(_robj, "contacts");
		_create_date = CommonFun.getString(_robj, "create_date");
		_custom_id = CommonFun.getString(_robj, "custom_id");
		_custom_name = CommonFun.getString(_robj, "custom_name");
		_defult = CommonFun.getInt(_robj, "defult");
		_del_flag = CommonFun.getInt(_robj, "del_flag");
		_id = CommonFun.getString(_robj, "id");
		_phone = CommonFun.getString(_robj, "phone");
		return true;
	}	
	public String jsonString() {
		String t_out = "";
		try {
			JSONObject t_robj = new JSONObject();
			t_robj.put("address", _address);
			t_robj.put("contacts", _contacts);
			t_robj.put("create_date", _create_date);
			t_robj.put("custom_id", _custom_id);
			t_robj.put("custom_name", _custom_name);
			t_robj.put("defult", _defult);
			t_robj.put("del_flag", _del_flag);
			t_robj.put("id", _id);
			t_robj.put("phone", _phone);
			t_out = t_robj.toString();
		} catch (JSONException _exp) {
			Logger.showDebugMsg(Logger.s_error, "Exception", _exp.getMessage());
		}
		return t_out;
	}

}
