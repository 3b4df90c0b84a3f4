/*
 * Binds one saved-item record (a CollectionInfo) into a reused list row built from the
 * adapter_skill layout, and wires that row's controls. The host calls initView once to inflate the
 * row and cache its child views, then setBaseActivity to record the ActivityCollection and its
 * MyApp, then updateView for each record the row is to show, possibly many times on one instance.
 * updateView fills the texts and avatar and replaces every click listener so each captures the
 * current record. It then hands the media area to updateImageView or updateVideoView. Network
 * callbacks from _app._httpMgr either remove the record from the activity or bump its praise count
 * in place.
 */
package com.evvanex.belnotia.android.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.activity.home.ActivitySkillDetail;
import com.evvanex.belnotia.android.app.activity.home.ActivityWeb;
import com.evvanex.belnotia.android.app.activity.mysetting.ActivityCollection;
import com.evvanex.belnotia.android.app.adapter.struct.CollectionInfo;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_AdapterItem;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListener;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import java.util.Calendar;

/**
 * The view fields are set only by initView, and _app and _rootActivity only by setBaseActivity;
 * updateView reads both sets, so both calls must come before it.
 */
public class Adapter_Collection implements ListView_AdapterItem {

    /**
     * Application object reached through the host activity; it supplies _httpMgr for every request
     * and _myInfo for the user's id and validity check.
     */
    private MyApp _app;
    /**
     * Context passed to initView; updateView later uses it to size the avatar.
     */
    private Context _context;
    /**
     * Host screen that receives removeCollection calls; the cast in setBaseActivity ties this
     * adapter to ActivityCollection.
     */
    private ActivityCollection _rootActivity;


    /**上传文件显示区域*/
    private LinearLayout _layout_resource;
    /**图片显示第1个imageView,只显示视频时也使用此imageView*/
    private ImageView _image_1;
    /**图片显示第2个imageView*/
    private ImageView _image_2;
    /**图片显示第3个imageView*/
    private ImageView _image_3;
    /**视频所附加的播放图标*/
    private ImageView _image_video_pic;
    /**显示视频时长,或图片总数,默认显示图片信息*/
    private TextView _text_num;
    /**显示视频播放次数,默认不显示*/
    private TextView _text_play_num;
    /**用户头像**/
    private ImageView _image_head;
    /**标题**/
    private TextView _text_niceName;
    /**视频简介**/
    private TextView _text_desc;
    /**用户名称及性别图标**/
    private TextView _text_time;
    /**视频分类名称**/
    private TextView _text_type;
    /**取消收藏**/
    private ImageView _image_del;
    /**点赞数量**/
    private TextView _text_cool;
    /**评论数量**/
    private TextView _text_comment;
    /**浏览数量**/
    private TextView _text_follow;
    /**分享发送**/
    private TextView _text_send;

    /**
     * Millisecond time of the last accepted share or detail click. Both listeners read and write
     * it, so a click on one also blocks the other for a second, and its start value of 0 lets the
     * first click through.
     */
    private long _clickElapse = 0;

    @Override
    public View initView(Context context) {
        this._context = context;
        // Inflated with no parent, so the caller is the one that attaches the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_skill, null);
        _image_1 = view.findViewById(R.id.image_1);
        _image_2 = view.findViewById(R.id.image_2);
        _image_3 = view.findViewById(R.id.image_3);
        _image_del = view.findViewById(R.id.image_del);
        _image_head = view.findViewById(R.id.image_head);
        _layout_resource = view.findViewById(R.id.layout_resource);
        _image_video_pic = view.findViewById(R.id.image_video_pic);
        _text_comment = view.findViewById(R.id.text_comment);
        _text_cool = view.findViewById(R.id.text_cool);
        _text_desc = view.findViewById(R.id.text_desc);
        _text_follow = view.findViewById(R.id.text_follow);
        _text_niceName = view.findViewById(R.id.text_niceName);
        _text_num = view.findViewById(R.id.text_num);
        _text_play_num = view.findViewById(R.id.text_play_num);
        _text_send = view.findViewById(R.id.text_send);
        _text_time = view.findViewById(R.id.text_time);
        _text_type = view.findViewById(R.id.text_type);
        return view;
    }

    @Override
    public void setBaseActivity(BaseActivity act) {
        // Throws ClassCastException if the host is not an ActivityCollection.
        _rootActivity = (ActivityCollection) act;
        _app = (MyApp) _rootActivity.getApplication();
    }

