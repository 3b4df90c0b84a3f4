/*
 * Shows a paged list of one user's services, with refresh and load-more, and opens a detail screen
 * for a tapped item. The user id, the title and a select flag come from Intent extras. Every load
 * goes through getOtherServices with the shared request _request2, whose page index _index moves
 * up on load-more and moves back when a load fails. Replies fill _servicesList, which backs the
 * list adapter.
 */
package com.evvanex.belnotia.android.app.activity.services;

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
import com.evvanex.belnotia.android.app.adapter.AdapterMyServices;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.UnUserService_List_Request;
import com.evvanex.belnotia.android.app.network.response.UnUserService_List_Response;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_Adapter;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.ui.ExListView;
import zenvetra.library.common.ui.UpdateViewListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityUserServices extends MyActivity {
    private MyApp _app;

    /**
     * Read from the "show_type" extra and true when that key is absent.
     */
    private boolean _showSelect;

    private CustomTitle _common_customtitle;         //标题

    private LinearLayout _layout_select;
    private LinearLayout _layout_item1;
    private LinearLayout _layout_item2;

    private ExListView _list_view;

    private TextView _text_hint;

    private TextView _text_item1;
    private TextView _text_item2;

    private View _view_item1;
    private View _view_item2;

    private String _title;

    /**
     * Single request object reused for every page; its user id, page index and coordinates persist
     * between calls.
     */
    private UnUserService_List_Request _request2 = new UnUserService_List_Request();
    private List<UnUserService_List_Response> _servicesList = new ArrayList<UnUserService_List_Response>();
    private ListView_Adapter<UnUserService_List_Response> _adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_services);
        _app = (MyApp) getApplication();

        // Keys that are absent fall back to defaults: the title becomes "我的服务" and _showSelect
        // becomes true.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("user_id"))
                _request2._userId = getIntent().getExtras().getString("user_id");

            if (getIntent().getExtras().containsKey("title"))
                _title = getIntent().getExtras().getString("title");
            else
                _title = "我的服务";

            if (getIntent().getExtras().containsKey("show_type"))
                _showSelect = getIntent().getExtras().getBoolean("show_type");
            else
                _showSelect = true;
        }


        initView();
        initData();
    }

    private void initView() {
        _common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle(_title);
        _common_customtitle.getTitle().setTextColor(Color.rgb(0x33, 0x33, 0x33));
        _common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
        _common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        _layout_select = (LinearLayout) findViewById(R.id.layout_select);
        _layout_item1 = (LinearLayout) findViewById(R.id.layout_item1);
        _layout_item2 = (LinearLayout) findViewById(R.id.layout_item2);

        _list_view = (ExListView) findViewById(R.id.list_view);

        _text_item1 = (TextView) findViewById(R.id.text_item1);
        _text_item2 = (TextView) findViewById(R.id.text_item2);

        _text_hint = (TextView) findViewById(R.id.text_hint);

        _view_item1 = findViewById(R.id.view_item1);
        _view_item2 = findViewById(R.id.view_item2);

        // The selection bar is hidden whatever _showSelect holds.
        _layout_select.setVisibility(View.GONE);

        _adapter = new ListView_Adapter(this, _servicesList, AdapterMyServices.class);
        _list_view.setAdapter(_adapter);
        _list_view.enableFootView(true);
        _list_view.setUpdateViewListener(new UpdateViewListener() {
            public void onHeadRefresh() {
                // Pull-to-refresh restarts at page 1, which makes the reply handler clear the old
                // list.
                _request2._index = 1;
                _request2._shelves = 0;
                getOtherServices();
            }

            public void onFootLoad() {
                // Advances the page before the request; a failed request steps it back so the same
                // page is asked for again.
                _request2._index++;
                getOtherServices();
            }
        });

        _list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes the list by the row id l, not by the position i.
                UnUserService_List_Response item = _servicesList.get((int) l);
                Intent intent = new Intent(ActivityUserServices.this, ActivityServicesDetail.class);
                // Passes the item as JSON keyed by its simple class name, the key pattern the
                // detail screen reads.
                intent.putExtra(item.getClass().getSimpleName(), item.jsonString());
                startActivity(intent);
            }
        });
    }

    private void initData() {

            getOtherServices();
    }

    private void getOtherServices() {
        // Coordinates are refreshed only when a location is known; otherwise the request keeps
        // whatever values it already holds.
        if (_app._myLocation != null) {
            _request2._lat = MyApp.getInstance()._myLocation.getLatitude();
            _request2._lon = MyApp.getInstance()._myLocation.getLongitude();
        }

        _adapter.setFlag(false);
        _app._httpMgr.http_post(_request2, new NetworkNotify() {
            @Override
            public void onSuccess(int i, byte[] bytes) {
                // Ends the refresh spinner for every successful transport, even when the server
                // reports failure.
                _list_view.completeHead();

                JsonResponseEx response = new JsonResponseEx(ActivityUserServices.this, bytes);
                if (response.getSuccess()) {
                    int len;
                    // Page 1 replaces the list, while later pages add to it.
                    if (_request2._index == 1)
                        _servicesList.clear();

                    // Size before parsing; after parsing it tells whether this page brought any
                    // items.
                    len = _servicesList.size();
                    if (response.getTheList(_servicesList, UnUserService_List_Response.class, "data")) {
                        // An empty list after a successful parse hides the list and shows the "no
                        // services" hint in its place.
                        if (_servicesList.size() == 0) {
                            _text_hint.setVisibility(View.VISIBLE);
                            _text_hint.setText("没有服务哦");
                            _list_view.setVisibility(View.GONE);
                        } else {
                            _text_hint.setVisibility(View.GONE);
                            _list_view.setVisibility(View.VISIBLE);
                            _adapter.notifyDataSetChanged();

                            // No growth means no more pages: with 20 items loaded, an empty page 3
                            // leaves the size at 20 and the footer switches to no-more.
                            if (len == _servicesList.size())
                                _list_view.setFootNoMore();
                            else
                                _list_view.completeFoot();
                        }
                    }
                } else {
                    // Moves back to the last page that loaded, so page 3 failing returns the index
                    // to 2 and the next load-more asks for 3 again; page 1 is never decremented.
                    if (_request2._index > 1)
                        _request2._index--;
                    _list_view.completeFoot();
                    Logger.showHintMsg(ActivityUserServices.this, response.getHintMessage());
                }
            }

            @Override
            public void onError(int i, Object o) {
                if (_request2._index > 1)
                    _request2._index--;
                // Both spinners are closed because the request may have come from either a refresh
                // or a load-more.
                _list_view.completeHead();
                _list_view.completeFoot();
                Logger.showHintMsg(ActivityUserServices.this, o.toString());
            }

            @Override
            public void onNoNetwork(int i, Object o) {
                if (_request2._index > 1)
                    _request2._index--;
                _list_view.completeHead();
                _list_view.completeFoot();
                Logger.showHintMsg(ActivityUserServices.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }
}
