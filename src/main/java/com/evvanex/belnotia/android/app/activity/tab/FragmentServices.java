/*
 * Runs the services tab: a category carousel at the top, a three-way tab selector (recommend,
 * follow, essence) and a paged list of service cards below. The find bar and the tab menu each
 * exist twice, inline and as a floating copy. Tab clicks, carousel clicks and pull-to-refresh all
 * reset the shared request's page index to 1 and call getServicesList, while a foot load
 * increments it. The network callback merges each page into _servicesList, and addServicesUI
 * rebuilds every card from that list. Scroll callbacks from HomeScrollView show or hide the
 * floating copies, and _rootActivity is set only in onActivityCreated.
 */
package com.evvanex.belnotia.android.app.activity.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.activity.publish.ActivityPublishTalent;
import com.evvanex.belnotia.android.app.activity.services.ActivityServicesDetail;
import com.evvanex.belnotia.android.app.activity.talent.ActivityTalentFind;
import com.evvanex.belnotia.android.app.adapter.struct.ClassifyInfo;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.CmsCategory_List_Request;
import com.evvanex.belnotia.android.app.network.request.UnUserService_List_Request;
import com.evvanex.belnotia.android.app.network.response.UnUserService_List_Response;
import com.evvanex.belnotia.android.app.struct.LabelColor;
import com.evvanex.belnotia.android.app.ui.HomeScrollView;
import com.evvanex.belnotia.android.app.ui.ServicesCycleView;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.BaseFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.UpdateFoot;
import zenvetra.library.common.ui.UpdateHead;
import zenvetra.library.common.ui.UpdateViewListener;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Implements ScrollDock to receive isTop, isMiddle and isBottom from the scroll view, and
 * ServicesCycleViewListener to receive onImageClick from the carousel.
 */
public class FragmentServices extends BaseFragment implements HomeScrollView.ScrollDock,ServicesCycleView.ServicesCycleViewListener{
    /**
     * These values mark the selected tab and are also sent as the request's _type, because
     * getServicesList copies _selectItem into _servicesRequest._type.
     */
    private final static int s_recommend    = 1; // 推荐
    private final static int s_follow       = 2; // 跟随
    private final static int s_essence      = 3; // 精选

    /**
     * Each view whose name ends in "2" is the floating duplicate of its inline counterpart.
     * Handlers and colors are applied to both views so the two copies stay in step.
     */
    private ImageView           _btn_login;
    private ImageView           _btn_login2;
    private ServicesCycleView   _imageCycle_broad;
    private LinearLayout        _layout_find;
    private LinearLayout        _layout_find2;
    private LinearLayout        _layout_float_menu;
    private LinearLayout        _layout_float_menu2;
    private LinearLayout        _layout_sub_find;
    private LinearLayout        _layout_sub_find2;
    private LinearLayout        _layout_talent;
    private HomeScrollView      _scrollView_main;
    private TextView            _text_essence;
    private TextView            _text_essence2;
    private TextView            _text_find;
    private TextView            _text_find2;
    private TextView            _text_follow;
    private TextView            _text_follow2;
    private TextView            _text_recommend;
    private TextView            _text_recommend2;
    private UpdateFoot          _update_foot;
    private UpdateHead          _update_head;

    private MyActivity          _rootActivity;

