/*
 * Shows a swipeable guide in which each drawable id in _resourceArray becomes a centre-cropped
 * ImageView, and the pager adapter adds and removes those prebuilt views as pages scroll. onCreate
 * must run initView before the adapter is used, since the adapter's count and pages come straight
 * from _viewList.
 */
package com.evvanex.belnotia.android.app.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;

import zenvetra.library.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityGuide extends BaseActivity {

	private MyApp _app;
	
	private ViewPager _view_pager;
	private LinearLayout _layout_points;
	
	private int[] _resourceArray = {};
	private List<View> _viewList = new ArrayList<View>();

	/**
	 * Pages are the views themselves, so isViewFromObject compares by identity and destroyItem
	 * only detaches the view, keeping it in the list for reuse.
	 */
	private PagerAdapter _adapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		@Override
		public int getCount() {
			return _viewList.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(_viewList.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(_viewList.get(position));
			// The last page, at index size minus one, gets a fresh click listener each time it is
			// instantiated.
			if (position==_viewList.size()-1) { //最后一页
				_viewList.get(position).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
			}
			return _viewList.get(position);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		_app = (MyApp) this.getApplication();
		
		initView();
		initData();
	}
	
	/*
	 * 引导信息的图片
	 */
	private void initView() {
		// Views are built once, one per resource and in array order, which fixes the page order.
		for (int i : _resourceArray) {
			ImageView image = new ImageView(this);
			ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
			image.setLayoutParams(layoutParams);
			image.setImageResource(i);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			_viewList.add(image);
		}
		
		_view_pager = (ViewPager) findViewById(R.id.view_pager);
		_layout_points = (LinearLayout) findViewById(R.id.layout_points);
		_view_pager.setAdapter(_adapter);
	}
	
	private void initData() {
		
	}
	
}
