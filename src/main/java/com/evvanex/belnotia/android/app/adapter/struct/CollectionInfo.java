package com.evvanex.belnotia.android.app.adapter.struct;

// 收藏的技能, 多一个编辑(可删除)状态
public class CollectionInfo extends SkillInfo {
	public boolean _isEdit;
}
