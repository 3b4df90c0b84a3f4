/*
 * Binds one SkillInfo record into a reused list row inflated from adapter_skill, and wires its
 * share, detail and praise controls. The host calls initView to inflate the row and cache its
 * views, setBaseActivity to record the host activity and its MyApp, and then updateView for each
 * record the row shows. updateView fills the texts and avatar, replaces the click listeners so
 * they capture the current record, and passes the media area to updateImageView or
 * updateVideoView. A successful praise request changes the record's count in place. Unlike the
 * collection row, this row has no delete control and accepts any BaseActivity as host.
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
import com.evvanex.belnotia.android.app.adapter.struct.SkillInfo;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.adapter.ListView_AdapterItem;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListener;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.utils.StringUtils;

import java.util.Calendar;

/**
 * View fields are set by initView and _app and _rootActivity by setBaseActivity; updateView
 * depends on both having run.
 */
public class Adapter_Skill implements ListView_AdapterItem {
    /**
     * Application object; supplies _httpMgr for image and praise requests and _myInfo for the
     * user's id and validity.
     */
    private MyApp _app;
    /**
     * Kept from initView; nothing else in this class reads it.
     */
    private Context _context;
    /**
     * Any BaseActivity is accepted; it is used only to start activities and show hints.
     */
    private BaseActivity _rootActivity;


    /**LinearLayout*/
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
    /**点赞数量**/
    private TextView _text_cool;
    /**评论数量**/
    private TextView _text_comment;
    /**浏览数量**/
    private TextView _text_follow;
    /**分享发送**/
    private TextView _text_send;

    /**
     * Millisecond time of the last accepted share or detail click, shared by both listeners; a
     * start value of 0 lets the first click pass.
     */
    private long _clickElapse = 0;

    @Override
    public View initView(Context context) {
        this._context = context;
        // Inflated with no parent; the caller attaches the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_skill, null);
        _image_1 = view.findViewById(R.id.image_1);
        _image_2 = view.findViewById(R.id.image_2);
        _image_3 = view.findViewById(R.id.image_3);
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
        _rootActivity = act;
        _app = (MyApp) _rootActivity.getApplication();
    }

    @Override
    public void updateView(Object info) {
        // A null record leaves the row unchanged.
        if( info != null ) {
            final SkillInfo obj = (SkillInfo)info;
            //显示头像
            if( StringUtils.isNullOrEmpty(obj._photo) == false ) {
                // w is 0, so the avatar request gets 0 for both sizes and setCircleInfo gets 0 /
                // 2, which is 0.
                int w = 0;
                ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(obj._photo, _image_head, w, w);
                ls.setCircleInfo(w / 2);
                // The bitmap is cleared before the request, so a reused row drops the previous
                // avatar, and the tag holds the URL now expected in this view.
                _image_head.setTag(obj._photo);
                _image_head.setImageBitmap(null);
                _app._httpMgr.asyncGetHttpImage(ls);
            }
            else {
                _image_head.setTag("");
                _image_head.setImageBitmap(null);
            }
            _text_niceName.setText(obj._title);
            _text_time.setText(obj._username);
            // Only 1 and 2 set a drawable; any other value makes no call here, leaving whatever
            // left drawable the view already had.
            if(obj._gender == 1) {
                _text_time.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sex_man,0,0,0);
            }
            else if(obj._gender == 2) {
                _text_time.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sex_woman,0,0,0);
            }
            _text_type.setText(obj._categoryName);
            _text_desc.setText(obj._contents);
            _text_cool.setText("" + obj._praiseNum);
            // The tag marks which record the praise label belongs to; the praise callback checks
            // it before writing.
            _text_cool.setTag(obj);
            _text_comment.setText("" + obj._commentNum);
            _text_follow.setText("" + obj._browseNum);
            _text_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce example: after a click is accepted at 5000 ms, one at 5600 is
                    // ignored and one at 6000 is accepted. The new stamp comes from a second
                    // Calendar call.
                    long tmpMillis = Calendar.getInstance().getTimeInMillis();
                    if( (tmpMillis - _clickElapse) >= 1000 ) {
                        _clickElapse = Calendar.getInstance().getTimeInMillis();
                        // The share link is this fixed prefix plus _showId, opened in ActivityWeb
                        // with "url" and "title" extras.
                        String urlHead = "http://app.example/Share/ShareShow?id=";
                        String url = urlHead + obj._showId;
                        Intent intent = new Intent(_rootActivity, ActivityWeb.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", obj._title);
                        _rootActivity.startActivity(intent);
                    }
                }
            });
            // Shared by the media area and the comment count, so both open the detail screen under
            // the same one-second guard.
            View.OnClickListener _jumpDetailListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long tmpMillis = Calendar.getInstance().getTimeInMillis();
                    if( (tmpMillis - _clickElapse) >= 1000 ) {
                        _clickElapse = Calendar.getInstance().getTimeInMillis();
                        Intent intent = new Intent(_rootActivity, ActivitySkillDetail.class);
                        // The key is the simple class name, "SkillInfo" here, and the value is the
                        // record's JSON.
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
                    // Users who fail isValidate go to the login screen and no request is sent.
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
                                    // The record's own count is raised so later bindings show it;
                                    // the label changes only if the row still holds this record,
                                    // because it may have been rebound before the reply arrived.
                                    ++obj._praiseNum;
                                    if( _text_cool.getTag() == obj ) {
                                        _text_cool.setText("" + obj._praiseNum);
                                    }
                                }
                                else {
                                    Logger.showHintMsg(_rootActivity, responseEx.getErrorDes());
                                }
                            }

                            // Errors and lost network produce no message for a praise request.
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
            // Null or empty _videoUrl selects the picture layout; anything else selects the video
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
    private void updateImageView(SkillInfo obj) {
        // The total comes from _photoUrl but pictures come from _thumbnailUrl, and at most the
        // first three thumbnails are loaded; both arrays must be non-null.
        _text_num.setText("共" + obj._photoUrl.length + "张");
        _text_num.setTextColor(Color.WHITE);
        _text_play_num.setVisibility(View.GONE);
        _image_video_pic.setVisibility(View.GONE);
        _image_1.setImageBitmap(null);
        _image_2.setImageBitmap(null);
        _image_3.setImageBitmap(null);
        _image_1.setTag(null);
        _image_2.setTag(null);
        _image_3.setTag(null);
        // The branches cover 1, 2 and more than 2 thumbnails; with zero, only the clearing above
        // applies.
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


    private void updateVideoView(SkillInfo obj) {
        // The duration is passed as whole seconds after the cast drops any fraction.
        _text_num.setText(ConstDef.secondToMinute((int) obj._videoTimeLength));
        _text_num.setTextColor(Color.WHITE);
        _text_play_num.setVisibility(View.GONE);
        _image_1.setImageBitmap(null);
        _image_2.setImageBitmap(null);
        _image_3.setImageBitmap(null);
        _image_1.setTag(null);
        _image_2.setTag(null);
        _image_3.setTag(null);
        _image_2.setVisibility(View.GONE);
        _image_3.setVisibility(View.GONE);
        // The video cover is _photoUrl[0] in the first image view, so _photoUrl needs at least one
        // entry or indexing throws.
        _image_1.setTag(obj._photoUrl[0]);
        ZenvetraImageListener ls = new ZenvetraImageListener(obj._photoUrl[0], _image_1, 0, 0);
        _app._httpMgr.asyncGetHttpImage(ls);
        _image_video_pic.setVisibility(View.VISIBLE);
    }
}
