package com.evvanex.belnotia.android.app.tools;

import android.widget.ImageView;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.struct.MyInfo;

public class UserTool {

	// 性别图标, 与 MyInfo.getSex() 一致: 0 为女, 其余为男
	public static void setGenderImg(MyInfo user, ImageView iv) {
		iv.setImageResource(user._sex == 0 ? R.mipmap.sex_woman : R.mipmap.sex_man);
	}
}
