/*
 * Shows a scrolling feed of talent posts with a banner carousel, three feed tabs, a category menu
 * and a paged post list. onActivityCreated calls initData, which first fetches the server
 * configuration if the image base URL is empty and then fires the banner, post-list and category
 * requests. All list requests share _talentRequest, whose page index is set to 1 by refresh, tab
 * and category clicks, incremented by load-more and stepped back on failure. The tab bar and
 * category menu exist twice, once inside the content and once in a floating bar, and every change
 * is applied to both. The scroll view's dock callbacks swap which copy is visible and fade the
 * header as the content scrolls.
 */
package com.evvanex.belnotia.android.app.activity.tab;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.activity.common.ActivityWeb;
import com.evvanex.belnotia.android.app.activity.publish.ActivityPublishTalent;
import com.evvanex.belnotia.android.app.activity.talent.ActivityTalentDetail;
import com.evvanex.belnotia.android.app.activity.talent.ActivityTalentFind;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.CmsCategory_List_Request;
import com.evvanex.belnotia.android.app.network.request.CustomAppLocalConfigure_GetInfo_Request;
import com.evvanex.belnotia.android.app.network.request.Recommend_GetRecommendListList_Request;
import com.evvanex.belnotia.android.app.network.request.UnTalent_List_Request;
import com.evvanex.belnotia.android.app.network.response.CmsCategory_List_Response;
import com.evvanex.belnotia.android.app.network.response.CustomAppLocalConfigure_GetInfo_Response;
import com.evvanex.belnotia.android.app.network.response.Recommend_GetRecommendListList_Response;
import com.evvanex.belnotia.android.app.network.response.UnTalent_List_Response;
import com.evvanex.belnotia.android.app.struct.LabelColor;
import com.evvanex.belnotia.android.app.ui.AutoLineLayout;
import com.evvanex.belnotia.android.app.ui.DelayUpdateUI;
import com.evvanex.belnotia.android.app.ui.HomeScrollView;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.BaseFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.ImageCycleView;
import zenvetra.library.common.ui.UpdateFoot;
import zenvetra.library.common.ui.UpdateHead;
import zenvetra.library.common.ui.UpdateViewListener;
import zenvetra.library.common.ui.struct.ImageCycleObject;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Registered on the scroll view in initView as its ScrollDock, so that view drives isTop, isMiddle
 * and isBottom.
 */
public class FragmentTalent extends BaseFragment implements HomeScrollView.ScrollDock{

	/**
	 * Feed tab codes. The selected one is kept in _selectItem and sent as _talentRequest._type
	 * with every list request.
	 */
	private static final int s_recommend = 1;
	private static final int s_follow = 2;
	private static final int s_essence = 3;

	private ImageView _btn_login;
	private ImageView _btn_search;
	private ImageCycleView _imageCycle_broad;
	/**
	 * Views whose names end in 2 belong to the floating copy of the tab bar and category menu.
	 * isMiddle shows that copy in place of the in-content one.
	 */
	private ImageView _image_menu;
	private ImageView _image_menu2;
	private LinearLayout _layout_find;
	private LinearLayout _layout_float_menu;
	private LinearLayout _layout_float_menu2;
	private AutoLineLayout _layout_item;
	private AutoLineLayout _layout_item2;
	private LinearLayout _layout_sub_find;
	private LinearLayout _layout_talent;
	private HomeScrollView _scrollView_main;
	private TextView _text_essence;
	private TextView _text_essence2;
	private TextView _text_find;
	private TextView _text_follow;
	private TextView _text_follow2;
	private TextView _text_recommend;
	private TextView _text_recommend2;
	private UpdateFoot _update_foot;
	private UpdateHead _update_head;
	private View _view_menu_line;
	private View _view_menu_line2;

	/**
	 * Set in onActivityCreated and null before it. The search clicks and cycleListener read it
	 * when they run.
	 */
	private MyActivity _rootActivity;

	/**
	 * Banner entries filled by getBordcastData. The carousel position passed to onImageClick
	 * indexes this list directly, so its order must match the list given to the carousel.
	 */
	private List<Recommend_GetRecommendListList_Response> _bordcastList = new ArrayList<Recommend_GetRecommendListList_Response>();

