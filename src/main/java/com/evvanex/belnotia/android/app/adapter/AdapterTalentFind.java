/*
 * Binds one row of the user's collected talents from an UnTalent_List_Response. initView inflates
 * and caches the views, and setBaseActivity stores the activity and app. updateView fills the
 * cover, video marker, title, shortened description, counters, distance and date. Its delete
 * button asks for confirmation and then posts a ConllentionUserService_Save_Request for the
 * collection entry, identified by _con_id rather than the talent id. A successful reply asks the
 * activity to refresh.
 */
package com.evvanex.belnotia.android.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.ConllentionUserService_Save_Request;
import com.evvanex.belnotia.android.app.network.response.UnTalent_List_Response;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_AdapterItem;
import zenvetra.library.common.adapter.ShowObject;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.dialog.MessageDlgFragment;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.util.List;

public class AdapterTalentFind implements ListView_AdapterItem {
	private MyActivity _rootActivity;
	private Context _context;
	private MyApp _app;

	private TextView _text_title;
	private TextView _text_unit_price;
	private TextView _text_sell_number;
	private TextView _text_distance;
	private ImageView _image_cover;
	private ImageView _image_video_pic;
	private TextView _text_content;
	private TextView _text_browse_number;
	private TextView _text_good_number;
	private TextView _text_comment_number;
	private TextView _text_date;
	private LinearLayout _layout_delete;

	@Override
	public View initView(Context parent) {
		_context = parent;
		View sub = LayoutInflater.from(_context).inflate(R.layout.adapter_talent_find, null);

		_image_cover = (ImageView) sub.findViewById(R.id.image_cover);
		_image_video_pic = (ImageView) sub.findViewById(R.id.image_video_pic);
		_layout_delete = (LinearLayout) sub.findViewById(R.id.layout_delete);
		_text_browse_number = (TextView) sub.findViewById(R.id.text_browse_number);
		_text_comment_number = (TextView) sub.findViewById(R.id.text_comment_number);
		_text_content = (TextView) sub.findViewById(R.id.text_content);
		_text_date = (TextView) sub.findViewById(R.id.text_date);
		_text_distance = (TextView) sub.findViewById(R.id.text_distance);
		_text_good_number = (TextView) sub.findViewById(R.id.text_good_number);
		_text_sell_number = (TextView) sub.findViewById(R.id.text_sell_number);
		_text_title = (TextView) sub.findViewById(R.id.text_title);
		_text_unit_price = (TextView) sub.findViewById(R.id.text_unit_price);

		return sub;
	}

	@Override
	public void setBaseActivity(BaseActivity activity) {
		_rootActivity = (MyActivity) activity;
		_app = (MyApp) _rootActivity.getApplication();
	}

	@Override
	public <T> void updateView(List<T> dataList, ShowObject item) {
		if (item == null) {
			return;
		}

		final UnTalent_List_Response info = (UnTalent_List_Response) item._obj;

		// A cover URL is loaded at 126 by 82 dp converted to pixels. Without one, the tag is set
		// to an empty string and a placeholder image is shown, so the view does not keep an
		// earlier row's picture.
		String imageurl = info.getCoverUrl(_app._serverConfig, true);
		if (!StringUtils.isNullOrEmpty(imageurl)) {
			int width = CommonFun.dip2px(_rootActivity, 126);
			int height = CommonFun.dip2px(_rootActivity, 82);
			_image_cover.setTag(imageurl);
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(item._uuid, imageurl, _image_cover, width, height);
			_app._httpMgr.asyncGetHttpImage(ls);
		} else {
			_image_cover.setTag("");
			_image_cover.setImageResource(R.mipmap.pictures_no);
		}

		// The video marker only signals that at least one video exists; the cover above is used in
		// either case.
		if (info._resource._videoList.size() > 0) {
			_image_video_pic.setVisibility(View.VISIBLE);
		} else {
			_image_video_pic.setVisibility(View.GONE);
		}

		_text_title.setText(info._name);
		// Descriptions longer than 100 characters are cut to the first 100 plus "...", so a
		// 150-character text shows 103 characters. This line requires _describe to be non-null.
		if (info._describe.length() > 100) {
			_text_content.setText(info._describe.substring(0, 100) + "...");
		} else {
			_text_content.setText(info._describe);
		}

		_text_browse_number.setText(info._read_num + "");
		// This counter shows _likes_num, where the own-talent adapter puts _follow_num.
		_text_good_number.setText(info._likes_num + "");
		_text_comment_number.setText(info._review_num + "");

		// -1 means unknown; otherwise whole kilometres by integer division, so 1999 shows 1 and
		// anything from 0 to 999 shows the under-one-kilometre text.
		if (info._distance == -1) {
			_text_distance.setText("未知");
		} else {
			int out = info._distance / 1000;
			if (out <= 0) {
				_text_distance.setText("不足1公里");
			} else {
				_text_distance.setText(out + "公里");
			}
		}
		// Keeps only the first 16 characters of the creation date, so it requires a string at
		// least that long; longer timestamps lose their tail.
		_text_date.setText(info._create_date.substring(0, 16));

		_layout_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final MessageDlgFragment dlg = new MessageDlgFragment();
				dlg.setTitle("取消收藏");
				dlg.setContent("您确定要删除这项收藏吗?");
				dlg.setOkLinstener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is closed before the delete-flagged request for this entry's
						// _con_id is built and sent.
						dlg.dismiss();
						ConllentionUserService_Save_Request request = new ConllentionUserService_Save_Request();
						request._delFlag = 1;
						request._id = info._con_id;

						deleteCollect(request);
					}
				});
				dlg.show(_rootActivity);
			}
		});
	}

	/**
	 * Posts the request without a progress dialog. Each callback only shows a hint, and only a
	 * successful result calls needUpdate on the activity.
	 */
	private void deleteCollect(ConllentionUserService_Save_Request request) {
		_app._httpMgr.http_post(request, new NetworkNotify() {

			@Override
			public void onSuccess(int functionId, byte[] response) {
				JsonResponseEx result = new JsonResponseEx(response);
				Logger.showHintMsg(_rootActivity, result.getHintMessage());

				if (result.getSuccess()) {
					_rootActivity.needUpdate();
				}
			}

			@Override
			public void onError(int functionId, Object exception) {
				Logger.showHintMsg(_rootActivity, exception.toString());
			}

			@Override
			public void onNoNetwork(int functionId, Object exception) {
				Logger.showHintMsg(_rootActivity, "与服务器连接超时,请稍候再重试...");
			}
		});
	}
}
