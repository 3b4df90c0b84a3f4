/*
 * Home tab fragment that builds a row of six category tabs over a ViewPager of FragmentSkill
 * pages, a banner carousel filled from the server, and a search bar whose look follows the scroll
 * position reported through ScrollDock. Tab clicks and page swipes both go through
 * updateCheckTextColor, which recolors the tabs and calls changeFragment to move enableBind from
 * the old page to the new one and to update _selectItem. Pull-to-refresh is forwarded to the
 * selected page. onCreateView must run before onActivityCreated, since initData uses the bound
 * views as well as _app and _rootActivity. A receiver registered with the view and removed with it
 * reloads the login avatar.
 */
package com.evvanex.belnotia.android.app.activity.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.activity.home.ActivityFindSkill;
import com.evvanex.belnotia.android.app.activity.home.ActivityWeb;
import com.evvanex.belnotia.android.app.adapter.TabPagerAdapter;
import com.evvanex.belnotia.android.app.layout.HomeScrollView;
import com.evvanex.belnotia.android.app.layout.ImageCycleView;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.struct.ImageCycleInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListener;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.ui.UpdateFoot;
import zenvetra.library.common.ui.UpdateHead;
import zenvetra.library.common.ui.UpdateViewListener;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.SysServiceUtils;
import zenvetra.library.common.utils.struct.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class FragmentHome extends BaseFragment implements HomeScrollView.ScrollDock
{
    
    /**
     * Grey used for the text of every tab that is not selected.
     */
    private static final int s_itemNormalColor = Color.rgb(101, 101, 101);
    
    /**
     * Color for the selected tab's text and for its underline.
     */
    private static final int s_itemSelectColor = Color.rgb(3749, 81, 76);
    
    /**
     * _app and _rootActivity are set only in onActivityCreated, so every listener here that uses
     * them depends on that having run.
     */
    private MyApp _app;
    
    private ActivityMain _rootActivity;
    
    /**
     * Screen size used in initData to work out the pager height.
     */
    private ScreenInfo _screenSize;
    
    // 控件
    private ImageCycleView _imageCycle_broad;
    
    private LinearLayout _layout_item;
    
    private HomeScrollView _scrollView_main;
    
    private ViewPager _viewpager_item;
    
    private ImageButton _btn_search;
    
    private ImageButton _btn_login;
    
    private UpdateHead _updateHead;
    
    private UpdateFoot _updateFoot;
    
    private LinearLayout _layout_find;
    
    private LinearLayout _layout_sub_find;
    
    private TextView _text_find;
    
    private LinearLayout _layout_topic1;
    
    private LinearLayout _layout_topic2;
    
    // 轮播图列表
    private List<ImageCycleInfo> _cycleImageUrlList = new ArrayList<ImageCycleInfo>();
    
    // 子项列表

private String[] _itemList = {"推荐", "视频", "图片", "热门", "最新", "同城"};
    
    /**
     * One inflated view per title, with the same index as _itemList and as the ViewPager page
     * positions; the click handler finds a tab by comparing view references against this array.
     */
    private View[] _itemListView = new View[_itemList.length];
    
    // 子项适配器
    public TabPagerAdapter _adapter;
    
    // 当前选中的项索引
    private int _selectItem = 0;
    
    /**
     * Kept so that onDestroyView can unregister it; null means nothing is registered.
     */
    private FragmentHomeBroadcast _receiver;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_tab_home, container, false);
        initView(view);
        // 注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(FragmentHomeBroadcast.FRAGMENTHOMEBROADCAST_UPDATE);
        // A new receiver is registered each time the view is created and unregistered when it is
        // destroyed; it refreshes the login button avatar.
        _receiver = new FragmentHomeBroadcast();
        getActivity().registerReceiver(_receiver, myIntentFilter);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The host must be an ActivityMain and the application a MyApp, or these casts throw
        // ClassCastException.
        _rootActivity = (ActivityMain)getActivity();
        _app = (MyApp)_rootActivity.getApplication();
        initData();
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (_receiver != null)
        {
            getActivity().unregisterReceiver(_receiver);
            _receiver = null;
        }
        // The HTTP manager's cache is cleared and every page is removed from the adapter before it
        // is dropped.
        _app._httpMgr.clearCache();
        _adapter.removeAllFragment();
        _adapter = null;
    }

    
    /** 初始化控件 */
    public void initView(View v)
    {
        // 控件绑定
        _btn_login = (ImageButton)v.findViewById(R.id.btn_login);
        _btn_search = (ImageButton)v.findViewById(R.id.btn_search);
        _imageCycle_broad = (ImageCycleView)v.findViewById(R.id.imageCycle_broad);
        _layout_item = (LinearLayout)v.findViewById(R.id.layout_item);
        _scrollView_main = (HomeScrollView)v.findViewById(R.id.scrollView_main);
        _viewpager_item = (ViewPager)v.findViewById(R.id.viewpager_item);
        _updateHead = (UpdateHead)v.findViewById(R.id.update_head);
        _updateFoot = (UpdateFoot)v.findViewById(R.id.update_foot);
        _layout_find = (LinearLayout)v.findViewById(R.id.layout_find);
        _layout_sub_find = (LinearLayout)v.findViewById(R.id.layout_sub_find);
        _text_find = (TextView)v.findViewById(R.id.text_find);
        _layout_topic1 = (LinearLayout)v.findViewById(R.id.layout_topic1);
        _layout_topic2 = (LinearLayout)v.findViewById(R.id.layout_topic2);
        // 设置跟随ScrollView更新
        _scrollView_main.getUpdateManager().setUpdateHeadView(_updateHead);
        _scrollView_main.getUpdateManager().setUpdateViewListener(_updateListener);
        _scrollView_main.setScrollDock(this);
        
        _screenSize = SysServiceUtils.getScreenSize(getActivity());
        
        RelativeLayout.LayoutParams lp =
            (RelativeLayout.LayoutParams)_imageCycle_broad.getLayoutParams();
        // The banner height is fixed at 161 dp, converted to pixels for the current density.
        lp.height = CommonFun.dip2px(getContext(), 161);
        _imageCycle_broad.setLayoutParams(lp);
        
        // 设置主题跳转页
        _layout_topic1.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Each topic panel opens the in-app web page with a fixed URL and its own title.
                String url = "http://203.0.113.10:8088/Flash/Special/?id=1";
                Intent intent = new Intent(_rootActivity, ActivityWeb.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "绘画天地");
                _rootActivity.startActivity(intent);
            }
        });
        _layout_topic2.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                String url = "http://203.0.113.10:8088/Flash/Special/?id=2";
                Intent intent = new Intent(_rootActivity, ActivityWeb.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "学习达人");
                _rootActivity.startActivity(intent);
            }
        });
        
        // 监听ViewPager的滑动事件
        _viewpager_item.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            
            @Override
            public void onPageSelected(int position)
            {
                // A swipe takes the same selection path as a tab click, through the position
                // overload.
                updateCheckTextColor(
                    _itemListView, position, s_itemSelectColor, s_itemNormalColor);
                
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }
            
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        // 发现按钮点击事件
        _text_find.setOnClickListener(_findListener);
        _btn_search.setOnClickListener(_findListener);
        // 登陆按钮点击事件
        _btn_login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A user who is not logged in goes to the login screen; otherwise the host
                // switches to tab index 4.
                if(!_app._myInfo.isValidate()){
                    // 未登录则跳转到登录界面
                    startActivity(new Intent(_rootActivity, ActivityLogin.class));
                }
                else{
                    // 登陆了就跳转到自己界面
                    _rootActivity.jumpTabHost(4);
                }
            }
        });
    }
    
    // 更新事件监听
    private UpdateViewListener _updateListener = new UpdateViewListener()
    {
        // 下拉刷新时动作
        @Override
        public void onHeadRefresh()
        {
            _scrollView_main.getUpdateManager().showHead("正在更新", 40);
            // Every page built in initData is a FragmentSkill, so the cast holds; the refresh goes
            // to the page at _selectItem.
            FragmentSkill fragment = (FragmentSkill)_adapter.getItem(_selectItem);
            fragment.onHeadRefresh();
        }
        
        // 加载更多时的动作
        @Override
        public void onFootLoad()
        {
        }
    };
    
    // 初始化数据
    private void initData()
    {
        // The pager height depends on the tab row's measured height, which is only known after
        // layout, so it is computed in a one-shot global layout listener.
        ViewTreeObserver vto2 = _layout_item.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout()
            {
                
                Rect frame = new Rect();
                _rootActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                
                LinearLayout.LayoutParams lp;
                // Removing the listener first makes the height computation run once rather than on
                // every layout pass.
                _layout_item.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                lp = (LinearLayout.LayoutParams)_viewpager_item.getLayoutParams();
                // Pager height is the screen height minus 50 dp, the tab row height, the status
                // bar offset (frame.top) and 48 dp; for example, a 1920 px screen at density 3
                // with a 120 px tab row and a 72 px frame.top gives 1920 - 150 - 120 - 72 - 144 =
                // 1434 px.
                lp.height = _screenSize._height - CommonFun.dip2px(_rootActivity, 50)
                    - _layout_item.getHeight() - frame.top
                    - CommonFun.dip2px(getContext(), 48);
                _viewpager_item.setLayoutParams(lp);
                
                Logger.showDebugMsg("update _viewpager_item height");
                
            }
        });
        
        // initItemView runs before the adapter exists; its default selection passes _selectItem as
        // both the old and the new index, so changeFragment does not touch the adapter.
        initItemView();
        getCycleImageUrl();
        // Fragments are built whenever no adapter exists; onDestroyView drops the adapter, so a
        // recreated view gets a new adapter and fragments.
        if (_adapter == null)
        {
            // 实例化适配器
            _adapter = new TabPagerAdapter(_rootActivity.getSupportFragmentManager());
            // One FragmentSkill per tab, given its position as the skill type and the outer scroll
            // view; only the page at _selectItem starts with binding enabled.
            for (int i = 0; i < _itemListView.length; i++)
            {
                FragmentSkill fragment = new FragmentSkill();
                fragment.setSkillType(i);
                fragment.setVerticalScrollView(_scrollView_main);
                if(_selectItem == i){
                    fragment.enableBind(true);
                }
                _adapter.addFragment(i, fragment);
            }
        }
        _viewpager_item.setAdapter(_adapter);
        _viewpager_item.setCurrentItem(_selectItem);
        
        // 设置头像
        if(_app._myInfo.isValidate()){
        // The avatar is fetched at startup only when the user info validates.
        ZenvetraImageListenerEx ie = new ZenvetraImageListenerEx(_app._myInfo._photo, 
            _btn_login);
        ie.setCircleInfo(0);
           _app._httpMgr.asyncGetHttpImage(ie); 
        }
    }
    
    // 获取轮播图数据
    private void getCycleImageUrl()
    {
        _app._httpMgr.Flash_GetFlashList(new NetworkNotify()
        {
            @Override
            public void onSuccess(int type, Object ret)
            {
                JsonResponseEx response = new JsonResponseEx(ret.toString());
                if (response.getSuccess())
                {
                    // The list is cleared before parsing, and titles and URLs are added in list
                    // order, so a carousel position indexes straight back into _cycleImageUrlList.
                    _cycleImageUrlList.clear();
                    // When getList reports failure, the carousel keeps whatever it showed before
                    // and is not restarted.
                    if (response.getList(_cycleImageUrlList, ImageCycleInfo.class))
                    {
                        // 将取得的图片地址传给轮播图
                        ArrayList<String> urlList = new ArrayList<String>();
                        ArrayList<String> textList = new ArrayList<String>();
                        for (int i = 0; i < _cycleImageUrlList.size(); i++)
                        {
                            urlList.add(_cycleImageUrlList.get(i)._picUrl);
                            textList.add(_cycleImageUrlList.get(i)._title);
                        }
                        _imageCycle_broad.setImageResources(textList, urlList, cycleListener);
                        // 开始轮播
                        _imageCycle_broad.startImageCycle();
                    }
                }
            }
            
            @Override
            public void onError(int type, Object ret)
            {
                // Failures only show a hint message; the banner is left as it was.
                Logger.showHintMsg(_rootActivity, "解析数据出错,请查看日志");
            }
            
            @Override
            public void onNoNetwork(int type, Object ret)
            {
                Logger.showHintMsg(_rootActivity, "与服务器连接超时,请稍候再重试...");
            }
        });
    }
    
    // 轮播图点击事件
    private ImageCycleView.ImageCycleViewListener cycleListener = new ImageCycleView.ImageCycleViewListener()
    {
        @Override
        public void onImageClick(int position, View imageView)
        {
            // position comes from the carousel and matches the order given to setImageResources;
            // the detail URL appends the item's _id.
            ImageCycleInfo obj = _cycleImageUrlList.get(position);
            String url = "http://app.example/Flash/Detail/?id=" + obj._id;
            // 跳转到内置网页
            Intent intent = new Intent(_rootActivity, ActivityWeb.class);
            intent.putExtra("url", url);
            intent.putExtra("title", obj._title);
            _rootActivity.startActivity(intent);
        }
        
        @Override
        public void displayImage(String imageURL, ImageView imageView)
        {
            // Each banner image is loaded asynchronously through the shared HTTP manager straight
            // into the given view.
            ZenvetraImageListener ls = new ZenvetraImageListener(imageURL, imageView);
            _app._httpMgr.asyncGetHttpImage(ls);
        }
    };
    
    /** 生成子项控件 */
    private void initItemView()
    {
        // 空项目直接退出
        _layout_item.removeAllViews();
        if (_itemList.length == 0)
        {
            return;
        }
        View view = null;
        LayoutInflater layout = LayoutInflater.from(_rootActivity);
        for (int i = 0; i < _itemList.length; i++)
        {
            // Every tab shares itemOnClick, which finds the tab's index by view identity rather
            // than by a stored tag.
            view = layout.inflate(R.layout.item_fragment_home_item, null);
            // 此事件目的是为了触发ViewPager的改变事件
            view.setOnClickListener(itemOnClick);
            TextView textName = (TextView)view.findViewById(R.id.text_item);
            View viewLine = (View)view.findViewById(R.id.view_line);
            textName.setText(_itemList[i]);
            textName.setTextColor(s_itemNormalColor);
            // A white underline marks a tab as not selected; the selected tab's underline takes
            // the select color.
            viewLine.setBackgroundColor(0xFFFFFFFF);
            _layout_item.addView(view);
            _itemListView[i] = view;
        }
        // 设置默认选中
        updateCheckTextColor(_itemListView, _itemListView[_selectItem], s_itemSelectColor,
            s_itemNormalColor);
    }
    
    /** Item点击事件 */
    private View.OnClickListener itemOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // This checks only the stored index; the clicked view is matched below by reference,
            // and a view not in the array changes no page.
            if (_selectItem < 0 || _selectItem >= _itemList.length)
            {
                return;
            }
            // 遍历所有项目，找到被点击的项目并切换ViewPager
            for (int i = 0; i < _itemListView.length; i++)
            {
                if (v == _itemListView[i])
                {
                    // setCurrentItem can fire onPageSelected, which runs the same recolor and
                    // changeFragment path; the call below then finds the old and new index equal,
                    // so enableBind is not toggled twice.
                    _viewpager_item.setCurrentItem(i);
                    break;
                }
            }
            updateCheckTextColor(
                _itemListView, v, s_itemSelectColor, s_itemNormalColor);
        }
    };
    
    /** 设置按钮选中 */
    private void updateCheckTextColor(View[] list, View view, int selectColor, int defaultColor)
    {
        // A null view leaves every tab as it is.
        if (view == null)
            return;
        
        for (int i = 0; i < list.length; i++)
        {
            TextView textName = (TextView)list[i].findViewById(R.id.text_item);
            View viewLine = (View)list[i].findViewById(R.id.view_line);
            if (view == list[i])
            {
                // The page switch happens inside the loop, at the matching entry, before that tab
                // is recolored.
                changeFragment(_selectItem, i);
                textName.setTextColor(selectColor);
                viewLine.setBackgroundColor(selectColor);
            }
            else
            {
                textName.setTextColor(defaultColor);
                viewLine.setBackgroundColor(0xFFFFFFFF);
            }
        }
    }
    
    /**
     * 视图重载,按位置设置按钮选中
     * @param list
     * @param pos
     * @param selectColor
     * @param defaultColor
     */
    private void updateCheckTextColor(View[] list, int pos, int selectColor, int defaultColor) {
        // An out-of-range position is ignored, so the array lookup below cannot throw.
        if(pos < 0 || pos >= list.length){
            return;
        }
        updateCheckTextColor(list, list[pos], selectColor, defaultColor);
    }
    
    /** 修改Fragment状态 */
    private void changeFragment(int lastID, int nowID)
    {
        // Equal indices do nothing, which keeps the first selection safe while the adapter is
        // still null. Switching from 0 to 2 disables binding on page 0, enables it on page 2 and
        // sets _selectItem to 2.
        if (lastID != nowID)
        {
            // 旧的项目设置为非激活,新的项目设置为激活
            FragmentSkill lastFragment = (FragmentSkill)_adapter.getItem(lastID);
            lastFragment.enableBind(false);
            FragmentSkill nowFragment = (FragmentSkill)_adapter.getItem(nowID);
            nowFragment.enableBind(true);
            // 更改当前索引
            _selectItem = nowID;
        }
    }
    
    // 发现点击事件
    private View.OnClickListener _findListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
                // Both the search text and the search button open the find screen and hide the
                // keyboard.
                Intent intent = new Intent(_rootActivity, ActivityFindSkill.class);
                _rootActivity.startActivity(intent);
                _rootActivity.hideKeyboard();
        }
    };
    
    @Override
    public void isBottom()
    {
        // ScrollDock callbacks from HomeScrollView: at the bottom the bar turns solid white and
        // shows the inline search row instead of the button.
        _layout_find.setBackgroundColor(0xFFFFFFFF);
        _btn_search.setVisibility(View.INVISIBLE);
        _layout_sub_find.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void isTop()
    {
        // At the top the bar is fully transparent and the search button shows again.
        _layout_find.setBackgroundColor(0x00000000);
        _btn_search.setVisibility(View.VISIBLE);
        _layout_sub_find.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void isMiddle()
    {
        // Between the two ends the bar is translucent white, with the search button visible.
        _layout_find.setBackgroundColor(0x4fFFFFFF);
        _btn_search.setVisibility(View.VISIBLE);
        _layout_sub_find.setVisibility(View.INVISIBLE);
    }
    
    /**
     * HomeFragment的广播类,传送刷新信息
     */
    public class FragmentHomeBroadcast extends BroadcastReceiver
    {
        /**
         * Action string that senders must use to reach this receiver.
         */
        public final static String FRAGMENTHOMEBROADCAST_UPDATE =
            "FRAGMENTHOMEBROADCAST_UPDATE";
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(FRAGMENTHOMEBROADCAST_UPDATE))
            {
                // 刷新头像
                String photo = "";
                photo = _app._myInfo._photo;
                // A non-empty photo URL is loaded into the login button; a null or empty one
                // restores the default head image. Unlike initData, this path does not check
                // isValidate and does not call setCircleInfo.
                if (photo != null && !photo.equals(""))
                {
                    ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(photo, _btn_login);
                    _app._httpMgr.asyncGetHttpImage(ls);
                }
                else
                {
                    _btn_login.setImageResource(R.mipmap.default_head);
                }
            }
        }
        
    }

}