    @Override
    public void updateView(Object info) {
        // A null record leaves the row exactly as the previous binding left it.
        if( info != null ) {
            final CollectionInfo obj = (CollectionInfo)info;
            //显示头像
            if( StringUtils.isNullOrEmpty(obj._photo) == false ) {
                // The avatar is requested w by w, where w is what dip2px returns for 40, and
                // setCircleInfo gets half of it; for a w of 80 the value passed is 40.
                int w = CommonFun.dip2px(_context, 40);
                ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(obj._photo, _image_head, w, w);
                ls.setCircleInfo(w / 2);
                // The old bitmap is cleared before the request starts, so a reused row does not
                // keep the previous record's avatar while this one loads; the tag records the URL
                // now expected in this view.
                _image_head.setTag(obj._photo);
                _image_head.setImageBitmap(null);
                _app._httpMgr.asyncGetHttpImage(ls);
            }
            else {
                // With no photo URL, no request is made and the tag is set to an empty string.
                _image_head.setTag("");
                _image_head.setImageBitmap(null);
            }
            _text_niceName.setText(obj._title);
            _text_time.setText(obj._username);
            // Only gender values 1 and 2 set a drawable; any other value makes no call here, so
            // the view keeps whatever left drawable it already had.
            if(obj._gender == 1) {
                _text_time.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sex_man,0,0,0);
            }
            else if(obj._gender == 2) {
                _text_time.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sex_woman,0,0,0);
            }
            _text_type.setText(obj._categoryName);
            _text_desc.setText(obj._contents);
            _text_cool.setText("" + obj._praiseNum);
            // The tag links the praise label to the record bound now, which the praise callback
            // compares against later.
            _text_cool.setTag(obj);
            _text_comment.setText("" + obj._commentNum);
            _text_follow.setText("" + obj._browseNum);

