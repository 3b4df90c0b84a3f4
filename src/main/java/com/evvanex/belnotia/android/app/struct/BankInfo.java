/*
 * Holds one bank entry received as JSON, builds its logo address and converts the entry to and
 * from JSON text. The string form of jsonToObject parses the text and hands the object to the
 * JSONObject form, which copies each key into the field of the same name. jsonString writes the
 * same ten keys, so its output can be read back by jsonToObject. clear resets text fields to empty
 * strings and numbers to zero.
 */
package com.evvanex.belnotia.android.app.struct;

import com.evvanex.belnotia.android.app.network.response.CustomAppLocalConfigure_GetInfo_Response;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BankInfo { 

	public int _delFlag;//    int	否	是否删除（0 否，1是）
	public String _editDate;//    Date	是	修改时间
	public String _editId;//    String	否	修改人ID
	public String _id;//    varchar	否	id
	public int _index;//    int	是	下标
	public String _logoUrl;//    String	是	银行logo地址
	public String _name;//    varchar	否	银行名称
	public int _size;//    int	是	该图标大图大小
	public int _sort;//    int	是	图标排序（从小到大）
	public String _sysId;//    varchar	否	业务模块代码

	/**
	 * Joins the image base address, the relative logo path and a style suffix, using the small
	 * style or the full style depending on _isSmall. For example, base "X/", logo "b.png" and
	 * suffix "?s" give "X/b.png?s". When no logo path is set the result is "" and _ossInfo is not
	 * read, but otherwise it must not be null.
	 */
	public String getPictureUrl(CustomAppLocalConfigure_GetInfo_Response _ossInfo, boolean _isSmall)
	{
		String t_imgFullPath = "";
      	if (!StringUtils.isNullOrEmpty(_logoUrl))
      	{
           	if (_isSmall)
           	{
               	t_imgFullPath = _ossInfo._ossImgUrl + _logoUrl + _ossInfo._ossImgStyle;
           	}
           	else
           	{
               	t_imgFullPath = _ossInfo._ossImgUrl + _logoUrl + _ossInfo._ossImgStyleAll;
           	}
      	}
      	return t_imgFullPath;
	}
	public void clear()
	{
		_delFlag = 0;
		_editDate = "";
		_editId = "";
		_id = "";
		_index = 0;
		_logoUrl = "";
		_name = "";
		_size = 0;
		_sort = 0;
		_sysId = "";
	}
	public boolean jsonToObject(String _jsonText)
	{
		boolean t_success = false;
		try {
			JSONObject t_robj = new JSONObject(_jsonText);
			// Parse failures are caught and logged here and give false. Once parsing succeeds, the
			// result is always true.
			t_success = jsonToObject(t_robj);
		} catch (JSONException _exp) {
			Logger.showDebugMsg(Logger.s_error, "Exception", _exp.getMessage());
		}
		return t_success;
	}
	/**
	 * Adding a field means adding it here, in clear and in jsonString, so that the JSON round trip
	 * stays complete.
	 */
	public boolean jsonToObject(JSONObject _robj) throws JSONException {
		
		_delFlag = CommonFun.getInt(_robj, "delFlag");
		_editDate = CommonFun.getString(_robj, "editDate");
		_editId = CommonFun.getString(_robj, "editId");
		_id = CommonFun.getString(_robj, "id");
		_index = CommonFun.getInt(_robj, "index");
		_logoUrl = CommonFun.getString(_robj, "logoUrl");
		_name = CommonFun.getString(_robj, "name");
		_size = CommonFun.getInt(_robj, "size");
		_sort = CommonFun.getInt(_robj, "sort");
		_sysId = CommonFun.getString(_robj, "sysId");
		
		return true;
	}	
	public String jsonString() {
		String t_out = "";
		try {
			JSONObject t_robj = new JSONObject();
			t_robj.put("delFlag", _delFlag);
			t_robj.put("editDate", _editDate);
			t_robj.put("editId", _editId);
			t_robj.put("id", _id);
			t_robj.put("index", _index);
			t_robj.put("logoUrl", _logoUrl);
			t_robj.put("name", _name);
			t_robj.put("size", _size);
			t_robj.put("sort", _sort);
			t_robj.put("sysId", _sysId);
			t_out = t_robj.toString();
		} catch (JSONException _exp) {
			Logger.showDebugMsg(Logger.s_error, "Exception", _exp.getMessage());
		}
		return t_out;
	}
}