	/**
	 * Shared paged request. _index is a 1-based page number, _classId is the chosen category and
	 * _type is the chosen tab. It is reused, so values persist between calls.
	 */
	private UnTalent_List_Request _talentRequest = new UnTalent_List_Request();
	/**
	 * Posts from every page loaded so far. getTalentList clears it only when a page-1 response
	 * arrives, and addTalentUI redraws from it.
	 */
	private List<UnTalent_List_Response> _talentList = new ArrayList<UnTalent_List_Response>();

	private List<CmsCategory_List_Response> _typeList = new ArrayList<CmsCategory_List_Response>();

	/**
	 * Category text views of each menu copy, walked by updateMenu to move the highlight.
	 */
	private List<TextView> _menuList = new ArrayList<TextView>();
	private List<TextView> _menuList2 = new ArrayList<TextView>();

	private int _selectItem = s_recommend;
	/**
	 * Scroll offset where the post list starts. It is computed lazily as 129dp in addTalentUI, and
	 * 0 means not yet computed.
	 */
	private int _menuY = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tab_talent, container, false);

		initView(v);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initData and later callbacks rely on this cast activity, so it must be set before any
		// request is made.
		_rootActivity = (MyActivity) getActivity();

		initData();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-applies the tab colours each time the fragment returns to the foreground.
		showTalentItem();
	}

	private void initView(View v) {
		_btn_login = (ImageView) v.findViewById(R.id.btn_login);
		_btn_search = (ImageView) v.findViewById(R.id.btn_search);
		_imageCycle_broad = (ImageCycleView) v.findViewById(R.id.imageCycle_broad);
		_image_menu = (ImageView) v.findViewById(R.id.image_menu);
		_image_menu2 = (ImageView) v.findViewById(R.id.image_menu2);
		_layout_find = (LinearLayout) v.findViewById(R.id.layout_find);
		_layout_float_menu = (LinearLayout) v.findViewById(R.id.layout_float_menu);
		_layout_float_menu2 = (LinearLayout) v.findViewById(R.id.layout_float_menu2);
		_layout_item = (AutoLineLayout) v.findViewById(R.id.layout_item);
		_layout_item2 = (AutoLineLayout) v.findViewById(R.id.layout_item2);
		_layout_sub_find = (LinearLayout) v.findViewById(R.id.layout_sub_find);
		_layout_talent = (LinearLayout) v.findViewById(R.id.layout_talent);
		_scrollView_main = (HomeScrollView) v.findViewById(R.id.scrollView_main);
		_text_essence = (TextView) v.findViewById(R.id.text_essence);
		_text_essence2 = (TextView) v.findViewById(R.id.text_essence2);
		_text_find = (TextView) v.findViewById(R.id.text_find);
		_text_follow = (TextView) v.findViewById(R.id.text_follow);
		_text_follow2 = (TextView) v.findViewById(R.id.text_follow2);
		_text_recommend = (TextView) v.findViewById(R.id.text_recommend);
		_text_recommend2 = (TextView) v.findViewById(R.id.text_recommend2);
		_update_foot = (UpdateFoot) v.findViewById(R.id.update_foot);
		_update_head = (UpdateHead) v.findViewById(R.id.update_head);
		_view_menu_line = v.findViewById(R.id.view_menu_line);
		_view_menu_line2 = v.findViewById(R.id.view_menu_line2);

		// Fixes the banner height at 173dp, the same height cycleListener requests when loading
		// banner images.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) _imageCycle_broad.getLayoutParams();
		lp.height = CommonFun.dip2px(getContext(), 173);
		_imageCycle_broad.setLayoutParams(lp);

		// The in-content category menu and its divider start collapsed and are opened by
		// _image_menu.
		_layout_item.setVisibility(View.GONE);
		_view_menu_line.setVisibility(View.GONE);

		_scrollView_main.setScrollDock(this);

		// Pull-to-refresh reloads page 1. Load-more bumps the page before the request, and
		// getTalentList steps it back if the request fails.
		_scrollView_main.getUpdateManager().setUpdateHeadView(_update_head);
		_scrollView_main.getUpdateManager().setUpdateFootView(_update_foot);
		_scrollView_main.getUpdateManager().setUpdateViewListener(new UpdateViewListener() {
			@Override
			public void onHeadRefresh() {
				_talentRequest._index = 1;
				getTalentList(null);
			}

			@Override
			public void onFootLoad() {
				_talentRequest._index++;
				getTalentList(null);
			}
		});

		_btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApp.getInstance()._myInfo.isValidate()) {
					((ActivityMain)getActivity()).jumpTabHost(4);
				} else {
					Intent intent = new Intent(getActivity(), ActivityLogin.class);
					getActivity().startActivity(intent);
				}
			}
		});

		// Each tab click, in either copy, acts only when the tab changes: recolour both bars, show
		// a progress dialog, restart at page 1 and fetch. Clicking the current tab does nothing.
		_text_recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_selectItem != s_recommend) {
					_selectItem = s_recommend;
					showTalentItem();

					// The dialog is handed to getTalentList, which dismisses it on success, error
					// or no network.
					BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);

					_talentRequest._index = 1;
					getTalentList(dlg);
				}
			}
		});

		// Same handler as the in-content tab, so both copies behave identically.
		_text_recommend2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_selectItem != s_recommend) {
					_selectItem = s_recommend;
					showTalentItem();

					BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);

					_talentRequest._index = 1;
					getTalentList(dlg);
				}
			}
		});

		_text_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_selectItem != s_follow) {
					_selectItem = s_follow;
					showTalentItem();

					BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);

					_talentRequest._index = 1;
					getTalentList(dlg);
				}
			}
		});

		_text_follow2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_selectItem != s_follow) {
					_selectItem = s_follow;
					showTalentItem();

					BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);

					_talentRequest._index = 1;
					getTalentList(dlg);
				}
			}
		});

		_text_essence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_selectItem != s_essence) {
					_selectItem = s_essence;
					showTalentItem();

					BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);

					_talentRequest._index = 1;
					getTalentList(dlg);
				}
			}
		});

		_text_essence2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_selectItem != s_essence) {
					_selectItem = s_essence;
					showTalentItem();

					BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);

					_talentRequest._index = 1;
					getTalentList(dlg);
				}
			}
		});

		// Toggles the in-content category menu. Closing it also hides the floating copy, using
		// INVISIBLE for that copy so the floating bar keeps its space. Opening a menu that has
		// never been measured (height 0) passes it to DelayUpdateUI.
		_image_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_layout_item.getVisibility() == View.VISIBLE) {
					_layout_item.setVisibility(View.GONE);
					_view_menu_line.setVisibility(View.GONE);

					_layout_item2.setVisibility(View.INVISIBLE);
					_view_menu_line2.setVisibility(View.INVISIBLE);
				} else {
					_layout_item.setVisibility(View.VISIBLE);
					_view_menu_line.setVisibility(View.VISIBLE);

					if (_layout_item.getHeight() == 0) {
						DelayUpdateUI task = new DelayUpdateUI();
						task.execute(new View[]{_layout_item});
					}
				}
			}
		});

		// Toggles the floating category menu and always passes it to DelayUpdateUI when opening.
		// Closing it also collapses the in-content menu, so both copies agree.
		_image_menu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_layout_item2.getVisibility() == View.VISIBLE) {
					_layout_item2.setVisibility(View.INVISIBLE);
					_view_menu_line2.setVisibility(View.INVISIBLE);

					_layout_item.setVisibility(View.GONE);
					_view_menu_line.setVisibility(View.GONE);
				} else {
					_layout_item2.setVisibility(View.VISIBLE);
					_view_menu_line2.setVisibility(View.VISIBLE);

					DelayUpdateUI task = new DelayUpdateUI();
					task.execute(new View[]{_layout_item2});
				}
			}
		});

		// Both the search icon and the docked search strip open the same find screen.
		_btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_rootActivity, ActivityTalentFind.class);
				_rootActivity.startActivity(intent);
			}
		});

		_layout_sub_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_rootActivity, ActivityTalentFind.class);
				_rootActivity.startActivity(intent);
			}
		});
	}

	/**
	 * An empty _ossImgUrl means the server configuration has not been loaded. Banner URLs are
	 * built from it, so it is fetched first. getStartParams calls back here only after the URL is
	 * non-empty, so the else branch then runs once and no loop occurs.
	 */
	private void initData() {
		if (StringUtils.isNullOrEmpty(MyApp.getInstance()._serverConfig._ossImgUrl)) {
			getStartParams();
		} else {
			getBordcastData();
			getTalentList(null);
			getTalentType();
		}
	}

	private void getStartParams() {
		// Dismissed in every callback before anything else, so a failed config fetch never leaves
		// the dialog up.
		final BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);
		CustomAppLocalConfigure_GetInfo_Request request = new CustomAppLocalConfigure_GetInfo_Request();
		MyApp.getInstance()._httpMgr.http_get(request, new NetworkNotify() {
			@Override
			public void onSuccess(int type, byte[] ret) {
				dlg.dismiss();
				JsonResponseEx response = new JsonResponseEx(ret);
				if (response.getSuccess()) {
					// Replaces the shared config with a fresh object before parsing. When parsing
					// fails, the app keeps this new object rather than the previous one.
					MyApp.getInstance()._serverConfig = new CustomAppLocalConfigure_GetInfo_Response();
					if (response.getTheObject(MyApp.getInstance()._serverConfig, "")) {
						// Persists the parsed configuration as JSON through _config.
						MyApp.getInstance()._config.setServiceConfig(MyApp.getInstance()._serverConfig.jsonString());

						// Re-checks the image URL so initData is re-entered only when it will take
						// the request branch.
						if (StringUtils.isNullOrEmpty(MyApp.getInstance()._serverConfig._ossImgUrl)) {
							Logger.showHintMsg(getActivity(), "获取服务器配置出错！");
						} else {
							initData();
						}
					} else {
						Logger.showHintMsg(getActivity(), "获取服务器配置出错！");
					}
				}
			}

			@Override
			public void onError(int type, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(getActivity(), ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
				dlg.dismiss();
				Logger.showHintMsg(getActivity(), "与服务器连接超时,请稍候再重试...");
			}
		});
	}
	
	/**
	 * Resets all six tab labels, then colours the selected pair, so both bars always show the same
	 * tab. A _selectItem outside the three codes leaves every label in the default colour.
	 */
	private void showTalentItem() {
		//都是默认的文字颜色
		_text_recommend.setTextColor(getResources().getColor(R.color.home_title_color));
		_text_follow.setTextColor(getResources().getColor(R.color.home_title_color));
		_text_essence.setTextColor(getResources().getColor(R.color.home_title_color));

		_text_recommend2.setTextColor(getResources().getColor(R.color.home_title_color));
		_text_follow2.setTextColor(getResources().getColor(R.color.home_title_color));
		_text_essence2.setTextColor(getResources().getColor(R.color.home_title_color));

		//修改选中的颜色
		switch (_selectItem) {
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

	@Override
	public void isBottom() {

	}

	/**
	 * At the top of the scroll, the in-content bar is shown, the floating bar and its menu are
	 * hidden, the search icon returns and the header background becomes fully transparent.
	 */
	@Override
	public void isTop() {
		_layout_sub_find.setVisibility(View.INVISIBLE);
		_btn_search.setVisibility(View.VISIBLE);

		_layout_float_menu.setVisibility(View.VISIBLE);

		_layout_float_menu2.setVisibility(View.INVISIBLE);
		_view_menu_line2.setVisibility(View.INVISIBLE);
		_layout_item2.setVisibility(View.INVISIBLE);

		_layout_find.setBackgroundColor(Color.argb(0, 255, 255, 255));
	}

	/**
	 * Compares the on-screen Y of the in-content bar with the floating bar. While the in-content
	 * bar is below, the header fades in as the gap shrinks. Once it reaches or passes the floating
	 * bar, the floating bar takes over.
	 */
	@Override
	public void isMiddle() {
		int[] location = new int[2];
		_layout_float_menu.getLocationOnScreen(location);

		int[] location2 = new int[2];
		_layout_float_menu2.getLocationOnScreen(location2);

		// Gap in pixels, clamped to 0..255 and inverted into header opacity. A 300px gap clamps to
		// 255 and gives alpha 0 (transparent). A 100px gap gives 155, and a gap of 0 gives 255.
		int alpha = location[1] - location2[1];
		if (alpha > 255) {
			alpha = 255;
		}
		if (alpha < 0) {
			alpha = 0;
		}
		alpha = 255 - alpha;

		// Docked state: a white header, the search strip instead of the icon, and the floating bar
		// shown in place of the in-content one.
		if (location[1] <= location2[1]) {
			_layout_sub_find.setVisibility(View.VISIBLE);
			_btn_search.setVisibility(View.GONE);
			_layout_float_menu.setVisibility(View.INVISIBLE);
			_layout_find.setBackgroundColor(Color.WHITE);

			_view_menu_line2.setVisibility(View.VISIBLE);
			_layout_float_menu2.setVisibility(View.VISIBLE);

			// The floating category menu mirrors the in-content menu's visibility, and
			// requestLayout asks for a fresh layout pass of the now-visible copy.
			if (_layout_item.getVisibility() == View.VISIBLE) {
				_view_menu_line2.setVisibility(View.VISIBLE);
				_layout_item2.setVisibility(View.VISIBLE);
				_layout_item2.requestLayout();
			} else {
				_layout_item2.setVisibility(View.INVISIBLE);
				_view_menu_line2.setVisibility(View.INVISIBLE);
			}
		} else {
			_layout_sub_find.setVisibility(View.INVISIBLE);
			_btn_search.setVisibility(View.VISIBLE);
			_layout_float_menu.setVisibility(View.VISIBLE);

			_layout_float_menu2.setVisibility(View.INVISIBLE);
			_view_menu_line2.setVisibility(View.INVISIBLE);
			_layout_item2.setVisibility(View.INVISIBLE);

			_layout_find.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
		}
	}

	/**
	 * Clears and rebuilds the whole post list from _talentList on every call, so each page load
	 * redraws all earlier pages as well. Post images are loaded 122dp high.
	 */
	public void addTalentUI() {
		final int size = CommonFun.dip2px(getContext(), 122);

		if (_menuY == 0) {
			_menuY = CommonFun.dip2px(getContext(), 129);
		}

		int nowPos = _scrollView_main.getScrollY();

		_layout_talent.removeAllViews();

		// On page 1 (refresh, tab or category change), a view scrolled past the menu is moved back
		// to _menuY so the new list starts just below the menu. On later pages the scroll position
		// is kept.
		if (nowPos > _menuY && _talentRequest._index == 1) {
			ConstDef.scrollToPos(_scrollView_main, _menuY);
		}

		LayoutInflater layout = LayoutInflater.from(getActivity());

		for (final UnTalent_List_Response item : _talentList) {
			// Inflated without a parent, so the row's root layout parameters come from
			// _layout_talent when it is added.
			View v = layout.inflate(R.layout.item_talent_list_info, null);

			ImageView image_1 = (ImageView) v.findViewById(R.id.image_1);
			ImageView image_2 = (ImageView) v.findViewById(R.id.image_2);
			ImageView image_3 = (ImageView) v.findViewById(R.id.image_3);
			ImageView image_head = (ImageView) v.findViewById(R.id.image_head);
			ImageView image_video_pic = (ImageView) v.findViewById(R.id.image_video_pic);
			LinearLayout layout_resource = (LinearLayout) v.findViewById(R.id.layout_resource);
			LinearLayout layout_special = (LinearLayout) v.findViewById(R.id.layout_special);
			RelativeLayout layout1 = (RelativeLayout) v.findViewById(R.id.layout_video_pic);
			TextView text_browse_number = (TextView) v.findViewById(R.id.text_browse_number);
			TextView text_comment_number = (TextView) v.findViewById(R.id.text_comment_number);
			TextView text_content = (TextView) v.findViewById(R.id.text_content);
			TextView text_distance = (TextView) v.findViewById(R.id.text_distance);
			TextView text_good_number = (TextView) v.findViewById(R.id.text_good_number);
			TextView text_nice_name = (TextView) v.findViewById(R.id.text_nice_name);
			TextView text_talent = (TextView) v.findViewById(R.id.text_talent);
			TextView text_time = (TextView) v.findViewById(R.id.text_time);
			TextView text_title = (TextView) v.findViewById(R.id.text_title);

			changeTouchEvent(v);

			// The avatar is requested at 31dp square with circle settings only when a URL exists.
			// Otherwise the layout's default image stays.
			if (!StringUtils.isNullOrEmpty(item._head_url)) {
				int headsize = CommonFun.dip2px(getContext(), 31);
				ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), item._head_url, image_head, headsize, headsize);
				ls.setCircleInfo(0);
				MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);
			}

			// Tapping the avatar opens the poster's personal page by _user_id.
			image_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConstDef.jumpToMyCenter(getActivity(), item._user_id);
				}
			});

			text_nice_name.setText(item._custom_name);
			// Keeps the first 16 characters. A null value or one shorter than 16 characters throws
			// here and stops the rebuild.
			text_time.setText(item._create_date.substring(0, 16));

			// Labels are comma-separated, and each becomes a chip with a randomly chosen colour
			// pair. For example, "a,b" gives two chips, duplicates give duplicate chips, and
			// trailing empty entries are dropped by split. The Random is seeded from the current
			// time per post. getLabelColor must return a non-empty list or nextInt throws.
			if (!StringUtils.isNullOrEmpty(item._label)) {
				String[] arr = item._label.split(",");

				Random random = new Random(Calendar.getInstance().getTimeInMillis());
				List<LabelColor> colorList = ActivityPublishTalent.getLabelColor();
				int left = CommonFun.dip2px(getContext(), 6);
				int top = CommonFun.dip2px(getContext(), 3);
				for (String label : arr) {
					LabelColor color = colorList.get(random.nextInt(colorList.size()));
					TextView textLabel = new TextView(getContext());
					textLabel.setText(label);
					textLabel.setTextColor(color._ftColor);
					textLabel.setBackgroundColor(color._bgColor);
					// Chip padding is 6dp horizontally and 3dp vertically, and the 3dp value
					// doubles as the margin on every side.
					textLabel.setPadding(left, top, left, top);
					textLabel.setTextSize(10);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(top, top, top, top);
					textLabel.setLayoutParams(lp);

					layout_special.addView(textLabel);
				}
			}

			text_title.setText(item._name);
			// A post with a video shows only its cover in image_1. Otherwise up to the first three
			// pictures are loaded.
			if (item._resource._videoList.size() > 0) {
				image_2.setVisibility(View.GONE);
				image_3.setVisibility(View.GONE);
				image_video_pic.setVisibility(View.VISIBLE);
				// The video cover goes into image_1 at height 122dp, with width 0 passed to the
				// loader. image_video_pic marks the row as a video.
				ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), item._resource._videoList.get(0).getCoverUrl(MyApp.getInstance()._serverConfig, true), image_1, 0, size);
				MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);
			} else {
				image_video_pic.setVisibility(View.GONE);
				// Without a video, at least one picture is required, because get(0) throws on an
				// empty list. image_2 and image_3 are not hidden here; with fewer pictures they
				// simply receive no image.
				ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), item._resource._picList.get(0).getUrl(MyApp.getInstance()._serverConfig, true), image_1, 0, size);
				MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);

				if (item._resource._picList.size() > 1) {
					ls = new ZenvetraImageListenerEx(getUuid(), item._resource._picList.get(1).getUrl(MyApp.getInstance()._serverConfig, true), image_2, 0, size);
					MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);
				}
				if (item._resource._picList.size() > 2) {
					ls = new ZenvetraImageListenerEx(getUuid(), item._resource._picList.get(2).getUrl(MyApp.getInstance()._serverConfig, true), image_3, 0, size);
					MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);
				}
			}
			text_content.setText(item._describe);

			text_talent.setText(item._class_name);

			text_browse_number.setText("" + item._read_num);
			text_good_number.setText("" + item._follow_num);
			text_comment_number.setText("" + item._review_num);

			// -1 means no distance. Other values are divided by 1000 with integer division before
			// the kilometre label: 2500 gives 2, and 999 or any other negative value gives 0,
			// which shows the under-1-kilometre text.
			if (item._distance == -1) {
				text_distance.setText("未知");
			} else {
				int num = item._distance / 1000;
				if (num <= 0) {
					text_distance.setText("不足1公里");
				} else {
					text_distance.setText(num + "公里");
				}
			}

			// The detail screen receives the post as JSON under the key "UnTalent_List_Response",
			// the item's simple class name.
			layout_resource.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ActivityTalentDetail.class);
					intent.putExtra(item.getClass().getSimpleName(), item.jsonString());
					getActivity().startActivity(intent);
				}
			});

			_layout_talent.addView(v);
		}
	}

	private void changeTouchEvent(View v) {
	}

	/**
	 * Builds both category menus from _typeList in the same order, with grey text and 10dp by 7dp
	 * padding. A click filters by that category at page 1 without changing the selected tab.
	 */
	private void addTalentTypeUI() {
		int left = CommonFun.dip2px(getContext(), 10);
		int top = CommonFun.dip2px(getContext(), 7);

		_layout_item.removeAllViews();
		for (final CmsCategory_List_Response item : _typeList) {
			TextView text = new TextView(getContext());
			text.setText(item._name);
			text.setTextColor(Color.rgb(102, 102, 102));
			text.setPadding(left, top, left, top);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_talentRequest._classId = item._id;
					_talentRequest._index = 1;

					updateMenu((TextView)v);

					BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);
					getTalentList(dlg);
				}
			});

			_menuList.add(text);
			_layout_item.addView(text);
		}

		_layout_item2.removeAllViews();
		// Same views and handlers for the floating copy, so a choice made in either menu has the
		// same effect.
		for (final CmsCategory_List_Response item : _typeList) {
			TextView text = new TextView(getContext());
			text.setText(item._name);
			text.setTextColor(Color.rgb(102, 102, 102));
			text.setPadding(left, top, left, top);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_talentRequest._classId = item._id;
					_talentRequest._index = 1;

					updateMenu((TextView)v);

					BaseDlgFragment dlg = ProgressDlgFragment.showDlg((BaseActivity) getActivity(), "加载中...", true, true);
					getTalentList(dlg);
				}
			});

			_menuList2.add(text);
			_layout_item2.addView(text);
		}
	}

	/**
	 * Matches by text rather than by view, so a click in either copy highlights the same category
	 * in both. Categories sharing a name are highlighted together.
	 */
	private void updateMenu(TextView v) {
		for (TextView item : _menuList) {
			if (v.getText().equals(item.getText())) {
				item.setTextColor(Color.rgb(235, 102, 118));
			} else {
				item.setTextColor(Color.rgb(102, 102, 102));
			}
		}
		for (TextView item : _menuList2) {
			if (v.getText().equals(item.getText())) {
				item.setTextColor(Color.rgb(235, 102, 118));
			} else {
				item.setTextColor(Color.rgb(102, 102, 102));
			}
		}
	}

	/**
	 * Requests the main recommendations. Each banner URL is the configured base, then the item's
	 * _imgUrl, then the style suffix, so base "B/", image "x.jpg" and suffix "S" give "B/x.jpgS".
	 */
	private void getBordcastData() {
		Recommend_GetRecommendListList_Request request = new Recommend_GetRecommendListList_Request();
		request._methodName = "MainRecommend";
		MyApp.getInstance()._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(int type, byte[] ret) {
				JsonResponseEx response = new JsonResponseEx(ret);
				if (response.getSuccess() && response.getTheList(_bordcastList, Recommend_GetRecommendListList_Response.class, "")) {
					List<ImageCycleObject> cycleList = new ArrayList<ImageCycleObject>();

					for (Recommend_GetRecommendListList_Response item : _bordcastList) {
						ImageCycleObject info = new ImageCycleObject();
						info._url = MyApp.getInstance()._serverConfig._ossImgUrl + item._imgUrl + MyApp.getInstance()._serverConfig._ossImgStyleAll;
						info._name = "";

						cycleList.add(info);
					}
					_imageCycle_broad.setImageResources(cycleList, cycleListener);

					// The carousel is started only after its images are set, and only on a
					// successful parse. Failures leave it empty.
					_imageCycle_broad.startImageCycle();
				}
			}

			@Override
			public void onError(int type, Object ret) {
				Logger.showHintMsg(getContext(), ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
				Logger.showHintMsg(getContext(), "与服务器连接超时,请稍候再重试...");
			}
		});
	}

	/**
	 * Sends the shared request with the current tab as type. The location is updated only when one
	 * is known; otherwise the previous coordinates stay in the request.
	 */
	private void getTalentList(final BaseDlgFragment dlg) {
		if (MyApp.getInstance()._myLocation != null) {
			_talentRequest._lat = MyApp.getInstance()._myLocation.getLatitude();
			_talentRequest._lon = MyApp.getInstance()._myLocation.getLongitude();
		}

		_talentRequest._type = _selectItem;
		MyApp.getInstance()._httpMgr.http_post(_talentRequest, new NetworkNotify() {
			@Override
			public void onSuccess(int type, byte[] ret) {
				if (dlg != null) {
					dlg.dismiss();
				}
				// The refresh header is completed first, whatever the outcome, so the pull
				// indicator never stays open.
				_scrollView_main.getUpdateManager().completeHead();
				JsonResponseEx response = new JsonResponseEx((BaseActivity)getActivity(), ret);
				if (response.getSuccess()) {
					// Page 1 clears earlier posts and resets the footer's no-more state, so a new
					// tab or category starts fresh.
					if (_talentRequest._index == 1) {
						_scrollView_main.getUpdateManager().clearFootFinish();

						_talentList.clear();
					}
					int len = _talentList.size();
					if (response.getTheList(_talentList, UnTalent_List_Response.class, "data")) {
						addTalentUI();

						// End of data is detected by growth. If 20 posts are held and the next
						// page adds none, the size stays 20 and the footer shows no more; any
						// growth re-arms load-more.
						if (len == _talentList.size()) {
							_scrollView_main.getUpdateManager().setFootNoMore();
						} else {
							_scrollView_main.getUpdateManager().completeFoot();
						}
					}
				} else {
					// A rejected page steps the index back, so a failed page 3 returns to 2 and
					// the next load-more asks for page 3 again. Page 1 is never decremented.
					if (_talentRequest._index > 1) {
						_talentRequest._index--;
					}
					_scrollView_main.getUpdateManager().completeFoot();

				}
			}

			@Override
			public void onError(int type, Object ret) {
				if (dlg != null) {
					dlg.dismiss();
				}
				_scrollView_main.getUpdateManager().completeHead();
				_scrollView_main.getUpdateManager().completeFoot();
				// Same rollback as a rejected response, after both the header and footer
				// indicators are completed.
				if (_talentRequest._index > 1) {
					_talentRequest._index--;
				}

				Logger.showHintMsg(getContext(), ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
				if (dlg != null) {
					dlg.dismiss();
				}
				_scrollView_main.getUpdateManager().completeHead();
				_scrollView_main.getUpdateManager().completeFoot();
				if (_talentRequest._index > 1) {
					_talentRequest._index--;
				}

				Logger.showHintMsg(getContext(), "与服务器连接超时,请稍候再重试...");
			}
		});
	}

	/**
	 * Fetches categories with type 0. A successful parse fills _typeList and builds both menus.
	 */
	private void getTalentType() {
		CmsCategory_List_Request request = new CmsCategory_List_Request();
		request._type = 0;

		MyApp.getInstance()._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(int type, byte[] ret) {
				JsonResponseEx response = new JsonResponseEx((BaseActivity) getActivity(), ret);
				if (response.getSuccess() && response.getTheList(_typeList, CmsCategory_List_Response.class, "")) {
					addTalentTypeUI();
				}
			}

			@Override
			public void onError(int type, Object ret) {
				Logger.showHintMsg(getContext(), ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
				Logger.showHintMsg(getContext(), "与服务器连接超时,请稍候再重试...");
			}
		});
	}

	/**
	 * Created with the fragment but reads _rootActivity only when called. The carousel is filled
	 * only after banner data arrives, which follows onActivityCreated.
	 */
	private ImageCycleView.ImageCycleViewListener cycleListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			final int size = CommonFun.dip2px(_rootActivity, 173);

			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(_rootActivity.getUuid(), imageURL, imageView, 0, size);

			// FIT_XY stretches each banner to the 173dp-high view regardless of its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls);
		}

		@Override
		public void onImageClick(int position, View imageView) {
			Recommend_GetRecommendListList_Response info = _bordcastList.get(position);
			// Only click type 0 opens the web page, passing the entry's URL and its description as
			// the title; other types ignore the tap.
			if (info._clickType == 0) {
				Intent intent = new Intent(_rootActivity, ActivityWeb.class);
				intent.putExtra("url", info._clickUrl);
				intent.putExtra("title", info._description);
				_rootActivity.startActivity(intent);
			}
		}
	};
}
