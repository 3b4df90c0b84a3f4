package com.evvanex.belnotia.android.app.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

// 个人空间的图片画廊
public class DetailGallery extends Gallery {

	public DetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
