/*
 * Binds one list row to a UnUserService_List_Response record and offers a confirmed removal of
 * that row's saved entry. The list framework calls initView once to inflate the row and cache its
 * child views, setBaseActivity to supply the hosting activity and application, and updateView for
 * each item. updateView reads _app and _rootActivity, so setBaseActivity must come first. The
 * delete area opens a confirmation dialog whose OK button builds a save request flagged for
 * deletion and hands it to deleteCollect, which posts it and asks the activity to refresh when the
 * server reports success.
 */
package com.evvanex.belnotia.android.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.ConllentionUserService_Save_Request;
import com.evvanex.belnotia.android.app.network.response.UnUserService_List_Response;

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

public class AdapterTalentFind2 implements ListView_AdapterItem {
	/**
	 * Set by setBaseActivity and used for dialogs, hints, pixel conversion and the refresh after a
	 * deletion.
	 */
	private MyActivity _rootActivity;
	/**
	 * Supplies the server configuration for cover URLs and the HTTP manager for image loads and
	 * the delete request.
	 */
	private MyApp _app;
	private Context _context;

	/**
	 * These child views are looked up once in initView and rewritten on every updateView call.
	 */
	private ImageView _image_cover;
	private ImageView _image_video_pic;
	private LinearLayout _layout_delete;
	private TextView _text_browse_number;
	private TextView _text_comment_number;
	private TextView _text_content;
	private TextView _text_date;
	private TextView _text_distance;
	private TextView _text_good_number;
	private TextView _text_title;
	private TextView _text_sell_number;
	private TextView _text_unit_price;

	@Override
	public View initView(Context context) {
		_context = context;
		// With no parent passed, the root's layout_ attributes are not applied at inflation.
		View v = LayoutInflater.from(context).inflate(R.layout.adapter_talent_find, null);
		_image_cover = (ImageView) v.findViewById(R.id.image_cover);
		_image_video_pic = (ImageView) v.findViewById(R.id.image_video_pic);
		_layout_delete = (LinearLayout) v.findViewById(R.id.layout_delete);
		_text_browse_number = (TextView) v.findViewById(R.id.text_browse_number);
		_text_comment_number = (TextView) v.findViewById(R.id.text_comment_number);
		_text_content = (TextView) v.findViewById(R.id.text_content);
		_text_date = (TextView) v.findViewById(R.id.text_date);
		_text_distance = (TextView) v.findViewById(R.id.text_distance);
		_text_good_number = (TextView) v.findViewById(R.id.text_good_number);
		_text_title = (TextView) v.findViewById(R.id.text_title);
		_text_sell_number = (TextView) v.findViewById(R.id.text_sell_number);
		_text_unit_price = (TextView) v.findViewById(R.id.text_unit_price);
		return v;
	}

	@Override
	public void setBaseActivity(BaseActivity act) {
		_rootActivity = (MyActivity) act;
		_app = (MyApp) _rootActivity.getApplication();
	}

	@Override
	public <T> void updateView(List<T> list, ShowObject obj) {
		// A null ShowObject leaves the row showing whatever it was last bound to.
		if (obj != null) {
			final UnUserService_List_Response info = (UnUserService_List_Response) obj._obj;
			String coverUrl = info.getCoverUrl(_app._serverConfig,true);
			// A null or empty cover URL falls through to the placeholder image.
			if (!StringUtils.isNullOrEmpty(coverUrl)) {
				int width = CommonFun.dip2px(_rootActivity, 126);
				int height = CommonFun.dip2px(_rootActivity, 82);
				// The tag holds the URL this row now expects and is reset to empty in the
				// placeholder branch, so the view's tag always matches the row last bound.
				_image_cover.setTag(coverUrl);
				ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(obj._uuid, coverUrl, _image_cover, width, height);
				_app._httpMgr.asyncGetHttpImage(ls);
			} else {
				_image_cover.setTag("");
				_image_cover.setImageResource(R.mipmap.pictures_no);
			}
			// The video badge shows only when the record has at least one video; an empty list
			// hides it with GONE so it takes no space.
			if(info._resource._videoList.size() > 0){
				_image_video_pic.setVisibility(View.VISIBLE);
			}else{
				_image_video_pic.setVisibility(View.GONE);
			}
			
			_text_title.setText(info._name);
			// Descriptions longer than 100 characters are cut to their first 100 plus an ellipsis,
			// e.g. a 150-character text shows characters 0 to 99 followed by three dots; exactly
			// 100 characters are shown whole.
			if(info._describe.length() > 100){
				_text_content.setText(info._describe.substring(0, 100) + "...");
			}else{
				_text_content.setText(info._describe);
			}
			
			// The concatenation makes a String, so setText shows the number itself; an int passed
			// directly would be looked up as a string resource id.
			_text_browse_number.setText("" + info._read_num);
			_text_good_number.setText("" + info._likes_num);
			_text_comment_number.setText("" + info._evaluation_num);
			// -1 marks an unknown distance and shows the unknown text.
			if(info._distance == -1){
				_text_distance.setText("未知");
			}else{
				// distance is given in meters
				int num = (info._distance / 1000);
				// Integer division truncates: 999 m gives 0 and the under-1-km text, while 2500 m
				// gives 2 km.
				if(num <= 0){
					_text_distance.setText("不足1公里");
				}else{
					_text_distance.setText(num + "公里");
				}
			}
			// Keeps the first 16 characters of the creation date, so the value must be at least 16
			// characters long or substring throws.
			_text_date.setText(info._create_date.substring(0, 16));
			_text_sell_number.setText("已售：" + info._selled);
			_text_unit_price.setText("￥" + info._price);
			// The listener is replaced on every bind and captures this call's final info, so a
			// recycled row deletes the entry it currently shows.
			_layout_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final MessageDlgFragment dlg = new MessageDlgFragment();
					dlg.setTitle("取消收藏");
					dlg.setContent("您确定要删除这项收藏吗?");
					dlg.setOkLinstener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog closes before the request goes out, and nothing is sent
							// unless OK is pressed.
							dlg.dismiss();
							ConllentionUserService_Save_Request request = new ConllentionUserService_Save_Request();
							// Flag 1 with the stored _con_id turns the save request into a removal
							// of that saved entry.
							request._delFlag = 1;
							request._id = info._con_id;
							deleteCollect(request);
						}
					});
					dlg.show(_rootActivity);
				}
			});
		}
	}
	/**
	 * Posts the request and reports every outcome through a hint message; only a successful
	 * response calls needUpdate on the activity, so a failure leaves the list unchanged.
	 */
	private void deleteCollect(ConllentionUserService_Save_Request request){
		_app._httpMgr.http_post(request, new NetworkNotify() {
			
			@Override
			public void onSuccess(int type, byte[] ret) {
				JsonResponseEx response = new JsonResponseEx(ret);
				// The server's hint text is shown whether or not the call succeeded.
				Logger.showHintMsg(_rootActivity, response.getHintMessage());
				if (response.getSuccess()) {
					_rootActivity.needUpdate();
				}
			}
			
			@Override
			public void onError(int type, Object ret) {
				Logger.showHintMsg(_rootActivity, ret.toString());
			}
			
			@Override
			public void onNoNetwork(int type, Object ret) {
				Logger.showHintMsg(_rootActivity, "与服务器连接超时,请稍候再重试...");
			}
		});
	}
}
