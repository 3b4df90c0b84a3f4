/*
 * Binds one saved address to a list row and turns the row's three buttons into save requests to
 * the server. updateView fills in the contact, phone, address and default marker, then attaches
 * click handlers that capture the row's MyAddressInfo. Toggling the default or confirming deletion
 * changes that object and passes it to publishData, while edit hands it to ActivityMyAddAddress.
 * publishData copies the fields into a CustomCtrl_SaveAddress_Request and posts it behind a
 * progress dialog. setBaseActivity must run before any click, since the handlers and publishData
 * use _rootActivity and _app.
 */
package com.evvanex.belnotia.android.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyAddAddress;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.CustomCtrl_SaveAddress_Request;
import com.evvanex.belnotia.android.app.struct.MyAddressInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_AdapterItem;
import zenvetra.library.common.adapter.ShowObject;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.MessageDlgFragment;
import zenvetra.library.common.dialog.ProgressDlgFragment;

import java.util.List;

public class AdapterMyAddress implements ListView_AdapterItem {
	
	private Context _context;
	/**
	 * Host activity cast from the BaseActivity given to setBaseActivity; it starts the edit
	 * screen, owns the dialogs and receives needUpdate.
	 */
	private MyActivity _rootActivity;
	private MyApp _app;
	
	private ImageView _image_select;
	private LinearLayout _layout_delete;
	private LinearLayout _layout_edit;
	private LinearLayout _layout_set_default;
	private TextView _text_address;
	private TextView _text_contact_name;
	private TextView _text_phone;
		
	@Override
	public View initView(Context context) {
		_context = context;
		View v = LayoutInflater.from(context).inflate(
				R.layout.adapter_my_address, null);
		
		_image_select = (ImageView) v.findViewById(R.id.image_select);
		_layout_delete = (LinearLayout) v.findViewById(R.id.layout_delete);
		_layout_edit = (LinearLayout) v.findViewById(R.id.layout_edit);
		_layout_set_default = (LinearLayout) v.findViewById(R.id.layout_set_default);
		
		_text_address = (TextView) v.findViewById(R.id.text_address);
		_text_contact_name = (TextView) v.findViewById(R.id.text_contact_name);
		_text_phone = (TextView) v.findViewById(R.id.text_phone);
		return v;
	}

	@Override
	public void setBaseActivity(BaseActivity act) {
		_rootActivity = (MyActivity) act;
		_app = (MyApp) _rootActivity.getApplication();
		
	}

	@Override
	public <T> void updateView(List<T> list, ShowObject obj) {
		// A null ShowObject leaves the row untouched, including any listeners attached by an
		// earlier bind.
		if (obj != null) {
			final MyAddressInfo info = (MyAddressInfo) obj._obj;
			
			_text_contact_name.setText(info._contacts);
			_text_phone.setText(info._phone);
			_text_address.setText(info._address);
			
			// A _defult of 0 shows icon_check_p; any other value shows icon_check_n2.
			if (info._defult == 0) {
				_image_select.setImageResource(R.mipmap.icon_check_p);
			} else {
				_image_select.setImageResource(R.mipmap.icon_check_n2);
			}
			
			_layout_set_default.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The flip is made on the shown item itself before sending: 1 becomes 0, 0
					// becomes 1, and any other value also becomes 0.
					if (info._defult == 0) {
						info._defult = 1;
					} else {
						info._defult = 0;
					}
					
					publishData(info);
				}
			});
			
			_layout_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(_rootActivity, ActivityMyAddAddress.class);
					// The item travels as its JSON string under the key of its class's simple
					// name, and the outcome returns to the root activity under
					// s_activityResult_editMyAddress.
					intent.putExtra(info.getClass().getSimpleName(), info.jsonString());
					_rootActivity.startActivityForResult(intent, ConstDef.s_activityResult_editMyAddress);
				}
			});
			
			_layout_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final MessageDlgFragment dlg = new MessageDlgFragment();
					dlg.setTitle("删除地址");
					dlg.setContent("您确定要删除该地址吗?删除后无法恢复!");
					dlg.setOkLinstener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dlg.dismiss();
							// Deletion reuses the same save request as the default toggle, marked
							// only by _del_flag = 1 alongside the unchanged fields.
							info._del_flag = 1;
							publishData(info);
						}
					});
					
					dlg.show(_rootActivity);
				}
			});
		}
	}
	
	public void publishData(MyAddressInfo info) {
		CustomCtrl_SaveAddress_Request request = new CustomCtrl_SaveAddress_Request();
		request._id = info._id;
		request._contacts = info._contacts;
		request._address = info._address;
		request._phone = info._phone;
		request._delFlag = info._del_flag;
		request._default = info._defult;

		// Each of the three callbacks below dismisses this dialog first, so every outcome removes
		// it.
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(_rootActivity, "提交中...", true,
				false);
		
		_app._httpMgr.http_post(request, new NetworkNotify() {

			@Override
			public void onSuccess(int type, byte[] ret) {
				dlg.dismiss();
				
				JsonResponseEx response = new JsonResponseEx(_rootActivity, ret);
				// The server's hint is shown whether or not it reports success; only success asks
				// the root activity to refresh.
				Logger.showHintMsg(_rootActivity, response.getHintMessage());
				
				if (response.getSuccess()) {
					_rootActivity.needUpdate();
				}
			}

			@Override
			public void onError(int type, Object ret) {
				dlg.dismiss();
				
				// ret is turned into text with toString, so this callback needs a non-null object.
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
