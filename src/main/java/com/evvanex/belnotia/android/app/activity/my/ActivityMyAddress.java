/*
 * Shows the user's saved addresses in a pull-to-refresh list. When opened with the boolean extra
 * "getAddress" set to true, it also works as a picker that returns the tapped address.
 * getMyAddress loads the list on start, on pull-down, through needUpdate, and when the add-address
 * screen (opened from the right title button) returns result 1. In picker mode a row tap puts the
 * address as JSON into the result intent and finishes.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.AdapterMyAddress;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.CustomCtrl_GetAddress_Request;
import com.evvanex.belnotia.android.app.struct.MyAddressInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_Adapter;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.ui.ExListView;
import zenvetra.library.common.ui.UpdateViewListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyAddress extends MyActivity {
    
    private MyApp _app;
    
    private CustomTitle _common_customtitle;
    private ExListView _list_view;
    
    private ListView_Adapter<MyAddressInfo> _adapter;
    
    private List<MyAddressInfo> _list = new ArrayList<MyAddressInfo>();    
    /**
     * True only when the launching intent carried "getAddress" as true. initView uses it to decide
     * whether rows respond to taps.
     */
    private boolean                _selectItem = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_talent);
        _app = (MyApp)getApplication();
        
        // Both the intent and its extras are checked before reading, so launching without extras
        // leaves the screen in plain list mode.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("getAddress")) {
                _selectItem = getIntent().getExtras().getBoolean("getAddress");
                // The result is reset to 0 only when the "getAddress" extra is present, so a
                // caller waiting for an address gets 0 if the user backs out without choosing.
                setResult(0);
            }
        }
        
        initView();
        initData();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Reloads only for the add-address request code, and only when that screen returned 1. Any
        // other result keeps the current list.
        if (requestCode == ConstDef.s_activityResult_editMyAddress) {
            if (resultCode == 1) {
                getMyAddress();
            }
        }
    }
       
    /**
     * Override of the base activity hook. It refreshes the list the same way a pull-down does.
     */
    @Override
    public void needUpdate() {
        getMyAddress();
    }
    
    private void initView() {
        _common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle("我的地址");
        _common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));

        _common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
        _common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        _common_customtitle.setRightButton("添加",0);
        _common_customtitle.getRightButton().setTextColor(Color.rgb(235, 102, 118));
        _common_customtitle.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMyAddress.this, ActivityMyAddAddress.class);
                // Started for a result under the same code that onActivityResult checks, so a
                // saved address triggers a reload.
                startActivityForResult(intent, ConstDef.s_activityResult_editMyAddress);
            }
        });
        
        _list_view = (ExListView) findViewById(R.id.list_view);
        _list_view.setUpdateViewListener(new UpdateViewListener() {
            @Override
            public void onHeadRefresh() {
                getMyAddress();
            }

            @Override
            public void onFootLoad() {}
        });
        
        // Pull-down refresh is on. Footer loading is off, which matches the empty onFootLoad
        // above.
        _list_view.enableHeadView(true);
        _list_view.enableFootView(false);
        
        _adapter = new ListView_Adapter<MyAddressInfo>(this, _list, AdapterMyAddress.class);
        _list_view.setAdapter(_adapter);
        
        // The row click listener is attached only in picker mode. In plain list mode, tapping a
        // row does nothing here.
        if (_selectItem) 
        {
        	_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	MyAddressInfo info = _list.get((int)id);
                    
                    Intent intent = new Intent();
                    // The extra key is the class's simple name, and the value is the address
                    // serialized by jsonString().
                    intent.putExtra(info.getClass().getSimpleName(), info.jsonString());
                    
                    ActivityMyAddress.this.setResult(1, intent);
                    ActivityMyAddress.this.finish();
                }
            });
        }
    }
    
    private void initData() 
    {
        getMyAddress();
    }
    
    private void getMyAddress() 
    {
        CustomCtrl_GetAddress_Request request = new CustomCtrl_GetAddress_Request();

        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                // Every callback ends the pull-down animation first, so the header never stays
                // spinning after success, failure or no network.
                _list_view.completeHead();

                JsonResponseEx response = new JsonResponseEx(ActivityMyAddress.this, ret);
                if (response.getSuccess()) 
                {
                    // The old addresses are dropped only on success, so a failed reload keeps the
                    // previous list on screen.
                    _list.clear();
                    response.getTheList(_list, MyAddressInfo.class, "");
                    _adapter.notifyDataSetChanged();
                } 
                else {
                    // On a server-side failure the footer is also completed and the server's hint
                    // is shown.
                    _list_view.completeFoot();
                    Logger.showHintMsg(ActivityMyAddress.this, response.getHintMessage());
                }
            }

            @Override
            public void onError(int type, Object ret) {
                _list_view.completeHead();
                Logger.showHintMsg(ActivityMyAddress.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                _list_view.completeHead();
                Logger.showHintMsg(ActivityMyAddress.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }
}
