package com.evvanex.belnotia.android.app.adapter.struct;

// 消息列表的一项; _createTime 形如 "yyyy-MM-dd HH:mm:ss"
public class TabMessageInfo {
	public String _imageHead;
	public String _niceName;
	public String _createTime;
	public String _content;
}
