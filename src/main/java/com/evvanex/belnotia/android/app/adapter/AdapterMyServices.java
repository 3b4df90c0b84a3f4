/*
 * Binds one of the user's published services to a list row. The row shows the category, title,
 * description, counters, price, sales, distance, and up to three pictures or a video cover, plus a
 * control bar for listing status, sharing, editing and deleting. The control-bar handlers capture
 * the row's UnUserService_List_Response. The status and delete handlers build requests that
 * updateShelves and delServices post behind a progress dialog, and each asks the root activity to
 * refresh on success. initView must run before setBaseActivity, because _size is converted from dp
 * using the context that initView saves.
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
import com.evvanex.belnotia.android.app.activity.publish.ActivityPublishServicesEdit;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.UserService_Save_Request;
import com.evvanex.belnotia.android.app.network.request.UserService_ServiceShelves_Request;
import com.evvanex.belnotia.android.app.network.response.UnUserService_List_Response;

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

public class AdapterMyServices implements ListView_AdapterItem {
	
	private Context _context;
	private MyActivity _rootActivity;
	private MyApp _app;
	
	private ImageView _image_1;
	private ImageView _image_2;
	private ImageView _image_3;
	private ImageView _image_status;
	private ImageView _image_talent_share;
	private ImageView _image_video_pic;
	private LinearLayout _layout_control;
	private LinearLayout _layout_delete;
	private LinearLayout _layout_edit;
	private LinearLayout _layout_resource;
	private LinearLayout _layout_status;
	private RelativeLayout _layout_video_pic;
	private TextView _text_browse_number;
	private TextView _text_comment_number;
	private TextView _text_content;
	private TextView _text_distance;
	private TextView _text_good_number;
	private TextView _text_sell_number;
	private TextView _text_status;
	private TextView _text_talent;
	private TextView _text_time;	
	private TextView _text_title;
	private TextView _text_unit_price;
	
	/**
	 * Image height in pixels for 122dp, computed once in setBaseActivity and passed to every image
	 * request of this row.
	 */
	private int _size;
	
	@Override
	public View initView(Context context) {
		_context = context;
		View v = LayoutInflater.from(context).inflate(
				R.layout.adapter_my_service, null);
		
		_image_1 = (ImageView) v.findViewById(R.id.image_1);
		_image_2 = (ImageView) v.findViewById(R.id.image_2);
		_image_3 = (ImageView) v.findViewById(R.id.image_3);
		_image_status = (ImageView) v.findViewById(R.id.image_status);
		_image_talent_share = (ImageView) v.findViewById(R.id.image_talent_share);
		_image_video_pic = (ImageView) v.findViewById(R.id.image_video_pic);
		
		_layout_control = (LinearLayout) v.findViewById(R.id.layout_control);
		_layout_delete = (LinearLayout) v.findViewById(R.id.layout_delete);
		_layout_edit = (LinearLayout) v.findViewById(R.id.layout_edit);
		_layout_resource = (LinearLayout) v.findViewById(R.id.layout_resource);
		_layout_status = (LinearLayout) v.findViewById(R.id.layout_status);
		_layout_video_pic = (RelativeLayout) v.findViewById(R.id.layout_video_pic);
		
		_text_browse_number = (TextView) v.findViewById(R.id.text_browse_number);
		_text_comment_number = (TextView) v.findViewById(R.id.text_comment_number);
		_text_content = (TextView) v.findViewById(R.id.text_content);
		_text_distance = (TextView) v.findViewById(R.id.text_distance);
		_text_good_number = (TextView) v.findViewById(R.id.text_good_number);
		_text_sell_number = (TextView) v.findViewById(R.id.text_sell_number);
		_text_status = (TextView) v.findViewById(R.id.text_status);
		_text_talent = (TextView) v.findViewById(R.id.text_talent);
		_text_time = (TextView) v.findViewById(R.id.text_time);
		_text_title = (TextView) v.findViewById(R.id.text_title);
		_text_unit_price = (TextView) v.findViewById(R.id.text_unit_price);
		return v;
	}

	@Override
	public void setBaseActivity(BaseActivity act) {
		_rootActivity = (MyActivity) act;
		_app = (MyApp) _rootActivity.getApplication();
		
		_size = CommonFun.dip2px(_context, 122f);
	}

	@Override
	public <T> void updateView(List<T> list, ShowObject obj) {
		if (obj != null) {
			final UnUserService_List_Response info = (UnUserService_List_Response) obj._obj;
			
			_text_talent.setText(info._class_name);		
			_text_title.setText(info._name);		
			_text_content.setText(info._describe);
			
			// Appending an empty string turns each count into its text form; for int counts this
			// avoids setText's int overload, which expects a string resource id.
			_text_browse_number.setText(info._read_num + "");
			_text_good_number.setText(info._follow_num + "");
			_text_comment_number.setText(info._evaluation_num + "");
			_text_unit_price.setText("￥" + info._price);
			_text_sell_number.setText("已售：" + info._selled);
			
			// -1 marks an unknown distance. Otherwise meters are cut to whole kilometres by
			// integer division: 2500 gives 2, shown as 2公里, while 800 gives 0, shown as less than
			// one kilometre (不足1公里).
			if (info._distance == -1) {
				_text_distance.setText("未知");
			} else {
				// distance is in meters
				int num = info._distance / 1000;
				
				if (num <= 0) {
					_text_distance.setText("不足1公里");
				} else {
					_text_distance.setText(num + "公里");
				}
			}			
			
			// A video takes precedence over pictures: the first video's cover goes into _image_1,
			// the other two slots are removed and the video overlay is shown.
			if (info._resource._videoList.size() > 0) {
				_image_2.setVisibility(View.GONE);
				_image_3.setVisibility(View.GONE);
				_image_video_pic.setVisibility(View.VISIBLE);
				
				ZenvetraImageListenerEx ls1 = new ZenvetraImageListenerEx (
						obj._uuid, info._resource._videoList.get(0).getCoverUrl(MyApp.
								getInstance()._serverConfig, true), _image_1,
								0, _size);
				MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls1);
			} else {
				_image_video_pic.setVisibility(View.GONE);
				_image_2.setVisibility(View.VISIBLE);
				_image_3.setVisibility(View.VISIBLE);
				
				// Without a video, the first picture is loaded unconditionally, so _picList must
				// hold at least one entry; get(0) on an empty list throws.
				ZenvetraImageListenerEx ls1 = new ZenvetraImageListenerEx(
						obj._uuid, info._resource._picList.get(0).
						getUrl(MyApp.getInstance()._serverConfig, true), _image_1,
						0, _size);
				MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls1);
				
				if (info._resource._picList.size() > 1) {
					ZenvetraImageListenerEx ls2 = new ZenvetraImageListenerEx(
							obj._uuid, info._resource._picList.get(1).
							getUrl(MyApp.getInstance()._serverConfig, true), _image_2,
							0, _size);
					MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls2);
				} else {
					// INVISIBLE rather than GONE keeps the empty slot's space, so the loaded
					// images keep their positions.
					_image_2.setVisibility(View.INVISIBLE);
				}
				
				if (info._resource._picList.size() > 2) {
					ZenvetraImageListenerEx ls3 = new ZenvetraImageListenerEx(
							obj._uuid, info._resource._picList.get(2).
							getUrl(MyApp.getInstance()._serverConfig, true), _image_3,
							0, _size);
					MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls3);
				} else {
					_image_3.setVisibility(View.INVISIBLE);
				}
			}
			
			// A ShowObject flag of false hides the control bar and returns before any of its
			// listeners are attached; null or true carries on.
			if (obj._flag != null) {
				if (!((boolean) obj._flag)) {
					_layout_control.setVisibility(View.GONE);
					
					return;
				}
			}		
			
			// Status works as a toggle: a _shelves of 0 shows icon_down and 下架 and a tap requests
			// 1; any other value shows icon_up and 上架 and a tap requests 0.
			if (info._shelves == 0) {
				_image_status.setImageResource(R.mipmap.icon_down);
				_text_status.setText("下架");
				
				_layout_status.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						UserService_ServiceShelves_Request request = new UserService_ServiceShelves_Request();
						
						request._id = info._id;
						request._shelves = 1;
						
						updateShelves(request);
					}
				});
			} else {
				_image_status.setImageResource(R.mipmap.icon_up);
				_text_status.setText("上架");
				
				_layout_status.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						UserService_ServiceShelves_Request request = new UserService_ServiceShelves_Request();
						
						request._id = info._id;
						request._shelves = 0;
						
						updateShelves(request);
					}
				});
			}

			_image_talent_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
	        		// The share link is the configured _shareService prefix with the service id
	        		// appended. The first picture's URL is sent as the thumbnail, and an empty URL
	        		// is passed as null instead.
	        		String url = _app._serverConfig._shareService
	        				+ info._id;
	        		String picUrl = info._resource._picList.get(0).
	        				getUrl(_app._serverConfig, true);
	        		
	        		if (!StringUtils.isNullOrEmpty(picUrl)) {
	            		UmengShare.getInstance().shareInfo(_rootActivity, 
	            				info._name, info._describe, 
	        					picUrl, url);
	        		} else {
	        			UmengShare.getInstance().shareInfo(_rootActivity, 
	            				info._name, info._describe, 
	        					null, url);
	        		}
				}
			});
			
			_layout_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(_rootActivity, ActivityPublishServicesEdit.class);
					// Editing starts without waiting for a result; the item travels as its JSON
					// string under the key of its class's simple name.
					intent.putExtra(info.getClass().getSimpleName(), info.jsonString());
					_rootActivity.startActivity(intent);
				}
			});
			
			_layout_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final MessageDlgFragment dlg = new MessageDlgFragment();
					dlg.setTitle("提示");
					dlg.setContent("您确定要删除该服务吗?删除后无法恢复!");
					dlg.setOkLinstener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The delete request carries only the id and _delFlag = 1, and the
							// confirmation dialog is closed before the request starts.
							UserService_Save_Request request = new UserService_Save_Request();
							
							request._delFlag = 1;
							request._id = info._id;							
							
							dlg.dismiss();
							
							delServices(request);
						}
					});
					
					dlg.show(_rootActivity);
				}
			});
		}
	}
	
	/**
	 * Posts a listing-status change behind a progress dialog. The server's hint is shown on any
	 * reply, and only a successful reply asks the root activity to refresh.
	 */
	private void updateShelves(UserService_ServiceShelves_Request request) {
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(_rootActivity, "更新中...", true,
				false);
		
		_app._httpMgr.http_post(request, new NetworkNotify() {

			@Override
			public void onSuccess(int type, byte[] ret) {
				dlg.dismiss();
				
				JsonResponseEx response = new JsonResponseEx(ret);
				Logger.showHintMsg(_rootActivity, response.getHintMessage());
				
				if (response.getSuccess()) {
					_rootActivity.needUpdate();
				}
			}

			@Override
			public void onError(int type, Object ret) {
				dlg.dismiss();
				
				// ret is turned into text with toString, so error callbacks must deliver a
				// non-null object.
				Logger.showHintMsg(_rootActivity, ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
				dlg.dismiss();
				
				Logger.showHintMsg(_rootActivity,
						"与服务器连接超时,请稍候再重试...");
			}
		});
	}

	/**
	 * Same flow as updateShelves, applied to the delete request with its own progress text.
	 */
	private void delServices(UserService_Save_Request request) {
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(_rootActivity, "删除中...", true,
				false);
		
		_app._httpMgr.http_post(request, new NetworkNotify() {

			@Override
			public void onSuccess(int type, byte[] ret) {
				dlg.dismiss();
				
				JsonResponseEx response = new JsonResponseEx(ret);
				Logger.showHintMsg(_rootActivity, response.getHintMessage());
				
				if (response.getSuccess()) {
					_rootActivity.needUpdate();
				}
			}

			@Override
			public void onError(int type, Object ret) {
				dlg.dismiss();
				
				Logger.showHintMsg(_rootActivity, ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
				dlg.dismiss();
				
				Logger.showHintMsg(_rootActivity,
						"与服务器连接超时,请稍候再重试...");
			}
		});
	}
	
}
