/*
 * Searches talents and services and switches between two panels. The selection panel shows saved
 * search history (kept in the app config, newest first, at most six) and fixed hot keywords; the
 * result panel holds a paged list. Every search path sets _keyword and runs _findLs, which resets
 * the shared request to page 1 and calls publishData. publishData picks searchTalent or
 * searchServices from the request type, and their callbacks fill the matching list, swap in its
 * adapter and reveal the result panel. Pull-to-refresh and load-more reuse that same request and
 * change only its page index.
 */
package com.evvanex.belnotia.android.app.activity.talent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.services.ActivityServicesDetail;
import com.evvanex.belnotia.android.app.adapter.AdapterTalentFind;
import com.evvanex.belnotia.android.app.adapter.AdapterTalentFind2;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.UnRetrievalName_Retrieval_Request;
import com.evvanex.belnotia.android.app.network.response.UnTalent_List_Response;
import com.evvanex.belnotia.android.app.network.response.UnUserService_List_Response;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_Adapter;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.ExListView;
import zenvetra.library.common.ui.UpdateViewListener;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityTalentFind extends MyActivity {
    private EditText   _edit_content;
    private ImageView  _image_back;
    private LinearLayout _layout_history;
    private LinearLayout _layout_hot;
    private LinearLayout _layout_hot_item;
    private LinearLayout _layout_select;
    private LinearLayout _layout_sub_find;
    private LinearLayout _layout_sub_history;
    private LinearLayout _layout_result;
    private FrameLayout   _layout_talent;
    private FrameLayout _layout_services;
    private ExListView _list_view;
    private TextView   _text_find;
    private TextView   _text_talent;
    private TextView   _text_services;
    /**
     * Last submitted keyword; copied into _request._name by _findLs and by pull-to-refresh, but
     * not by load-more or the tab switches, which keep the name already in the request.
     */
    private String     _keyword;
    /**
     * Loaded from config in initData and written back after each add or removal; inserting at
     * index 0 keeps the newest entry first.
     */
    private List<String>            _history;
    private List<String>            _hot   = new ArrayList<>();
    private MyApp                   _app;
    private ListView_Adapter<UnTalent_List_Response>                                _adapter;
    private ListView_Adapter<UnUserService_List_Response>                           _adapter2;
    private List<UnTalent_List_Response>                                            _talentList    = new ArrayList<UnTalent_List_Response>();
    private List<UnUserService_List_Response>                                       _servicesList  = new ArrayList<UnUserService_List_Response>();
    /**
     * Single request shared by every search; _index is the page number, reset to 1 for a fresh
     * search and stepped back after a failed load so paging stays in step.
     */
    private UnRetrievalName_Retrieval_Request                                       _request       = new UnRetrievalName_Retrieval_Request();
    /**
     * Drives the tab colours and which list an item click reads; the request's own _type, set only
     * on tab clicks, is what picks the search in publishData.
     */
    private int                                                                     _showType      = 0;   // 0:达人 1:服务

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_talent_find);
        _app = (MyApp)this.getApplication();

        this.initView();
        this.initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean  ret = false;

        // Back first closes the result panel to reveal the selection panel, and only leaves the
        // screen when the selection panel is already showing; returning true consumes the key in
        // both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(_layout_select.getVisibility() == View.VISIBLE){
                this.finish();
            } else {
                _layout_select.setVisibility(View.VISIBLE);
                _layout_result.setVisibility(View.GONE);
            }

            ret = true;
        }
        else {
            ret =  super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void initView()
    {
        _edit_content   = (EditText)findViewById(R.id.edit_content);
        _image_back     = (ImageView)findViewById(R.id.image_back);
        _layout_history = (LinearLayout)findViewById(R.id.layout_history);
        _layout_hot     = (LinearLayout)findViewById(R.id.layout_hot);
        _layout_hot_item= (LinearLayout)findViewById(R.id.layout_hot_item);
        _layout_select  = (LinearLayout)findViewById(R.id.layout_select);
        _layout_services= (FrameLayout)findViewById(R.id.layout_services);
        _layout_sub_find= (LinearLayout)findViewById(R.id.layout_sub_find);
        _layout_sub_history=(LinearLayout)findViewById(R.id.layout_sub_history);
        _layout_result  = (LinearLayout)findViewById(R.id.layout_result);
        _layout_talent  = (FrameLayout)findViewById(R.id.layout_talent);
        _list_view      = (ExListView)findViewById(R.id.list_view);
        _text_find      = (TextView)findViewById(R.id.text_find);
        _text_services  = (TextView)findViewById(R.id.text_services);
        _text_talent    = (TextView)findViewById(R.id.text_talent);

        // Same two-step back behaviour as onKeyDown.
        _image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_layout_select.getVisibility() == View.VISIBLE){
                    finish();
                } else {
                    _layout_select.setVisibility(View.VISIBLE);
                    _layout_result.setVisibility(View.GONE);
                }
            }
        });

        // One adapter per list; the list view shows one at a time, and each search callback sets
        // whichever matches its reply.
        _adapter  = new ListView_Adapter<UnTalent_List_Response>(this.getUuid(),this,_talentList, AdapterTalentFind.class);
        _adapter2 = new ListView_Adapter<UnUserService_List_Response>(this.getUuid(),this,_servicesList, AdapterTalentFind2.class);

        _list_view.setAdapter(_adapter);
        _list_view.setUpdateViewListener(new UpdateViewListener() {
            @Override
            public void onHeadRefresh() {
                // Refresh restarts at page 1 with the last keyword.
                _request._index = 1;
                _request._name  = _keyword;

                publishData();
            }
            @Override
            public void onFootLoad() {
                // Load-more asks for the next page; if that load fails, the callbacks decrement
                // the index again.
                _request._index += 1;
                publishData();
            }
        });

        _list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(_showType == 0) {
                    // Reads from the list matching _showType, using the row id as the index.
                    UnTalent_List_Response info = _talentList.get((int) id);
                    Intent intent = new Intent(ActivityTalentFind.this, ActivityTalentDetail.class);
                    // The entry travels as JSON with its simple class name as the extra key, so
                    // the detail screen must read it with that same key.
                    intent.putExtra(info.getClass().getSimpleName(), info.jsonString());
                    startActivity(intent);
                } else {
                    UnUserService_List_Response info = _servicesList.get((int)id);
                    Intent intent = new Intent(ActivityTalentFind.this,ActivityServicesDetail.class);
                    intent.putExtra(info.getClass().getSimpleName(), info.jsonString());
                    startActivity(intent);
                }
            }
        });

        _edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an emptied box acts here: the selection panel returns and the history rows
                // are rebuilt. Typing text starts no search until the find button is pressed.
                String content = _edit_content.getText().toString().trim();
                if(StringUtils.isNullOrEmpty(content)){
                    _layout_select.setVisibility(View.VISIBLE);
                    _layout_result.setVisibility(View.GONE);
                    updateHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        _text_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _keyword = _edit_content.getText().toString().trim();
                if(StringUtils.isNullOrEmpty(_keyword)){
                    Logger.showHintMsg(ActivityTalentFind.this,"请输入搜索的内容!");
                } else {
                    // A keyword already in history keeps its place; only a new one is inserted at
                    // the front.
                    boolean  need = true;
                    for(String item: _history){
                        if(item.equals(_keyword)){
                            need = false;
                            break;
                        }
                    }

                    if(need){
                        _history.add(0,_keyword);
                        // Caps history at six: [a,b,c,d,e,f] plus new g becomes [g,a,b,c,d,e],
                        // with the oldest entry f dropped.
                        if(_history.size() > 6){
                            _history.remove(_history.size() - 1);
                        }
                    }

                    // Saved on every search, even when the list did not change.
                    _app._config.setFindHistory(_history);

                    // Hands off to the shared search listener, which resets the page and posts the
                    // request.
                    _findLs.onClick(v);
                }
            }
        });

        _layout_talent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only on a real change: restarts at page 1, sets the request type that
                // publishData reads, recolours the tabs and searches again with the name already
                // in the request.
                if(_showType != 0) {
                    _showType = 0;
                    _request._index = 1;
                    _request._type  = _showType;
                    updateItem();
                    publishData();
                }
            }
        });

        _layout_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_showType != 1) {
                    _showType = 1;
                    _request._index = 1;
                    _request._type  = _showType;
                    updateItem();
                    publishData();
                }
            }
        });
    }

    private void initData()
    {
        // 初始化历史记录信息
        _layout_result.setVisibility(View.GONE);
        _layout_select.setVisibility(View.VISIBLE);
        _history = _app._config.getFindHistory();
        // With no saved history the history panel is hidden here; updateHistory only ever makes it
        // visible.
        if(_history.size() == 0){
            _layout_history.setVisibility(View.GONE);
        } else {
            updateHistory();
        }

        // Hot keywords are a fixed list of three, turned into views by updateHot.
        _hot.add("歌曲翻唱");
        _hot.add("陪打游戏");
        _hot.add("日本旅游");

        updateHot();
        updateItem();
    }

    /**
     * Shared by the find button, history rows and hot keywords; a null or empty _keyword does
     * nothing, so no request is posted without a name.
     */
    private View.OnClickListener _findLs  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!StringUtils.isNullOrEmpty(_keyword))
            {
                _request._index = 1;
                _request._name  = _keyword;

                publishData();
            }
        }
    };

    private void updateItem()
    {
        if(_showType == 0){
            // The selected tab gets rgb(235,102,118) and the other the grey rgb(102,102,102).
            _text_talent.setTextColor(Color.rgb(235,102,118));
            _text_services.setTextColor(Color.rgb(102,102,102));
        } else {
            _text_talent.setTextColor(Color.rgb(102,102,102));
            _text_services.setTextColor(Color.rgb(235,102,118));
        }
    }

    private void updateHistory()
    {
        View                v;
        ImageView           image_close;
        TextView            text_name;
        LinearLayout        layout_item;

        // Rebuilds every history row from scratch, so it can run again after any change to
        // _history.
        _layout_sub_history.removeAllViews();
        if(_history.size() > 0){
            _layout_history.setVisibility(View.VISIBLE);
        }
        LayoutInflater layout = LayoutInflater.from(this);
        for(final String item : _history){
            v = layout.inflate(R.layout.item_talent_history,null);

            image_close = (ImageView)v.findViewById(R.id.image_close);
            text_name   = (TextView)v.findViewById(R.id.text_name);
            layout_item = (LinearLayout)v.findViewById(R.id.layout_history_item);

            text_name.setText(item);
            image_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by value; the find button never adds duplicates, so exactly this
                    // entry goes. The list is then saved and the rows rebuilt, which also discards
                    // this row.
                    _history.remove(item);
                    _app._config.setFindHistory(_history);
                    updateHistory();
                }
            });

            layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A history tap searches with that keyword directly; the edit box and the
                    // history order stay unchanged.
                    _keyword = item;
                    _findLs.onClick(v);
                }
            });

            _layout_sub_history.addView(v);
        }
    }

    private void updateHot()
    {
        TextView        text;
        LinearLayout.LayoutParams   lp;

        _layout_hot_item.removeAllViews();

        // 8 dp converted to pixels for the screen density, used as padding on all four sides.
        int size = CommonFun.dip2px(this,8);
        
        for(String item : _hot){
            text = new TextView(this);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            text.setText(item);
            text.setTextColor(Color.rgb(102,102,102));
            text.setPadding(size, size, size, size);
            text.setLayoutParams(lp);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the tapped view's own text, trimmed, as the keyword.
                    _keyword =((TextView)v).getText().toString().trim();
                    _findLs.onClick(v);
                }
            });

            _layout_hot_item.addView(text);
        }
    }

    /**
     * Branches on _request._type, not _showType; the tab clicks set both together.
     */
    private void publishData()
    {
        if(_request._type == 0) {
            this.searchTalent();
        }
        else {
            this.searchServices();
        }
    }

    private void searchTalent()
    {
        // The progress dialog stays up until one of the three callbacks dismisses it.
        final  BaseDlgFragment    dlg = ProgressDlgFragment.showDlg(this,"搜索中...",true,true);

        _app._httpMgr.http_post(_request, new NetworkNotify() {
            @Override
            public void onSuccess(int type,byte[] retString) {
                dlg.dismiss();
                // The pull-to-refresh header is closed on every outcome.
                _list_view.completeHead();

                JsonResponseEx response = new JsonResponseEx(ActivityTalentFind.this,retString);
                if(response.getSuccess())
                {
                    // Page 1 replaces the list; later pages append to it.
                    if(_request._index == 1){
                        _talentList.clear();
                    }

                    // Size before appending, used to tell whether the page added anything.
                    int  len = _talentList.size();
                    if (response.getTheList(_talentList, UnTalent_List_Response.class, "")) {
                        _layout_result.setVisibility(View.VISIBLE);
                        _layout_select.setVisibility(View.GONE);
                        // Set again because the list view may still hold the services adapter from
                        // an earlier search.
                        _list_view.setAdapter(_adapter);
                        _adapter.notifyDataSetChanged();

                        // No new rows marks the end: 20 rows before and 20 after gives
                        // setFootNoMore, while 20 before and 30 after only closes the footer.
                        if (len == _talentList.size()) {
                            _list_view.setFootNoMore();
                        } else {
                            _list_view.completeFoot();
                        }

                    }
                    else {
                        // When no list could be read, the result panel is hidden, the selection
                        // panel returns and a not-found hint is shown.
                        _list_view.completeFoot();
                        _layout_result.setVisibility(View.GONE);
                        _layout_select.setVisibility(View.VISIBLE);
                        Logger.showHintMsg(ActivityTalentFind.this,"没有找到相关内容!");
                    }
                } else {
                    // A failed reply ends the foot load and shows the server's hint; panels and
                    // list stay as they were.
                    _list_view.completeFoot();
                    // Undoes the load-more step so the next load retries the same page: index 3
                    // falls back to 2, and the next load asks for 3 again. Page 1 is never
                    // lowered.
                    if (_request._index > 1) _request._index -= 1;
                    Logger.showHintMsg(ActivityTalentFind.this,response.getHintMessage());
                }
            }
            @Override
            public void onError(int type,  Object ret) {
                dlg.dismiss();
                _list_view.completeHead();
                _list_view.completeFoot();
                // Transport errors close both header and footer, roll back the page the same way
                // and show the error object's text.
                if (_request._index > 1) _request._index -= 1;
                Logger.showHintMsg(ActivityTalentFind.this,ret.toString());
            }
            @Override
            public void onNoNetwork(int type,  Object ret) {
                dlg.dismiss();
                _list_view.completeHead();
                _list_view.completeFoot();
                if (_request._index > 1) _request._index -= 1;
                // A lost connection is handled like an error but shows a fixed timeout hint.
                Logger.showHintMsg(ActivityTalentFind.this,"与服务器连接超时,请稍候再重试...");
            }
        });
    }

    private void searchServices()
    {
        final  BaseDlgFragment    dlg = ProgressDlgFragment.showDlg(this,"搜索中...",true,true);

        // Mirrors searchTalent, filling _servicesList and showing _adapter2.
        _app._httpMgr.http_post(_request, new NetworkNotify() {
            @Override
            public void onSuccess(int type,byte[] retString) {
                dlg.dismiss();
                _list_view.completeHead();

                JsonResponseEx response = new JsonResponseEx(ActivityTalentFind.this, retString);
                if (response.getSuccess()) {
                    if (_request._index == 1) {
                        _servicesList.clear();
                    }

                    int len = _servicesList.size();
                    if (response.getTheList(_servicesList, UnUserService_List_Response.class, "")) {
                        _layout_result.setVisibility(View.VISIBLE);
                        _layout_select.setVisibility(View.GONE);
                        // Swaps in the services adapter, replacing the talent one if it was
                        // showing.
                        _list_view.setAdapter(_adapter2);
                        _adapter2.notifyDataSetChanged();

                        if (len == _servicesList.size()) {
                            _list_view.setFootNoMore();
                        } else {
                            _list_view.completeFoot();
                        }

                    } else {
                        _list_view.completeFoot();
                        _layout_result.setVisibility(View.GONE);
                        _layout_select.setVisibility(View.VISIBLE);
                        Logger.showHintMsg(ActivityTalentFind.this, "没有找到相关内容!");
                    }
                } else {
                    // Same page rollback as the talent search, so a failed load-more is retried on
                    // the same page.
                    _list_view.completeFoot();
                    if (_request._index > 1) _request._index -= 1;
                    Logger.showHintMsg(ActivityTalentFind.this, response.getHintMessage());
                }
            }
            @Override
            public void onError(int type,  Object ret) {
                dlg.dismiss();
                _list_view.completeHead();
                _list_view.completeFoot();
                if (_request._index > 1) _request._index -= 1;
                Logger.showHintMsg(ActivityTalentFind.this,ret.toString());
            }
            @Override
            public void onNoNetwork(int type,  Object ret) {
                dlg.dismiss();
                _list_view.completeHead();
                _list_view.completeFoot();
                if (_request._index > 1) _request._index -= 1;
                Logger.showHintMsg(ActivityTalentFind.this,"与服务器连接超时,请稍候再重试...");
            }
        });
    }
}
