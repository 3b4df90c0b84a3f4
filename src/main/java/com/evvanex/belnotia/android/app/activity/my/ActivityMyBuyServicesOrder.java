/*
 * Lists the service orders the user has bought, filtered by six status tabs and loaded page by
 * page into a pull-to-refresh list. A single OrderService_BuyGetList_Request is shared by every
 * load. updateColor writes the tab's filters into it, the list callbacks set or advance its page
 * index, and getData posts it. Page 1 replaces the list and later pages append to it. A failed
 * load moves the index back so the same page is requested again.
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
import com.evvanex.belnotia.android.app.activity.services.ActivityServicesOrderDetail;
import com.evvanex.belnotia.android.app.adapter.AdapterMyServicesOrder;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.OrderService_BuyGetList_Request;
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

public class ActivityMyBuyServicesOrder extends MyActivity
{
	private MyApp _app;
	
	private CustomTitle _common_customtitle;
	private LinearLayout _layout_menu;
	private ExListView _list_view;
	
	/**
	 * Holds both the status filters and the page index. It persists between calls, so the last
	 * chosen tab's filters stay in effect for refreshes and next-page loads.
	 */
	private OrderService_BuyGetList_Request _request = new OrderService_BuyGetList_Request();
	
	private ListView_Adapter<ServicesOrderInfo> _adapter;
	private List<ServicesOrderInfo> _list = new ArrayList<ServicesOrderInfo>();
	/**
	 * The six status tabs in display order. The first one, the "all" tab, is selected at start.
	 */
	private List<TextView>      _statusViewList = new ArrayList<TextView>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_services_order);
		
		_app = (MyApp) getApplication();
		
		initView();
		initData();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == ConstDef.s_activityResult_serverOrderUpdate) {
        	if (resultCode == 1) {
        		// Reset to page 1 before reloading, so the updated orders replace the current list
        		// instead of being appended.
        		_request._index = 1;
        		getData(null);
        	}
        }
    }
	
	private void initView()
	{
		_common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle("购买的服务");
		_common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));

		_common_customtitle.setLeftButton("  ", R.mipmap.back_btn);
		_common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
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
            	// Asks for the next page. getData undoes this increment if the load fails.
            	_request._index++;
            	getData(null);
            }
        });
		
		_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The row id, cast to int, is used as the index into _list.
            	ServicesOrderInfo info = _list.get((int)id);
            	
                Intent intent = new Intent(ActivityMyBuyServicesOrder.this, ActivityServicesOrderDetail.class);
            	intent.putExtra(info.getClass().getSimpleName(), info.jsonString());
                // The detail screen receives the order as JSON under the class's simple name. A
                // result of 1 from it reloads the list from page 1.
                startActivityForResult(intent, ConstDef.s_activityResult_serverOrderUpdate);
            }
        });
	}
	
	private void initData()
	{
		// The tabs must exist before get(0) below, since an empty list would throw. updateColor
		// then sets the "all" filters before the first request.
		updateStatusUI();
		updateColor(_statusViewList.get(0));
		getData(null);
	}
	
	private void updateStatusUI()
    {
    	// Builds the tabs only once. A second call leaves the existing views and list untouched.
    	if (_statusViewList.size() == 0)
    	{
    		addStatusView();
    	}
    }
    
    private void addStatusView()
    {
    	// Clears the layout first, so the menu holds exactly the six tabs added below.
    	_layout_menu.removeAllViews();
    	
    	TextView text;
    	Integer integer;
    	
    	text = setStatusView("全部");
    	// Each tab's Integer tag, from 1 to 6, is the value updateColor switches on to choose the
    	// filters.
    	integer = new Integer(1);
    	text.setTag(integer);
    	_statusViewList.add(text);
    	_layout_menu.addView(text);
    	
    	text = setStatusView("未付款");
    	integer = new Integer(2);
    	text.setTag(integer);
    	_statusViewList.add(text);
    	_layout_menu.addView(text);
    	
    	text = setStatusView("待服务");
    	integer = new Integer(3);
    	text.setTag(integer);
    	_statusViewList.add(text);
    	_layout_menu.addView(text);
    	
    	text = setStatusView("已完成");
    	integer = new Integer(4);
    	text.setTag(integer);
    	_statusViewList.add(text);
    	_layout_menu.addView(text);
    	
    	text = setStatusView("待评价");
    	integer = new Integer(5);
    	text.setTag(integer);
    	_statusViewList.add(text);
    	_layout_menu.addView(text);
    	
    	text = setStatusView("退款中");
    	integer = new Integer(6);
    	text.setTag(integer);
    	_statusViewList.add(text);
    	_layout_menu.addView(text);
    }
    
    private TextView setStatusView(String name)
    {
    	// Ten dp converted to pixels, used as padding on all four sides.
    	int left = CommonFun.dip2px(this, 10);
    	
    	TextView text = new TextView(this);
    	text.setPadding(left, left, left, left);
    	text.setText(name);
    	text.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v)
    		{
    			TextView text = (TextView)v;
    			if (text != null)
    			{
    				// Filters are updated before the request is sent, because getData posts
    				// whatever _request holds at that moment.
    				updateColor(text);
    				
    				// Only a tab switch shows a progress dialog, and getData dismisses it in each
    				// callback.
    				BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityMyBuyServicesOrder.this, "更新中...", true, true);
    				
    				_request._index = 1;
    				getData(dlg);
    			}
    		}
    	});
    	
    	return text;
    }
    
    private void updateColor(TextView text)
    {
    	// Highlights only the tapped tab and greys out the rest, comparing views by reference.
    	for(TextView item : _statusViewList)
    	{
    		if (item == text) {
    			item.setTextColor(Color.rgb(235, 102, 118));
    		}
    		else {
    			item.setTextColor(Color.rgb(102, 102, 102));
    		}
    	}
    	
    	// Example: tag 4 sets order state 7 and finish 1. Tag 5 also uses order state 7 but sets
    	// evalcust 1 instead. _refund stays -1 for every tab.
    	Integer status = (Integer)text.getTag();
    	
    	// Map the selected tab to the request filters; -1 leaves a filter unset
    	switch(status)
    	{
    		case 1:
    			_request._order_state = -1;
    			_request._finish      = -1;
    			_request._refund      = -1;
    			_request._evalcust    = -1;
    			break;
    		case 2:
    			_request._order_state = 0;
    			_request._finish      = -1;
    			_request._refund      = -1;
    			_request._evalcust    = -1;
    			break;
    		case 3:
    			_request._order_state = 1;
    			_request._finish      = -1;
    			_request._refund      = -1;
    			_request._evalcust    = -1;
    			break;
    		case 4:
    			_request._order_state = 7;
    			_request._finish      = 1;
    			_request._refund      = -1;
    			_request._evalcust    = -1;
    			break;
    		case 5: 
    			_request._order_state = 7;
    			_request._finish      = -1;
    			_request._refund      = -1;
    			_request._evalcust    = 1;
    			break;
    		case 6:
    			_request._order_state = 4;
    			_request._finish      = -1;
    			_request._refund      = -1;
    			_request._evalcust    = -1;
    			break;
    		default:
    			break;
    	}
    }
	
	/**
	 * dlg is null for refreshes, page loads and the first load. It is dismissed only when present.
	 */
	private void getData(final BaseDlgFragment dlg)
	{
		_app._httpMgr.http_post(_request, new NetworkNotify()
		{
			@Override
			public void onSuccess(int type, byte[] ret)
			{
				if (dlg != null) {
					dlg.dismiss();
				}
				
				// The header refresh is ended in every callback, so the pull-down never stays
				// open.
				_list_view.completeHead();
                
                JsonResponseEx response = new JsonResponseEx(ActivityMyBuyServicesOrder.this, ret);
                if (response.getSuccess()) 
                {
                	// On page 1 the old orders are cleared and the adapter is told at once, so a
                	// refresh or tab change never mixes old and new rows.
                	if (_request._index == 1) {
                		_list.clear();
                		_adapter.notifyDataSetChanged();
                	}
                	
                	// Size before appending. Example: with 20 rows, a page that adds none leaves
                	// the size at 20, so the footer shows no more. A page adding 10 makes 30 and
                	// keeps footer loading on.
                	int len = _list.size();
                    
                	// When getTheList returns false, nothing more happens and the footer state is
                	// left as it was.
                	if (response.getTheList(_list, ServicesOrderInfo.class, "data")) 
                	{
                        _adapter.notifyDataSetChanged();
                        
                        if (len == _list.size()) {
                        	_list_view.setFootNoMore();
                        }
                        else {
                        	_list_view.completeFoot();
                        }
                    }
                }
                else
                {
                	// Rolls back the increment from onFootLoad, so the next footer load retries
                	// the same page. The index is never taken below 1.
                	if (_request._index > 1) {
                		_request._index--;
                	}
                	_list_view.completeFoot();
                	Logger.showHintMsg(ActivityMyBuyServicesOrder.this, "加载失败,请稍候再重试...");
                }
			}

			@Override
			public void onError(int type, Object ret)
			{
				if (dlg != null) {
					dlg.dismiss();
				}
				
				_list_view.completeHead();
                _list_view.completeFoot();
                
                // The same rollback as for a server failure, here for a transport error.
                if (_request._index > 1) {
                	_request._index--;
                }
                Logger.showHintMsg(ActivityMyBuyServicesOrder.this, ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret)
			{
				if (dlg != null) {
					dlg.dismiss();
				}
				
				_list_view.completeHead();
                _list_view.completeFoot();
                
                if (_request._index > 1) {
                	_request._index--;
                }
                Logger.showHintMsg(ActivityMyBuyServicesOrder.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}
}
