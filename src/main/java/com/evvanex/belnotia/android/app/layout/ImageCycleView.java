package com.evvanex.belnotia.android.app.layout;

import android.content.Context;
import android.util.AttributeSet;

import zenvetra.library.common.ui.struct.ImageCycleObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's image cycle view, fed with parallel lists of titles and image urls.
 */
public class ImageCycleView extends zenvetra.library.common.ui.ImageCycleView {

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResources(ArrayList<String> titles, ArrayList<String> urls, ImageCycleViewListener listener) {
		List<ImageCycleObject> list = new ArrayList<ImageCycleObject>();
		for (int i = 0; i < urls.size(); i++) {
			ImageCycleObject obj = new ImageCycleObject();
			obj._name = titles.get(i);
			obj._url = urls.get(i);
			list.add(obj);
		}
		setImageResources(list, listener);
	}
}
