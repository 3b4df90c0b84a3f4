/*
 * Plain holder of request parameters with no behavior or defaults.
 */
package com.evvanex.belnotia.android.app.struct;

public class SkillRequestInfo {

	public String _appKey;
	public int _sortType;
	public int _id;
	public String _keyword;
	public int _sort;

}
