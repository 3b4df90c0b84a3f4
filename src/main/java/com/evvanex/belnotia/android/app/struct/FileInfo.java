/*
 * Describes one listed file by name, full path, selection flag, type code and resource ID. Type
 * codes 4 to 6 are the locked forms of 1 to 3, and getFileType turns a code into a Chinese label.
 */
package com.evvanex.belnotia.android.app.struct;

public class FileInfo
{
	public static final int s_typeUnkown = 0;
	public static final int s_typeDoc = 1;
	public static final int s_typePic = 2;
	public static final int s_typeVidio = 3;
	public static final int s_typeDocLock = 4;
	public static final int s_typePicLock = 5;
	public static final int s_typeVidioLock = 6;
	public boolean _isSelect = false;
	public String  _fileName = "";
	public String  _fullPath = "";
	public int     _type = 0;
	public int     _resourceID = 0;
	
	public String getFileType()
	{
		String t_type = "";
		switch (_type)
		{
		// Any code outside 1 to 6, including 0, falls to the unknown label.
		default:
			t_type = "未知类型";
			break;
		case s_typeDocLock:
			t_type = "文档加密";
			break;
		case s_typePicLock:
			t_type = "图片加密";
			break;
		case s_typeVidioLock:
			t_type = "视频加密";
			break;
		case s_typeDoc:
			t_type = "文档";
			break;
		case s_typePic:
			t_type = "图片";
			break;
		case s_typeVidio:
			t_type = "视频";
			break;
		}
		return t_type;
	}
}
