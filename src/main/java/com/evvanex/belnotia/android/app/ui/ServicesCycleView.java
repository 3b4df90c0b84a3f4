/*
 * Shows a list of ClassifyInfo entries as pages of up to ten icon-and-label cells in a ViewPager
 * inflated from a layout. setImageResources hides the whole view for a null or empty list;
 * otherwise it attaches a fresh ImageCycleAdapter over the list. The adapter derives the page
 * count by rounding up per ten entries and fills each page's cells from the matching slice of the
 * list. It keeps destroyed page views in a list for reuse by later full pages. Each filled cell
 * sizes its image from the screen width, requests the image asynchronously and forwards taps to
 * the caller's listener.
 */
package com.evvanex.belnotia.android.app.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.struct.ClassifyInfo;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.utils.CommonFun;

import java.util.ArrayList;
import java.util.List;

public class ServicesCycleView extends LinearLayout { 
	
	private Context mContext;
	//广告图片轮播控件
	private ViewPager mAdvPager = null;
	private ImageCycleAdapter mAdvAdapter;
	private String _uuid;

	
	public ServicesCycleView(Context context) {
		super(context);
		init(context);
	}

	public ServicesCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {

		mContext = context;			
		// The layout is inflated into this view itself, so the pager can only be looked up after
		// this call.
		LayoutInflater.from(context).inflate(R.layout.item_services_classify_menu, this);

		mAdvPager = (ViewPager)findViewById(R.id.adv_pager);
		// The page listener only logs the selected index.
		mAdvPager.addOnPageChangeListener(new GuidePageChangeListener());
	}
	
	/**
	 * 装填图片数据
	 */
	public void setImageResources(List<ClassifyInfo> classifyList, ServicesCycleViewListener click) {
		if(classifyList != null && classifyList.size() > 0) {
			this.setVisibility(View.VISIBLE);
			//设置广告图片
			mAdvAdapter = new ImageCycleAdapter(mContext, classifyList, click);
			mAdvPager.setAdapter(mAdvAdapter);
		} else {
			this.setVisibility(View.GONE);
		}
		
	}
    
