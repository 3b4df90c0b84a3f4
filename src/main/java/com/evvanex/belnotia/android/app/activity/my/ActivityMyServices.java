/*
 * Shows the user's own services as a paged list split into two tabs by the request's _shelves
 * flag, 0 or 1. Tab clicks, pull-down refresh, pull-up paging and the needUpdate hook each adjust
 * the one shared request and call getMyServices. Each call captures the tab and page it sent. A
 * response that arrives after the user has switched tabs is dropped, and a failure rolls the page
 * back only if neither value has changed since. When a location is known, it is attached to each
 * request.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.services.ActivityServicesDetail;
import com.evvanex.belnotia.android.app.adapter.AdapterMyServices;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.UserService_GetList_Request;
import com.evvanex.belnotia.android.app.network.response.UnUserService_List_Response;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_Adapter;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.ui.ExListView;
import zenvetra.library.common.ui.UpdateViewListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyServices extends MyActivity {
	private CustomTitle _common_customtitle;
	private MyApp _app;
	private ExListView _list_view;
	private UserService_GetList_Request _request = new UserService_GetList_Request();
	/**
	 * Shared with the adapter and updated in place.
	 */
	private List<UnUserService_List_Response> _servicesList = new ArrayList<UnUserService_List_Response>();
	private ListView_Adapter<UnUserService_List_Response> _adapter;
	private TextView _text_item1;
	private TextView _text_item2;
	
	private View _view_item1;
	private View _view_item2;
	
	private LinearLayout _layout_item1;
	private LinearLayout _layout_item2;
	/**
	 * Shown instead of the list when the loaded list is empty.
	 */
	private TextView _text_hint;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_services);
		_app = (MyApp)getApplication();
		initView();
		initData();
	}
	
	@Override
	public void needUpdate() {
		BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "更新中...", true, true);
		_request._index = 1;
		getMyServices(dlg);
	}
	private void initView(){
		_common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle("我的服务");
		_common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
		_common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
		_common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		_layout_item1 = (LinearLayout) findViewById(R.id.layout_item1);
		_layout_item2 = (LinearLayout) findViewById(R.id.layout_item2);
		_list_view = (ExListView) findViewById(R.id.list_view);
		_text_item1 = (TextView) findViewById(R.id.text_item1);
		_text_item2 = (TextView) findViewById(R.id.text_item2);
		_text_hint = (TextView) findViewById(R.id.text_hint);
		
		_view_item1 = findViewById(R.id.view_item1);
		_view_item2 = findViewById(R.id.view_item2);
		
		_adapter = new ListView_Adapter<UnUserService_List_Response>(this, _servicesList, AdapterMyServices.class);
		_list_view.setAdapter(_adapter);
		_list_view.setUpdateViewListener(new UpdateViewListener() {
			@Override
			public void onHeadRefresh() {
				_request._index = 1;
				getMyServices(null);
			}
			@Override
			public void onFootLoad() {
				_request._index++;
				getMyServices(null);
			}
		});
		_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row id is used as the list index; the service goes to the detail screen as
				// JSON keyed by its class's simple name, with no result expected back.
				UnUserService_List_Response info = _servicesList.get((int) id); 
				Intent intent = new Intent(ActivityMyServices.this, ActivityServicesDetail.class);
				intent.putExtra(info.getClass().getSimpleName(), info.jsonString());
				startActivity(intent);
			}
		});
		_text_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the tab that is already active does nothing, so no duplicate load
				// starts.
				if(_request._shelves != 0){
					_request._shelves = 0;
					_request._index = 1;
					updateSelectUI();
					getMyServices(null);
				}
			}
		});
		// The second tab listens on its whole layout, while the first listens only on its text
		// view.
		_layout_item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_request._shelves != 1){
					_request._shelves = 1;
					_request._index = 1;
					updateSelectUI();
					getMyServices(null);
				}
			}
		});
	}
	private void initData(){
		updateSelectUI();
		getMyServices(null);
	}
	private void updateSelectUI(){
		// A _shelves value of 0 highlights the first tab; any other value highlights the second.
		if(_request._shelves == 0){
			_view_item1.setBackgroundColor(Color.rgb(235, 102, 118));
			_text_item1.setTextColor(Color.rgb(235, 102, 118));
			_view_item2.setBackgroundColor(Color.WHITE);
			_text_item2.setTextColor(Color.rgb(102, 102, 102));
		}
		else{
			_view_item2.setBackgroundColor(Color.rgb(235, 102, 118));
			_text_item2.setTextColor(Color.rgb(235, 102, 118));
			_view_item1.setBackgroundColor(Color.WHITE);
			_text_item1.setTextColor(Color.rgb(102, 102, 102));
		}
	}
	
	private void rollbackIndex(int shelves, int index){
		// Undoes a failed page step only while the request still holds the tab and page that were
		// sent. For example, if page 3 fails after the user has already pulled down to page 1,
		// _index is 1 and stays 1. Page 1 is never rolled back.
		if(index > 1 && shelves == _request._shelves && index == _request._index){
			_request._index--;
		}
	}
	
	private void getMyServices(final BaseDlgFragment dlg){
		// Captured at send time so the callbacks can tell whether the user has since moved to
		// another tab or page.
		final int shelves = _request._shelves;
		final int index = _request._index;
		// With no known location, whatever _lat/_lon the request already holds is sent.
		if(_app._myLocation != null){
			_request._lat = MyApp.getInstance()._myLocation.getLatitude();
			_request._lon = MyApp.getInstance()._myLocation.getLongitude();
		}
		_app._httpMgr.http_post(_request, new NetworkNotify() {
			@Override
			public void onSuccess(int type, byte[] ret) {
				if(dlg != null){ dlg.dismiss();	}
				_list_view.completeHead();
				// A response for a tab the user has left is dropped, but only after the dialog and
				// header have been reset, so the UI is not left spinning.
				if(shelves != _request._shelves){ return; }
				JsonResponseEx response = new JsonResponseEx(ActivityMyServices.this, ret);
				if(response.getSuccess()){
					// Page 1 replaces the list and later pages append.
					if(_request._index == 1){
						_servicesList.clear();
					}
					int len = _servicesList.size();
					if(response.getTheList(_servicesList, UnUserService_List_Response.class, "data")){
						// An empty list swaps the list view for the hint text, and the footer
						// state is not updated in that case.
						if(_servicesList.size() == 0){
							_text_hint.setVisibility(View.VISIBLE);
							_text_hint.setText("没有服务哦");
							_list_view.setVisibility(View.GONE);
						}
						else{
							_text_hint.setVisibility(View.GONE);
							_list_view.setVisibility(View.VISIBLE);
							_adapter.notifyDataSetChanged();
							// If the size is unchanged after appending, the server sent no new
							// items, so the footer shows no more pages.
							if(len == _servicesList.size()){
								_list_view.setFootNoMore();
							}
							else{
								_list_view.completeFoot();
							}
						}
					}
				}
				else{
					_list_view.completeFoot();
					rollbackIndex(shelves, index);
					Logger.showHintMsg(ActivityMyServices.this, response.getHintMessage());
				}
			}
			
			@Override
			public void onError(int type, Object ret) {
				if(dlg != null){ dlg.dismiss();	}
				_list_view.completeHead();
				_list_view.completeFoot();
				rollbackIndex(shelves, index);
				Logger.showHintMsg(ActivityMyServices.this, ret.toString());
			}
			
			@Override
			public void onNoNetwork(int type, Object ret) {
				if(dlg != null){ dlg.dismiss();	}
				_list_view.completeHead();
				_list_view.completeFoot();
				rollbackIndex(shelves, index);
				Logger.showHintMsg(ActivityMyServices.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}
}