    /**
     * Shared paging request in which _index is the page number. _classId and _type persist between
     * calls, so a category picked in the carousel stays applied when the user switches tabs or
     * refreshes.
     */
    private UnUserService_List_Request _servicesRequest = new UnUserService_List_Request();
    /**
     * Collects every page loaded so far and is cleared only when a page-1 response succeeds.
     */
    private List<UnUserService_List_Response> _servicesList = new ArrayList<UnUserService_List_Response>();
    private List<ClassifyInfo>  _classifyList = new ArrayList<ClassifyInfo>();
    private int                 _selectItem = s_recommend;
    /**
     * Scroll offset that addServicesUI returns to after a fresh load. It is set lazily to 173dp,
     * the same height initView gives the carousel, so it falls roughly where the tab menu begins.
     */
    private int                 _menuY = 0; // 悬浮项菜单的高度

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_services, container, false);
        initView(v);

        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initData and before any find-bar click, since those handlers start
        // activities from _rootActivity.
        _rootActivity = (MyActivity)getActivity();

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the tab colors when the fragment comes back, so the highlight matches
        // _selectItem.
        showServicesItem();
    }

    //region 视图初始化
    private void initView(View v){
        _btn_login = (ImageView) v.findViewById(R.id.btn_login);
        _btn_login2 = (ImageView) v.findViewById(R.id.btn_login2);
        _imageCycle_broad = (ServicesCycleView) v.findViewById(R.id.imageCycle_broad);
        _layout_find = (LinearLayout) v.findViewById(R.id.layout_find);
        _layout_find2 = (LinearLayout) v.findViewById(R.id.layout_find2);
        _layout_float_menu = (LinearLayout) v.findViewById(R.id.layout_float_menu);
        _layout_float_menu2 = (LinearLayout) v.findViewById(R.id.layout_float_menu2);
        _layout_sub_find = (LinearLayout) v.findViewById(R.id.layout_sub_find);
        _layout_sub_find2 = (LinearLayout) v.findViewById(R.id.layout_sub_find2);
        _layout_talent = (LinearLayout) v.findViewById(R.id.layout_talent);
        _scrollView_main = (HomeScrollView)v.findViewById(R.id.scrollView_main);
        _text_essence = (TextView) v.findViewById(R.id.text_essence);
        _text_essence2 = (TextView) v.findViewById(R.id.text_essence2);
        _text_find = (TextView) v.findViewById(R.id.text_find);
        _text_find2 = (TextView) v.findViewById(R.id.text_find2);
        _text_follow = (TextView) v.findViewById(R.id.text_follow);
        _text_follow2 = (TextView) v.findViewById(R.id.text_follow2);
        _text_recommend = (TextView) v.findViewById(R.id.text_recommend);
        _text_recommend2 = (TextView) v.findViewById(R.id.text_recommend2);
        _update_foot = (UpdateFoot) v.findViewById(R.id.update_foot);
        _update_head = (UpdateHead) v.findViewById(R.id.update_head);

        // Fixes the carousel height at 173dp, converted to pixels for the layout params.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) _imageCycle_broad.getLayoutParams();
        lp.height = CommonFun.dip2px(getContext(),173);
        _imageCycle_broad.setLayoutParams(lp);

        // Registers this fragment for scroll callbacks, which drive the floating bar and menu in
        // isTop and isMiddle.
        _scrollView_main.setScrollDock(this);

        _scrollView_main.getUpdateManager().setUpdateHeadView(_update_head);
        _scrollView_main.getUpdateManager().setUpdateFootView(_update_foot);
        _scrollView_main.getUpdateManager().setUpdateViewListener(new UpdateViewListener() {
            @Override
            public void onHeadRefresh() {
                // Pull-down restarts at page 1, and the success path then replaces the old list.
                _servicesRequest._index = 1;
                getServicesList(null);
            }

            @Override
            public void onFootLoad() {
                // Load-more asks for the next page. Every failure path steps _index back down, so
                // a failed page is requested again on the next pull.
                _servicesRequest._index ++;
                getServicesList(null);
            }
        });

        _btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user whose info validates is sent to tab index 4 of the main activity, and
                // anyone else gets the login screen. The cast requires the host activity to be
                // ActivityMain.
                if(MyApp.getInstance()._myInfo.isValidate()){
                    ((ActivityMain)getActivity()).jumpTabHost(4);
                }
                else{
                    Intent intent = new Intent(getActivity(), ActivityLogin.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        // Same behavior as the inline login button, for the floating copy.
        _btn_login2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApp.getInstance()._myInfo.isValidate()){
                    ((ActivityMain)getActivity()).jumpTabHost(4);
                }
                else{
                    Intent intent = new Intent(getActivity(), ActivityLogin.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        // Both find labels open the talent search screen through _rootActivity.
        _text_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_rootActivity, ActivityTalentFind.class);
                _rootActivity.startActivity(intent);
            }
        });
        _text_find2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_rootActivity, ActivityTalentFind.class);
                _rootActivity.startActivity(intent);
            }
        });
        _text_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing. Otherwise the labels are
                // recolored first, then a cancelable progress dialog appears, and its handle goes
                // to getServicesList so every callback path can dismiss it.
                if(_selectItem != s_recommend) {
                    _selectItem = s_recommend;
                    showServicesItem();
                    BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);
                    _servicesRequest._index = 1;
                    getServicesList(dlg);
                }
            }
        });
        // Mirrors the inline handler for the floating copy; each "2" handler below pairs with its
        // inline twin in the same way.
        _text_recommend2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_selectItem != s_recommend) {
                    _selectItem = s_recommend;
                    showServicesItem();
                    BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);
                    _servicesRequest._index = 1;
                    getServicesList(dlg);
                }
            }
        });
        _text_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_selectItem != s_follow) {
                    _selectItem = s_follow;
                    showServicesItem();
                    BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);
                    _servicesRequest._index = 1;
                    getServicesList(dlg);
                }
            }
        });
        _text_follow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_selectItem != s_follow) {
                    _selectItem = s_follow;
                    showServicesItem();
                    BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);
                    _servicesRequest._index = 1;
                    getServicesList(dlg);
                }
            }
        });
        _text_essence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_selectItem != s_essence) {
                    _selectItem = s_essence;
                    showServicesItem();
                    BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);
                    _servicesRequest._index = 1;
                    getServicesList(dlg);
                }
            }
        });
        _text_essence2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_selectItem != s_essence) {
                    _selectItem = s_essence;
                    showServicesItem();
                    BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);
                    _servicesRequest._index = 1;
                    getServicesList(dlg);
                }
            }
        });
    }
    //endregion

    private void initData(){
        // Requests the carousel categories and page 1 of the list for the default recommend tab.
        getServicesType();
        getServicesList(null);
    }

    private void showServicesItem(){
        // Resets all six tab labels to the normal color. The switch then highlights both copies of
        // the selected tab with colorPrimary, and any other _selectItem value leaves every tab
        // unhighlighted.
        _text_recommend.setTextColor(getResources().getColor(R.color.home_title_color));
        _text_follow.setTextColor(getResources().getColor(R.color.home_title_color));
        _text_essence.setTextColor(getResources().getColor(R.color.home_title_color));
        _text_recommend2.setTextColor(getResources().getColor(R.color.home_title_color));
        _text_follow2.setTextColor(getResources().getColor(R.color.home_title_color));
        _text_essence2.setTextColor(getResources().getColor(R.color.home_title_color));

        switch (_selectItem){
            case s_recommend:
                _text_recommend.setTextColor(getResources().getColor(R.color.colorPrimary));
                _text_recommend2.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case s_follow:
                _text_follow.setTextColor(getResources().getColor(R.color.colorPrimary));
                _text_follow2.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case s_essence:
                _text_essence.setTextColor(getResources().getColor(R.color.colorPrimary));
                _text_essence2.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
        }
    }

    //region 滚动事件
    @Override
    public void isBottom() {

    }
    @Override
    public void isTop() {
        // At the very top both floating copies are hidden, so only the inline bar and menu are
        // visible.
        _layout_find2.setVisibility(View.INVISIBLE);
        _layout_float_menu2.setVisibility(View.INVISIBLE);
    }
    @Override
    public void isMiddle() {
        // Reads the on-screen positions of the inline menu and its floating copy, so their Y
        // values (index 1) can be compared below.
        int[] location = new int[2];
        _layout_float_menu.getLocationOnScreen(location);
        int[] location2 = new int[2];
        _layout_float_menu2.getLocationOnScreen(location2);

        int nowPos = _scrollView_main.getScrollY();
        if (_scrollView_main.getUpdateManager().getHeadHeight() > 0) { // 在执行下拉刷新
            _layout_find2.setVisibility(View.INVISIBLE);
            _layout_float_menu2.setVisibility(View.INVISIBLE);
        }
        // The floating find bar appears as soon as the content has scrolled at all. For example,
        // scrollY 1 shows it and scrollY 0 hides it.
        if (nowPos <= 0)
            _layout_find2.setVisibility(View.INVISIBLE);
        else
            _layout_find2.setVisibility(View.VISIBLE);
        // While the inline menu sits lower on screen than the floating copy, the inline one is
        // still in view and the copy stays hidden. Once the inline menu has moved up to or past
        // the copy, the copy is shown in its place. For example, inline at y 600 with the copy at
        // y 80 hides the copy, and inline at y 50 shows it.
        if (location[1] > location2[1])
            _layout_float_menu2.setVisibility(View.INVISIBLE);
        else
            _layout_float_menu2.setVisibility(View.VISIBLE);
    }
    //endregion

    public void addServicesUI(){
        // Converts the 122dp card image size to pixels; it is passed to every picture and cover
        // load below.
        int size = CommonFun.dip2px(getContext(),122);
        if (_menuY == 0)
            _menuY = CommonFun.dip2px(getContext(),173);

        // Every call rebuilds all cards from the full _servicesList, not just the page that was
        // appended.
        _layout_talent.removeAllViews();
        // 如果不是重新获取数据，需要保持上一次的位置
        int nowPos = _scrollView_main.getScrollY();
        // After a page-1 load while scrolled below _menuY, the view jumps back to _menuY so the
        // new list starts just under the menu. Load-more keeps the current position. For example,
        // scrollY 900 with _menuY 520 and index 1 scrolls to 520.
        if (nowPos > _menuY && _servicesRequest._index == 1) {
            ConstDef.scrollToPos(_scrollView_main, _menuY);
        }

        LayoutInflater layout=LayoutInflater.from(getActivity());
        // The item is final so that each card's click listeners capture their own entry.
        for(final UnUserService_List_Response item:_servicesList){
            View v= layout.inflate(com.evvanex.belnotia.android.app.R.layout.item_services_list_info, null);

            ImageView image_1       = (ImageView) v.findViewById(R.id.image_1);
            ImageView image_2       = (ImageView) v.findViewById(R.id.image_2);
            ImageView image_3       = (ImageView) v.findViewById(R.id.image_3);
            ImageView image_head    = (ImageView) v.findViewById(R.id.image_head);
            ImageView image_video_pic = (ImageView)v.findViewById(R.id.image_video_pic);
            LinearLayout layout_resource = (LinearLayout)v.findViewById(R.id.layout_resource);
            LinearLayout layout_special = (LinearLayout) v.findViewById(R.id.layout_special);
            RelativeLayout layout1  = (RelativeLayout)v.findViewById(R.id.layout_video_pic);
            TextView    text_browse_number= (TextView) v.findViewById(R.id.text_browse_number);
            TextView    text_comment_number= (TextView) v.findViewById(R.id.text_comment_number);
            TextView    text_content    = (TextView) v.findViewById(R.id.text_content);
            TextView    text_distance   = (TextView) v.findViewById(R.id.text_distance);
            TextView    text_good_number= (TextView) v.findViewById(R.id.text_good_number);
            TextView    text_nice_name  = (TextView) v.findViewById(R.id.text_nice_name);
            TextView    text_sell_number= (TextView) v.findViewById(R.id.text_sell_number);
            TextView    text_talent     = (TextView) v.findViewById(R.id.text_talent);
            TextView    text_time       = (TextView) v.findViewById(R.id.text_time);
            TextView    text_title      = (TextView) v.findViewById(R.id.text_title);
            TextView    text_trading_day= (TextView) v.findViewById(R.id.text_trading_day);
            TextView    text_unit_price = (TextView) v.findViewById(R.id.text_unit_price);

            RatingBar   rating          = (RatingBar) v.findViewById(R.id.ratingbar_stars);

            // The avatar is loaded only when a URL exists, at 31dp square with circle info set.
            // Tapping it opens that user's personal center.
            if (!StringUtils.isNullOrEmpty(item._head_url)) {
                int headsize = CommonFun.dip2px(getContext(), 31);
                ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), item._head_url, image_head,headsize,headsize);
                ls.setCircleInfo(0);
                MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);
            }

            image_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到个人中心
                    ConstDef.jumpToMyCenter(getActivity(),item._user_id);
                }
            });

            text_nice_name.setText(item._custom_name);
            // Keeps the first 16 characters of _create_date, so the string must be at least that
            // long or substring throws.
            text_time.setText(item._create_date.substring(0,16));
            text_unit_price.setText("￥" + item._price + "元/" + item._number);
            text_sell_number.setText("已售：" + item._selled);
            text_trading_day.setText("最近成交：" + item._completeSellTime);
            // The last-trade text is filled in and then hidden, so it never shows.
            text_trading_day.setVisibility(View.GONE);
            rating.setRating((float)item._evaluation_grade);


            //region 特色
            if (!StringUtils.isNullOrEmpty(item._label)) {
                // Labels are comma separated, and each one becomes a small chip with a color pair
                // drawn from ActivityPublishTalent's palette. For example, "a,b" gives two chips.
                // The Random is reseeded from the current time for each card, so the colors can
                // change on every rebuild.
                String[] arr = item._label.split(",");
                Random random = new Random(Calendar.getInstance().getTimeInMillis());
                List<LabelColor> colorList = ActivityPublishTalent.getLabelColor();
                int left = CommonFun.dip2px(getContext(), 6);
                int top = CommonFun.dip2px(getContext(), 3);

                for (String label : arr) {
                    // nextInt needs a non-empty palette; an empty colorList would throw here.
                    LabelColor color = colorList.get(random.nextInt(colorList.size()));
                    TextView textLabel = new TextView(getContext());
                    textLabel.setText(label);
                    textLabel.setTextColor(color._ftColor);
                    textLabel.setBackgroundColor(color._bgColor);
                    textLabel.setPadding(left, top, left, top);
                    textLabel.setTextSize(10);

                    // The chip margins reuse the 3dp vertical padding value on all four sides.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(top, top, top, top);
                    textLabel.setLayoutParams(lp);

                    layout_special.addView(textLabel);
                }
            }
            //endregion

            text_title.setText(item._name);

            //region 图片&视频
            if (item._resource._videoList.size() > 0) {
                // When any video exists, only image_1 is used: it shows the first video's cover
                // with the video overlay visible, and the other two images are hidden.
                image_2.setVisibility(View.GONE);
                image_3.setVisibility(View.GONE);

                image_video_pic.setVisibility(View.VISIBLE);
                ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), item._resource._videoList.get(0).getCoverUrl(MyApp.getInstance()._serverConfig,true), image_1,0,size);
                MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);
            } else {
                image_video_pic.setVisibility(View.GONE);

                // Without video, at least one picture is required, since an empty _picList throws
                // on get(0). Up to three pictures fill image_1 through image_3, and any further
                // pictures are ignored.
                ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), item._resource._picList.get(0).getUrl(MyApp.getInstance()._serverConfig,true), image_1,0,size);
                MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);
                if (item._resource._picList.size() > 1) {
                    ls = new ZenvetraImageListenerEx(getUuid(), item._resource._picList.get(1).getUrl(MyApp.getInstance()._serverConfig,true), image_2,0,size);
                    MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);
                }
                if (item._resource._picList.size() > 2) {
                    ls = new ZenvetraImageListenerEx(getUuid(),  item._resource._picList.get(2).getUrl(MyApp.getInstance()._serverConfig,true), image_3,0,size);
                    MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);
                }
            }
            //endregion
            text_content.setText(item._describe);
            text_talent.setText(item._class_name);

            // Concatenating with "" turns the counts into text. This selects the CharSequence
            // overload of setText instead of the int one, which expects a resource id.
            text_browse_number.setText(""+item._read_num);
            text_good_number.setText(""+item._follow_num);
            text_comment_number.setText(""+item._evaluation_num);
            //region 距离
            if (item._distance == -1)
                text_distance.setText("未知");
            else {
                // _distance is divided by 1000 with integer truncation and shown in kilometers,
                // while -1 means unknown. For example, 2500 gives "2公里", and 800 gives 0, which
                // shows "不足1公里" (under 1 km).
                int num = item._distance / 1000;
                if (num <= 0)
                    text_distance.setText("不足1公里");
                else
                    text_distance.setText(num + "公里");
            }
            //endregion

            layout_resource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the item serialized as JSON, stored under an
                    // extra key equal to the item's simple class name.
                    Intent intent = new Intent(getActivity(), ActivityServicesDetail.class);
                    intent.putExtra(item.getClass().getSimpleName(), item.jsonString());
                    getActivity().startActivity(intent);
                }
            });
            // Cards are appended in the same order as _servicesList.
            _layout_talent.addView(v);
        }
    }

    /**
     * Sends the shared request with the current location and tab. dlg is null for refreshes and
     * non-null when a click opened a progress dialog.
     */
    private void getServicesList(final BaseDlgFragment dlg){
        // Coordinates are updated only when a location is known; otherwise the request keeps
        // whatever values it last held.
        if (MyApp.getInstance()._myLocation != null) {
            _servicesRequest._lat = MyApp.getInstance()._myLocation.getLatitude();
            _servicesRequest._lon = MyApp.getInstance()._myLocation.getLongitude();
        }
        // The tab value becomes the request type, so the list returned depends on which tab is
        // selected.
        _servicesRequest._type = _selectItem;

        MyApp.getInstance()._httpMgr.http_post(_servicesRequest, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                // The dialog is dismissed and the head is completed before the response is parsed,
                // so the spinner and the pull header are released first.
                if(dlg != null)
                    dlg.dismiss();
                _scrollView_main.getUpdateManager().completeHead();

                JsonResponseEx response = new JsonResponseEx((BaseActivity) getActivity(), ret);
                if (response.getSuccess()) {
                    // A page-1 response replaces the list and resets the footer's no-more state,
                    // while later pages append to the list.
                    if (_servicesRequest._index == 1) {
                        _scrollView_main.getUpdateManager().clearFootFinish();
                        _servicesList.clear();
                    }

                    // The length before parsing decides the footer state. If parsing added
                    // nothing, for example 20 items before and 20 after, the footer is marked
                    // no-more; otherwise it is released for further loads.
                    int len = _servicesList.size();
                    if(response.getTheList(_servicesList, UnUserService_List_Response.class, "data")) {
                        addServicesUI();

                        if (len == _servicesList.size()) {
                            _scrollView_main.getUpdateManager().setFootNoMore();
                        } else {
                            _scrollView_main.getUpdateManager().completeFoot();
                        }
                    }
                } else {
                    // On a server-reported failure the footer is released, the page index steps
                    // back unless it is already 1, and the server's hint message is shown.
                    _scrollView_main.getUpdateManager().completeFoot();
                    if (_servicesRequest._index > 1)
                        _servicesRequest._index --;
                    Logger.showHintMsg(getContext(), response.getHintMessage());
                }
            }
            @Override
            public void onError(int type, Object ret) {
                if(dlg != null)
                    dlg.dismiss();
                _scrollView_main.getUpdateManager().completeHead();
                _scrollView_main.getUpdateManager().completeFoot();
                // Same rollback as the server-failure path, so the next foot load asks again for
                // the page that failed; page 1 never drops below 1.
                if (_servicesRequest._index > 1)
                    _servicesRequest._index --;
                Logger.showHintMsg(getContext(), ret.toString());
            }
            @Override
            public void onNoNetwork(int type, Object ret) {
                if(dlg != null)
                    dlg.dismiss();
                _scrollView_main.getUpdateManager().completeHead();
                _scrollView_main.getUpdateManager().completeFoot();
                if (_servicesRequest._index > 1)
                    _servicesRequest._index --;
                Logger.showHintMsg(getContext(), "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    /**
     * 获取服务类型列表
     */
    private void getServicesType(){
        // Category request of type 1. A successful response replaces _classifyList and, if parsing
        // succeeds, feeds the carousel with this fragment as its click listener.
        CmsCategory_List_Request request = new CmsCategory_List_Request();
        request._type = 1;

        MyApp.getInstance()._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                JsonResponseEx response = new JsonResponseEx((BaseActivity) getActivity(), ret);
                if (response.getSuccess()) {
                    _classifyList.clear();
                    if(response.getTheList(_classifyList, ClassifyInfo.class, ""))
                        _imageCycle_broad.setImageResources(_classifyList,FragmentServices.this);
                }

            }
            @Override
            public void onError(int type, Object ret) {
                // Category failures only show a message, and the carousel keeps its previous
                // content.
                Logger.showHintMsg(getContext(), ret.toString());
            }
            @Override
            public void onNoNetwork(int type, Object ret) {
                Logger.showHintMsg(getContext(), "与服务器连接超时,请稍候再重试...");
            }
        });
    }
    @Override
    public void onImageClick(ClassifyInfo info, LinearLayout layout) {
        // 刷新当前分类的服务类型
        _servicesRequest._classId = info._id;
        // A carousel click filters the list by that category's id, starting from page 1 with a
        // progress dialog. The filter remains in the request for later tab switches and refreshes.
        _servicesRequest._index = 1;

        BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity)getActivity(), "加载中...", true,true);
        getServicesList(dlg);
    }
}
