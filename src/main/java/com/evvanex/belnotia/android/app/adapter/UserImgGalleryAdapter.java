/*
 * Feeds a Gallery that cycles without end through an array of image URLs. getCount reports
 * Integer.MAX_VALUE, and getView maps each position onto the array with a modulo and builds a
 * fresh layout holding one image, loaded through the shared HTTP manager. recycleImg clears that
 * manager's cache.
 */
package com.evvanex.belnotia.android.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.evvanex.belnotia.android.app.MyApp;

import zenvetra.library.common.cache.ZenvetraImageListenerEx;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class UserImgGalleryAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<ImageView> ivList;
	String[] imgs;
	RadioGroup galleryGroup;

	public UserImgGalleryAdapter(Context cx, String[] _imgs) {
		context = cx;
		inflater = LayoutInflater.from(context);
		ivList = new ArrayList<ImageView>();
		imgs = _imgs;
	}

	@Override
	public int getCount() {
		// The very large count lets the user keep scrolling, and getView wraps each position onto
		// the array.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return imgs[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With three URLs, position 7 gives 7 % 3 = 1, the second URL; an empty array makes the
		// modulo divide by zero.
		String imgUrl = imgs[position%imgs.length];
		// 实例化图片控件和加载组件
		LinearLayout relativeLayout = new LinearLayout(context);
		Gallery.LayoutParams params = new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(params);
		relativeLayout.setOrientation(LinearLayout.HORIZONTAL);
		relativeLayout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Zero width with weight 2 gives the image the row's free horizontal space.
		LinearLayout.LayoutParams params_2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2);
		imageView.setLayoutParams(params_2);
		ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(null, imgUrl, imageView, 0, 0);
		MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);

		relativeLayout.addView(imageView);

		return relativeLayout;
	}
	
	public void recycleImg() {
		// Clears the cache of the app-wide HTTP manager, which the other adapters also load images
		// through.
		MyApp.getInstance()._httpMgr.clearCache(null);
	}
}
