/*
 * Binds one row of the user's own talent list. initView inflates the row and caches its child
 * views. setBaseActivity stores the hosting activity and app and computes the image size from the
 * context that initView saved, so initView must run first. updateView then fills the cached views
 * from an UnTalent_List_Response each time the row is bound. When the row's flag allows it, share,
 * edit and delete actions are wired, and a confirmed delete posts a Talent_Save_Request and asks
 * the activity to refresh on success.
 */
package com.evvanex.belnotia.android.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.publish.ActivityPublishTalentEdit;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.Talent_Save_Request;
import com.evvanex.belnotia.android.app.network.response.UnTalent_List_Response;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_AdapterItem;
import zenvetra.library.common.adapter.ShowObject;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.dialog.MessageDlgFragment;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.util.List;

import belnotia.dxsj.com.thrid_project.umeng.UmengShare;

public class AdapterMyTalent implements ListView_AdapterItem {
	private MyActivity _rootActivity;
	private Context _context;
	private MyApp _app;

	/**
	 * 122dp converted to pixels and passed as the last size argument of every image request this
	 * row makes.
	 */
	private int _size;

	private TextView _text_title;
	private TextView _text_talent;
	private TextView _text_distance;
	private ImageView _image_1;
	private ImageView _image_2;
	private ImageView _image_3;
	private ImageView _image_video_pic;
	private TextView _text_content;
	private TextView _text_browse_number;
	private TextView _text_good_number;
	private TextView _text_comment_number;
	private TextView _text_time;
	private LinearLayout _layout_edit;
	private LinearLayout _layout_delete;
	private LinearLayout _layout_resource;
	private RelativeLayout _layout_video_pic;
	private ImageView _image_talent_share;
	private LinearLayout _layout_control;

	@Override
	public View initView(Context parent) {
		_context = parent;
		View sub = LayoutInflater.from(_context).inflate(R.layout.adapter_my_talent, null);

		_image_1 = (ImageView) sub.findViewById(R.id.image_1);
		_image_2 = (ImageView) sub.findViewById(R.id.image_2);
		_image_3 = (ImageView) sub.findViewById(R.id.image_3);
		_image_talent_share = (ImageView) sub.findViewById(R.id.image_talent_share);
		_image_video_pic = (ImageView) sub.findViewById(R.id.image_video_pic);
		_layout_delete = (LinearLayout) sub.findViewById(R.id.layout_delete);
		_layout_control = (LinearLayout) sub.findViewById(R.id.layout_control);
		_layout_edit = (LinearLayout) sub.findViewById(R.id.layout_edit);
		_layout_resource = (LinearLayout) sub.findViewById(R.id.layout_resource);
		_layout_video_pic = (RelativeLayout) sub.findViewById(R.id.layout_video_pic);
		_text_browse_number = (TextView) sub.findViewById(R.id.text_browse_number);
		_text_comment_number = (TextView) sub.findViewById(R.id.text_comment_number);
		_text_content = (TextView) sub.findViewById(R.id.text_content);
		_text_distance = (TextView) sub.findViewById(R.id.text_distance);
		_text_good_number = (TextView) sub.findViewById(R.id.text_good_number);
		_text_talent = (TextView) sub.findViewById(R.id.text_talent);
		_text_time = (TextView) sub.findViewById(R.id.text_time);
		_text_title = (TextView) sub.findViewById(R.id.text_title);

		return sub;
	}

	@Override
	public void setBaseActivity(BaseActivity activity) {
		_rootActivity = (MyActivity) activity;
		_app = (MyApp) _rootActivity.getApplication();

		_size = CommonFun.dip2px(_context, 122);
	}

	@Override
	public <T> void updateView(List<T> dataList, ShowObject item) {
		// A null item returns early and leaves every view showing whatever it was last bound to.
		if (item == null) {
			return;
		}

		// The cast requires item._obj to be an UnTalent_List_Response, and the lines below read
		// its resource lists without null checks.
		final UnTalent_List_Response info = (UnTalent_List_Response) item._obj;
		_text_talent.setText(info._class_name);
		_text_title.setText(info._name);
		_text_content.setText(info._describe);
		_text_browse_number.setText(info._read_num + "");
		_text_good_number.setText(info._follow_num + "");
		_text_comment_number.setText(info._review_num + "");

		// -1 marks an unknown distance. Any other value is integer-divided by 1000: 2500 gives 2
		// and the kilometre label, while 800 gives 0 and the under-one-kilometre text. Every other
		// negative value, such as -1500 giving -1, also lands on that text because the test is out
		// <= 0.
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

		// Three or more pictures fill the three image views from the first three entries.
		// Otherwise image_1 shows the first video's cover and the video marker appears, so that
		// branch needs at least one video entry. Visibility is set in both branches so neither
		// layout carries over from an earlier bind.
		if (info._resource._picList.size() >= 3) {
			_image_video_pic.setVisibility(View.GONE);
			_image_2.setVisibility(View.VISIBLE);
			_image_3.setVisibility(View.VISIBLE);
			ZenvetraImageListenerEx ls1 = new ZenvetraImageListenerEx(item._uuid, info._resource._picList.get(0).getUrl(MyApp.getInstance()._serverConfig, true), _image_1, 0, _size);
			MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls1);

			ZenvetraImageListenerEx ls2 = new ZenvetraImageListenerEx(item._uuid, info._resource._picList.get(1).getUrl(MyApp.getInstance()._serverConfig, true), _image_2, 0, _size);
			MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls2);

