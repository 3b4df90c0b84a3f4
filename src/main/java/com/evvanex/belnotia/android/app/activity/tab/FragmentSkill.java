/*
 * Shows a pull-to-refresh, paged list of SkillInfo items for one skill type and an optional
 * keyword. The host must call setSkillType with a value of 0 or more before the activity is
 * created, or no first load starts. Head refresh and foot load both go through getData. getData
 * sends a SkillRequestInfo to Show_GetShowList, and one NetworkNotify callback handles the reply.
 * That callback rebuilds or extends the shared _list, notifies the adapter, and updates the hint
 * text and end-of-data footer. An optional HomeScrollView parent gets its update state reset after
 * each reply and can take the list view as its scrolling child.
 */
package com.evvanex.belnotia.android.app.activity.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.Adapter_Skill;
import com.evvanex.belnotia.android.app.adapter.struct.SkillInfo;
import com.evvanex.belnotia.android.app.layout.HomeScrollView;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.struct.SkillRequestInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_Adapter;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.ui.ExListView;
import zenvetra.library.common.ui.UpdateViewListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentSkill extends BaseFragment {

    private BaseActivity _rootActivity;
    private MyApp _app;
    private ExListView _listView;
    private TextView _textHint;
    private ListView_Adapter<SkillInfo> _adapter;
    private List<SkillInfo> _list = new ArrayList<>();

    /**
     * A value of -1 means no type has been set, and initData then skips the automatic first load.
     */
    private int _skillType = -1;
    private boolean _isBind = false;
    private HomeScrollView _parentScrollView;
    /**
     * Set once a page adds no rows, so later foot loads only show the end message. It is cleared
     * again whenever a first-page reply arrives.
     */
    private boolean _loadFinish = false;
    /**
     * Blocks overlapping requests. Only the listener sets it, and each of the three callbacks
     * clears it.
     */
    private boolean _isLoadRunning = false;
    private String _keyword = "";

    /**
     * 列表刷新回调
     */
    private UpdateViewListener _updateListener = new UpdateViewListener() {
        @Override
        public void onHeadRefresh() {
            if (!_isLoadRunning) {
                if (_parentScrollView != null) {
                    _parentScrollView.getUpdateManager().showHead("正在更新...", 35);
                }
                _isLoadRunning = true;
                // Id 0 and sort 0 ask for the first page, and a successful reply replaces the
                // whole list.
                getData(0, 0, _keyword);
            }
        }

        @Override
        public void onFootLoad() {
            // An empty list has no last item to page from, so foot loading is ignored until some
            // rows exist.
            if (!_isLoadRunning && _list.size() != 0) {
                if (_loadFinish) {
                    _listView.showFoot("数据已经全部加载完成!", 35);
                    return;
                }
                _listView.showFoot("正在加载...", 35);
                _isLoadRunning = true;
                SkillInfo info = _list.get(_list.size() - 1);
                // Paging uses the last row's _showId with sort 1. For example, if 20 rows are
                // shown, the request carries row 19's _showId.
                getData(info._showId, 1, _keyword);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_skill, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        _rootActivity = (BaseActivity) getActivity();
        _app = (MyApp) _rootActivity.getApplication();

        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared HTTP manager's cache when the view goes away.
        _app._httpMgr.clearCache();
    }

    private void initView(View v) {
        _listView = (ExListView) v.findViewById(R.id.list_view);
        _textHint = (TextView) v.findViewById(R.id.text_hint);

        _listView.setUpdateViewListener(_updateListener);
        _listView.enableHeadView(false);
        _listView.showHead("下来刷新...", 0);
        _listView.showFoot("上拉加载...", 0);

        // Re-applies a bind requested before the list view existed. It only takes effect if the
        // parent scroll view was set first.
        enableBind(_isBind);
    }

    private void initData() {
        _adapter = new ListView_Adapter<>(_rootActivity, _list, Adapter_Skill.class);
        _listView.setAdapter(_adapter);

        // Without a valid type no request is sent, so the list stays empty until a head refresh.
        if (_skillType >= 0) {
            getData(0, 0, _keyword);
        }
    }

    private void getData(int id, final int sort, String keyword) {
        SkillRequestInfo skill = new SkillRequestInfo();
        skill._appKey = _app._deviceKey;
        skill._id = id;
        skill._sort = sort;
        skill._sortType = _skillType;
        skill._keyword = keyword;

        _app._httpMgr.Show_GetShowList(skill, new NetworkNotify() {
            @Override
            public void onSuccess(int type, Object ret) {
                _isLoadRunning = false;
                if (_parentScrollView != null) {
                    _parentScrollView.getUpdateManager().reset();
                }

                JsonResponseEx responseEx = new JsonResponseEx(ret.toString());
                if (responseEx.getSuccess()) {
                    // A sort-0 reply is a fresh first page. It drops old rows and the end flag
                    // before the new rows are parsed in.
                    if (sort == 0) {
                        _list.clear();
                        _loadFinish = false;
                    }
                    int totalNum = _list.size();

                    if (responseEx.getList(_list, SkillInfo.class)) {
                        _adapter.notifyDataSetChanged();

                        if (_list.size() == 0) {
                            _textHint.setText("没有记录!");
                            _textHint.setVisibility(View.VISIBLE);
                        } else {
                            _textHint.setVisibility(View.GONE);

                            // An unchanged size means the reply added nothing. For example, 20
                            // rows before and 20 after marks the data as fully loaded.
                            if (_list.size() == totalNum) {
                                _loadFinish = true;
                                _listView.showFoot("数据已经全部加载完成!", 35);
                            }
                        }
                    } else {
                        Logger.showHintMsg(_rootActivity, "数据异常!");
                    }
                } else {
                    Logger.showHintMsg(_rootActivity, "调用失败!");
                }
            }

            @Override
            public void onError(int type, Object ret) {
                _isLoadRunning = false;
                if (_parentScrollView != null) {
                    _parentScrollView.getUpdateManager().reset();
                }
                Logger.showHintMsg(_rootActivity, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                _isLoadRunning = false;
                if (_parentScrollView != null) {
                    _parentScrollView.getUpdateManager().reset();
                }
                Logger.showHintMsg(_rootActivity, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    public void setVerticalScrollView(HomeScrollView parentScrollView) {
        _parentScrollView = parentScrollView;
    }

    public void onHeadRefresh() {
        _updateListener.onHeadRefresh();
    }

    public void setSkillType(int type) {
        _skillType = type;
    }

    public void setKeyword(String keyword) {
        _keyword = keyword;
    }

    /**
     * Stores the flag even when the views are not ready yet. Binding happens only when a parent is
     * set, the flag is true and the list view exists.
     */
    public void enableBind(boolean enable) {
        _isBind = enable;
        if (_parentScrollView != null && _isBind && _listView != null) {
            _parentScrollView.setChildScrollView(_listView);
        }
    }
}
