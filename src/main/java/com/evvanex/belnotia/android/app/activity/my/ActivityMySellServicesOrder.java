/*
 * Lists the services the user has sold, one page at a time, filtered by five status tabs that are
 * built at runtime. A tab tap rewrites the filter fields of the one shared request and reloads
 * from page 1. Pull-down refresh also reloads page 1, and pull-up loading asks for the next page.
 * Every response goes through getData's callbacks, which fill _list in place and notify the
 * adapter. An order opens a detail screen for a result, and a result code of 1 from it reloads
 * page 1.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.AdapterMyServicesOrder;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.OrderService_SellGetList_Request;
import com.evvanex.belnotia.android.app.struct.ServicesOrderInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_Adapter;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.ui.ExListView;
import zenvetra.library.common.ui.UpdateViewListener;
import zenvetra.library.common.utils.CommonFun;

import java.util.ArrayList;
import java.util.List;

public class ActivityMySellServicesOrder extends MyActivity{
	private CustomTitle _common_customtitle;
	private MyApp _app;
	private LinearLayout _layout_menu;
	private ExListView _list_view;
	private ListView_Adapter<ServicesOrderInfo> _adapter;
	/**
	 * A single request is reused by every load: _index is the page number, and the filter fields
	 * set by updateColor persist between loads.
	 */
	private OrderService_SellGetList_Request _request = new OrderService_SellGetList_Request();
	/**
	 * Backing list shared with the adapter; it is mutated in place and never replaced, so the
	 * adapter keeps seeing the same list.
	 */
	private List<ServicesOrderInfo> _list = new ArrayList<ServicesOrderInfo>();
	/**
	 * Tabs are kept in the order they were added; initData relies on index 0 being the "全部" (all)
	 * tab.
	 */
	private List<TextView> _statusViewList = new ArrayList<TextView>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_services_order);
		_app = (MyApp)getApplication();
		initView();
		initData();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 1 from the detail screen triggers a reload; the current tab filter is
		// kept and only the page goes back to 1.
		if(requestCode == ConstDef.s_activityResult_serverOrderUpdate && resultCode == 1){
			_request._index = 1;
			getData(null);
		}
	}
	private void initView(){
		_common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle("已售的服务");
		_common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
		_common_customtitle.setLeftButton("  ", R.mipmap.back_btn);
		_common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		_layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
		_list_view = (ExListView) findViewById(R.id.list_view);
		_adapter = new ListView_Adapter<ServicesOrderInfo>(this, _list, AdapterMyServicesOrder.class);
		_list_view.setAdapter(_adapter);
		_list_view.setUpdateViewListener(new UpdateViewListener() {
			@Override
			public void onHeadRefresh() {
				_request._index = 1;
				getData(null);
			}
			@Override
			public void onFootLoad() {
				_request._index++;
				getData(null);
			}
		});
		_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row id, not the position, is cast to int and used as the index into _list.
				ServicesOrderInfo info = _list.get((int) id);
				Intent intent = new Intent(ActivityMySellServicesOrder.this, ActivityMySellServicesOrderDetail.class);
				// The order is passed as JSON under the simple name of its runtime class, e.g.
				// "ServicesOrderInfo".
				intent.putExtra(info.getClass().getSimpleName(), info.jsonString());
				startActivityForResult(intent, ConstDef.s_activityResult_serverOrderUpdate);
			}
		});
	}
	private void initData(){
		updateStatusUI();
		// Highlights the first tab and sets the all-orders filter before the first load;
		// updateStatusUI must run first, or get(0) would fail on the empty list.
		updateColor(_statusViewList.get(0));
		getData(null);
	}
	private void updateStatusUI(){
		// The size check keeps the tabs from being added a second time.
		if(_statusViewList.size() == 0){
			addStatusView();
		}
	}
	private void addStatusView(){
		_layout_menu.removeAllViews();
		TextView textView = setStatusView("全部");
		// Each tab's Integer tag is the case key read by updateColor, so the values 1, 3, 4, 5 and
		// 6 must match its switch cases.
		textView.setTag(new Integer(1));
		_statusViewList.add(textView);
		_layout_menu.addView(textView);
		
		textView = setStatusView("待服务");
		textView.setTag(new Integer(3));
		_statusViewList.add(textView);
		_layout_menu.addView(textView);
		
		textView = setStatusView("已完成");
		textView.setTag(new Integer(4));
		_statusViewList.add(textView);
		_layout_menu.addView(textView);
		
		textView = setStatusView("待评价");
		textView.setTag(new Integer(5));
		_statusViewList.add(textView);
		_layout_menu.addView(textView);
		
		textView = setStatusView("退款中");
		textView.setTag(new Integer(6));
		_statusViewList.add(textView);
		_layout_menu.addView(textView);
	}
	private TextView setStatusView(String name){
		int pading = CommonFun.dip2px(this, 10);
		TextView textView = new TextView(this);
		textView.setPadding(pading, pading, pading, pading);
		textView.setText(name);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView textView = (TextView) v;
				if(textView != null){
					updateColor(textView);
					// Only tab taps show a progress dialog; refresh and paging pass null, which is
					// why every callback checks dlg before dismissing it.
					BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityMySellServicesOrder.this, "更新中...", true, true);
					_request._index = 1;
					getData(dlg);
				}
			}
		});
		return textView;
	}
	private void updateColor(TextView clickView){
		for(TextView textView : _statusViewList){
			if(textView == clickView){
				textView.setTextColor(Color.rgb(235, 102, 118));
			}
			else{
				textView.setTextColor(Color.rgb(102, 102, 102));
			}
		}
		Integer status = (Integer) clickView.getTag();
		// Each case assigns all four filter fields, so nothing from the previously chosen tab
		// carries over; a tag with no matching case leaves the request unchanged.
		switch (status) {
			case 1:{//全部
				_request._order_state = -1;
				_request._finish = -1;
				_request._refund = -1;
				_request._evalcust = -1;
			}break;
			
			case 3:{//待服务
				_request._order_state = 1;
				_request._finish = -1;
				_request._refund = -1;
				_request._evalcust = -1;
			}break;
			
			// The completed and awaiting-review tabs send the same _order_state of 7 and differ
			// only in whether _finish or _evalcust is 1.
			case 4:{//已完成
				_request._order_state = 7;
				_request._finish = 1;
				_request._refund = -1;
				_request._evalcust = -1;
			}break;
			
			case 5:{//待评价
				_request._order_state = 7;
				_request._finish = -1;
				_request._refund = -1;
				_request._evalcust = 1;
			}break;
			case 6:{//退款中
				_request._order_state = 4;
				_request._finish = -1;
				_request._refund = -1;
				_request._evalcust = -1;
			}break;
		}
	}
	private void getData(final BaseDlgFragment dlg){
		_app._httpMgr.http_post(_request, new NetworkNotify() {
			@Override
			public void onSuccess(int type, byte[] ret) {
				if(dlg != null){ dlg.dismiss();	}
				_list_view.completeHead();
				JsonResponseEx response = new JsonResponseEx(ActivityMySellServicesOrder.this, ret);
				if(response.getSuccess()){
					// Page 1 replaces the list and later pages append; _index is read when the
					// response arrives, not when the request was sent.
					if(_request._index == 1){
						_list.clear();
					}
					// Size before appending: if getTheList adds nothing (e.g. 20 items before and
					// 20 after), the footer is switched to show no more pages.
					int len = _list.size();
					if(response.getTheList(_list, ServicesOrderInfo.class, "data")){
						_adapter.notifyDataSetChanged();
						if(len == _list.size()){
							_list_view.setFootNoMore();
						}
						else{
							_list_view.completeFoot();
						}
					}
				}
				else{
					// A failed page fetch steps _index back, so the next pull-up asks for the same
					// page again; page 1 is never reduced to 0.
					if(_request._index > 1){ _request._index--; }
					_list_view.completeFoot();
				}
			}
			
			@Override
			public void onError(int type, Object ret) {
				if(dlg != null){ dlg.dismiss();	}
				_list_view.completeHead();
				_list_view.completeFoot();
				if(_request._index > 1){ _request._index--; }
				Logger.showHintMsg(ActivityMySellServicesOrder.this, ret.toString());
			}
			
			@Override
			public void onNoNetwork(int type, Object ret) {
				if(dlg != null){ dlg.dismiss();	}
				_list_view.completeHead();
				_list_view.completeFoot();
				if(_request._index > 1){ _request._index--; }
				Logger.showHintMsg(ActivityMySellServicesOrder.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}
}
