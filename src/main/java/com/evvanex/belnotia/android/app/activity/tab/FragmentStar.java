/*
 * Shows a two-column feed of StarInfo users that the user can switch between a hot and a new
 * ordering. updateData fetches a page through UserInfo_GetUserList into the shared _starList, and
 * updateUI then rebuilds both column layouts from that list. The ScrollViewEx update manager
 * drives paging: its head triggers a first-page reload, and its foot loads the page after the last
 * shown item. Tab clicks bump _tabSerial, and each reply compares that counter with the value
 * captured at request time, so replies for an earlier tab are dropped. Each card loads its cover
 * and head images asynchronously and opens the user's personal space when tapped.
 */
package com.evvanex.belnotia.android.app.activity.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.mysetting.ActivityPersonalSpace;
import com.evvanex.belnotia.android.app.layout.ScrollViewEx;
import com.evvanex.belnotia.android.app.layout.TextViewCheck;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.struct.StarInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.ui.UpdateFoot;
import zenvetra.library.common.ui.UpdateHead;
import zenvetra.library.common.ui.UpdateViewListener;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;
import zenvetra.library.common.utils.SysServiceUtils;
import zenvetra.library.common.utils.struct.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentStar extends BaseFragment {

    private static final int s_selectColor = 0xFFFC7900;// 选中
    private static final int s_defaultColor = 0xFFB4B4B4;// 默认

    /**
     * These values go to the server as showType. Show_Hot is the starting tab.
     */
    private static final int Show_New = 0;
    private static final int Show_Hot = 1;

    private ActivityMain _rootActivity;
    private MyApp _app;

    private CustomTitle _common_customtitle;
    private LinearLayout _layout_left;
    private LinearLayout _layout_right;
    private ScrollViewEx _scroll_main;
    private TextView _text_hot;
    private TextView _text_new;
    /**
     * Holds the two tab labels so TextViewCheck can color one as selected and the rest as default.
     */
    private TextView[] _groupText;

    private List<StarInfo> _starList = new ArrayList<>();
    private int _showType = Show_Hot;
    private boolean _loadFinish = false;
    private boolean _isLoadRunning = false;
    /**
     * Counts tab switches. A reply whose captured value no longer matches belongs to a tab that is
     * no longer shown.
     */
    private int _tabSerial = 0;

    /**
     * 列表刷新回调
     */
    private UpdateViewListener _updateListener = new UpdateViewListener() {
        @Override
        public void onHeadRefresh() {
            // Restarts from the first page of the current tab. It neither checks nor sets
            // _isLoadRunning.
            _scroll_main.getUpdateManager().showHead("正在更新...", 35);
            updateData(0, 0, _showType);
        }

        @Override
        public void onFootLoad() {
            // While a page is in flight, the foot keeps showing the loading text and no second
            // request is made.
            if (_isLoadRunning) {
                _scroll_main.getUpdateManager().showFoot("正在加载...", 35);
                return;
            }
            if (_loadFinish) {
                _scroll_main.getUpdateManager().showFoot("数据已经全部加载完成!", 35);
                return;
            }
            // 列表为空时没有可以接续加载的最后一项
            if (_starList.size() == 0) {
                return;
            }
            _scroll_main.getUpdateManager().showFoot("正在加载...", 35);
            _isLoadRunning = true;
            // Sort 1 with the last item's id asks for the page that follows it.
            updateData(1, _starList.get(_starList.size() - 1)._id, _showType);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_star, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        _rootActivity = (ActivityMain) getActivity();
        _app = (MyApp) _rootActivity.getApplication();

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests garbage collection and clears the shared HTTP image cache as the view is torn
        // down.
        System.gc();
        _app._httpMgr.clearCache();
        Logger.showDebugMsg("clearCache");
    }

    public void initView(View v) {
        _common_customtitle = (CustomTitle) v.findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle("聚星");

        _layout_left = (LinearLayout) v.findViewById(R.id.layout_left);
        _layout_right = (LinearLayout) v.findViewById(R.id.layout_right);

        _scroll_main = (ScrollViewEx) v.findViewById(R.id.scroll_main);
        _text_hot = (TextView) v.findViewById(R.id.text_hot);
        _text_new = (TextView) v.findViewById(R.id.text_new);

        UpdateHead head = (UpdateHead) v.findViewById(R.id.update_head);
        UpdateFoot foot = (UpdateFoot) v.findViewById(R.id.update_foot);
        _scroll_main.getUpdateManager().setUpdateHeadView(head);
        _scroll_main.getUpdateManager().setUpdateFootView(foot);
        _scroll_main.getUpdateManager().setUpdateViewListener(_updateListener);
        _scroll_main.getUpdateManager().showHead("下拉更新...", 0);
        _scroll_main.getUpdateManager().showFoot("上拉加载...", 0);

        _groupText = new TextView[] { _text_hot, _text_new };
        // Highlights Hot at start to match the initial _showType.
        TextViewCheck.updateCheckTextColor(_groupText, _text_hot, s_selectColor, s_defaultColor);
        _text_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextViewCheck.updateCheckTextColor(_groupText, _text_hot, s_selectColor, s_defaultColor);
                _showType = Show_Hot;
                // Incrementing first makes any reply still pending for the other tab fail its
                // serial check.
                _tabSerial++;

                // Clearing right away keeps old rows from the previous tab from being paged after.
                _starList.clear();
                updateData(0, 0, _showType);
            }
        });

        _text_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextViewCheck.updateCheckTextColor(_groupText, _text_new, s_selectColor, s_defaultColor);
                _showType = Show_New;
                _tabSerial++;

                _starList.clear();
                updateData(0, 0, _showType);
            }
        });
    }

    private void initData() {
        updateData(0, 0, _showType);
    }

    /**
     * The argument order is sort, then id, then showType. Sort 0 reloads from the start and sort 1
     * pages after the given id.
     */
    private void updateData(final int sort, int id, int showType) {
        // Captured now so the callback can tell whether a tab switch happened while the request
        // was out.
        final int serial = _tabSerial;
        _app._httpMgr.UserInfo_GetUserList(sort, id, showType, new NetworkNotify() {
            @Override
            public void onSuccess(int type, Object ret) {
                // The flag and the head and foot are reset before the serial check, so even a
                // dropped stale reply clears them.
                _isLoadRunning = false;
                _scroll_main.getUpdateManager().reset();
                if (serial != _tabSerial) {
                    return;
                }

                // A first-page reply replaces the list and clears the end flag before parsing.
                if (sort == 0) {
                    _starList.clear();
                    _loadFinish = false;
                }
                int totalNum = _starList.size();

                JsonResponseEx responseEx = new JsonResponseEx(ret.toString());
                if (responseEx.getSuccess()) {
                    if (responseEx.getList(_starList, StarInfo.class)) {
                        updateUI();

                        // If parsing left the size unchanged, the page was empty. For example, 12
                        // items before and 12 after marks the feed as finished.
                        if (_starList.size() == totalNum) {
                            _loadFinish = true;
                            _scroll_main.getUpdateManager().showFoot("数据已经全部加载完成!", 35);
                        }
                    }
                }
            }

            @Override
            public void onError(int type, Object ret) {
                _isLoadRunning = false;
                Logger.showHintMsg(_rootActivity, ret.toString());

                // Redraws from the list as it stands. Right after a tab click that list is empty,
                // so both columns are cleared.
                updateUI();
                _scroll_main.getUpdateManager().reset();
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                _isLoadRunning = false;
                Logger.showHintMsg(_rootActivity, "与服务器连接超时,请稍候再重试...");

                updateUI();
                _scroll_main.getUpdateManager().reset();
            }
        });
    }

    private void updateUI() {
        // Both columns are rebuilt from scratch on every call, so they always mirror _starList in
        // full.
        _layout_left.removeAllViews();
        _layout_right.removeAllViews();

        for (int i = 0; i < _starList.size(); i++) {
            // Items alternate between columns by index. For example, 5 items put indices 0, 2 and
            // 4 on the left and 1 and 3 on the right.
            if (i % 2 == 0) {
                addView(_layout_left, _starList.get(i));
            } else {
                addView(_layout_right, _starList.get(i));
            }
        }
    }

    private void addView(LinearLayout mainLayout, final StarInfo star) {
        ScreenInfo size = SysServiceUtils.getScreenSize(_rootActivity);

        View view = LayoutInflater.from(_rootActivity).inflate(R.layout.item_fragment_star, null);
        RelativeLayout layout_item = (RelativeLayout) view.findViewById(R.id.layout_space);
        ImageView image = (ImageView) view.findViewById(R.id.image_main);
        ImageView imageHead = (ImageView) view.findViewById(R.id.image_head);
        TextView textGood = (TextView) view.findViewById(R.id.text_good);

        textGood.setText("" + star._browse);
        // 18 dp converted to pixels is the horizontal space not used by the two columns.
        final int idleWidth = CommonFun.dip2px(_rootActivity, 18.0F);

        if (!StringUtils.isNullOrEmpty(star._coverThumbnail[0])) {
            // The cover width is half of what remains, and its height follows the image. For
            // example, a 1080 px screen with 54 px reserved gives (1080 - 54) / 2 = 513 px.
            ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(star._coverThumbnail[0], image, (size._width - idleWidth) / 2, 0);
            ls.setDefaultID(R.mipmap.pictures_no);
            ls.setAutoHeight(true);
            _app._httpMgr.asyncGetHttpImage(ls);
        } else {
            image.setImageResource(R.mipmap.pictures_no);
        }
        if (!StringUtils.isNullOrEmpty(star._photo)) {
            ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(star._photo, imageHead, 0, 0);
            ls.setDefaultID(R.mipmap.not_headimg);
            ls.setCircleInfo(0);// 头像圆形
            _app._httpMgr.asyncGetHttpImage(ls);
        } else {
            imageHead.setImageResource(R.mipmap.not_headimg);
        }

        layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_rootActivity, ActivityPersonalSpace.class);
                // The personal space screen gets this card's user id under the "userId" extra.
                intent.putExtra("userId", star._id);
                _rootActivity.startActivity(intent);
            }
        });
        mainLayout.addView(view);
    }
}
