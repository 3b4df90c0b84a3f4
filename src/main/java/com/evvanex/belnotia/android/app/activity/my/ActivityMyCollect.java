/*
 * Lists the signed-in user's collected items under two tabs, works (request type 0) and services
 * (type 1), which share one ExListView and one request object. The request's _type picks the tab
 * and its _index picks the page. updateSelectUI swaps the adapter, and each tab keeps its own
 * list, so switching tabs leaves the other tab's data in place. Every load goes through
 * getMyServices, which posts the shared request and sends the reply to updateTalent or
 * updateServices. Those two methods clear the list on page 1, append on later pages, and mark the
 * footer as having no more when a page adds nothing.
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
import com.evvanex.belnotia.android.app.activity.talent.ActivityTalentDetail;
import com.evvanex.belnotia.android.app.adapter.AdapterTalentFind;
import com.evvanex.belnotia.android.app.adapter.AdapterTalentFind2;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.ConllentionUserService_GetContent_Request;
import com.evvanex.belnotia.android.app.network.response.UnTalent_List_Response;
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

public class ActivityMyCollect extends MyActivity {

	private MyApp													 _app;
	//对应布局变量
	private LinearLayout 								 _layout_item1;
	private LinearLayout 								 _layout_item2;
	private ExListView 									 _list_view;
	private TextView 										 _text_item1;
	private TextView 										 _text_item2;
	private View 												 _view_item1;
	private View 												 _view_item2;
	private CustomTitle  								 _common_customtitle;
	
	private List<UnTalent_List_Response> 			_talentList;//作品
	private ListView_Adapter<UnTalent_List_Response> _adapter;//作品适配器
	private ListView_Adapter<UnUserService_List_Response> _adapter2;//服务适配器
	private List<UnUserService_List_Response> 		_servicesList;//服务
	
	/**
	 * Shared by every load: the tab buttons and list callbacks change _type and _index in place
	 * before each post, so the request's state at send time decides what is asked for.
	 */
	private ConllentionUserService_GetContent_Request _request;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		_app = (MyApp) getApplication();
		
		_request = new ConllentionUserService_GetContent_Request();
		_talentList = new ArrayList<UnTalent_List_Response>();
		_servicesList = new ArrayList<UnUserService_List_Response>();
		
		initView();
		initData();
	}
	
	/**
	 * Reloads the current tab from page 1 with a dialog.
	 */
	@Override
	public void needUpdate() {
		// Page 1 makes updateTalent or updateServices clear the current tab's list before filling
		// it.
		_request._index = 1;
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "更新中...", true, true);
		getMyServices(dlg);
	}

	private void initView(){
		_common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle("我的收藏");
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
		_view_item1 = (View) findViewById(R.id.view_item1);
		_view_item2 = (View) findViewById(R.id.view_item2);
		
		_adapter = new ListView_Adapter<UnTalent_List_Response>(getUuid(), this, _talentList, AdapterTalentFind.class);
		_adapter2 = new ListView_Adapter<UnUserService_List_Response>(getUuid(), this, _servicesList, AdapterTalentFind2.class);
		//设置作品适配器
		_list_view.setAdapter(_adapter);
		//下拉刷新
		_list_view.setUpdateViewListener(new UpdateViewListener() {
			
			@Override
			public void onHeadRefresh() {
				// Pull-down restarts at page 1 so the reply replaces the list; a load at the foot
				// asks for the next page and appends to it.
				_request._index = 1;
				getMyServices(null);
			}

			@Override
			public void onFootLoad() {
				_request._index++;
				getMyServices(null);
			}
		});
		//ListView的OnItemClick监听，查看详情
		_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(_request._type == 0){
					// The tab type decides which list the row id indexes; the chosen item goes to
					// the detail screen as JSON, with its class's simple name as the extra key.
					UnTalent_List_Response item = _talentList.get((int)id);
					Intent intent = new Intent(ActivityMyCollect.this, ActivityTalentDetail.class);
					intent.putExtra(item.getClass().getSimpleName(), item.jsonString());
					startActivity(intent);
				}else{
					UnUserService_List_Response item = _servicesList.get((int)id);
					Intent intent = new Intent(ActivityMyCollect.this, ActivityServicesDetail.class);
					intent.putExtra(item.getClass().getSimpleName(), item.jsonString());
					startActivity(intent);
				}
			}
		});
		//选择作品类型
		_text_item1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already selected does nothing; otherwise the type
				// switches, paging restarts at 1, and a dialog shows until the first page arrives.
				if(_request._type == 0){
					return;
				}
				
				_request._type = 0;
				_request._index = 1;
				updateSelectUI();
				
				final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityMyCollect.this, "刷新中...", true, true);
				getMyServices(dlg);
			}
		});
		//选择服务类型
		_layout_item2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same steps as the works tab, for type 1.
				if(_request._type == 1){
					return;
				}
				
				_request._type = 1;
				_request._index = 1;
				updateSelectUI();
				
				final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityMyCollect.this, "刷新中...", true, true);
				getMyServices(dlg);
			}
		});
	}
	
	private void initData(){
		//更新显示UI
		updateSelectUI();
		//获取我的服务和才能
		getMyServices(null);
	}
	
	//设置选中项的UI变化
	private void updateSelectUI(){
		// Both tabs share one list view, so setting the adapter here is what changes the rows
		// shown; the colors mark the chosen tab's text and underline.
		if(_request._type == 0){
			_view_item1.setBackgroundColor(Color.rgb(235,102,118));
			_text_item1.setTextColor(Color.rgb(235, 102, 118));
			_view_item2.setBackgroundColor(Color.WHITE);
			_text_item2.setTextColor(Color.rgb(102, 102, 102));
			
			_list_view.setAdapter(_adapter);
		}else{
			_view_item2.setBackgroundColor(Color.rgb(235,102,118));
			_text_item2.setTextColor(Color.rgb(235, 102, 118));
			_view_item1.setBackgroundColor(Color.WHITE);
			_text_item1.setTextColor(Color.rgb(102, 102, 102));
			
			_list_view.setAdapter(_adapter2);
		}
	}
	
	//服务器获取更新我的收藏
	private void getMyServices(final BaseDlgFragment dlg){
		// Location fields are set only when a location is known; otherwise the request keeps
		// whatever values it last had.
		if(_app._myLocation != null){
			_request._lat = MyApp.getInstance()._myLocation.getLatitude();
			_request._lon = MyApp.getInstance()._myLocation.getLongitude();
		}
		// Tab and page are captured at send time so the callbacks can tell whether the user has
		// switched tabs or started another load since.
		final int tabType = _request._type;
		final int index = _request._index;
		_app._httpMgr.http_post(_request, new NetworkNotify() {
			
			@Override
			public void onSuccess(int type, byte[] ret) {
				if(dlg != null)
					dlg.dismiss();
				
				// completeHead runs before the stale-tab check, so a pull-down refresh indicator
				// stops even when its reply is dropped.
				_list_view.completeHead();
				
				// A reply sent for a tab that is no longer current is dropped.
				if(tabType != _request._type)
					return;
				JsonResponseEx response = new JsonResponseEx(ActivityMyCollect.this, ret);
				if(response.getSuccess()){
					// The reply goes to the list of the tab type it was requested for.
					if(_request._type == 0){
						updateTalent(response);
					}else{
						updateServices(response);
					}
					
				}else {
					// A failed page beyond the first is rolled back so the next foot load asks for
					// it again: if page 3 fails, _index returns to 2 and the next load is page 3
					// again; if a refresh has meanwhile reset _index to 1, the index is left
					// alone.
					if(index > 1 && _request._index == index)
						_request._index--;
					_list_view.completeFoot();
					Logger.showHintMsg(ActivityMyCollect.this, response.getHintMessage());
				}
			}
			
			@Override
			public void onError(int type, Object ret) {
				if(dlg != null)
					dlg.dismiss();
				
				_list_view.completeHead();
				// Same rollback as for a failed reply, but these callbacks have no stale-tab
				// return, so the tab is checked here too.
				if(index > 1 && _request._type == tabType && _request._index == index)
					_request._index--;
				_list_view.completeFoot();
				Logger.showHintMsg(ActivityMyCollect.this, ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
				if(dlg != null)
					dlg.dismiss();
				
				_list_view.completeHead();
				if(index > 1 && _request._type == tabType && _request._index == index)
					_request._index--;
				_list_view.completeFoot();
				Logger.showHintMsg(ActivityMyCollect.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}
	
	//更新人才信息
	private void updateTalent(JsonResponseEx response){
		// Page 1 replaces the list and later pages append; comparing the size before and after
		// parsing finds the end: with 20 items, a page 2 that adds none leaves the size at 20 and
		// sets the footer to no more.
		if(_request._index == 1)
			_talentList.clear();
		
		int len = _talentList.size();
		if (response.getTheList(_talentList, UnTalent_List_Response.class, "data")) {
			_adapter.notifyDataSetChanged();
			
			if(len == _talentList.size()){
				_list_view.setFootNoMore();
			}else{
				_list_view.completeFoot();
			}
		}else{
			// A parse failure only ends the footer loading state; the adapter is not notified.
			_list_view.completeFoot();
		}
	}
	
	//更新服务信息
	private void updateServices(JsonResponseEx response){
		// Same paging rules as updateTalent, applied to the services list and its adapter.
		if(_request._index == 1)
			_servicesList.clear();
		
		int len = _servicesList.size();
		if (response.getTheList(_servicesList, UnUserService_List_Response.class, "data")) {
			_adapter2.notifyDataSetChanged();
			
			if(len == _servicesList.size()){
				_list_view.setFootNoMore();
			}else{
				_list_view.completeFoot();
			}
		}else{
			_list_view.completeFoot();
		}
	}
}
