/*
 * Shows a swipeable, zoomable gallery of pictures read from the local disk cache. onCreate shows a
 * progress dialog, then initData reads the comma-separated "imageList" and the start index
 * "selectPicture" from the intent and starts ReadTask. The task decodes each entry into _picArray
 * on a background thread. onPostExecute then dismisses the dialog and attaches SamplePagerAdapter,
 * which reads the same array. Long-pressing a loaded picture opens WindowSavePicture for that
 * bitmap.
 */
package com.evvanex.belnotia.android.app.activity.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.ui.ScaleViewPager;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.CacheMgr;
import zenvetra.library.common.cache.DiskLruCache;
import zenvetra.library.common.dialog.ProgressDlgFragment;

import uk.co.senab.photoview.PhotoView;

public class ActivityShowPictures extends BaseActivity {

	private MyApp _app;
	private BaseDlgFragment _dlg;
	/**
	 * Filled by ReadTask in list order; the adapter shows a placeholder for any slot left null.
	 */
	private Bitmap[] _picArray;
	/**
	 * Page opened first; reset to 0 when it is past the end of the loaded list.
	 */
	private int _defaultItem = 0;

	// View
	private ScaleViewPager _view_pager;

	private ReadTask _task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pictures);
		_app = (MyApp) this.getApplication();
		_view_pager = (ScaleViewPager) findViewById(R.id.view_pager);
		initView();
		initData();
	}

	private void initView() {
		// Kept in _dlg so onPostExecute can dismiss it once loading ends.
		_dlg = ProgressDlgFragment.showDlg(this, "加载中...", true, true);
	}

	private void initData() {
		// Intent extras that are null throw here and land in the catch, which closes the activity.
		// A missing "selectPicture" gives 0, and a missing "imageList" gives null, which then
		// fails inside doInBackground.
		try {
			String picList = this.getIntent().getExtras().getString("imageList");
			this._defaultItem = this.getIntent().getExtras().getInt("selectPicture");

			ReadTask task = new ReadTask();
			task.execute(new String[] { picList });
		} catch (Exception e) {
			Logger.showHintMsg(this, "参数错误!");
			this.finish();
		}
	}

	private class ReadTask extends AsyncTask<String, Void, Integer> {// ()里面三个参数的意思分别是传入doInBackgroud的参数，加载的进度参数，onPostExcuted的参数

		@Override
		protected Integer doInBackground(String... params) {
			// 0 means success and -1 means any exception; on -1 the array may be only partly
			// filled.
			int result = 0; // 成功
			try {
				// For example, "a,b,c" gives three entries, while an empty string gives one empty
				// entry.
				String[] list = params[0].split(",");
				_picArray = new Bitmap[list.length];
				for (int i = 0; i < list.length; i++) {
					String key = CacheMgr.getCacheKey(list[i], 0, 0);
					key = _app._httpMgr.getCacheDir(key);
					_picArray[i] = DiskLruCache.getLocalBitmapOpt(key, 0, 0);
				}
			} catch (Exception e) {
				// A failure on any entry discards the whole list: onPostExecute shows the error
				// hint and sets no adapter.
				result = -1;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The null check and reset ensure the dialog is dismissed only once.
			if (_dlg != null) {
				_dlg.dismiss();
				_dlg = null;
			}

			if (result == -1) {
				Logger.showHintMsg(ActivityShowPictures.this, "参数错误!");
			} else {
				// For example, with three pictures and selectPicture 5, the pager opens at page 0.
				if (_defaultItem >= _picArray.length) {
					_defaultItem = 0;
				}
				// The adapter is set only after _picArray is filled, because getCount and
				// instantiateItem read it.
				_view_pager.setAdapter(new SamplePagerAdapter());
				_view_pager.setCurrentItem(_defaultItem);
			}
		}
	}

	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Returns zero pages while the array has not yet been created.
			return _picArray == null ? 0 : _picArray.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// A null slot shows the placeholder and a hint, and gets no long-press save menu.
			if (_picArray[position] == null) {
				photoView.setImageResource(R.mipmap.pictures_no);
				Logger.showHintMsg(ActivityShowPictures.this, "图片加载中...");
			} else {
				photoView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						WindowSavePicture popup = new WindowSavePicture(ActivityShowPictures.this, _picArray[position]);
						// 显示窗口
						popup.showAtLocation((View) ActivityShowPictures.this.findViewById(R.id.view_pager), Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
						// Returning false leaves the long click unconsumed.
						return false;
					}
				});
				photoView.setImageBitmap(_picArray[position]);
			}

			// The same PhotoView instance is returned as the page key; isViewFromObject compares
			// by identity, and destroyItem removes it by that key.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
