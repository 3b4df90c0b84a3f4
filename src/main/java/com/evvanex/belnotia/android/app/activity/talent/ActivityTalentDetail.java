/*
 * Shows one talent entry whose JSON arrives in the launching intent. onCreate parses it into
 * _talent, initView binds the views and click handlers, and initData fills the header, video and
 * picture sections before sending three independent posts: the comment list, the owner's services
 * and a read-count bump. Replies to those posts rebuild the comment and services sections in
 * place. Comments and replies share one mutable _commentRequest: reply taps set its parent and
 * addressee, the submit button fills in content and talent id, and publishComment posts it and
 * then clears it. Likes use their own request and change the shown count only when the server
 * reports success.
 */
package com.evvanex.belnotia.android.app.activity.talent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.evvanex.belnotia.android.app.activity.services.ActivityServicesDetail;
import com.evvanex.belnotia.android.app.activity.services.ActivityUserServices;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.TalentReview_Save_Request;
import com.evvanex.belnotia.android.app.network.request.Talent_LikesNum_Request;
import com.evvanex.belnotia.android.app.network.request.Talent_ReadNum_Request;
import com.evvanex.belnotia.android.app.network.request.UnTalentReview_GetList_Request;
import com.evvanex.belnotia.android.app.network.request.UnUserService_List_Request;
import com.evvanex.belnotia.android.app.network.response.UnTalentReview_GetList_Response;
import com.evvanex.belnotia.android.app.network.response.UnTalent_List_Response;
import com.evvanex.belnotia.android.app.network.response.UnUserService_List_Response;
import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListPictureResponse;
import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListVideoResponse;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import belnotia.dxsj.com.thrid_project.umeng.UmengShare;

/**
 * The unqualified calls to getUuid(), setKeyboardFocus() and hideKeyboard() are not declared in
 * this class, so they come from MyActivity or one of its ancestors.
 */
public class ActivityTalentDetail extends MyActivity{

    private MyApp _app;
    /**
     * Starts as an empty instance so that its simple class name can serve as the intent-extra key
     * before any data is parsed. If the extra is absent, every later read sees this default
     * object.
     */
    private UnTalent_List_Response _talent = new UnTalent_List_Response();
    /**
     * Top-level comments, each carrying its own replies in _child. getCommentData fills it and
     * updateCommentUI renders it.
     */
    private List<UnTalentReview_GetList_Response> _commentList = new ArrayList<UnTalentReview_GetList_Response>();
    /**
     * A draft shared by all reply and submit handlers. Reply taps write _parentId and
     * _contentUserId, and the submit button later writes _content and _talentId, so whatever reply
     * target was picked last goes out with the next submit.
     */
    private TalentReview_Save_Request _commentRequest = new TalentReview_Save_Request();
    /**
     * The owner's services, filled by getTaServices. updateTaServicesUI renders at most the first
     * two.
     */
    private List<UnUserService_List_Response> _servicesList = new ArrayList<UnUserService_List_Response>();

    private CustomTitle _common_customtitle;
    private EditText _edit_comment;
    private ImageView _image_authentication;
    private ImageView _image_cover;
    private ImageView _image_head;
    private ImageView _image_talent_share;
    private JCVideoPlayerStandard _jcVideoPlayerStandard;
    private LinearLayout _layout_comments;
    private LinearLayout _layout_services;
    private LinearLayout _layout_show_pictures;
    private LinearLayout _layout_show_ta_services;
    private LinearLayout _layout_show_video;
    private LinearLayout _layout_talent_pictures;
    private TextView _text_authentication;
    private TextView _text_browse_number;
    private TextView _text_comment_number;
    private TextView _text_date;
    private TextView _text_distance;
    private TextView _text_fans;
    private TextView _text_good_number;
    private TextView _text_nice_name;
    private TextView _text_services_more;
    private TextView _text_submit_comment;
    private TextView _text_talent_content;
    private TextView _text_talent_name;
    private TextView _text_title;
    private TextView _text_use_age;