			ZenvetraImageListenerEx ls3 = new ZenvetraImageListenerEx(item._uuid, info._resource._picList.get(2).getUrl(MyApp.getInstance()._serverConfig, true), _image_3, 0, _size);
			MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls3);
		} else {
			_image_2.setVisibility(View.GONE);
			_image_3.setVisibility(View.GONE);
			_image_video_pic.setVisibility(View.VISIBLE);
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(item._uuid, info._resource._videoList.get(0)
					.getCoverUrl(MyApp.getInstance()._serverConfig, true), _image_1, 0, _size);
			MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);
		}

		// Only an explicit false flag hides the control bar; a null flag or true shows it. The
		// listeners are attached again on every bind so that they capture this row's info.
		if (item._flag != null && !(Boolean) item._flag) {
			_layout_control.setVisibility(View.GONE);
		} else {
			_layout_control.setVisibility(View.VISIBLE);
			_image_talent_share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The share link is the configured share prefix followed by the talent id. The
					// first picture, when one exists, is sent as the thumbnail; with no picture,
					// or a null or empty URL, the share goes out with a null image.
					String url = _app._serverConfig._shareTalent + info._id;
					String picUrl = null;
					if (info._resource._picList.size() > 0) {
						picUrl = info._resource._picList.get(0).getUrl(_app._serverConfig,true);
					}
					if (!StringUtils.isNullOrEmpty(picUrl)) {
						UmengShare.getInstance().shareInfo(_rootActivity, info._name, info._describe, picUrl, url);
					} else {
						UmengShare.getInstance().shareInfo(_rootActivity, info._name, info._describe, null, url);
					}
				}
			});

			_layout_edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_rootActivity, ActivityPublishTalentEdit.class);
					// The edit screen receives the whole record as JSON, stored under the response
					// class's simple name as the extra key.
					intent.putExtra(info.getClass().getSimpleName(), info.jsonString());
					_rootActivity.startActivity(intent);
				}
			});

			_layout_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final MessageDlgFragment dlg = new MessageDlgFragment();
					dlg.setTitle("提示");
					dlg.setContent("您确定要删除该作品吗?删除后无法恢复!");
					// Confirming builds a request that marks the talent with _id deleted via
					// _delFlag 1, closes the confirmation dialog, and only then sends the request.
					dlg.setOkLinstener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Talent_Save_Request request = new Talent_Save_Request();
							request._delFlag = 1;
							request._id = info._id;

							dlg.dismiss();
							delTalent(request);
						}
					});
					dlg.show(_rootActivity);
				}
			});
		}
	}

	/**
	 * Shows a non-cancellable-looking progress dialog for the post and dismisses it in each of the
	 * three callbacks before showing the server's hint, the error text or a timeout message. Only
	 * a successful result calls needUpdate on the activity.
	 */
	private void delTalent(Talent_Save_Request request) {
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(_rootActivity, "删除中...", true, false);
		_app._httpMgr.http_post(request, new NetworkNotify() {

			@Override
			public void onSuccess(int functionId, byte[] response) {
				dlg.dismiss();

				JsonResponseEx result = new JsonResponseEx(response);
				Logger.showHintMsg(_rootActivity, result.getHintMessage());

				if (result.getSuccess()) {
					_rootActivity.needUpdate();
				}
			}

			@Override
			public void onError(int functionId, Object exception) {
				dlg.dismiss();
				Logger.showHintMsg(_rootActivity, exception.toString());
			}

			@Override
			public void onNoNetwork(int functionId, Object exception) {
				dlg.dismiss();
				Logger.showHintMsg(_rootActivity, "与服务器连接超时,请稍候再重试...");
			}
		});
	}
}
