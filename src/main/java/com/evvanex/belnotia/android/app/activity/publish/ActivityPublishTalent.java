/*
 * Builds and submits a talent post: the user fills in a title, a description, labels and a
 * category, and picks a cover picture, up to nine more pictures and one video, and the screen
 * sends one Talent_Save_Request. That request object is also the screen's model. Its _imgs list
 * holds the media slots, with index 0 as the cover, and its _mvs list holds the video, and
 * addCoverPictureUI and addResources rebuild the cover and grid views from these lists. Picked
 * files are stored as local paths. Each rebuild starts an UploadTask when none is running; the
 * task pushes pending files to OSS with short-lived STS credentials fetched by the provider built
 * in initOSS. The task then writes the object keys back into the slots and triggers another
 * rebuild. checkData copies the form fields and the location into the request and must pass before
 * publishTalent posts it.
 */
package com.evvanex.belnotia.android.app.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.MyActivity;
import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.adapter.struct.ClassifyInfo;
import com.evvanex.belnotia.android.app.network.HttpMgr;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.MultipartUpload;
import com.evvanex.belnotia.android.app.network.request.CmsCategory_List_Request;
import com.evvanex.belnotia.android.app.network.request.Sts_GetSTSOSS_Request;
import com.evvanex.belnotia.android.app.network.request.Talent_Save_Request;
import com.evvanex.belnotia.android.app.network.request.UserLabel_List_Request;
import com.evvanex.belnotia.android.app.struct.LabelColor;
import com.evvanex.belnotia.android.app.struct.PictureResources;
import com.evvanex.belnotia.android.app.struct.VideoResources;
import com.evvanex.belnotia.android.app.ui.AutoLineLayout;
import com.evvanex.belnotia.android.app.ui.DelayUpdateUI;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.DiskLruCache;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;
import zenvetra.library.common.utils.SysServiceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPublishTalent extends MyActivity {
    private MyApp _app;
    private Button _btn_submit;
    private ImageButton _btn_update_label;
    private EditText _edit_title, _edit_content, _edit_new_label;
    private AutoLineLayout _layout_label, _layout_selected_label;
    private TextView _text_add_label, _text_label_hint, _text_classify;
    private LinearLayout _layout_cover,_layout_pictures;
    private RelativeLayout _layout_select_classify;
    private CustomTitle _common_customtitle;
    private List<LabelColor> _colorList;
    /**
     * Filled by getClassifyData and handed to WindowSelectTalentClassify; needUpdate reads the
     * _isSelect flags of its entries to pick the category.
     */
    private List<ClassifyInfo> _classifyList = new ArrayList<>();
    /**
     * At most one task is started at a time: addCoverPictureUI and addResources create a new one
     * only when this is null or not RUNNING, and the submit and delete buttons refuse to act while
     * it runs.
     */
    private UploadTask _task; //上传文件异步类
    /**
     * Doubles as the screen's model: _imgs[0] is the cover, later _imgs entries are grid pictures,
     * and _mvs[0] is the video; the views and the uploader all read and write these same objects.
     */
    private Talent_Save_Request _request = new Talent_Save_Request();
    /**
     * Index of the slot a pending pick will fill, in _imgs for pictures or in _mvs for videos; a
     * picture pick with index 0 fills the cover, so the result rebuilds the cover instead of the
     * grid.
     */
    private int _selectId=0;//选中得id
    /**
     * Labels the user has chosen, in display order; checkData joins their names into
     * _request._label.
     */
    private List<LabelColor> _selectedLabel = new ArrayList<>();
    /**
     * Label names from the server, shown as tappable chips by updateLabelUI.
     */
    private List<String> _labelList = new ArrayList<>();
    /**
     * Picks a random colour pair from _colorList for each chip.
     */
    private Random _random;
    /**
     * Built once in initOSS and used by every UploadTask; uploads before initOSS runs would have
     * no client.
     */
    private OSS oss;
    /**
     * Written by the network callback inside the credential provider and polled by the thread that
     * asked for credentials, so it is the only hand-off between those two threads.
     */
    private String _tokenKey; //sts上传的临时权限token

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_talent);
        _app = (MyApp) getApplication();
        // Seeds from the current time, so chip colours differ between openings of the screen.
        _random = new Random(Calendar.getInstance().getTimeInMillis());
        // Loaded before initView because the add-label click handler draws colours from this list.
        _colorList = getLabelColor();
        // Views must be bound before initData, since its rebuild methods add children to
        // _layout_cover and _layout_pictures.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void needUpdate() {
        //更新分类
        for (ClassifyInfo item : _classifyList) {
            if (item._isSelect) {
                _text_classify.setText("--" + item._name + "--");
                _request._classId = item._id;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery picture. The chosen Uri is turned into a file path and stored in the slot named
        // by _selectId, which the picker popup set beforehand.
        if (requestCode == ConstDef.s_activityResult_getPictureFromLocal) { //从相册选择图片
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // The path can name a file that does not exist. In that case file.exists()
                    // fails, the size check is skipped, and the path is stored as it is.
                    String path = SysServiceUtils.getPathFromUri(this, uri);
                    File file = new File(path);
                    //大于2M的文件就是用安全厅 进行压缩
                    if (file.exists() && file.length() > 2 * 1024 * 1024) {
                        //压缩图片
                        String bitPic = ConstDef.createFilePath(this, HttpMgr.randomFileName() + ".jpg");
                        // On failure, any partial output is removed and the method returns before
                        // touching the slot, so the slot keeps its previous path and no rebuild or
                        // upload starts.
                        if (!HttpMgr.zipPicture(2, path, bitPic)) {
                            File temp = new File(bitPic);
                            if (temp.exists()) {
                                temp.delete();
                            }
                            Logger.showHintMsg(this, "压缩图片失败!");
                            return;
                        }
                        path = bitPic;
                    }
                    // A non-empty _localFile is what addUploadFile queues, so this assignment plus
                    // the rebuild below starts the upload of this picture.
                    _request._imgs.get(_selectId)._localFile = path;
                    if(_selectId==0){
                        addCoverPictureUI();
                    }else{
                        addResources();
                    }
                }
            }
        } else if (requestCode == ConstDef.s_activityResult_getPictureFromCamera) { //拍照
            // Camera picture. The target path was written into the slot earlier by setTakePicture,
            // so the result Intent is not needed here.
            if (resultCode != Activity.RESULT_CANCELED) {
                //得到的是照相后的 照片 (根据照相的命名规则可以确定切图片的名称)
                String path = _request._imgs.get(_selectId)._localFile;
                //大于2M的文件就是用安全厅 进行压缩
                File file = new File(path);
                // Same 2,097,152-byte rule as the gallery branch. Here the full-size camera file
                // is deleted after compression because the compressed copy replaces it.
                if (file.exists() && file.length() > 2 * 1024 * 1024) {
                    //压缩图片
                    String bitPic = ConstDef.createFilePath(this, HttpMgr.randomFileName() + ".jpg");
                    if (!HttpMgr.zipPicture(2, path, bitPic)) {
                        File temp = new File(bitPic);
                        if (temp.exists()) {
                            temp.delete();
                        }
                        Logger.showHintMsg(this, "压缩图片失败!");
                        return;
                    }
                    //删除照相生成的办高清 照片
                    if (file.exists()) {
                        file.delete();
                    }
                    path = bitPic;
                }
                _request._imgs.get(_selectId)._localFile = path;
                if(_selectId==0){
                    addCoverPictureUI();
                }else{
                    addResources();
                }
            } else {
                // On cancel, the camera may not have written anything, so the slot path is blanked
                // to keep addUploadFile from queueing a missing file.
                _request._imgs.get(_selectId)._localFile = "";
            }
        } else if(requestCode == ConstDef.s_activityResult_getVideoFromCamera){ //拍摄视频
            // Camera video. As with photos, the path came from setTakeVideo. A missing file blanks
            // _videoFile, and addResources then shows the empty add-video tile again.
            if (resultCode != Activity.RESULT_CANCELED) {
                String path = _request._mvs.get(_selectId)._videoFile;
                File file = new File(path);
                if(!file.exists()){
                    _request._mvs.get(_selectId)._videoFile = "";
                    Logger.showHintMsg(this,"没有找到文件,请在列表中选择!");
                }
                // Rebuilds even when the file is missing, so the video tile always reflects the
                // current _videoFile.
                addResources();
            }
        } else if (requestCode == ConstDef.s_activityResult_getVideoFromLocal) { //从相册选择视频
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // Unlike the camera branch, a gallery video is not size-checked or copied; its
                    // own path is uploaded directly.
                    String path = SysServiceUtils.getPathFromUri(this, uri);
                    File file = new File(path);
                    if (file.exists()) {
                        _request._mvs.get(_selectId)._videoFile = path;
                    }else{
                        _request._mvs.get(_selectId)._videoFile = "";
                        Logger.showHintMsg(this,"没有找到文件,请重新选择!");
                    }
                    addResources();
                }
            }
        }

    }

    /**
     * Records where the camera will write a photo and which slot it belongs to. Ids outside _imgs
     * are ignored, and in that case _selectId keeps its old value.
     */
    public void setTakePicture(String path, int id) {
        if (id < _request._imgs.size()) {
            _request._imgs.get(id)._localFile = path;
            _selectId = id;
        }
    }

    /**
     * Video counterpart of setTakePicture. The id is checked against _mvs, which addVideoUI keeps
     * at one entry.
     */
    public void setTakeVideo(String path, int id){
        if (id < _request._mvs.size()) {
            _request._mvs.get(id)._videoFile = path;
            _selectId = id;
        }
    }

    /**
     * Binds the views and wires every click handler; it creates no media slots, which initData
     * does afterwards.
     */
    private void initView() {
        //顶部
        _common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle("发布才艺");
        _common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
        _common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
        _common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _btn_submit = (Button) findViewById(R.id.btn_submit);
        _btn_update_label = (ImageButton) findViewById(R.id.btn_update_label);
        _edit_title = (EditText) findViewById(R.id.edit_title);
        _edit_content = (EditText) findViewById(R.id.edit_content);
        _edit_new_label = (EditText) findViewById(R.id.edit_new_label);
        _layout_cover = (LinearLayout) findViewById(R.id.layout_cover);
        _layout_label = (AutoLineLayout) findViewById(R.id.layout_label);
        _layout_selected_label = (AutoLineLayout) findViewById(R.id.layout_selected_label);
        _text_add_label = (TextView) findViewById(R.id.text_add_label);
        _text_label_hint = (TextView) findViewById(R.id.text_label_hint);
        _layout_select_classify = (RelativeLayout) findViewById(R.id.layout_select_classify);
        _text_classify = (TextView) findViewById(R.id.text_classify);
        _layout_pictures = (LinearLayout) findViewById(R.id.layout_pictures);

        _layout_label.setMarginSize(30, 0, 30, 30);
        _layout_selected_label.setMarginSize(30, 0, 30, 30);

        _btn_update_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is passed into getLabelData so whichever network callback fires can
                // dismiss it.
                BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityPublishTalent.this,"加载中...",true,true);
                getLabelData(dlg);
            }
        });

        _text_add_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom label must be 1 to 5 characters after trimming. For example, "  abc "
                // becomes "abc" and is accepted, while a 6-character name is rejected with a hint.
                String name = _edit_new_label.getText().toString().trim();
                if (StringUtils.isNullOrEmpty(name)) {
                    Logger.showHintMsg(ActivityPublishTalent.this, "请输入标签得内容");
                    _edit_new_label.requestFocus();
                } else if (name.length() > 5) {
                    Logger.showHintMsg(ActivityPublishTalent.this, "自定义标签的长度不能超过5个字");
                } else {
                    LabelColor color = new LabelColor();
                    // A new LabelColor copies a random colour pair from the palette, so the shared
                    // palette entries are never given a name.
                    LabelColor temp = _colorList.get(_random.nextInt(_colorList.size()));
                    color._bgColor = temp._bgColor;
                    color._ftColor = temp._ftColor;
                    color._name = name;

                    addSelectedLabel(color);
                    _edit_new_label.setText("");
                }
            }
        });
        _layout_select_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup works on the same _classifyList instance, so selections made in it are
                // visible to needUpdate without copying.
                WindowSelectTalentClassify popup = new WindowSelectTalentClassify(ActivityPublishTalent.this, _classifyList);
                popup.showAtLocation(_layout_select_classify, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        _btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is blocked while any upload runs. checkData requires uploaded urls,
                // so this avoids sending a half-filled image list.
                if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING) {
                    Logger.showHintMsg(ActivityPublishTalent.this, "正在上传中，请等待完成后再提交！");
                } else {
                    if (checkData()) {
                        //提交发布
                        publishTalent();
                    }
                }
            }
        });
    }

    /**
     * Order matters. initOSS must create the client before the first rebuild starts an UploadTask.
     * addCoverPictureUI must create _imgs[0] before addResources, which adds the first empty grid
     * slot only when _imgs already has at least one entry.
     */
    private void initData() {
        initOSS();
        getLabelData(null);
        getClassifyData();
        addCoverPictureUI();
        addResources();
    }

    /**
     * Validates the form and fills _request in one pass. It returns false at the first failing
     * rule after showing a hint, so fields copied before that point stay in the request.
     */
    private boolean checkData() {
        //名字规格
        _request._name = _edit_title.getText().toString().trim();
        // The title must be 1 to 20 characters after trimming.
        if (StringUtils.isNullOrEmpty(_request._name)) {
            Logger.showHintMsg(ActivityPublishTalent.this, "标题不能为空！");
            return false;
        } else if (_request._name.length() > 20) {
            Logger.showHintMsg(ActivityPublishTalent.this, "标题不能超过20个字！");
            return false;
        }
        _request._describe = _edit_content.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(_request._describe)) {
            Logger.showHintMsg(ActivityPublishTalent.this, "请添加详情描述！");
            return false;
        }
        // Checks _url, not _localFile. _url is set only when UploadTask finishes the cover, so a
        // cover that is picked but still uploading fails here.
        if (StringUtils.isNullOrEmpty(_request._imgs.get(0)._url)) {
            Logger.showHintMsg(ActivityPublishTalent.this, "请添加封面图！");
            return false;
        }
        _request._imgs.get(0)._coverType = 1; //设置是否是封面图
        // The count includes the cover and the trailing empty slot that addResources appends. For
        // example, cover, three uploaded pictures and one empty slot give 5 entries, which passes,
        // and four entries is rejected.
        if (_request._imgs.size() < 5) {
            Logger.showHintMsg(ActivityPublishTalent.this, "上传作品得图片不能少于3张！");
            return false;
        }
        if (StringUtils.isNullOrEmpty(_request._classId)) {
            Logger.showHintMsg(ActivityPublishTalent.this, "请选择分类！");
            return false;
        }
        //如果视频地址为空就清空视频列表
        if (_request._mvs.size() > 0 && StringUtils.isNullOrEmpty(_request._mvs.get(0)._videoUrl)) {
            _request._mvs.clear();
        }
        //标签请求
        _request._label = "";
        // Joins the names with commas and no spaces. For example, selected labels A, B and C give
        // "A,B,C", and no labels give "".
        for (LabelColor item : _selectedLabel) {
            if (StringUtils.isNullOrEmpty(_request._label)){
                _request._label += item._name;
            }else{
                _request._label += ","+item._name;
            }
        }
        //定位坐标处理
        if (_app._myLocation == null) {
            Logger.showHintMsg(ActivityPublishTalent.this, "定位失败，请3秒后再重试！");
            _app.startLocation();
            return false;
        } else {
            _request._lat = _app._myLocation.getLatitude();
            _request._lng = _app._myLocation.getLongitude();
            _request._location = _app._myLocation.getAddress();
        }
        return true;
    }

    /*
     *  提交发布才艺
     */
    private void publishTalent() {
        BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "提交中...", true, false);
        _app._httpMgr.http_post(_request, new NetworkNotify() {
            @Override
            public void onSuccess(int requestCode, byte[] ret) {
                dlg.dismiss();
                JsonResponseEx response = new JsonResponseEx(ActivityPublishTalent.this, ret);
                Logger.showHintMsg(ActivityPublishTalent.this, response.getHintMessage());
                if (response.getSuccess()) {
                    //返回
                    finish();
                }
            }

            @Override
            public void onError(int requestCode, Object obj) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityPublishTalent.this, obj.toString());
            }

            @Override
            public void onNoNetwork(int requestCode, Object obj) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityPublishTalent.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    //添加视频和图片资源
    private void addResources(){
        _layout_pictures.removeAllViews();
        //第一行的视频
        LinearLayout row1 = getRowLayout();
        addVideoUI(row1);
        // Keeps exactly one trailing empty slot for adding a picture, but never grows _imgs past
        // 10 entries (the cover plus nine grid pictures). A list holding only the cover gets its
        // first empty slot here.
        if (_request._imgs.size() >= 1 && _request._imgs.size() < 10) {
            if(_request._imgs.size()==1) {//如果只有封面图就添加一个空的
                PictureResources pic = new PictureResources();
                _request._imgs.add(pic);
            }else if(!StringUtils.isNullOrEmpty(_request._imgs.get(_request._imgs.size()-1).getPictureUrl())){//如果最后一个又资源那么久添加一个空的
                PictureResources pic = new PictureResources();
                _request._imgs.add(pic);
            }
        }
        // Row one holds the video tile plus grid indexes 1 to 3. A new row starts at each index
        // that divides by 4. With 10 entries, indexes 4 to 7 form row two and 8 to 9 form row
        // three.
        for(int i=1;i<_request._imgs.size();i++){ //第一行放三张图片，其余每行四张
            if(i<=3){
                addPictureUI(row1, i);
            }else{
                if (i % 4 == 0) {
                    if (row1 != null) {
                        _layout_pictures.addView(row1);
                    }
                    row1 = getRowLayout();
                }
                addPictureUI(row1, i);
            }
        }
        // row1 is never null here, since it is created before the loop and replaced only with new
        // rows, so the last row is always attached.
        if(row1!=null){//最后一行不为空
            _layout_pictures.addView(row1);
        }
        // A running task keeps its own upload list, so files added now wait until its
        // onPostExecute rebuilds the views and starts the next pass.
        if (_task == null) {
            _task = new UploadTask();
            addUploadFile();
            _task.execute();
        } else if (_task.getStatus() != AsyncTask.Status.RUNNING) {
            _task = new UploadTask();
            addUploadFile();
            _task.execute();
        }

    }

    /**
     * Returns a full-width horizontal row with a 7 dp bottom gap, to hold up to four square tiles.
     */
    private LinearLayout getRowLayout(){
        LinearLayout rowLayout = new LinearLayout(_layout_pictures.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int aa = CommonFun.dip2px(this, 7f);
        lp.setMargins(0, 0, 0, aa);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(lp);
        return rowLayout;
    }

    //添加视频
    private void addVideoUI(LinearLayout row){
        int left = CommonFun.dip2px(this, 7f);
        // Four tiles and five 7 dp gaps fill the screen width. If 7 dp converts to 21 px on a 1080
        // px screen, each tile is (1080 - 105) / 4 = 243 px, with integer division dropping the
        // fraction.
        int size = (_app._screenInfo._width - left * 5) / 4;
        //第一行的图片放一张视频和三张图片
        if(_request._mvs.size()==0){ //如果视频没有就添加一个空的
            VideoResources video = new VideoResources();
            _request._mvs.add(video);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.item_publish_add_pic_or_video, null);
        ImageView image_close1 = (ImageView) v.findViewById(R.id.image_close1);
        ImageView image_hint = (ImageView) v.findViewById(R.id.image_hint);
        ImageView image_pic = (ImageView) v.findViewById(R.id.image_pic);
        ImageView image_play = (ImageView) v.findViewById(R.id.image_play);
        TextView textProgress = (TextView) v.findViewById(R.id.text_progress);
        RelativeLayout layout_pic = (RelativeLayout) v.findViewById(R.id.layout_pic);
        image_pic.setImageResource(R.mipmap.add_video);
        //设置尺寸
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_pic.getLayoutParams();
        lp.setMargins(left, 0, 0, 0);
        lp.width = size;
        lp.height = size;
        layout_pic.setLayoutParams(lp);
        layout_pic.requestLayout();
        // The tile's progress label is stored on the resource so UploadTask can reveal it when
        // this item starts uploading.
        _request._mvs.get(0)._textProgress = textProgress;
        // An empty video url means nothing has been chosen yet, so tapping opens the video picker
        // for slot 0.
        if (StringUtils.isNullOrEmpty(_request._mvs.get(0).getVideoUrl())) {
            image_close1.setVisibility(View.GONE);
            image_play.setVisibility(View.GONE);
            image_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _selectId = 0;
                    hideKeyboard();
                    WindowVideoSelect popup = new WindowVideoSelect(ActivityPublishTalent.this, _selectId);
                    popup.showAtLocation(_layout_cover, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else {
            // The thumbnail is saved to a cache file and stored in _localFile; addUploadFile then
            // queues it, and UploadTask uploads it as the video's cover image. This happens on
            // each rebuild that reaches this branch.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(_request._mvs.get(0)._videoFile, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                image_pic.setImageBitmap(bitmap);
                //保持图片到缓存中,这样更快速加载
                String bitPic = ConstDef.createFilePath(this, HttpMgr.randomFileName() + ".jpg");
                try {
                    DiskLruCache.writeBitmapToFile(bitmap, bitPic);
                    _request._mvs.get(0)._localFile = bitPic;
                } catch (Exception ex) {
                    Logger.errorMsg(ex.getMessage());
                }
            }
            //得到视频的时间长度
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(_request._mvs.get(0)._videoFile);
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                //计算时间
                _request._mvs.get(0)._playLength = ConstDef.secondToMinute(Integer.valueOf(duration) / 1000);
            } catch (Exception ex) {
                _request._mvs.get(0)._playLength = "00:00";
                Logger.showHintMsg(this,"获取视频时长出错,请检查文件!");
            } finally {
                try {
                    mmr.release();
                } catch (Exception ex) {
                    Logger.errorMsg(ex.getMessage());
                }
            }
            image_close1.setVisibility(View.VISIBLE);
            image_close1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting during an upload would clear fields the background task is still
                    // writing to, so it is refused until the task ends.
                    if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING) {
                        Logger.showHintMsg(ActivityPublishTalent.this, "正在上传视频中不能删除，请稍候再重试！");
                    } else {
                        _request._mvs.get(0).clear();
                        addResources();
                    }
                }
            });

        }
        //添加第一行
        row.addView(v);
    }

    //添加图片
    private void addPictureUI(LinearLayout row,int id){
        int left = CommonFun.dip2px(this, 7f);
        int size = (_app._screenInfo._width - left * 5) / 4;
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.item_publish_add_pic_or_video, null);
        ImageView image_close1 = (ImageView) v.findViewById(R.id.image_close1);
        ImageView image_hint = (ImageView) v.findViewById(R.id.image_hint);
        ImageView image_pic = (ImageView) v.findViewById(R.id.image_pic);
        ImageView image_play = (ImageView) v.findViewById(R.id.image_play);
        TextView textProgress = (TextView) v.findViewById(R.id.text_progress);
        RelativeLayout layout_pic = (RelativeLayout) v.findViewById(R.id.layout_pic);
        image_pic.setImageResource(R.mipmap.add_picture);
        image_play.setVisibility(View.GONE);
        image_hint.setVisibility(View.GONE);
        //设置尺寸
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_pic.getLayoutParams();
        lp.setMargins(left, 0, 0, 0);
        lp.width = size;
        lp.height = size;
        layout_pic.setLayoutParams(lp);
        layout_pic.requestLayout();
        _request._imgs.get(id)._textProgress = textProgress;
        if (StringUtils.isNullOrEmpty(_request._imgs.get(id).getPictureUrl())) {
            image_close1.setVisibility(View.GONE);
            image_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _selectId = id;
                    hideKeyboard();
                    WindowPictureSelect popup = new WindowPictureSelect(ActivityPublishTalent.this, _selectId);
                    popup.showAtLocation(_layout_cover, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else {
            // The image is fetched asynchronously into image_pic at the tile's pixel size.
            ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), _request._imgs.get(id).getPictureUrl(), image_pic, size, size);
            _app._httpMgr.asyncGetHttpImage(ls);
            // Only slots whose url is an http address get a delete button, so a picture still
            // waiting for upload cannot be removed from the grid.
            if(StringUtils.isHttpUrl(_request._imgs.get(id).getPictureUrl()) ){//只能删除网络上得图片
                image_close1.setVisibility(View.VISIBLE);
                image_close1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING) {
                            Logger.showHintMsg(ActivityPublishTalent.this, "上传图片中不能删除，请稍候再重试！");
                        } else {
                            // Removing shifts every later slot down by one. The full rebuild that
                            // follows gives each tile a listener with its new index.
                            _request._imgs.remove(id);
                            addResources();
                        }
                    }
                });
            }else{
                image_close1.setVisibility(View.GONE);
            }

        }
        row.addView(v);
    }

    //添加封面图UI
    private void addCoverPictureUI() {
        if(_request._imgs.size()==0){
            PictureResources pic = new PictureResources();
            pic._coverType=0;
            pic._url="";
            pic._absUrl="";
            pic._localFile="";
            // Inserted at index 0 so the cover always leads _imgs, which checkData and the grid
            // loop (starting at 1) rely on.
            _request._imgs.add(0,pic);
        }
        _layout_cover.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.item_publish_add_pic_or_video, null);
        ImageView image_close1 = (ImageView) v.findViewById(R.id.image_close1);
        ImageView image_hint = (ImageView) v.findViewById(R.id.image_hint);
        ImageView image_pic = (ImageView) v.findViewById(R.id.image_pic);
        ImageView image_play = (ImageView) v.findViewById(R.id.image_play);
        TextView textProgress = (TextView) v.findViewById(R.id.text_progress);
        RelativeLayout layout_pic = (RelativeLayout) v.findViewById(R.id.layout_pic);
        image_play.setVisibility(View.GONE);
        image_hint.setImageResource(R.mipmap.publish_service_cover);
        // The cover tile is a fixed 100 dp square, unlike the grid tiles, which are sized from the
        // screen width.
        int edgeSize = CommonFun.dip2px(this, 100f);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_pic.getLayoutParams();
        lp.width = edgeSize;
        lp.height = edgeSize;
        layout_pic.setLayoutParams(lp);
        // Lets UploadTask reveal this tile's progress label while the cover uploads.
        _request._imgs.get(0)._textProgress = textProgress;
        if (StringUtils.isNullOrEmpty(_request._imgs.get(0).getPictureUrl())) {
            image_close1.setVisibility(View.GONE);
            image_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _selectId = 0;
                    hideKeyboard();
                    WindowPictureSelect popup = new WindowPictureSelect(ActivityPublishTalent.this, _selectId);
                    popup.showAtLocation(_layout_cover, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else {
            ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), _request._imgs.get(0).getPictureUrl(), image_pic, edgeSize, edgeSize);
            _app._httpMgr.asyncGetHttpImage(ls);
            image_close1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING) {
                        Logger.showHintMsg(ActivityPublishTalent.this, "上传封面中不能删除，请稍候再重试！");
                    } else {
                        // The cover entry is cleared in place rather than removed, so index 0
                        // stays the cover slot.
                        _request._imgs.get(0).clear();
                        addCoverPictureUI();
                    }
                }
            });
        }
        _layout_cover.addView(v);
        // Same start rule as in addResources. When both run in a row, only the first starts a
        // task, because the second sees it RUNNING.
        if (_task == null) {
            _task = new UploadTask();
            addUploadFile();
            _task.execute();
        } else if (_task.getStatus() != AsyncTask.Status.RUNNING) {
            _task = new UploadTask();
            addUploadFile();
            _task.execute();
        }

    }

    /**
     * Queues every slot that still has a local file, videos first. A video slot is queued only
     * when it has a thumbnail in _localFile. The task receives the same objects that _request
     * holds, so its results land in the request directly.
     */
    private void addUploadFile(){
        for (VideoResources item : _request._mvs) {
            if (!StringUtils.isNullOrEmpty(item._localFile))
                _task.addUploadVideo(item);
        }
        for (PictureResources item : _request._imgs) {
            if (!StringUtils.isNullOrEmpty(item._localFile))
                _task.addUplaodPic(item);
        }
    }

    /**
     * Shows every server label as a tappable chip with a random colour pair; tapping copies that
     * chip's label into the selection.
     */
    private void updateLabelUI() {
        _layout_label.removeAllViews();
        int left = CommonFun.dip2px(this, 10);
        int top = CommonFun.dip2px(this, 6);
        for (String item : _labelList) {
            LabelColor color = _colorList.get(_random.nextInt(_colorList.size()));
            // Each chip carries its own LabelColor as the view tag, so tapping the chip adds that
            // object to the selection instead of a palette entry.
            LabelColor tag = new LabelColor();
            tag._bgColor = color._bgColor;
            tag._ftColor = color._ftColor;
            tag._name = item;

            TextView textview = new TextView(this);
            textview.setText(item);
            textview.setTextColor(color._ftColor);
            textview.setBackgroundColor(color._bgColor);
            textview.setPadding(left, top, left, top);
            textview.setTag(tag);
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LabelColor selected = (LabelColor) v.getTag();
                    if (selected != null) {
                        // A chip tap adds a label only while fewer than 4 are selected, and never
                        // adds one whose name is already selected.
                        int useNum = 4;
                        //标签数量不能大于N个
                        if (_selectedLabel.size() < useNum) {
                            boolean exist = false;
                            for (LabelColor theItem : _selectedLabel) {
                                if (theItem._name.equals(selected._name)) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (exist) {
                                Logger.showHintMsg(ActivityPublishTalent.this, "该标签已经存在");
                            } else {
                                addSelectedLabel(selected);
                            }
                        } else {
                            Logger.showHintMsg(ActivityPublishTalent.this, "标签最多只能使用" + useNum + "个");
                        }
                    }
                }
            });
            _layout_label.addView(textview);
        }
    }

    /**
     * Every addition redraws the whole selected-label area.
     */
    private void addSelectedLabel(LabelColor item) {
        _selectedLabel.add(item);
        updateSelectedLabel();
    }

    /**
     * With no labels selected, the hint text replaces the label area. Otherwise all selected
     * labels are redrawn in order, each with its stored colours.
     */
    private void updateSelectedLabel() {
        if (_selectedLabel.size() == 0) {
            _layout_selected_label.setVisibility(View.GONE);
            _text_label_hint.setVisibility(View.VISIBLE);
        } else {
            _layout_selected_label.setVisibility(View.VISIBLE);
            _text_label_hint.setVisibility(View.GONE);
            int left = CommonFun.dip2px(this, 10);
            int top = CommonFun.dip2px(this, 6);
            _layout_selected_label.removeAllViews();
            for (LabelColor item : _selectedLabel) {
                View v = LayoutInflater.from(this).inflate(R.layout.item_publish_selected_label, null);
                TextView textview = (TextView) v.findViewById(R.id.text_name);
                textview.setText(item._name);
                textview.setTextColor(item._ftColor);
                textview.setBackgroundColor(item._bgColor);
                textview.setPadding(left, top, left, top);
                textview.setTag(item);
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LabelColor selected = (LabelColor) v.getTag();
                        if (selected != null) {
                            // The tag is the very object held in _selectedLabel, so this removes
                            // exactly the tapped label.
                            _selectedLabel.remove(selected);
                            updateSelectedLabel();
                        }
                    }
                });
                _layout_selected_label.addView(v);
            }
            DelayUpdateUI task = new DelayUpdateUI();
            task.execute(new View[]{_layout_selected_label});
        }

    }

    /**
     * Loads the category list into _classifyList. The first entry from the server is dropped and
     * is never offered in the popup.
     */
    private void getClassifyData() {
        CmsCategory_List_Request request = new CmsCategory_List_Request();
        request._type = 0;
        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int requestCode, byte[] ret) {
                JsonResponseEx response = new JsonResponseEx(ActivityPublishTalent.this, ret);
                if (response.getSuccess()) {
                    // The first entry is removed only when parsing succeeded and the list has
                    // entries, so an empty result never throws here.
                    if (response.getTheList(_classifyList, ClassifyInfo.class, "") && _classifyList.size() > 0) {
                        _classifyList.remove(0); //第一个分类不显示
                    }
                } else {
                    Logger.showHintMsg(ActivityPublishTalent.this, response.getHintMessage());
                }
            }

            @Override
            public void onError(int requestCode, Object obj) {
                Logger.showHintMsg(ActivityPublishTalent.this, obj.toString());
            }

            @Override
            public void onNoNetwork(int requestCode, Object obj) {
                Logger.showHintMsg(ActivityPublishTalent.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    /**
     * Reloads the label list. The dialog is null for the silent load at startup and non-null when
     * the refresh button shows one.
     */
    private void getLabelData(BaseDlgFragment dlg) {
        _app._httpMgr.http_post(new UserLabel_List_Request(), new NetworkNotify() {
            @Override
            public void onSuccess(int requestCode, byte[] ret) {
                if(dlg!=null)
                    dlg.dismiss();
                JsonResponseEx response = new JsonResponseEx(ActivityPublishTalent.this, ret);
                if (response.getSuccess()) {
                    try {
                        _labelList.clear();
                        // The "data" field is expected to hold a JSON array of strings. The old
                        // list is cleared first, so a parse failure midway leaves only the labels
                        // read before it.
                        JSONArray jsonArr = new JSONArray(response.getTheString("data", ""));
                        for (int i = 0; i < jsonArr.length(); i++) {
                            _labelList.add(jsonArr.getString(i));
                        }
                        updateLabelUI();
                        DelayUpdateUI task = new DelayUpdateUI();
                        task.execute(new View[]{_layout_label});
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void onError(int requestCode, Object obj) {
                if(dlg!=null)
                    dlg.dismiss();
                Logger.showHintMsg(ActivityPublishTalent.this, obj.toString());
            }

            @Override
            public void onNoNetwork(int requestCode, Object obj) {
                if(dlg!=null)
                    dlg.dismiss();
                Logger.showHintMsg(ActivityPublishTalent.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    /**
     * 初始化OSS的相关信息 并且获取sts的临时token
     */
    private void initOSS(){
        OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                OSSFederationToken token;
                try{
                    //通过HTTP请求让服务端生成STS信息，然后解析成JSON
                    Sts_GetSTSOSS_Request request = new Sts_GetSTSOSS_Request();
                    //清掉旧的token，等待新的token返回
                    _tokenKey = "";
                    // Set by every callback path, so the wait below also ends when the request
                    // fails instead of looping forever.
                    final AtomicBoolean done = new AtomicBoolean(false);
                    _app._httpMgr.http_get(request, new NetworkNotify() {
                        @Override
                        public void onSuccess(int requestCode, byte[] ret) {
                            JsonResponseEx response = new JsonResponseEx(ret);
                            if (response.getSuccess()) {
                                _tokenKey = response.getTheString("data","");
                            }
                            done.set(true);
                        }

                        @Override
                        public void onError(int requestCode, Object obj) {
                            done.set(true);
                        }

                        @Override
                        public void onNoNetwork(int requestCode, Object obj) {
                            done.set(true);
                        }
                    });
                    // Blocks the calling thread and polls every 300 ms until the onSuccess
                    // callback above fills _tokenKey. It was cleared just before the request, so
                    // an older token cannot end the wait early. Errors and no-network responses
                    // leave it empty and end the wait too.
                    while (!done.get() && StringUtils.isNullOrEmpty(_tokenKey)){
                        Thread.sleep(300);
                    }
                    // The token string must be a JSON object with the four keys read below. An
                    // empty token, left by an error, makes this throw, and the method returns
                    // null.
                    JSONObject jsonObjs = new JSONObject(_tokenKey);
                    //解析出来的字符串是JSON格式的 需要解析成对应得key才能拿到相应的数据
                    String ak = jsonObjs.getString("AccessKeyId");
                    String sk = jsonObjs.getString("AccessKeySecret");
                    String securityToken = jsonObjs.getString("SecurityToken");
                    String expiration = jsonObjs.getString("Expiration");
                    token = new OSSFederationToken(ak,sk,securityToken,expiration);
                    return token;
                } catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();
        // The endpoint comes from the server configuration held by the app; every upload in this
        // screen goes through this one client.
        oss = new OSSClient(getApplicationContext(), _app._serverConfig._ossEndpoint, credentialProvider, conf);
    }

    /**
     * 获取标签默认的颜色坐标
     */
    public static List<LabelColor> getLabelColor() {
        List<LabelColor> list = new ArrayList<>();
        LabelColor item = new LabelColor();
        item._bgColor = Color.rgb(186, 227, 253);
        item._ftColor = Color.rgb(1, 127, 207);
        list.add(item);
        item = new LabelColor();
        item._bgColor = Color.rgb(255, 218, 182);
        item._ftColor = Color.rgb(253, 115, 21);
        list.add(item);
        item = new LabelColor();
        item._bgColor = Color.rgb(236, 253, 191);
        item._ftColor = Color.rgb(177, 218, 72);
        list.add(item);
        item = new LabelColor();
        item._bgColor = Color.rgb(236, 253, 191);
        item._ftColor = Color.rgb(209, 120, 255);
        list.add(item);
        item = new LabelColor();
        item._bgColor = Color.rgb(244, 223, 255);
        item._ftColor = Color.rgb(209, 120, 255);
        list.add(item);
        item = new LabelColor();
        item._bgColor = Color.rgb(202, 244, 255);
        item._ftColor = Color.rgb(32, 209, 255);
        list.add(item);
        item = new LabelColor();
        item._bgColor = Color.rgb(184, 255, 231);
        item._ftColor = Color.rgb(19, 200, 139);
        list.add(item);
        item = new LabelColor();
        item._bgColor = Color.rgb(255, 217, 213);
        item._ftColor = Color.rgb(255, 141, 129);
        list.add(item);
        item = new LabelColor();
        item._bgColor = Color.rgb(196, 254, 255);
        item._ftColor = Color.rgb(77, 223, 226);
        list.add(item);
        item = new LabelColor();
        item._bgColor = Color.rgb(218, 231, 255);
        item._ftColor = Color.rgb(117, 166, 255);
        list.add(item);
        item = new LabelColor();
        item._bgColor = Color.rgb(255, 235, 246);
        item._ftColor = Color.rgb(254, 153, 209);
        list.add(item);
        return list;
    }

    //异步上传文件
    private class UploadTask extends AsyncTask<Void, TextView, Integer> {
        /**
         * Holds the upload in progress so cancelUpload can reach it; it is nulled after each file.
         */
        private MultipartUpload _upload;
        private List<VideoResources> _mvs = new ArrayList<>();
        private List<PictureResources> _imgs = new ArrayList<>();

        @Override
        protected Integer doInBackground(Void... params) {
            int result = 0;
            for (VideoResources item : _mvs) {
                // This is the video's thumbnail, so it is stored under Img/ with a .jpg key. Keys
                // take the form Img/ + a yyyy/MM/dd/ date path + a random name + .jpg.
                if (!StringUtils.isNullOrEmpty(item._localFile)) { //先上传图片
                    // Passes the tile's progress label to onProgressUpdate, which makes it visible
                    // on the UI thread.
                    publishProgress(item._textProgress); // 设置为可以背显示
                    String uploadObject = "Img/" + StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(), "yyyy/MM/dd/") + HttpMgr.randomFileName()+".jpg";
                    _upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName, uploadObject, item._localFile);
                    _upload.stsCheck();
                    if (_upload.startUpload()) {
                        item._absUrl = _app._serverConfig._ossImgUrl + uploadObject+_app._serverConfig._ossImgStyleAll;
                        item._resourceUrl=uploadObject;
                        item._localFile = "";
                        result = 1;
                    }
                    Logger.showDebugMsg("UploadTask","oss pictureUrl="+item._absUrl);
                    _upload = null;
                    // result becomes 1 only when an upload succeeds. A failed item keeps its
                    // _localFile, so the next UI rebuild queues it again.
                }
                // The video file is uploaded only if it has not been uploaded yet; a set _videoUrl
                // skips it. _videoFile is not cleared on success, so the _videoUrl check is what
                // stops a second upload.
                if (!StringUtils.isNullOrEmpty(item._videoFile)&&StringUtils.isNullOrEmpty(item._videoUrl)) { //再上传视频
                    publishProgress(item._textProgress); // 设置为可以背显示
                    String uploadObject = "Video/" + StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(), "yyyy/MM/dd/") + HttpMgr.randomFileName()+".mp4";
                    _upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName, uploadObject, item._videoFile);
                    _upload.stsCheck();
                    if (_upload.startUpload()) {
                        // The full play url uses the file base address without the image style
                        // suffix that picture urls get.
                        item._absVideoUrl = _app._serverConfig._ossFileUrl + uploadObject;
                        item._videoUrl = uploadObject;
                        result = 1;
                    }
                    Logger.showDebugMsg("UploadTask","oss VideoUrl="+item._absVideoUrl);
                    _upload = null;
                }
            }
            for (PictureResources item : _imgs) {
                if (!StringUtils.isNullOrEmpty(item._localFile)) { //先上传图片
                    publishProgress(item._textProgress); // 设置为可以背显示
                    String uploadObject = "Img/" + StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(), "yyyy/MM/dd/") + HttpMgr.randomFileName()+".jpg";
                    _upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName, uploadObject, item._localFile);
                    _upload.stsCheck();
                    if (_upload.startUpload()) {
                        // For example, with key K, _absUrl becomes the image base address + K +
                        // the configured style suffix, while _url keeps the bare key K for the
                        // request.
                        item._absUrl = _app._serverConfig._ossImgUrl + uploadObject+_app._serverConfig._ossImgStyleAll;
                        item._url=uploadObject;
                        item._localFile = "";
                        result = 1;
                    }
                    Logger.showDebugMsg("UploadTask","oss pictureUrl="+item._absUrl);
                    _upload = null;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Rebuilding the cover and the grid swaps in the uploaded urls, which shows delete
            // buttons. The task still counts as running until this returns, so it is let go
            // first and the rebuild starts a new UploadTask for any file still pending.
            if(integer==1){
                _task = null;
                addCoverPictureUI();
                addResources();
            }
        }

        @Override
        protected void onProgressUpdate(TextView... values) {
            super.onProgressUpdate(values);
            if (values[0] != null)
                values[0].setVisibility(View.VISIBLE);
        }

        /**
         * Stops the file currently uploading, if any. Files later in the queue are not affected.
         */
        public void cancelUpload() {
            if (_upload != null) {
                _upload.cancelUpload();
                _upload = null;
            }
        }

        /**
         * Called by addUploadFile before execute; items added after the task starts are not
         * uploaded by this run.
         */
        public void addUplaodPic(PictureResources item) {
            _imgs.add(item);
        }

        public void addUploadVideo(VideoResources item) {
            _mvs.add(item);
        }
    }

}
