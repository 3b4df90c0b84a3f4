/*
 * Shows the detail page for one service, rebuilt from a JSON extra in the starting Intent and kept
 * in _services. onCreate parses that extra, then initView binds the widgets and click handlers,
 * and initData draws the service and starts three network calls (comments, the owner's other
 * services, a read-count post). Each response callback fills a list field and redraws its own
 * section, so each section's row builder reads only the data its callback stored. Clicks on buy,
 * chat, like and share act on the same _services object. A like response writes the new count back
 * into it.
 */
package com.evvanex.belnotia.android.app.activity.services;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.activity.common.ActivityShowPictures;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.UnUserServiceEvaluation_GetListService_Request;
import com.evvanex.belnotia.android.app.network.request.UnUserService_List_Request;
import com.evvanex.belnotia.android.app.network.request.UserService_LikesNum_Request;
import com.evvanex.belnotia.android.app.network.request.UserService_ReadNum_Request;
import com.evvanex.belnotia.android.app.network.response.UnUserService_List_Response;
import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListPictureResponse;
import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListVideoResponse;
import com.evvanex.belnotia.android.app.struct.ServicesOrderComment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import belnotia.dxsj.com.thrid_project.umeng.UmengShare;

/**
 * Detail screen for one service; every handler and redraw reads the same _services instance, so it
 * must be filled before initView runs.
 */
public class ActivityServicesDetail extends MyActivity {

	private MyApp _app;
	private TextView _text_title;

	private TextView _text_talent_name;
	private TextView _text_talent_content;
	private TextView _text_price;
	private ImageView _image_head;
	private ImageView _image_authentication;
	private TextView _text_nice_name;
	private TextView _text_date;
	private TextView _text_use_age;
	private TextView _text_fans; // 粉丝
	private TextView _text_authentication;
	private TextView _text_browse_number;
	private TextView _text_good_number;
	private TextView _text_comment_number;
	private ImageView _image_talent_share;
	private CustomTitle _common_customtitle;
	private LinearLayout _layout_buy;
	private LinearLayout _layout_chat;
	private LinearLayout _layout_show_ta_services;
	private LinearLayout _layout_services;
	private TextView _text_distance;

	private ImageView _image_cover;
	private LinearLayout _layout_show_video;
	private JCVideoPlayerStandard _custom_videoplayer_standard;
	private LinearLayout _layout_talent_pictures;

	private LinearLayout _layout_comments;

