/*
 * Fills one message-list row from a TabMessageInfo: initView inflates the row layout and caches
 * its avatar and three text views, setBaseActivity stores the activity and its MyApp application,
 * and updateView binds one item to the cached views. updateView needs both earlier calls to have
 * run, because it writes to the cached views and fetches avatars through the app's HTTP manager.
 */
package com.evvanex.belnotia.android.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.adapter.struct.TabMessageInfo;

import zenvetra.library.common.adapter.ListView_AdapterItem;
import zenvetra.library.common.adapter.ShowObject;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.utils.StringUtils;
import java.util.List;

public class Adapter_tab_message implements
		ListView_AdapterItem {
	private ImageView _image_head;
	private TextView _text_content;
	private TextView _text_niceName;
	private TextView _text_time;
	private MyApp _app;
	private Context _context;
	private BaseActivity _rootActivity;

	@Override
	public View initView(Context context) {
		_context = context;
		// 取得view
		View view = LayoutInflater.from(context).inflate(
				com.evvanex.belnotia.android.app.R.layout.adapter_tab_message,
				null);
		_image_head = (ImageView) view
				.findViewById(com.evvanex.belnotia.android.app.R.id.image_head);
		_text_content = (TextView) view
				.findViewById(com.evvanex.belnotia.android.app.R.id.text_content);
		_text_niceName = (TextView) view
				.findViewById(com.evvanex.belnotia.android.app.R.id.text_niceName);
		_text_time = (TextView) view
				.findViewById(com.evvanex.belnotia.android.app.R.id.text_time);
		return view;
	}

	@Override
	public void setBaseActivity(BaseActivity act) {
		_rootActivity = act;
		// The cast expects the application object to be a MyApp, whose _httpMgr updateView uses to
		// fetch avatars.
		_app = (MyApp) act.getApplication();
	}

	@Override
	public <T> void updateView(List<T> list, ShowObject item) {
		// A null item or a null payload returns early and leaves the row showing whatever it last
		// displayed.
		Object info = item == null ? null : item._obj;
		if (info == null) {
			return;
		}
		TabMessageInfo obj = (TabMessageInfo) info;
		if (!StringUtils.isNullOrEmpty(obj._imageHead)) {
	        // A non-empty avatar URL is handed to the app's HTTP manager with a circular crop and
	        // the message icon as the fallback image, and the URL is also stored as the view's
	        // tag.
	        ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(null, obj._imageHead, _image_head, 0, 0);
	         ls.setCircleInfo(0);
	         ls.setDefaultID(com.evvanex.belnotia.android.app.R.mipmap.icon_message);
	         _image_head.setTag(obj._imageHead);
	         _app._httpMgr.asyncGetHttpImage(ls);
		} else {
			// Without a URL the tag is cleared and the icon is set directly, so a reused row does
			// not keep the previous avatar.
			_image_head.setTag(null);
			_image_head.setImageResource(com.evvanex.belnotia.android.app.R.mipmap.icon_message);
		}
		
        _text_niceName.setText(obj._niceName);
		// 发布时间格式 原格式yyyy-MM-dd hh:mm:ss 新格式不显示年份MM-dd hh:mm:ss
		if (obj._createTime.length() > 5) {
			String time = obj._createTime.substring(5);
			_text_time.setText(time);
		} else {
			_text_time.setText(obj._createTime);
		}
		_text_content.setText(obj._content);
	}
}