    /**
     * 轮播图片状态监听器
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int index) {
			Logger.showDebugMsg("page=" + index);
		}
    }

	public interface ServicesCycleViewListener{
		
		void onImageClick(ClassifyInfo classifyInfo, LinearLayout layout);
	}
	
	private class ImageCycleAdapter extends PagerAdapter{
		private ServicesCycleViewListener _clickListener;

        private List<View> mImageViewCacheList = new ArrayList<View>();
        private List<ClassifyInfo> mAdList = new ArrayList<ClassifyInfo>();
		private Context mContext;
		
		public ImageCycleAdapter(Context context, List<ClassifyInfo> classifyList, ServicesCycleViewListener click){
            mContext = context;
            mAdList = classifyList;
            _clickListener = click;
        }

		@Override
		public int getCount() {
			int count = mAdList.size();
			// Ten entries per page, rounded up: 23 entries give 2 + 1 = 3 pages, 20 give 2, and an
			// empty list gives 0.
			return count % 10 == 0?count / 10:count / 10 + 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			
			View v;
			// A new page is inflated when no destroyed page is waiting in the cache or when the
			// page is not full; otherwise the oldest cached view is taken and rebound.
			if(mImageViewCacheList == null || mImageViewCacheList.isEmpty() || (position + 1) * 10 > mAdList.size()){
				LayoutInflater layout = LayoutInflater.from(mContext);
				v = layout.inflate(R.layout.item_services_classify_menu_item, null);
				v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}else{
				// Reuse happens only for a full page, so every one of its ten cells is rebound
				// below and no data from its earlier page remains; views come back in the order
				// they were destroyed.
				v = mImageViewCacheList.remove(0);
			}
				final ImageView 	image_1 = (ImageView) v.findViewById(R.id.image_1);
				final ImageView 	image_10 = (ImageView) v.findViewById(R.id.image_10);
				final ImageView 	image_2 = (ImageView) v.findViewById(R.id.image_2);
				final ImageView 	image_3 = (ImageView) v.findViewById(R.id.image_3);
				final ImageView 	image_4 = (ImageView) v.findViewById(R.id.image_4);
				final ImageView 	image_5 = (ImageView) v.findViewById(R.id.image_5);
				final ImageView 	image_6 = (ImageView) v.findViewById(R.id.image_6);
				final ImageView 	image_7 = (ImageView) v.findViewById(R.id.image_7);
				final ImageView 	image_8 = (ImageView) v.findViewById(R.id.image_8);
				final ImageView 	image_9 = (ImageView) v.findViewById(R.id.image_9);
				final LinearLayout layout_item1 = (LinearLayout) v.findViewById(R.id.layout_item1);
				final LinearLayout layout_item10 = (LinearLayout) v.findViewById(R.id.layout_item10);
				final LinearLayout layout_item2 = (LinearLayout) v.findViewById(R.id.layout_item2);
				final LinearLayout layout_item3 = (LinearLayout) v.findViewById(R.id.layout_item3);
				final LinearLayout layout_item4 = (LinearLayout) v.findViewById(R.id.layout_item4);
				final LinearLayout layout_item5 = (LinearLayout) v.findViewById(R.id.layout_item5);
				final LinearLayout layout_item6 = (LinearLayout) v.findViewById(R.id.layout_item6);
				final LinearLayout layout_item7 = (LinearLayout) v.findViewById(R.id.layout_item7);
				final LinearLayout layout_item8 = (LinearLayout) v.findViewById(R.id.layout_item8);
				final LinearLayout layout_item9 = (LinearLayout) v.findViewById(R.id.layout_item9);
				final TextView 	text_1 = (TextView) v.findViewById(R.id.text_1);
				final TextView 	text_10 = (TextView) v.findViewById(R.id.text_10);
				final TextView 	text_2 = (TextView) v.findViewById(R.id.text_2);
				final TextView 	text_3 = (TextView) v.findViewById(R.id.text_3);
				final TextView 	text_4 = (TextView) v.findViewById(R.id.text_4);
				final TextView 	text_5 = (TextView) v.findViewById(R.id.text_5);
				final TextView 	text_6 = (TextView) v.findViewById(R.id.text_6);
				final TextView 	text_7 = (TextView) v.findViewById(R.id.text_7);
				final TextView 	text_8 = (TextView) v.findViewById(R.id.text_8);
				final TextView 	text_9 = (TextView) v.findViewById(R.id.text_9);
			
				ClassifyInfo info ;
				// Starting at the page's first index, i % 10 picks the cell. With 23 entries, page
				// 1 maps indices 10..19 to cells 1..10, and the last page maps 20..22 to cells
				// 1..3 before the list runs out.
				for (int i = position*10; i < mAdList.size(); i++) {
					if(i%10==0){
						info = mAdList.get(i);
						updateUI(info, layout_item1, image_1, text_1);
					}else if(i%10==1){
						info = mAdList.get(i);
						updateUI(info, layout_item2, image_2, text_2);
					}else if(i%10==2){
						info = mAdList.get(i);
						updateUI(info, layout_item3, image_3, text_3);
					}else if(i%10==3){
						info = mAdList.get(i);
						updateUI(info, layout_item4, image_4, text_4);
					}else if(i%10==4){
						info = mAdList.get(i);
						updateUI(info, layout_item5, image_5, text_5);
					}else if(i%10==5){
						info = mAdList.get(i);
						updateUI(info, layout_item6, image_6, text_6);
					}else if(i%10==6){
						info = mAdList.get(i);
						updateUI(info, layout_item7, image_7, text_7);
					}else if(i%10==7){
						info = mAdList.get(i);
						updateUI(info, layout_item8, image_8, text_8);
					}else if(i%10==8){
						info = mAdList.get(i);
						updateUI(info, layout_item9, image_9, text_9);
					}else if(i%10==9){
						info = mAdList.get(i);
						updateUI(info, layout_item10, image_10, text_10);
						// Stopping after the tenth cell keeps the next page's entries from
						// overwriting this page.
						break;
					}
				}

			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
            View view = (View)object;
            // The pager is the container these pages were added to, so removing from it undoes the
            // addView in instantiateItem before the view is queued for reuse.
            mAdvPager.removeView(view);
            mImageViewCacheList.add(view);
		}
		
		private void updateUI(final ClassifyInfo info, final LinearLayout layout, final ImageView image, final TextView text){
			
			String url = info.getImageUrl(MyApp.getInstance()._serverConfig);
			// The cell side is the screen width minus 150 dp, split five ways; on a 1080 px screen
			// where 150 dp is 450 px that gives (1080 - 450) / 5 = 126 px.
			int size = (MyApp.getInstance()._screenInfo._width - CommonFun.dip2px(mContext, 150)) / 5;
			// LayoutParams resolves to LinearLayout's nested type through the outer class, so this
			// cast needs the image's parent to be a LinearLayout.
			LayoutParams lp = (LayoutParams) image.getLayoutParams();
			lp.width = size;
			lp.height = size;
			image.setLayoutParams(lp);
			// The loader gets the target view and the computed size so the fetched image fits the
			// square cell; the request is asynchronous and may finish after the page has been
			// reused.
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(_uuid, url, image, size, size);
			MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);
			
			
			text.setText(info._name);
			
			// Setting a fresh listener replaces the one from any earlier binding, so a tap reports
			// the entry currently shown in the cell.
			layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(_clickListener != null)
						_clickListener.onImageClick(info, layout);
				}
			});	
		}
		
	}
	
}