            // _isEdit only toggles visibility; the cancel listener below is attached in both
            // cases.
            if(obj._isEdit) {
                _image_del.setVisibility(View.VISIBLE);
            }
            else {
                _image_del.setVisibility(View.GONE);
            }
            _image_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the user's id and the record's _showId. The record is removed only
                    // when the response reports success; a response that reports failure produces
                    // no message, while errors and lost network show hints.
                    _app._httpMgr.UserInfo_CancelCollection(_app._myInfo._id, obj._showId, new NetworkNotify() {
                        @Override
                        public void onSuccess(int type, Object ret) {
                            JsonResponseEx response = new JsonResponseEx(ret.toString());
                            if(response.getSuccess() == true) {
                                _rootActivity.removeCollection(obj);
                            }
                        }

                        @Override
                        public void onError(int type, Object ret) {
                            Logger.showHintMsg(_rootActivity, "数据异常");
                        }

                        @Override
                        public void onNoNetwork(int type, Object ret) {
                            Logger.showHintMsg(_rootActivity, "与服务器连接超时,请稍候再重试...");
                        }
                    });
                }
            });
            _text_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce example: a click accepted at 5000 ms blocks one at 5600 (600 <
                    // 1000), and one at 6000 passes (1000 >= 1000). The new stamp comes from a
                    // fresh Calendar call rather than tmpMillis.
                    long tmpMillis = Calendar.getInstance().getTimeInMillis();
                    if( (tmpMillis - _clickElapse) >= 1000 ) {
                        _clickElapse = Calendar.getInstance().getTimeInMillis();
                        // The share link is a fixed prefix with _showId appended, opened in
                        // ActivityWeb with the extras "url" and "title".
                        String urlHead = "http://app.example/Share/ShareShow?id=";
                        String url = urlHead + obj._showId;
                        Intent intent = new Intent(_rootActivity, ActivityWeb.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", obj._title);
                        _rootActivity.startActivity(intent);
                    }
                }
            });
            // One listener is shared by the media area and the comment count, so both open the
            // detail screen under the same one-second guard.
            View.OnClickListener _jumpDetailListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long tmpMillis = Calendar.getInstance().getTimeInMillis();
                    if( (tmpMillis - _clickElapse) >= 1000 ) {
                        _clickElapse = Calendar.getInstance().getTimeInMillis();
                        Intent intent = new Intent(_rootActivity, ActivitySkillDetail.class);
                        // The extra key is the record's simple class name, here "CollectionInfo",
                        // with its JSON as the value; Adapter_Skill sends "SkillInfo", so
                        // ActivitySkillDetail gets a different key depending on which list opened
                        // it.
                        intent.putExtra(obj.getClass().getSimpleName(), obj.jsonString());
                        _rootActivity.startActivity(intent);
                    }
                }
            };
            _layout_resource.setOnClickListener(_jumpDetailListener);
            _text_comment.setOnClickListener(_jumpDetailListener);
            _text_cool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A user who fails isValidate is sent to the login screen and no praise
                    // request is made.
                    if( _app._myInfo.isValidate() == false ) {
                        Intent intent = new Intent(_rootActivity, ActivityLogin.class);
                        _rootActivity.startActivity(intent);
                    }
                    else {
                        _app._httpMgr.ShowPraise_AddShowPraise(obj._showId, _app._myInfo._id, new NetworkNotify() {
                            @Override
                            public void onSuccess(int type, Object ret) {
                                JsonResponseEx responseEx = new JsonResponseEx(ret.toString());
                                if( responseEx.getSuccess() == true ) {
                                    // The count is raised on the record itself, so any later
                                    // binding of the same record shows it. The label is only
                                    // rewritten if its tag is still this record, because the row
                                    // may have been rebound to another record while the request
                                    // was in flight.
                                    ++obj._praiseNum;
                                    if( _text_cool.getTag() == obj ) {
                                        _text_cool.setText("" + obj._praiseNum);
                                    }
                                }
                                else {
                                    Logger.showHintMsg(_rootActivity, responseEx.getErrorDes());
                                }
                            }

                            // Praise errors and lost network are ignored, unlike the cancel
                            // request, which shows a hint for each.
                            @Override
                            public void onError(int type, Object ret) {

                            }

                            @Override
                            public void onNoNetwork(int type, Object ret) {

                            }
                        });
                    }
                }
            });
            // A null or empty _videoUrl picks the picture layout; any other value picks the video
            // layout.
            if( StringUtils.isNullOrEmpty(obj._videoUrl) == true ) {
                updateImageView(obj);
            }
            else {
                updateVideoView(obj);
            }
        }
    }


    /**
     * 更新图片显示信息
     * @param obj
     */
    private void updateImageView(CollectionInfo obj) {
        // The count comes from _photoUrl while the pictures come from _thumbnailUrl; with 5
        // entries in each, it reads 5 but only the first three load. Both arrays must be non-null.
        _text_num.setText("共" + obj._photoUrl.length + "张");
        _text_num.setTextColor(Color.WHITE);
        _text_play_num.setVisibility(View.GONE);
        _image_video_pic.setVisibility(View.GONE);
        // All three images and tags are cleared first, so a reused row drops the previous record's
        // pictures before any new request.
        _image_1.setImageBitmap(null);
        _image_2.setImageBitmap(null);
        _image_3.setImageBitmap(null);
        _image_1.setTag(null);
        _image_2.setTag(null);
        _image_3.setTag(null);
        // Branches cover 1, 2 and more than 2 thumbnails, and entries past the third are ignored.
        // With zero thumbnails no branch runs, so only the clearing above applies.
        if( obj._thumbnailUrl.length == 1 ) {
            _image_1.setVisibility(View.VISIBLE);
            _image_2.setVisibility(View.GONE);
            _image_3.setVisibility(View.GONE);
            _image_1.setTag(obj._thumbnailUrl[0]);
            _image_2.setTag(null);
            _image_3.setTag(null);
            ZenvetraImageListener ls = new ZenvetraImageListener(obj._thumbnailUrl[0], _image_1, 0, 0);
            _app._httpMgr.asyncGetHttpImage(ls);
        }
        else if( obj._thumbnailUrl.length == 2 ) {
            _image_1.setVisibility(View.VISIBLE);
            _image_2.setVisibility(View.VISIBLE);
            _image_3.setVisibility(View.GONE);
            _image_1.setTag(obj._thumbnailUrl[0]);
            _image_2.setTag(obj._thumbnailUrl[1]);
            _image_3.setTag(null);
            ZenvetraImageListener ls = new ZenvetraImageListener(obj._thumbnailUrl[0], _image_1, 0, 0);
            ZenvetraImageListener ls2 = new ZenvetraImageListener(obj._thumbnailUrl[1], _image_2, 0, 0);
            _app._httpMgr.asyncGetHttpImage(ls);
            _app._httpMgr.asyncGetHttpImage(ls2);
        }
        else if( obj._thumbnailUrl.length > 2 ) {
            _image_1.setVisibility(View.VISIBLE);
            _image_2.setVisibility(View.VISIBLE);
            _image_3.setVisibility(View.VISIBLE);
            _image_1.setTag(obj._thumbnailUrl[0]);
            _image_2.setTag(obj._thumbnailUrl[1]);
            _image_3.setTag(obj._thumbnailUrl[2]);
            ZenvetraImageListener ls = new ZenvetraImageListener(obj._thumbnailUrl[0], _image_1, 0, 0);
            ZenvetraImageListener ls2 = new ZenvetraImageListener(obj._thumbnailUrl[1], _image_2, 0, 0);
            ZenvetraImageListener ls3 = new ZenvetraImageListener(obj._thumbnailUrl[2], _image_3, 0, 0);
            _app._httpMgr.asyncGetHttpImage(ls);
            _app._httpMgr.asyncGetHttpImage(ls2);
            _app._httpMgr.asyncGetHttpImage(ls3);
        }
    }


    private void updateVideoView(CollectionInfo obj) {
        // The duration is passed as whole seconds, and the cast drops any fraction.
        _text_num.setText(ConstDef.secondToMinute((int) obj._videoTimeLength));
        _text_num.setTextColor(Color.WHITE);
        _text_play_num.setVisibility(View.GONE);
        _image_1.setImageBitmap(null);
        _image_2.setImageBitmap(null);
        _image_3.setImageBitmap(null);
        _image_1.setTag(null);
        _image_2.setTag(null);
        _image_3.setTag(null);
        // Only the first image view is used for video, and _photoUrl[0] is its cover, so _photoUrl
        // must hold at least one entry or indexing throws.
        _image_2.setVisibility(View.GONE);
        _image_3.setVisibility(View.GONE);
        _image_1.setTag(obj._photoUrl[0]);
        ZenvetraImageListener ls = new ZenvetraImageListener(obj._photoUrl[0], _image_1, 0, 0);
        _app._httpMgr.asyncGetHttpImage(ls);
        _image_video_pic.setVisibility(View.VISIBLE);
    }
}
