/*
 * Binds one row of a classification picker from a ClassifyInfo. initView inflates and caches the
 * views, and setBaseActivity stores the activity and app and converts 25dp to pixels. updateView
 * sets the name, description and picture, and shows a checked or unchecked icon that follows the
 * info's _isSelect flag.
 */
package com.evvanex.belnotia.android.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.struct.ClassifyInfo;

import zenvetra.library.common.adapter.ListView_AdapterItem;
import zenvetra.library.common.adapter.ShowObject;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.utils.CommonFun;

import java.util.List;

public class AdapterPublishClassify implements ListView_AdapterItem {
	private MyActivity _rootActivity;
	private Context _context;
	private MyApp _app;

	private int _size;

	private ImageView _image_picture;
	private ImageView _image_check;
	private TextView _text_name;
	private TextView _text_description;

	@Override
	public View initView(Context parent) {
		_context = parent;
		View sub = LayoutInflater.from(_context).inflate(R.layout.adapter_publish_classify, null);

		_image_check = (ImageView) sub.findViewById(R.id.image_check);
		_image_picture = (ImageView) sub.findViewById(R.id.image_picture);
		_text_description = (TextView) sub.findViewById(R.id.text_description);
		_text_name = (TextView) sub.findViewById(R.id.text_name);

		return sub;
	}

	@Override
	public void setBaseActivity(BaseActivity activity) {
		_rootActivity = (MyActivity) activity;
		_app = (MyApp) _rootActivity.getApplication();

		// The activity, not the stored context, is used for the conversion, so this call does not
		// depend on initView having run first.
		_size = CommonFun.dip2px(_rootActivity, 25);
	}

	@Override
	public <T> void updateView(List<T> dataList, ShowObject item) {
		if (item == null) {
			return;
		}

		ClassifyInfo info = (ClassifyInfo) item._obj;
		// Both a null item and a null payload leave the row as it was.
		if (info == null) {
			return;
		}

		_text_name.setText(info._name);
		_text_description.setText(info._describe);

		String imageurl = info.getImageUrl(_app._serverConfig);
		_image_picture.setTag(imageurl);
		// The same 25dp pixel value is passed for both size arguments, and the URL is also stored
		// as the image view's tag.
		ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(item._uuid, imageurl, _image_picture, _size, _size);
		_app._httpMgr.asyncGetHttpImage(ls);

		// The icon is set in both branches, so the check mark always reflects the current
		// _isSelect value.
		if (info._isSelect) {
			_image_check.setImageResource(R.mipmap.icon_check_p);
		} else {
			_image_check.setImageResource(R.mipmap.icon_check_n);
		}
	}

}