    /**
     * Time of the last accepted share tap. The talent share button and every service share button
     * use this one field, so a tap on any of them blocks all the others for two seconds.
     */
    private long _clickElapse = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_detail);

        _app = (MyApp)getApplication();

        // The extra is keyed by the simple class name of UnTalent_List_Response, so the sender
        // must use the same key. If parsing fails, a hint is shown but the screen still opens with
        // whatever fields were parsed.
        if ( getIntent().getExtras().containsKey(_talent.getClass().getSimpleName()))
           if ( !_talent.jsonToObject(getIntent().getExtras().getString(_talent.getClass().getSimpleName())))
               Logger.showHintMsg(this, "本地解析数据异常!");

        // initView must run first because updateTalentUI, called from initData, writes into the
        // views found there.
        initView();
        initData();
    }

    private void initView(){

        _common_customtitle = (CustomTitle)findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle("才艺详情");
        _common_customtitle.getTitle().setTextColor(Color.rgb(51,51,51));
        _common_customtitle.setLeftButton(" ",R.mipmap.back_btn);
        _common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The right title button opens the "more" popup for the current _talent, anchored to the
        // title bar at bottom-center.
        _common_customtitle.setRightButton("",R.mipmap.icon_more);
        _common_customtitle.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                WindowTalentDetailMore popup = new WindowTalentDetailMore(ActivityTalentDetail.this,_talent);
                popup.showAtLocation(_common_customtitle, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            }
        });

        _edit_comment = (EditText)findViewById(R.id.edit_comment);
        _image_authentication = (ImageView)findViewById(R.id.image_authentication);
        _image_cover = (ImageView)findViewById(R.id.image_cover);
        _image_head = (ImageView)findViewById(R.id.image_head);
        _image_talent_share = (ImageView)findViewById(R.id.image_talent_share);
        _layout_comments = (LinearLayout)findViewById(R.id.layout_comments);
        _layout_services = (LinearLayout)findViewById(R.id.layout_services);
        _layout_show_pictures = (LinearLayout)findViewById(R.id.layout_show_pictures);
        _layout_show_ta_services = (LinearLayout)findViewById(R.id.layout_show_ta_services);
        _layout_show_video = (LinearLayout)findViewById(R.id.layout_show_video);
        _layout_talent_pictures = (LinearLayout)findViewById(R.id.layout_talent_pictures);
        _text_authentication = (TextView)findViewById(R.id.text_authentication);
        _text_browse_number = (TextView)findViewById(R.id.text_browse_number);
        _text_comment_number = (TextView)findViewById(R.id.text_comment_number);
        _text_date = (TextView)findViewById(R.id.text_date);
        _text_distance = (TextView)findViewById(R.id.text_distance);
        _text_fans = (TextView)findViewById(R.id.text_fans);
        _text_good_number = (TextView)findViewById(R.id.text_good_number);
        _text_nice_name = (TextView)findViewById(R.id.text_nice_name);
        _text_submit_comment = (TextView)findViewById(R.id.text_submit_comment);
        _text_talent_content = (TextView)findViewById(R.id.text_talent_content);
        _text_talent_name = (TextView)findViewById(R.id.text_talent_name);
        _text_title = (TextView)findViewById(R.id.text_title);
        _text_use_age = (TextView)findViewById(R.id.text_use_age);
        _text_services_more = (TextView)findViewById(R.id.text_services_more);

        _jcVideoPlayerStandard = (JCVideoPlayerStandard)findViewById(R.id.custom_videoplayer_standard);

        // The submit handler reads the trimmed text. If it is empty, only a hint appears and
        // nothing is sent. Any _parentId or _contentUserId set earlier by a reply tap is kept, so
        // the post goes out as a reply to that target.
        _text_submit_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                _commentRequest._content = _edit_comment.getText().toString().trim();
                _commentRequest._talentId = _talent._id;

                if ( StringUtils.isNullOrEmpty(_commentRequest._content))
                    Logger.showHintMsg(ActivityTalentDetail.this,"请输入评论的内容!");
                else
                    publishComment(_commentRequest);
            }
        });

        _text_good_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Liking needs a valid login. Without one the login screen opens and no post is
                // made, so the user has to tap again after signing in.
                if ( !_app._myInfo.isValidate()){

                    Intent intent = new Intent(ActivityTalentDetail.this, ActivityLogin.class);
                    startActivity(intent);
                }
                else {

                    publishLikesNum();
                }
            }
        });

        _image_talent_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ignore repeated taps within two seconds
                if ( Calendar.getInstance().getTimeInMillis() - _clickElapse >= 2000 ){

                    _clickElapse = Calendar.getInstance().getTimeInMillis();

                    // The share link is the server's talent-share prefix with the talent id
                    // appended. The image is the first picture's URL, and if that URL is empty the
                    // share goes out with a null image.
                    String url = _app._serverConfig._shareTalent + _talent._id;
                    String picUrl = _talent._resource._picList.get(0).getUrl(_app._serverConfig,true);

                    if ( !StringUtils.isNullOrEmpty(picUrl))
                        UmengShare.getInstance().shareInfo(ActivityTalentDetail.this,_talent._name,_talent._describe, picUrl, url);
                    else
                        UmengShare.getInstance().shareInfo(ActivityTalentDetail.this,_talent._name,_talent._describe,null, url);
                }
            }
        });

        _text_services_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the owner's full service list under the extras "user_id", "title" and
                // "show_type" (false). This activity only previews two of those services.
                Intent intent = new Intent(ActivityTalentDetail.this,ActivityUserServices.class);
                intent.putExtra("user_id", _talent._user_id);
                intent.putExtra("title", "TA的服务");
                intent.putExtra("show_type",false);
                startActivity(intent);
            }
        });
    }

    private void initData(){

        // Everything parsed from the intent is drawn first. The three posts that follow do not
        // depend on each other, so their replies may arrive in any order.
        updateTalentUI();
        // Passes null because the first load shows no progress dialog. publishComment passes its
        // own dialog here so that it stays up until the refreshed list arrives.
        getCommentData(null);
        getTaServices();
        publishReadNum();
    }

    private void updateTalentUI(){

        // The cover width is the screen width minus 12dp. For example, at 1080px wide and density
        // 3, 12dp is 36px, giving 1044px. Height is passed as 0 with auto-height turned on.
        int imageWidth = _app._screenInfo._width - CommonFun.dip2px(this,12);
        ZenvetraImageListenerEx coverLs = new ZenvetraImageListenerEx(getUuid(), _talent.getCoverUrl(_app._serverConfig,true) , _image_cover, imageWidth, 0);
        coverLs.setAutoHeight(true);
        _app._httpMgr.asyncGetHttpImage(coverLs);

        _text_title.setText(_talent._name);
        _text_talent_name.setText(_talent._class_name);
        _text_talent_content.setText(_talent._describe);

        // An empty head URL shows the bundled placeholder. Otherwise the head image is requested
        // as a 50dp square with circle info 0.
        if ( StringUtils.isNullOrEmpty(_talent.getHeadUrl(_app._serverConfig)))
            _image_head.setImageResource(R.mipmap.home_head);
        else {

            int size = CommonFun.dip2px(this,50);
            ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), _talent.getHeadUrl(_app._serverConfig) , _image_head, size, size);
            ls.setCircleInfo(0);
            _app._httpMgr.asyncGetHttpImage(ls);
        }

        _image_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConstDef.jumpToMyCenter(ActivityTalentDetail.this,_talent._user_id);
            }
        });

        _text_nice_name.setText(_talent._custom_name);
        // Only the first ten characters of the creation timestamp are shown.
        _text_date.setText(_talent._create_date.substring(0,10));
        // The age and the fan count are shown with fixed Chinese unit text attached.
        _text_use_age.setText(_talent._age + "岁");
        _text_fans.setText("粉丝：" + _talent._fans_num + "枚");

        // Only the value 1 counts as authenticated and gets the blue colour. Every other value
        // gets the gray text.
        if ( _talent._authen == 1){

            _text_authentication.setText("已认证");
            _text_authentication.setTextColor(Color.rgb(43, 185, 229));
        } else {

            _text_authentication.setText("未认证");
            _text_authentication.setTextColor(Color.rgb(153, 153, 153));
        }

        // The video block is shown only when haveVideo() is true, and updateVideoUI then reads
        // just the first video.
        if ( _talent.haveVideo()) {
            _layout_show_video.setVisibility(View.VISIBLE);
            updateVideoUI();
        }else{
            _layout_show_video.setVisibility(View.GONE);
        }

        updatePictureUI();

        // Each count is concatenated with "" so that setText gets a string. Passing an int would
        // make setText look it up as a string resource id.
        _text_browse_number.setText(""+_talent._read_num);
        _text_good_number.setText(""+_talent._likes_num);
        _text_comment_number.setText(""+_talent._review_num);

        // The services block stays hidden until getTaServices succeeds and updateTaServicesUI
        // makes it visible.
        _layout_show_ta_services.setVisibility(View.GONE);
    }

    private void updateVideoUI(){

        UnTalentListVideoResponse item = _talent._resource._videoList.get(0);
        // The player is set up with the first video's URL and an empty title. Its thumbnail is
        // fetched only when a cover URL exists, at 196dp wide with height 0.
        _jcVideoPlayerStandard.setUp(item.getVideoUrl(_app._serverConfig), "");
        if ( !StringUtils.isNullOrEmpty(item.getCoverUrl(_app._serverConfig,false))){

            int size = CommonFun.dip2px(this,196);
            ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), item.getCoverUrl(_app._serverConfig,false) , _jcVideoPlayerStandard.thumbImageView, size, 0);
            _app._httpMgr.asyncGetHttpImage(ls);
        }
    }

    private void updatePictureUI(){

        // The gallery is cleared before it is filled, so calling this again does not duplicate
        // pictures.
        _layout_talent_pictures.removeAllViews();
        int left = CommonFun.dip2px(this,6);
        int top = CommonFun.dip2px(this,10);
        for ( final UnTalentListPictureResponse item : _talent._resource._picList ){

            // Entries with _cover_type 1 are left out of the gallery. The cover image at the top
            // comes from getCoverUrl instead.
            if ( item._cover_type == 1 )
                continue;

            ImageView image = new ImageView(this);
            // Each picture fills the parent's width, with wrap-content height, 6dp side margins
            // and a 10dp top margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(left,top,left,0);
            image.setLayoutParams(lp);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            _layout_talent_pictures.addView(image);

            // The request width is the full screen width, not reduced by the margins. Auto-height
            // is turned on as for the cover.
            ZenvetraImageListenerEx picLs = new ZenvetraImageListenerEx(getUuid(), item.getUrl(_app._serverConfig,false) , image, _app._screenInfo._width, 0);
            picLs.setAutoHeight(true);

            _app._httpMgr.asyncGetHttpImage(picLs);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The picture viewer receives only the tapped picture's URL as a single string
                    // under "imageList", with selected index 0.
                    Intent intent0 = new Intent(ActivityTalentDetail.this, ActivityShowPictures.class);
                    intent0.putExtra("imageList", item.getUrl(_app._serverConfig,false));
                    intent0.putExtra("selectPicture", 0);
                    startActivity(intent0);
                }
            });
        }
    }

    private void updateCommentUI(){

        // The section is rebuilt from scratch on each successful fetch.
        _layout_comments.removeAllViews();

        // An empty list shows a single centered placeholder text with 20dp padding above and
        // below.
        if ( _commentList.size() == 0 ){

            int top = CommonFun.dip2px(this,20);
            TextView text = new TextView(this);
            text.setText("暂时没有评论!");
            text.setPadding(0,top,0,top);
            text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

            _layout_comments.addView(text);
        }
        else {

            LayoutInflater layout = LayoutInflater.from(this);
            for ( final UnTalentReview_GetList_Response item : _commentList ) {

                // Each row is inflated with a null parent, so the root layout params from the item
                // XML are not applied. addView then gives the row the container's default params.
                View v = layout.inflate(R.layout.item_talent_detail_comment_item,null);

                ImageView image_authentication  = (ImageView)v.findViewById(R.id.image_authentication);
                ImageView image_head = (ImageView)v.findViewById(R.id.image_head);

                LinearLayout layout_sub_comment = (LinearLayout)v.findViewById(R.id.layout_sub_comment);

                TextView text_authentication = (TextView)v.findViewById(R.id.text_authentication);
                TextView text_content = (TextView)v.findViewById(R.id.text_content);
                TextView text_date = (TextView)v.findViewById(R.id.text_date);
                TextView text_nice_name = (TextView)v.findViewById(R.id.text_nice_name);
                TextView text_reply = (TextView)v.findViewById(R.id.text_reply);

                // Tapping reply on a top-level comment sets the parent to that comment and the
                // addressee to its author, then focuses the input box. The text typed earlier is
                // left untouched.
                text_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        _commentRequest._parentId = item._id;
                        _commentRequest._contentUserId = item._create_id;
                        setKeyboardFocus(_edit_comment);
                    }
                });

                // Comment rows change only the label text here; the authentication colour is set
                // only in the header.
                if ( item._authen == 1)
                    text_authentication.setText("已认证");
                else
                    text_authentication.setText("未认证");

                if(!StringUtils.isNullOrEmpty(item._head_url)) {

                    int size = CommonFun.dip2px(this,35);
                    ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), item._head_url, image_head, size, size);
                    ls.setCircleInfo(0);
                    _app._httpMgr.asyncGetHttpImage(ls);
                }else{
                    image_head.setImageResource(R.mipmap.home_head);
                }

                image_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ConstDef.jumpToMyCenter(ActivityTalentDetail.this,item._create_id);
                    }
                });

                text_nice_name.setText(item._custom_name);
                // The first sixteen characters of the comment timestamp are shown.
                text_date.setText(item._create_date.substring(0,16));
                text_content.setText(item._content);

                // Each child reply becomes one line inside layout_sub_comment. If there are no
                // children, the container is hidden.
                if ( item._child.size() > 0 ) {

                    for (UnTalentReview_GetList_Response subItem : item._child) {

                        LinearLayout subLayout = new LinearLayout(this);
                        subLayout.setOrientation(LinearLayout.HORIZONTAL);

                        TextView contentText = new TextView(this);
                        // LinkMovementMethod is needed for the ClickableSpans set below to receive
                        // taps on this TextView.
                        contentText.setMovementMethod(LinkMovementMethod.getInstance());

                        // With no addressee the line is "name:content", and only the name is
                        // clickable. For example, name "abc" and content "hi" give "abc:hi" with a
                        // span over 0 to 3.
                        if (StringUtils.isNullOrEmpty(subItem._content_user_name)) {

                            int start = 0;
                            int end = subItem._custom_name.length();

                            String content = subItem._custom_name
                                    + ":" + subItem._content;

                            contentText.setText(getClickableSpan(content, start, end,item));

                        } else {

                            // With an addressee the line is "name 回复 target:content", and both
                            // names are clickable. For example, name "abc" gives the prefix "abc
                            // 回复 " of length 7, so target "xy" spans 7 to 9.
                            int start = 0;
                            int end = subItem._custom_name.length();

                            String content = subItem._custom_name + " 回复 ";

                            int start2 =content.length();
                            int end2 = content.length() + subItem._content_user_name.length();

                            content += subItem._content_user_name
                                    + ":" + subItem._content;

                            contentText.setText(getClickableSpan(content, start, end,start2,end2, item, subItem));
                        }

                        subLayout.addView(contentText);
                        layout_sub_comment.addView(subLayout);
                    }
                }
                else {

                    layout_sub_comment.setVisibility(View.GONE);
                }

                _layout_comments.addView(v);
            }
        }
    }

    /**
     * Builds the one-span line. Tapping the name sets the reply parent to the top-level comment
     * and the addressee to that comment's author (item._create_id), not to the child's author.
     */
    private SpannableString getClickableSpan(String content,int start,int end, final UnTalentReview_GetList_Response item){

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                _commentRequest._parentId = item._id;
                _commentRequest._contentUserId = item._create_id;
                setKeyboardFocus(_edit_comment);
            }
        };

        SpannableString spanableInfo = new SpannableString(content);
        spanableInfo.setSpan(new Clickable(l),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both the click span and the colour span cover exactly start to end. The rest of the line
        // keeps the default style.
        spanableInfo.setSpan(new ForegroundColorSpan(Color.rgb(0,44,125)),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanableInfo;
    }

    /**
     * Builds the two-span line. The first span targets the child's author and the second targets
     * the child's addressee. In both cases the parent is the top-level comment's id, so every
     * reply stays one level deep under it.
     */
    private SpannableString getClickableSpan(String content, int start, int end,int start2,int end2,final UnTalentReview_GetList_Response item,final UnTalentReview_GetList_Response subItem){

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                _commentRequest._parentId = item._id;
                _commentRequest._contentUserId = subItem._create_id;
                setKeyboardFocus(_edit_comment);
            }
        };

        View.OnClickListener l2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                _commentRequest._parentId = item._id;
                _commentRequest._contentUserId = subItem._content_user_id;
                setKeyboardFocus(_edit_comment);
            }
        };

        SpannableString spanableInfo = new SpannableString(content);
        spanableInfo.setSpan(new Clickable(l),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.rgb(0,44,125)),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanableInfo.setSpan(new Clickable(l2),start2,end2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.rgb(0,44,125)),start2,end2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanableInfo;
    }

    /**
     * Adapts a View.OnClickListener to ClickableSpan. Its single onClick(View) fills
     * ClickableSpan's abstract method and the interface at once, passing the tap straight to the
     * wrapped listener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener l) {
            mListener = l;
        }
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    /**
     * Called only after a successful services fetch. It shows the section and lists at most two
     * services.
     */
    private void updateTaServicesUI(){

        _layout_show_ta_services.setVisibility(View.VISIBLE);

        _layout_services.removeAllViews();
        LayoutInflater layout = LayoutInflater.from(this);

        // Service thumbnails are requested 122dp high with width 0.
        int size = CommonFun.dip2px(this,122);
        // showNum caps the list at two rows. id counts the rows added, and the loop breaks after
        // the second one.
        int showNum = 2,id = 0;

        for ( final UnUserService_List_Response item : _servicesList ){

            View v = layout.inflate(R.layout.item_talent_detail_services,null);

            ImageView image_services_share = (ImageView)v.findViewById(R.id.image_services_share);
            ImageView image_1 = (ImageView)v.findViewById(R.id.image_1);
            ImageView image_2 = (ImageView)v.findViewById(R.id.image_2);
            ImageView image_3 = (ImageView)v.findViewById(R.id.image_3);
            RatingBar ratingbar_stars = (RatingBar)v.findViewById(R.id.ratingbar_stars);

            TextView text_services_title = (TextView) v.findViewById(R.id.text_services_title);
            TextView text_services_type1 = (TextView) v.findViewById(R.id.text_services_type1);
            TextView text_time = (TextView) v.findViewById(R.id.text_time);
            TextView text_unit_price = (TextView) v.findViewById(R.id.text_unit_price);
            TextView text_jump = (TextView)v.findViewById(R.id.text_jump);

            image_services_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // ignore repeated taps within two seconds
                    if ( Calendar.getInstance().getTimeInMillis() - _clickElapse >= 2000 ){

                        _clickElapse = Calendar.getInstance().getTimeInMillis();

                        String url = _app._serverConfig._shareService + item._id;
                        // Sharing a service uses the service-share prefix plus the service id, and
                        // the first picture of that service as the image.
                        String picUrl = item._resource._picList.get(0).getUrl(_app._serverConfig, true);

                        if (!StringUtils.isNullOrEmpty(picUrl))
                            UmengShare.getInstance().shareInfo(ActivityTalentDetail.this, item._name, item._describe, picUrl, url);
                        else
                            UmengShare.getInstance().shareInfo(ActivityTalentDetail.this, item._name, item._describe, null, url);
                    }
                }
            });

            text_jump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(ActivityTalentDetail.this,ActivityServicesDetail.class);
                    // The service is passed as JSON under its own simple class name, the same
                    // keying scheme this activity uses for its own extra.
                    intent.putExtra(item.getClass().getSimpleName(),item.jsonString());
                    startActivity(intent);
                }
            });

            text_services_title.setText(item._name);
            text_services_type1.setText(item._class_name);
            ratingbar_stars.setRating((float) item._evaluation_grade);
            text_time.setText(ConstDef.getTimeElapse(item._completeSellTime));
            text_unit_price.setText(item._price + "元/次");

            // Thumbnails are loaded only when the service has at least three pictures. Otherwise
            // all three image views keep their layout defaults.
            if ( item._resource._picList.size() >= 3 ) {

                ZenvetraImageListenerEx ls1 = new ZenvetraImageListenerEx(getUuid(), item._resource._picList.get(0).getUrl(MyApp.getInstance()._serverConfig, true), image_1, 0, size);
                MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls1);

                ZenvetraImageListenerEx ls2 = new ZenvetraImageListenerEx(getUuid(), item._resource._picList.get(1).getUrl(MyApp.getInstance()._serverConfig, true), image_2, 0, size);
                MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls2);

                ZenvetraImageListenerEx ls3 = new ZenvetraImageListenerEx(getUuid(), item._resource._picList.get(2).getUrl(MyApp.getInstance()._serverConfig, true), image_3, 0, size);
                MyApp.getInstance()._httpMgr.asyncGetHttpImage(ls3);
            }

            _layout_services.addView(v);

            id ++;
            if ( id >= showNum )
                break;
        }
    }

    private void getCommentData(final BaseDlgFragment dlg){

        final UnTalentReview_GetList_Request request = new UnTalentReview_GetList_Request();
        // _index is not set here, so whether onSuccess clears the list depends on the request's
        // default value.
        request._talentId = _talent._id;

        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int i, byte[] bytes) {

                // The caller's dialog is dismissed in every callback, so a spinner handed over by
                // publishComment always ends here.
                if ( dlg != null )
                    dlg.dismiss();

                JsonResponseEx response = new JsonResponseEx(ActivityTalentDetail.this,bytes);
                if ( response.getSuccess() ){

                    // The old list is cleared only when the request index is 1, before getTheList
                    // fills it from the "data" field.
                    if ( request._index == 1 )
                        _commentList.clear();

                    // The comment section is rebuilt only when getTheList reports true. Otherwise
                    // the old rows stay on screen.
                    if ( response.getTheList(_commentList,UnTalentReview_GetList_Response.class,"data"))
                        updateCommentUI();
                }
                else {
                    Logger.showHintMsg(ActivityTalentDetail.this,"获取评论 " + response.getHintMessage());
                }
            }

            @Override
            public void onError(int i, Object o) {

                if ( dlg != null )
                    dlg.dismiss();

                Logger.showHintMsg(ActivityTalentDetail.this,o.toString());
            }

            @Override
            public void onNoNetwork(int i, Object o) {

                if ( dlg != null )
                    dlg.dismiss();

                Logger.showHintMsg(ActivityTalentDetail.this,"与服务器连接超时,请稍候再重试...");
            }
        });
    }

    private void getTaServices(){

        UnUserService_List_Request request = new UnUserService_List_Request();
        request._userId = _talent._user_id;

        // Failures are ignored in every branch, so on an error or a server refusal the services
        // section simply stays hidden.
        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int i, byte[] bytes) {
                JsonResponseEx response = new JsonResponseEx(ActivityTalentDetail.this,bytes);
                if ( response.getSuccess() ){

                    if ( response.getTheList(_servicesList,UnUserService_List_Response.class,"data"))
                        updateTaServicesUI();
                }
            }

            @Override
            public void onError(int i, Object o) {

            }

            @Override
            public void onNoNetwork(int i, Object o) {

            }
        });
    }

    private void publishComment(TalentReview_Save_Request request){

        // A progress dialog stays up for the whole submit. It is dismissed on failure, or handed
        // to getCommentData on success so that it closes once the refreshed list is in.
        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this,"提交中...",true,false);
        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int i, byte[] bytes) {

                JsonResponseEx response = new JsonResponseEx(ActivityTalentDetail.this,bytes);

                // The server's hint message is shown whether the submit succeeded or not.
                Logger.showHintMsg(ActivityTalentDetail.this,response.getHintMessage());
                if ( response.getSuccess() ){

                    // On success the keyboard is hidden and the input is emptied before the list
                    // is refetched.
                    hideKeyboard();
                    _edit_comment.setText("");

                    // The shared draft is cleared again in the success callback, which also
                    // discards any reply target picked while the post was in flight.
                    _commentRequest.clear();
                    getCommentData(dlg);
                }
                else
                    dlg.dismiss();
            }

            @Override
            public void onError(int i, Object o) {

                 dlg.dismiss();

                 Logger.showHintMsg(ActivityTalentDetail.this,o.toString());
            }

            @Override
            public void onNoNetwork(int i, Object o) {

                dlg.dismiss();

                Logger.showHintMsg(ActivityTalentDetail.this,"与服务器连接超时,请稍候再重试...");
            }
        });

        // This runs as soon as the post is queued, not when the reply arrives; http_post has
        // already read the fields. clear() puts the parent id back to "0" and drops the
        // addressee, so a later submit does not reuse the reply target just sent, and the submit
        // button sets the content and talent id again.
        _commentRequest.clear();
    }

    private void publishReadNum(){

        // The read count is sent once per screen creation and nothing is done with the reply. The
        // shown browse number keeps the value parsed from the intent.
        Talent_ReadNum_Request request = new Talent_ReadNum_Request();
        request._id = _talent._id;

        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int i, byte[] bytes) {

                JsonResponseEx response = new JsonResponseEx(bytes);
                if ( response.getSuccess()){

                }
            }

            @Override
            public void onError(int i, Object o) {

            }

            @Override
            public void onNoNetwork(int i, Object o) {

            }
        });
    }

    private void publishLikesNum(){

        // Each tap sends a new like request. The shown count is replaced only by the server's
        // reply.
        Talent_LikesNum_Request request = new Talent_LikesNum_Request();
        request._id = _talent._id;

        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int i, byte[] bytes) {

                JsonResponseEx response = new JsonResponseEx(bytes);

                 // The server's hint is shown before the result is checked, so the user sees a
                 // message on both success and refusal.
                 Logger.showHintMsg(ActivityTalentDetail.this,response.getHintMessage());

                 if ( response.getSuccess()){

                     // The new like count is read from the "data" field and replaces both the
                     // stored value and the label. Whatever the server returns on repeated taps is
                     // exactly what gets shown.
                     _talent._likes_num = response.getTheInt("data","");
                     _text_good_number.setText(""+ _talent._likes_num);
                 }
            }

            @Override
            public void onError(int i, Object o) {

                // Transport errors and the no-network case only show a hint, and the like count on
                // screen stays unchanged.
                Logger.showHintMsg(ActivityTalentDetail.this,o.toString());
            }

            @Override
            public void onNoNetwork(int i, Object o) {
                Logger.showHintMsg(ActivityTalentDetail.this,"与服务器连接超时,请稍候再重试...");
            }
        });
    }
}