	private TextView _text_services_more;
	private LinearLayout _layout_show_pictures;
	/**
	 * Starts empty and is filled in place by jsonToObject in onCreate; its simple class name is
	 * also the Intent extra key used to pass a service between screens.
	 */
	private UnUserService_List_Response _services = new UnUserService_List_Response();
	/**
	 * Comments from the evaluation request; cleared only when the request's _index is 1, then
	 * filled by getTheList and drawn by updateCommentUI.
	 */
	private List<ServicesOrderComment> _commentList = new ArrayList<ServicesOrderComment>();
	/**
	 * The owner's services from getTaServices; updateTaServicesUI draws at most the first two
	 * entries.
	 */
	private List<UnUserService_List_Response> _servicesList = new ArrayList<UnUserService_List_Response>();
	/**
	 * Time in milliseconds of the last accepted share tap, shared by the main share icon and every
	 * share icon in the owner's services list, so one throttle covers them all.
	 */
	private long _clickElapse = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_services_detail);
		_app = (MyApp) getApplication();

		// Setup runs when the extra is absent or when jsonToObject reports success; if parsing
		// fails, only a "local data parse error" hint is shown and no views or listeners are
		// bound.
		if (!getIntent().getExtras().containsKey(_services.getClass().getSimpleName())
				|| _services.jsonToObject(getIntent().getExtras().getString(_services.getClass().getSimpleName()))) {
			// RESULT_CANCELED is set before any view work, so a caller started for a result gets
			// that code unless something later changes it.
			setResult(RESULT_CANCELED);
			initView();
			initData();
		} else {
			Logger.showHintMsg(this, "本地解析数据异常!");
		}
	}

	private void initView() {
		_common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
		_common_customtitle.setTitle("服务详情");
		_common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
		_common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
		_common_customtitle.getLeftButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The more button opens a popup built around the current _services, anchored at the bottom
		// centre of the title bar.
		_common_customtitle.setRightButton("", R.mipmap.icon_more);
		_common_customtitle.getRightButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WindowServicesDetailMore popup = new WindowServicesDetailMore(ActivityServicesDetail.this, _services);
				popup.showAtLocation(_common_customtitle, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		_custom_videoplayer_standard = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer_standard);

		_image_authentication = (ImageView) findViewById(R.id.image_authentication);
		_image_cover = (ImageView) findViewById(R.id.image_cover);
		_image_head = (ImageView) findViewById(R.id.image_head);
		_image_talent_share = (ImageView) findViewById(R.id.image_talent_share);
		_layout_buy = (LinearLayout) findViewById(R.id.layout_buy);
		_layout_chat = (LinearLayout) findViewById(R.id.layout_chat);
		_layout_comments = (LinearLayout) findViewById(R.id.layout_comments);
		_layout_services = (LinearLayout) findViewById(R.id.layout_services);
		_layout_show_pictures = (LinearLayout) findViewById(R.id.layout_show_pictures);

		_layout_show_ta_services = (LinearLayout) findViewById(R.id.layout_show_ta_services);
		_layout_show_video = (LinearLayout) findViewById(R.id.layout_show_video);
		_layout_talent_pictures = (LinearLayout) findViewById(R.id.layout_talent_pictures);
		_text_authentication = (TextView) findViewById(R.id.text_authentication);
		_text_browse_number = (TextView) findViewById(R.id.text_browse_number);
		_text_comment_number = (TextView) findViewById(R.id.text_comment_number);
		_text_date = (TextView) findViewById(R.id.text_date);
		_text_distance = (TextView) findViewById(R.id.text_distance);
		_text_fans = (TextView) findViewById(R.id.text_fans);
		_text_good_number = (TextView) findViewById(R.id.text_good_number);
		_text_nice_name = (TextView) findViewById(R.id.text_nice_name);
		_text_talent_content = (TextView) findViewById(R.id.text_talent_content);
		_text_talent_name = (TextView) findViewById(R.id.text_talent_name);
		_text_title = (TextView) findViewById(R.id.text_title);
		_text_use_age = (TextView) findViewById(R.id.text_use_age);
		_text_services_more = (TextView) findViewById(R.id.text_services_more);
		_text_price = (TextView) findViewById(R.id.text_price);

		// A like needs a validated login; without one the user is sent to the login screen and no
		// request is posted.
		_text_good_number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_app._myInfo.isValidate()) {
					publishLikesNum();
				} else {
					// 未登录跳转到登录界面
					Intent intent = new Intent(ActivityServicesDetail.this, ActivityLogin.class);
					startActivity(intent);
				}
			}
		});

		_image_talent_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two-second throttle: with _clickElapse at 1000, a tap at 2500 is ignored (1500 <
				// 2000) and a tap at 3000 is accepted and stores 3000.
				if (Calendar.getInstance().getTimeInMillis() - _clickElapse >= 2000) {
					_clickElapse = Calendar.getInstance().getTimeInMillis();

					String url = _app._serverConfig._shareService + _services._id;
					// The share image is the first picture's URL, or null when the picture list is
					// empty; both branches pass the same title, description and link built from
					// the share base plus the service id.
					String picUrl = _services._resource._picList.isEmpty() ? null
							: _services._resource._picList.get(0).getUrl(_app._serverConfig, true);
					if (!StringUtils.isNullOrEmpty(picUrl)) {
						UmengShare.getInstance().shareInfo(ActivityServicesDetail.this, _services._name,
								_services._describe, picUrl, url);
					} else {
						UmengShare.getInstance().shareInfo(ActivityServicesDetail.this, _services._name,
								_services._describe, null, url);
					}
				}
			}
		});

		// Opens the owner's full service list, keyed by the owner's user id under "user_id", with
		// "TA的服务" as the screen title.
		_text_services_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityServicesDetail.this, ActivityUserServices.class);
				intent.putExtra("user_id", _services._user_id);
				intent.putExtra("title", "TA的服务");
				startActivity(intent);
			}
		});

		_layout_chat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_app._myInfo.isValidate()) {
					try {

						// Opening a chat needs a logged-in user; the chat target is the service
						// owner's user id.
						Intent intent = _app._iMKit.getChattingActivityIntent(_services._user_id, "YOUR_IM_APP_KEY");
						startActivity(intent);
					} catch (Exception ex) {
						Logger.showHintMsg(ActivityServicesDetail.this, "启动聊天失败!请重试...");
						// When building the chat intent throws, the hint is shown and an IM login
						// is started with the current user's id and IM password, so a later tap
						// can try again.
						_app.imLogin(_app._myInfo._id, _app._myInfo._imPassword);
					}

				} else {
					// 未登录跳转到登录界面
					Intent intent = new Intent(ActivityServicesDetail.this, ActivityLogin.class);
					startActivity(intent);
				}
			}
		});

		_image_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConstDef.jumpToMyCenter(ActivityServicesDetail.this, _services._user_id);
			}
		});

		_layout_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Buying is refused for the user's own service and when _shelves is 1, the value
				// shown as "taken off the shelf"; each refusal shows a hint and starts nothing.
				if (_app._myInfo._id.equals(_services._user_id)) {
					Logger.showHintMsg(ActivityServicesDetail.this, "你不能购买自己的服务!");
					return;
				} else if (_services._shelves == 1) {
					Logger.showHintMsg(ActivityServicesDetail.this, "该服务已经下架!");
					return;
				}

				Intent intent = new Intent(ActivityServicesDetail.this, ActivityServicesCreateOrder.class);
				// The service goes to the order screen as JSON under its simple class name, the
				// same key convention this screen reads in onCreate.
				intent.putExtra(_services.getClass().getSimpleName(), _services.jsonString());
				startActivity(intent);
			}
		});

	}

	/**
	 * Draws the local data first, then posts three independent requests whose callbacks may return
	 * in any order; each callback redraws only its own section.
	 */
	private void initData() {
		updateServicesUI();
		getEstimationData(null);
		getTaServices();
		publishReadNum();
	}

	/**
	 * 更新服务资料
	 */
	private void updateServicesUI() {
		// 服务封面
		int width = _app._screenInfo._width - CommonFun.dip2px(this, 12);
		// Cover width is the screen width minus 12dp, with height 0 and auto height, so the loader
		// sets the height from the image's aspect ratio.
		ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(),
				_services.getCoverUrl(_app._serverConfig, true), _image_cover, width, 0);
		ls.setAutoHeight(true);
		_app._httpMgr.asyncGetHttpImage(ls);

		_text_title.setText(_services._name);
		_text_talent_name.setText(_services._class_name);
		_text_talent_content.setText(_services._describe);

		// Without a head URL the default head image is used; otherwise a 50dp square image is
		// loaded with circle setting 0.
		if (StringUtils.isNullOrEmpty(_services.getHeadUrl(_app._serverConfig))) {
			_image_head.setImageResource(R.mipmap.home_head);
		} else {
			int dpSize = CommonFun.dip2px(this, 50);
			ZenvetraImageListenerEx lsHead = new ZenvetraImageListenerEx(getUuid(),
					_services.getHeadUrl(_app._serverConfig), _image_head, dpSize, dpSize);
			lsHead.setCircleInfo(0);
			_app._httpMgr.asyncGetHttpImage(lsHead);
		}

		// Price line reads as "￥", the price, "元/", then _number, for example ￥80元/1 for price 80
		// and number 1.
		_text_price.setText("￥" + _services._price + "元/" + _services._number);
		_text_nice_name.setText(_services._custom_name);
		// Keeps the first 10 characters of the creation date, so the string must be at least 10
		// long or substring throws.
		_text_date.setText(_services._create_date.substring(0, 10));
		_text_use_age.setText(_services._age + "岁");
		_text_fans.setText("粉丝：" + _services._fans_num + "枚");
		if (_services._authen == 1) {
			_text_authentication.setText("已认证");
			_text_authentication.setTextColor(Color.rgb(43, 185, 229));
		} else {
			_text_authentication.setText("未认证");
			_text_authentication.setTextColor(Color.rgb(153, 153, 153));
		}

		// 视频
		if (_services.haveVideo()) {
			_layout_show_video.setVisibility(View.VISIBLE);
			updateVideoUI();
		} else {
			// Without a video the video block is hidden and updateVideoUI is not called, so it
			// only runs when haveVideo is true.
			_layout_show_video.setVisibility(View.GONE);
		}
		// 图片
		updatePictureUI();

		_text_browse_number.setText("" + _services._read_num);
		_text_good_number.setText("" + _services._likes_num);
		_text_comment_number.setText("" + _services._evaluation_num);

		// The owner's services block stays hidden until getTaServices returns a parsed list and
		// updateTaServicesUI shows it.
		_layout_show_ta_services.setVisibility(View.GONE);
	}

	/**
	 * 视频
	 */
	private void updateVideoUI() {
		// Only the first video is used; haveVideo has been checked by the caller before this runs.
		UnTalentListVideoResponse item = _services._resource._videoList.get(0);
		// The player gets the video URL with an empty title; the thumbnail is loaded 196dp wide
		// only when a cover URL exists.
		_custom_videoplayer_standard.setUp(item.getVideoUrl(_app._serverConfig), "");
		if (!StringUtils.isNullOrEmpty(item.getCoverUrl(_app._serverConfig, false))) {
			int width = CommonFun.dip2px(this, 196);
			ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(),
					item.getCoverUrl(_app._serverConfig, false), _custom_videoplayer_standard.thumbImageView, width, 0);
			_app._httpMgr.asyncGetHttpImage(ls);
		}
	}

	/**
	 * 图片
	 */
	private void updatePictureUI() {
		_layout_talent_pictures.removeAllViews();
		int margin = CommonFun.dip2px(this, 6);
		int spacing = CommonFun.dip2px(this, 10);

		for (final UnTalentListPictureResponse item : _services._resource._picList) {
			// Pictures whose _cover_type is 1 are skipped, so only the remaining pictures appear
			// in the vertical gallery.
			if (item._cover_type == 1) {
				continue;
			}

			ImageView image = new ImageView(this);
			// Full width and wrap-content height (-1, -2), 6dp side margins and 10dp top spacing;
			// the loader uses the screen width and auto height to size each picture.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
			lp.setMargins(margin, spacing, margin, 0);
			image.setLayoutParams(lp);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ZenvetraImageListenerEx picLs = new ZenvetraImageListenerEx(getUuid(), item.getUrl(_app._serverConfig, false),
					image, _app._screenInfo._width, 0);
			picLs.setAutoHeight(true);
			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityServicesDetail.this, ActivityShowPictures.class);
					// The viewer gets only this one picture's URL with index 0, not the whole
					// gallery.
					intent.putExtra("imageList", item.getUrl(_app._serverConfig, false));
					intent.putExtra("selectPicture", 0);
					startActivity(intent);

				}
			});
			_layout_talent_pictures.addView(image);
			_app._httpMgr.asyncGetHttpImage(picLs);
		}
	}

	/**
	 * 评论数据 加载评论内容
	 */
	private void updateCommentUI() {
		_layout_comments.removeAllViews();
		// An empty list shows a centred "no reviews yet" text with 20dp vertical padding in place
		// of rows.
		if (_commentList.size() == 0) {
			int p = CommonFun.dip2px(this, 20);
			TextView text = new TextView(this);
			text.setText("暂时没有评价!");
			text.setPadding(0, p, 0, p);
			text.setGravity(Gravity.CENTER);
			_layout_comments.addView(text);
		} else {
			LayoutInflater layout = LayoutInflater.from(this);
			for (final ServicesOrderComment item : _commentList) {
				// Each comment inflates its own row; the click on its head opens the commenter's
				// page through _create_id.
				View v = layout.inflate(R.layout.item_services_detail_estimation_item, null);

				ImageView image_1 = (ImageView) v.findViewById(R.id.image_1);
				ImageView image_2 = (ImageView) v.findViewById(R.id.image_2);
				ImageView image_3 = (ImageView) v.findViewById(R.id.image_3);
				ImageView image_authentication = (ImageView) v.findViewById(R.id.image_authentication);
				ImageView image_head = (ImageView) v.findViewById(R.id.image_head);
				LinearLayout layout_sub_comment = (LinearLayout) v.findViewById(R.id.layout_sub_comment);
				TextView text_authentication = (TextView) v.findViewById(R.id.text_authentication);
				TextView text_content = (TextView) v.findViewById(R.id.text_content);
				TextView text_date = (TextView) v.findViewById(R.id.text_date);
				TextView text_nice_name = (TextView) v.findViewById(R.id.text_nice_name);

				if (!StringUtils.isNullOrEmpty(item._head_url)) {
					int size = CommonFun.dip2px(this, 35);
					ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), item._head_url, image_head,
							size, size);
					ls.setCircleInfo(0);
					_app._httpMgr.asyncGetHttpImage(ls);
				} else {
					image_head.setImageResource(R.mipmap.home_head);
				}
				
				image_head.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ConstDef.jumpToMyCenter(ActivityServicesDetail.this, item._create_id);
					}
				});

				text_nice_name.setText(item._custom_name);
				// Keeps the first 16 characters of the comment date, so the string must be at
				// least 16 long or substring throws.
				text_date.setText(item._create_date.substring(0,16));
				text_content.setText(item._content);
				layout_sub_comment.setVisibility(View.VISIBLE);

				// One to three pictures fill that many image slots in order; with 0 pictures, or 4
				// or more, the whole picture strip is hidden, so a comment with 5 pictures shows
				// none.
				if (item._resource._picList.size() == 1) {
					addCommentPic(item._resource._picList.get(0), image_1);
				} else if (item._resource._picList.size() == 2) {
					addCommentPic(item._resource._picList.get(0), image_1);
					addCommentPic(item._resource._picList.get(1), image_2);
				} else if (item._resource._picList.size() == 3) {
					addCommentPic(item._resource._picList.get(0), image_1);
					addCommentPic(item._resource._picList.get(1), image_2);
					addCommentPic(item._resource._picList.get(2), image_3);
				} else {
					layout_sub_comment.setVisibility(View.GONE);
				}

				_layout_comments.addView(v);
			}
		}

	}

	/**
	 * Loads one comment picture at 70dp height with width 0, so the width follows the image.
	 */
	private void addCommentPic(UnTalentListPictureResponse item, ImageView image) {
		int height = CommonFun.dip2px(this, 70);
		String url = item.getUrl(_app._serverConfig, true);
		ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), url, image, 0, height);
		_app._httpMgr.asyncGetHttpImage(ls);
	}

	/**
	 * 达人的服务更新
	 */
	private void updateTaServicesUI() {
		_layout_show_ta_services.setVisibility(View.VISIBLE);
		_layout_services.removeAllViews();
		LayoutInflater layout = LayoutInflater.from(this);
		// Each row's three thumbnails are loaded at 122dp height with width 0.
		int height = CommonFun.dip2px(this, 122);
		int id = 0;
		int showMaxNumber = 2;
		// The loop adds a row, then increments id and stops at showMaxNumber; with 5 services,
		// rows for entries 0 and 1 are added and the loop breaks.
		for (final UnUserService_List_Response item : _servicesList) {
			View v = layout.inflate(R.layout.item_talent_detail_services, null);
			ImageView image_services_share = (ImageView) v.findViewById(R.id.image_services_share);
			ImageView image_1 = (ImageView) v.findViewById(R.id.image_1);
			ImageView image_2 = (ImageView) v.findViewById(R.id.image_2);
			ImageView image_3 = (ImageView) v.findViewById(R.id.image_3);
			RatingBar ratingbar_stars = (RatingBar) v.findViewById(R.id.ratingbar_stars);
			TextView text_services_title = (TextView) v.findViewById(R.id.text_services_title);
			TextView text_services_type1 = (TextView) v.findViewById(R.id.text_services_type1);
			TextView text_time = (TextView) v.findViewById(R.id.text_time);
			TextView text_unit_price = (TextView) v.findViewById(R.id.text_unit_price);
			TextView text_jump = (TextView) v.findViewById(R.id.text_jump);

			image_services_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the same _clickElapse as the main share icon, so a share from this list
					// within two seconds of any other accepted share is ignored.
					if (Calendar.getInstance().getTimeInMillis() - _clickElapse >= 2000) {
						_clickElapse = Calendar.getInstance().getTimeInMillis();

						String url = _app._serverConfig._shareService + item._id;
						String picUrl = item._resource._picList.isEmpty() ? null
								: item._resource._picList.get(0).getUrl(_app._serverConfig, true);
						if (!StringUtils.isNullOrEmpty(picUrl)) {
							UmengShare.getInstance().shareInfo(ActivityServicesDetail.this, item._name, item._describe,
									picUrl, url);
						} else {
							UmengShare.getInstance().shareInfo(ActivityServicesDetail.this, item._name, item._describe,
									null, url);
						}
					}
				}
			});

			text_jump.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityServicesDetail.this, ActivityServicesDetail.class);
					// Opens a new instance of this screen for the tapped service, passed as JSON
					// under the same extra key onCreate reads.
					intent.putExtra(item.getClass().getSimpleName(), item.jsonString());
					startActivity(intent);
				}
			});

			text_services_title.setText(item._name);
			text_services_type1.setText(item._class_name);
			ratingbar_stars.setRating((float) item._evaluation_grade);
			text_time.setText(ConstDef.getTimeElapse(item._completeSellTime));
			// The unit is fixed as "元/次" here, unlike the main price line, which uses _number.
			text_unit_price.setText(item._price + "元/次");

			// Thumbnails load only when a service has at least three pictures; with fewer, the
			// three image slots get no image request.
			if (item._resource._picList.size() >= 3) {
				ZenvetraImageListenerEx ls1 = new ZenvetraImageListenerEx(getUuid(),
						item._resource._picList.get(0).getUrl(MyApp.getInstance()._serverConfig, true), image_1, 0,
						height);
				MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls1);

				ZenvetraImageListenerEx ls2 = new ZenvetraImageListenerEx(getUuid(),
						item._resource._picList.get(1).getUrl(MyApp.getInstance()._serverConfig, true), image_2, 0,
						height);
				MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls2);

				ZenvetraImageListenerEx ls3 = new ZenvetraImageListenerEx(getUuid(),
						item._resource._picList.get(2).getUrl(MyApp.getInstance()._serverConfig, true), image_3, 0,
						height);
				MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls3);
			}

			_layout_services.addView(v);
			if (++id >= showMaxNumber) {
				break;
			}
		}
	}

	/**
	 * 获取评论数据
	 */
	private void getEstimationData(final BaseDlgFragment dlg) {
		// Requests the evaluations for this service by its id; dlg may be null, as it is when
		// called from initData.
		final UnUserServiceEvaluation_GetListService_Request request = new UnUserServiceEvaluation_GetListService_Request();
		request._userServiceId = _services._id;

		_app._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(int type, byte[] ret) {
				// Every outcome, success, error or no network, dismisses the dialog first when one
				// was given.
				if (dlg != null) {
					dlg.dismiss();
				}
				JsonResponseEx response = new JsonResponseEx(ActivityServicesDetail.this, ret);
				if (response.getSuccess()) {
					// Page 1 replaces the old comments; for other page values the parsed items go
					// into the existing list.
					if (request._index == 1) {
						_commentList.clear();
					}
					// The section is redrawn only when the "data" list parses; a failed parse
					// leaves the old rows on screen.
					if (response.getTheList(_commentList, ServicesOrderComment.class, "data")) {
						updateCommentUI();
					}
				} else {
					Logger.showHintMsg(ActivityServicesDetail.this, "获取评论 " + response.getHintMessage());
				}
			}

			@Override
			public void onError(int type, Object ret) {
				if (dlg != null) {
					dlg.dismiss();
				}
				Logger.showHintMsg(ActivityServicesDetail.this, ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
				if (dlg != null) {
					dlg.dismiss();
				}
				Logger.showHintMsg(ActivityServicesDetail.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}

	/**
	 * 获取达人服务列表
	 */
	private void getTaServices() {
		// Fetches services by the owner's user id, so the list may include the service shown on
		// this screen.
		UnUserService_List_Request request = new UnUserService_List_Request();
		request._userId = _services._user_id;

		_app._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(int type, byte[] ret) {

				JsonResponseEx response = new JsonResponseEx(ActivityServicesDetail.this, ret);
				if (response.getSuccess()) {
					// On success with a parsed "data" list the section is shown and redrawn;
					// errors and no network leave it hidden with no message.
					if (response.getTheList(_servicesList, UnUserService_List_Response.class, "data")) {
						updateTaServicesUI();
					}
				}
			}

			// Errors are ignored here; the section stays hidden.
			@Override
			public void onError(int type, Object ret) {
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
			}
		});
	}

	/**
	 * 发布阅读数
	 */
	private void publishReadNum() {
		// Posts this service's id to the read-count request; the response does not change the
		// count shown on screen.
		UserService_ReadNum_Request request = new UserService_ReadNum_Request();
		request._id = _services._id;

		_app._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(int type, byte[] ret) {
				JsonResponseEx response = new JsonResponseEx(ret);
				if (response.getSuccess()) {
				}
			}

			@Override
			public void onError(int type, Object ret) {
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
			}
		});
	}

	/**
	 * 发布赞
	 */
	private void publishLikesNum() {
		UserService_LikesNum_Request request = new UserService_LikesNum_Request();
		request._id = _services._id;

		_app._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(int type, byte[] ret) {
				JsonResponseEx response = new JsonResponseEx(ret);
				// The server's hint message is shown on every response, before the success check.
				Logger.showHintMsg(ActivityServicesDetail.this, response.getHintMessage());
				if (response.getSuccess()) {
					// On success the "data" int replaces the local like count, and the label shows
					// that value instead of a locally incremented one.
					_services._likes_num = response.getTheInt("data", "");
					_text_good_number.setText("" + _services._likes_num);
				}
			}

			@Override
			public void onError(int type, Object ret) {
				Logger.showHintMsg(ActivityServicesDetail.this, ret.toString());
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
				Logger.showHintMsg(ActivityServicesDetail.this, "与服务器连接超时,请稍候再重试...");
			}
		});
	}
}
