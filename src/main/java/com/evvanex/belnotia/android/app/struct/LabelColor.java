package com.evvanex.belnotia.android.app.struct;

public class LabelColor
{
	/**
	 * ARGB values give an opaque white background and opaque black text by default.
	 */
	public int     _bgColor = 0xffffffff;
	public int     _ftColor = 0xff000000;
	public String  _name = "";
}
