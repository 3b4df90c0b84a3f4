/*
 * Holds the path, modification time, size and read time of one file and converts them to and from
 * JSON text. toString writes the keys name, size, modifyTime and readDate, and jsonToObject reads
 * the same four keys, so a string from one can be loaded by the other. clear resets every field to
 * an empty string or zero.
 */
package com.evvanex.belnotia.android.app.struct;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import org.json.JSONObject;

/********************************************************************
 * 文档文件信息结构
 */
public class ApkInfo
{
	public String  _pathName;	//文件路径名
	public long    _modifyTime;	//文件修改时间
	public long    _size;		//文件大小
	public String  _readDate;	//读取日期时间

	/****************************************************************
	 * 清空结构
	 */
	public void clear()
	{
		_pathName   = "";
		_modifyTime = 0;
		_size       = 0;
		_readDate   = "";
	}
	@Override
	public String toString()
	{
		// Stays empty when building the JSON throws, so callers get an empty string instead of an
		// exception.
		String t_infoText = "";
		try
		{
	        JSONObject t_robj = new JSONObject();
	        t_robj.put("name", _pathName);
	        t_robj.put("size", _size);
	        t_robj.put("modifyTime", _modifyTime);
	        t_robj.put("readDate", _readDate);
	        t_infoText = t_robj.toString();
		}
		catch (Exception _exp)
		{
			Logger.errorMsg("Exception", _exp.getMessage());
		}
		return t_infoText;
	}
	public boolean jsonToObject(String _jsonText)
	{
        boolean    t_success = false;
        // Null or empty text returns false and leaves every field as it was.
        if (!StringUtils.isNullOrEmpty(_jsonText))
        {
        	try
        	{
        		// Malformed text throws here, before any field is assigned, so the old values stay
        		// and false is returned.
        		JSONObject t_robj = new JSONObject(_jsonText);
        		_pathName   = CommonFun.getString(t_robj, "name");
        		_size       = CommonFun.getLong(t_robj, "size");
        		_modifyTime = CommonFun.getLong(t_robj, "modifyTime");
        		_readDate   = CommonFun.getString(t_robj, "readDate");
        		t_success = true;
        	}
        	catch (Exception _exp)
        	{
        		Logger.errorMsg("Exception", _exp.getMessage());
        	}
        }
        return t_success;
	}
}
