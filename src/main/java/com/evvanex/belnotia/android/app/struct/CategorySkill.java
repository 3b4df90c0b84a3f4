package com.evvanex.belnotia.android.app.struct;

// 技能分类; 由 Gson 解析, 字段名即 JSON 键名
public class CategorySkill {
	private int id;
	private String name;
	private int showCategoryId;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getShowCategoryId() {
		return showCategoryId;
	}
}
