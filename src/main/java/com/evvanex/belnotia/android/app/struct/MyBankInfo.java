/*
 * Holds one bank card bound by a user and converts it to and from JSON text. jsonToObject on text
 * parses it, then the JSONObject overload copies eleven keys into the fields. jsonString writes
 * the same eleven keys, so its output loads back through jsonToObject, and clear resets strings to
 * empty and ints to zero.
 */
package com.evvanex.belnotia.android.app.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBankInfo {

	public String _account;//    String	否	银行名称
	public String _accountType;//    String	否	账号
	/**
	 * Read with getInt and written back as a number, unlike _editDate, which is handled as text.
	 */
	public int _bindDate;//    int	是	绑卷时间
	public String _customId;//    String	否	用户ID
	public int _delFlag;//    int	否	是否删除（0 否，1是）
	public String _editDate;//    Date	是	修改时间
	public String _editId;//    String	否	修改人ID
	public String _id;//    varchar	否	id
	public String _name;//    int	是	用户姓名
	public String _otherName;//    varchar	否	银行其他名称说明
	public String _sysId;//    varchar	否	业务模块代码
	
	public void clear()
	{
		_account = "";
		_accountType = "";
		_bindDate = 0;
		_customId = "";
		_delFlag = 0;
		_editDate = "";
		_editId = "";
		_id = "";
		_name = "";
		_otherName = "";
		_sysId = "";
	}
	public boolean jsonToObject(String _jsonText)
	{
		boolean t_success = false;
		try {
			JSONObject t_robj = new JSONObject(_jsonText);
			// Parse errors are logged here and give false without changing any field.
			t_success = jsonToObject(t_robj);
		} catch (JSONException _exp) {
			Logger.showDebugMsg(Logger.s_error, "Exception", _exp.getMessage());
		}
		return t_success;
	}
	public boolean jsonToObject(JSONObject _robj) throws JSONException {
		
		// A new field has to be added here, in clear and in jsonString, or the round trip loses
		// it.
		_account = CommonFun.getString(_robj, "account");
		_accountType = CommonFun.getString(_robj, "accountType");
		_bindDate = CommonFun.getInt(_robj, "bindDate");
		_customId = CommonFun.getString(_robj, "customId");
		_delFlag = CommonFun.getInt(_robj, "delFlag");
		_editDate = CommonFun.getString(_robj, "editDate");
		_editId = CommonFun.getString(_robj, "editId");
		_id = CommonFun.getString(_robj, "id");
		_name = CommonFun.getString(_robj, "name");
		_otherName = CommonFun.getString(_robj, "otherName");
		_sysId = CommonFun.getString(_robj, "sysId");
		return true;
	}	
	public String jsonString() {
		String t_out = "";
		try {
			JSONObject t_robj = new JSONObject();
			t_robj.put("account", _account);
			t_robj.put("accountType", _accountType);
			t_robj.put("bindDate", _bindDate);
			t_robj.put("customId", _customId);
			t_robj.put("delFlag", _delFlag);
			t_robj.put("editDate", _editDate);
			t_robj.put("editId", _editId);
			t_robj.put("id", _id);
			t_robj.put("name", _name);
			t_robj.put("otherName", _otherName);
			t_robj.put("sysId", _sysId);
			t_out = t_robj.toString();
		} catch (JSONException _exp) {
			Logger.showDebugMsg(Logger.s_error, "Exception", _exp.getMessage());
		}
		return t_out;
	}
}
