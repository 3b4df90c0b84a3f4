/*
 * Builds a publish-service form where the user picks a cover picture, further pictures and one
 * video, enters title, description, price, unit, category and labels, then posts them. A single
 * UserService_Save_Request holds the form state and also drives the UI: _imgs slot 0 is the cover,
 * later slots are gallery cells, and _mvs slot 0 is the video. Each redraw of the cover or the
 * gallery queues every entry whose _localFile is set into a new UploadTask, but only when no task
 * is running. A successful task redraws both sections, so entries still pending get another task.
 * Uploads go to OSS using STS credentials fetched by blocking on an HTTP callback, and submit
 * validates the form, adds the location and posts it.
 */
package com.evvanex.belnotia.android.app.activity.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.evvanex.belnotia.android.app.network.request.UserLabel_List_Request;
import com.evvanex.belnotia.android.app.network.request.UserService_Save_Request;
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

public class ActivityPublishServices extends MyActivity {
    private MyApp _app;

    private CustomTitle _common_customtitle;
    private Button _btn_submit;
    private ImageButton _btn_update_label;
    private EditText _edit_content;
    private EditText _edit_new_label;
    private EditText _edit_price;
    private EditText _edit_services_num;
    private EditText _edit_title;
    private LinearLayout _layout_cover;
    private AutoLineLayout _layout_label;
    private LinearLayout _layout_pictures;
    private RelativeLayout _layout_select_classify;
    private AutoLineLayout _layout_selected_label;
    private TextView _text_add_label;
    private TextView _text_classify;
    private TextView _text_label_hint;

    /**
     * OSS client built once in initOSS. Every UploadTask reads it from its background thread, so
     * it has to exist before the first task has anything to send.
     */
    private OSS oss;
    /**
     * Raw STS JSON text shared between the HTTP callback and the wait loop in getFederationToken.
     * It is reset to null at the start of each fetch.
     */
    private String _tokenKey;
    /**
     * Seeded with the current time in onCreate and used only to pick an entry of _colorList for a
     * label.
     */
    private Random _random;
    private List<LabelColor> _colorList;
    /**
     * At most one upload task at a time. Redraws replace it only when it is null or no longer
     * RUNNING, and the submit and delete handlers refuse to act while it runs.
     */
    private UploadTask _task;

    /**
     * The request being built, which is also the form's model: _imgs[0] is the cover, _imgs[1..]
     * are the gallery slots and _mvs[0] is the video. Pickers, redraws, the upload task and
     * checkData all read and write it in place.
     */
    private UserService_Save_Request _request = new UserService_Save_Request();
    /**
     * Categories offered by the classify popup, filled by getClassifyData; the chosen one is
     * marked through its _isSelect flag.
     */
    private List<ClassifyInfo> _classifyList = new ArrayList<ClassifyInfo>();
    /**
     * Labels chosen for the request, in selection order; checkData joins their names.
     */
    private List<LabelColor> _selectedLabel = new ArrayList<LabelColor>();
    /**
     * Label names returned by the server, drawn by updateLabelUI.
     */
    private List<String> _labelList = new ArrayList<String>();

    /**
     * Index in _imgs or _mvs that the next picker or camera result is written to. 0 means the
     * cover in _imgs or the single video in _mvs.
     */
    private int _selectId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_services);
        _app = (MyApp)getApplication();

        // A time-based seed gives a different colour sequence for the labels each time the screen
        // opens.
        _random = new Random(Calendar.getInstance().getTimeInMillis());
        _colorList = getLabelColor();

        // initView runs first because the redraws in initData use the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void needUpdate() {
        // There is no break, so when several entries have _isSelect set, the last one in list
        // order fills the text and _classId. When none is set, the previous text and _classId stay
        // as they were.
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
        // Gallery picture: the returned URI is resolved to a file path, compressed if it is large,
        // then stored in slot _selectId.
        if (requestCode == ConstDef.s_activityResult_getPictureFromLocal) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = SysServiceUtils.getPathFromUri(this, uri);
                    File file = new File(path);
                    if (file.exists()) {
                        // 2097152 bytes is 2 MiB. A larger picture is compressed into a fresh .jpg
                        // and that copy is used instead. For example, a 3 MB photo is replaced,
                        // while a 1.5 MB photo is stored as it is.
                        if (file.length() > 2097152L) {
                            String bitPic = ConstDef.createFilePath(this, HttpMgr.randomFileName() + ".jpg");
                            // On failure the partial output is removed and the method returns, so
                            // the slot keeps whatever file it held before.
                            if (!HttpMgr.zipPicture(2, path, bitPic)) {
                                File temp = new File(bitPic);
                                if (temp.exists()) {
                                    temp.delete();
                                }
                                Logger.showHintMsg(this, "压缩图片失败!");
                                return;
                            } else {
                                path = bitPic;
                            }
                        }
                    }

                    // Slot 0 is the cover, drawn by addCoverPictureUI; any other index is a
                    // gallery cell, drawn by addResources. Either redraw also starts an upload
                    // task that picks up this new local file.
                    _request._imgs.get(_selectId)._localFile = path;
                    if (_selectId == 0) {
                        this.addCoverPictureUI();
                    } else {
                        this.addResources();
                    }
                }
            }
        } else if (requestCode == ConstDef.s_activityResult_getPictureFromCamera) {
            // 0 is Activity.RESULT_CANCELED. A cancelled result clears the path stored for the
            // capture and does not rebuild the UI.
            if (resultCode != 0) {
                // The capture path is the one already stored in the slot, which setTakePicture
                // writes.
                String path = _request._imgs.get(_selectId)._localFile;
                File file = new File(path);
                if (file.exists()) {
                    if (file.length() > 2097152L) {
                        String bitPic = ConstDef.createFilePath(this, HttpMgr.randomFileName() + ".jpg");
                        if (!HttpMgr.zipPicture(2, path, bitPic)) {
                            File temp = new File(bitPic);
                            if (temp.exists()) {
                                temp.delete();
                            }
                            Logger.showHintMsg(this, "压缩图片失败!");
                            return;
                        } else {
                            // Unlike the gallery branch, the camera original is deleted once its
                            // compressed copy exists, because only the copy is referenced
                            // afterwards.
                            if (file.exists()) {
                                file.delete();
                            }
                            path = bitPic;
                        }
                    }

                }
                _request._imgs.get(_selectId)._localFile = path;
                if (_selectId == 0) {
                    this.addCoverPictureUI();
                } else {
                    this.addResources();
                }
            } else {
                _request._imgs.get(_selectId)._localFile = "";
            }
        } else if (requestCode == ConstDef.s_activityResult_getVideoFromCamera) {
            // A cancelled video capture changes nothing. A missing file empties the slot, and the
            // hint asks the user to choose from the list.
            if (resultCode != 0) {
                String path = _request._mvs.get(_selectId)._videoFile;
                File file = new File(path);
                if (!file.exists()) {
                    _request._mvs.get(_selectId)._videoFile = "";
                    Logger.showHintMsg(this, "没有找到文件,请在列表中选择!");
                }
                // addResources runs in both cases. When a video path is set, addVideoUI builds the
                // thumbnail that becomes the entry's _localFile for upload.
                this.addResources();
            }
        } else if (requestCode == ConstDef.s_activityResult_getVideoFromLocal) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = SysServiceUtils.getPathFromUri(this, uri);
                    File file = new File(path);
                    if (file.exists()) {
                        _request._mvs.get(_selectId)._videoFile = path;
                    } else {
                        _request._mvs.get(_selectId)._videoFile = "";
                        Logger.showHintMsg(this, "没有找到文件,请重新选择!");
                    }
                    // The redraw runs whether the path was kept or cleared, so the video cell
                    // always reflects the slot's current state.
                    this.addResources();
                }
            }
        }
    }

    /**
     * Records the capture path and the slot that receives the camera result. An id outside _imgs
     * changes nothing.
     */
    public void setTakePicture(String path, int id) {
        if (id < _request._imgs.size()) {
            _request._imgs.get(id)._localFile = path;
            _selectId = id;
        }
    }

    /**
     * Same as setTakePicture, but for the video entries in _mvs.
     */
    public void setTakeVideo(String path, int id) {
        if (id < _request._mvs.size()) {
            _request._mvs.get(id)._videoFile = path;
            _selectId = id;
        }
    }

    private void initView() {
        _common_customtitle = (CustomTitle)findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle("发布服务");
        _common_customtitle.getTitle().setTextColor(Color.rgb(0x33, 0x33, 0x33));
        _common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
        _common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _btn_submit = (Button)findViewById(R.id.btn_submit);
        _btn_update_label = (ImageButton)findViewById(R.id.btn_update_label);
        _edit_content = (EditText)findViewById(R.id.edit_content);
        _edit_new_label = (EditText)findViewById(R.id.edit_new_label);
        _edit_price = (EditText)findViewById(R.id.edit_price);
        _edit_services_num = (EditText)findViewById(R.id.edit_services_num);
        _edit_title = (EditText)findViewById(R.id.edit_title);
        _layout_cover = (LinearLayout)findViewById(R.id.layout_cover);
        _layout_label = (AutoLineLayout)findViewById(R.id.layout_label);
        _layout_pictures = (LinearLayout)findViewById(R.id.layout_pictures);
        _layout_select_classify = (RelativeLayout)findViewById(R.id.layout_select_classify);
        _layout_selected_label = (AutoLineLayout)findViewById(R.id.layout_selected_label);
        _text_add_label = (TextView)findViewById(R.id.text_add_label);
        _text_classify = (TextView)findViewById(R.id.text_classify);
        _text_label_hint = (TextView)findViewById(R.id.text_label_hint);

        _layout_label.setMarginSize(30, 0, 30, 30);
        _layout_selected_label.setMarginSize(30, 0, 30, 30);

        _btn_update_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is passed on so that getLabelData dismisses it in each of
                // its three callbacks.
                BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityPublishServices.this, "加载中...", true, true);
                getLabelData(dlg);
            }
        });

        _text_add_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is trimmed first. Empty text refocuses the input, and more than 5
                // characters is rejected: "abcdef" fails, while "abcde" passes.
                String name = _edit_new_label.getText().toString().trim();
                if (StringUtils.isNullOrEmpty(name)) {
                    Logger.showHintMsg(ActivityPublishServices.this, "请输入标签得内容");
                    _edit_new_label.requestFocus();
                } else if (name.length() > 5) {
                    Logger.showHintMsg(ActivityPublishServices.this, "自定义标签的长度不能超过5个字");
                } else {
                    LabelColor color = new LabelColor();
                    // A new LabelColor copies a random palette pair, so the shared palette entries
                    // never receive a name.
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
                // The popup receives the same _classifyList, and needUpdate reads the choice back
                // from that list's _isSelect flags.
                WindowSelectTalentClassify popup = new WindowSelectTalentClassify(ActivityPublishServices.this, _classifyList);
                popup.showAtLocation(_layout_select_classify, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        _btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is refused while uploads run, because checkData needs the uploaded
                // keys such as the cover's _url to be filled in.
                if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING) {
                    Logger.showHintMsg(ActivityPublishServices.this, "正在上传中，请等待完成后再提交！");
                } else {
                    if (checkData()) {
                        publishTalent();
                    }
                }
            }
        });
    }

    private void initData() {
        // initOSS runs first so the client exists before any upload task. addCoverPictureUI has to
        // run before addResources: it inserts the cover at index 0, and addResources adds gallery
        // slots only when _imgs already holds at least one entry.
        this.initOSS();
        this.getLabelData(null);
        this.getClassifyData();

        addCoverPictureUI();
        addResources();
    }


    /**
     * Validates the form field by field, stopping at the first failure with a hint, and copies
     * each value into _request as it goes. It returns true only when every check passes and a
     * location is known.
     */
    private boolean checkData() {
        boolean result = false;

        _request._name = _edit_title.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(_request._name)) {
            Logger.showHintMsg(this, "标题不能为空！");
        } else if (_request._name.length() > 20) {
            Logger.showHintMsg(this, "标题不能超过20个字！");
        } else {
            _request._describe = _edit_content.getText().toString().trim();
            if (StringUtils.isNullOrEmpty(_request._describe)) {
                Logger.showHintMsg(this, "请添加详情描述！");
            } else if (StringUtils.isNullOrEmpty(_request._imgs.get(0)._url)) {
                Logger.showHintMsg(this, "请添加封面图！");
            } else {
                // Marks slot 0 as the cover in the posted request; addCoverPictureUI created it
                // with _coverType 0.
                _request._imgs.get(0)._coverType = 1;

                // The size counts the cover and the empty trailing slot that addResources appends.
                // For example, the cover, three filled gallery slots and one empty slot give 5,
                // which passes; two filled slots give 4, which is rejected.
                if (_request._imgs.size() < 5) {
                    Logger.showHintMsg(this, "上传作品得图片不能少于3张！");
                } else {
                    String tempPrice = _edit_price.getText().toString().trim();
                    if (StringUtils.isNullOrEmpty(tempPrice)) {
                        Logger.showHintMsg(this, "请输入服务价格!");
                    } else {
                        // Text that does not parse, such as "12a", becomes 0.0 and fails the
                        // positive check below, just like "0"; "12.5" passes.
                        try {
                            _request._price = Double.valueOf(tempPrice);
                        } catch (NumberFormatException e) {
                            _request._price = 0.0;
                        }
                        if (_request._price <= 0) {
                            Logger.showHintMsg(this, "请输入服务价格!");
                        } else {
                            _request._number = _edit_services_num.getText().toString().trim();
                            // After trimming, the unit must be 1 to 6 characters long.
                            if (StringUtils.isNullOrEmpty(_request._number)) {
                                Logger.showHintMsg(this, "请输入服务单位!");
                            } else if (_request._number.length() > 6) {
                                Logger.showHintMsg(this, "输入的单位不能超过6个汉字!");
                            } else {
                                if (StringUtils.isNullOrEmpty(_request._classId)) {
                                    Logger.showHintMsg(this, "请选择分类！");
                                } else {
                                    // Selected labels are joined with commas in selection order:
                                    // names A and B give "A,B", and no labels give an empty
                                    // string.
                                    _request._label = "";
                                    for (LabelColor item : _selectedLabel) {
                                        if (StringUtils.isNullOrEmpty(_request._label)) {
                                            _request._label += item._name;
                                        } else {
                                            _request._label += "," + item._name;
                                        }
                                    }

                                    // Only the first video is checked. When it has no uploaded
                                    // _videoUrl the list is emptied, so no video entry is posted;
                                    // addVideoUI re-adds an empty entry the next time it runs.
                                    if (_request._mvs.size() > 0) {
                                        if (StringUtils.isNullOrEmpty(_request._mvs.get(0)._videoUrl)) {
                                            _request._mvs.clear();
                                        }
                                    }

                                    // Without a location the check fails and a new fix is
                                    // requested, so the user has to press submit again.
                                    if (_app._myLocation == null) {
                                        Logger.showHintMsg(this, "定位失败，请3秒后再重试！");
                                        _app.startLocation();
                                    } else {
                                        _request._lat = _app._myLocation.getLatitude();
                                        _request._lng = _app._myLocation.getLongitude();
                                        _request._location = _app._myLocation.getAddress();

                                        result = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * Posts the request that checkData filled, under a progress dialog. The activity closes only
     * when the server reports success, and every outcome dismisses the dialog and shows a hint.
     */
    private void publishTalent() {
        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityPublishServices.this, "提交中...", true, false);
        _app._httpMgr.http_post(_request, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                dlg.dismiss();
                JsonResponseEx response = new JsonResponseEx(ActivityPublishServices.this, ret);
                Logger.showHintMsg(ActivityPublishServices.this, response.getHintMessage());
                if (response.getSuccess()) {
                    finish();
                }
            }

            @Override
            public void onError(int type, Object ret) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityPublishServices.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityPublishServices.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }




    /**
     * Rebuilds the gallery from scratch: the video cell and the picture slots are laid out four to
     * a row, an empty trailing slot is added when there is room, and an upload task is started for
     * pending files if none is running.
     */
    private void addResources() {
        _layout_pictures.removeAllViews();
        LinearLayout row = getRowLayout();

        this.addVideoUI(row);

        // Adds one empty slot for the next picture. It does so whenever only the cover exists, and
        // otherwise only when the last slot has a picture URL. The size < 10 bound stops growth at
        // the cover plus nine gallery slots.
        if (_request._imgs.size() >= 1 && _request._imgs.size() < 10) {
            if (_request._imgs.size() == 1) {
                PictureResources pic = new PictureResources();
                _request._imgs.add(pic);
            } else {
                if (!StringUtils.isNullOrEmpty(_request._imgs.get(_request._imgs.size() - 1).getPictureUrl())) {
                    PictureResources pic = new PictureResources();
                    _request._imgs.add(pic);
                }
            }
        }

        // The first row holds the video cell plus slots 1 to 3; from slot 4 on, a new row starts
        // at each multiple of 4. With slots 1 to 9 the rows are [video,1,2,3], [4,5,6,7] and
        // [8,9].
        for (int i = 1; i < _request._imgs.size(); i++) {
            if (i <= 3) {
                this.addPictureUI(row, i);
            } else {
                if (i % 4 == 0) {
                    if (row != null) {
                        _layout_pictures.addView(row);
                    }
                    row = getRowLayout();
                }
                this.addPictureUI(row, i);
            }
        }

        if (row != null) {
            _layout_pictures.addView(row);
        }

        // Only one task may run. While one is running, newly chosen files stay in the model and
        // are queued by the task that onPostExecute starts after a successful upload.
        if (_task == null) {
            _task = new UploadTask();
            // addUploadFile has to fill the queues before execute, because doInBackground reads
            // them on another thread.
            addUploadFile();
            _task.execute();
        } else if (_task.getStatus() != AsyncTask.Status.RUNNING) {
            _task = new UploadTask();
            addUploadFile();
            _task.execute();
        }
    }

    /**
     * Queues each video and picture entry whose _localFile is set. A video entry is queued only
     * through its thumbnail file; doInBackground then also sends that entry's video file.
     */
    private void addUploadFile() {
        for (VideoResources item : _request._mvs) {
            if (!StringUtils.isNullOrEmpty(item._localFile)) {
                _task.addUploadVideo(item);
            }
        }

        for (PictureResources item : _request._imgs) {
            if (!StringUtils.isNullOrEmpty(item._localFile)) {
                _task.addUplaodPic(item);
            }
        }
    }

    /**
     * Each row is a full-width horizontal LinearLayout with a 7 dp gap below it.
     */
    private LinearLayout getRowLayout() {
        LinearLayout rowLayout = new LinearLayout(_layout_pictures.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, CommonFun.dip2px(this, 7));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(lp);

        return rowLayout;
    }

    private void addVideoUI(LinearLayout row) {
        // Four square cells and five 7 dp gaps (one to the left of each cell, plus the right edge)
        // fill the screen width. For example, a width of 1080 px with 7 dp as 21 px gives (1080 -
        // 105) / 4 = 243 px per cell.
        int left = CommonFun.dip2px(this, 7);
        int size = (_app._screenInfo._width - left * 5) / 4;

        // Guarantees that _mvs.get(0) exists; only that first video is shown and edited here.
        if (_request._mvs.size() == 0) {
            VideoResources video = new VideoResources();
            _request._mvs.add(video);
        }

        LayoutInflater layout = LayoutInflater.from(this);
        View v = layout.inflate(R.layout.item_publish_add_pic_or_video, null);

        ImageView image_close1 = (ImageView)v.findViewById(R.id.image_close1);
        ImageView image_hint = (ImageView)v.findViewById(R.id.image_hint);
        ImageView image_pic = (ImageView)v.findViewById(R.id.image_pic);
        ImageView image_play = (ImageView)v.findViewById(R.id.image_play);
        TextView textProgress = (TextView) v.findViewById(R.id.text_progress);

        RelativeLayout layout_pic = (RelativeLayout)v.findViewById(R.id.layout_pic);

        image_pic.setImageResource(R.mipmap.add_video);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)layout_pic.getLayoutParams();
        lp.setMargins(left, 0, 0, 0);
        lp.width = size;
        lp.height = size;
        layout_pic.setLayoutParams(lp);
        layout_pic.requestLayout();

        // The progress label is bound to the model so that UploadTask.onProgressUpdate can reveal
        // it while this entry uploads.
        _request._mvs.get(0)._textProgress = textProgress;

        // With no video URL yet, the cell acts as an add button that opens the video picker for
        // slot 0.
        if (StringUtils.isNullOrEmpty(_request._mvs.get(0).getVideoUrl())) {
            image_close1.setVisibility(View.GONE);
            image_play.setVisibility(View.GONE);
            image_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _selectId = 0;
                    hideKeyboard();

                    WindowVideoSelect popup = new WindowVideoSelect(ActivityPublishServices.this, _selectId);
                    popup.showAtLocation(_layout_cover, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else {
            // A thumbnail of the local video is shown and also written to a random .jpg. Its path
            // becomes _localFile, so the next upload task sends it as the video's image. A null
            // thumbnail leaves _localFile untouched.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(_request._mvs.get(0)._videoFile, 1);
            if (bitmap != null) {
                image_pic.setImageBitmap(bitmap);

                String bitPic = ConstDef.createFilePath(this, HttpMgr.randomFileName() + ".jpg");
                try {
                    DiskLruCache.writeBitmapToFile(bitmap, bitPic);
                    _request._mvs.get(0)._localFile = bitPic;
                } catch (Exception e) {
                    Logger.errorMsg(e.getMessage());
                }
            }

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(_request._mvs.get(0)._videoFile);
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                // Duration metadata is in milliseconds, and integer division gives whole seconds:
                // "125400" becomes 125 before secondToMinute formats it. Missing or non-numeric
                // metadata lands in the catch, which stores "00:00".
                _request._mvs.get(0)._playLength = ConstDef.secondToMinute(Integer.valueOf(duration) / 1000);
            } catch (Exception e) {
                _request._mvs.get(0)._playLength = "00:00";
                Logger.showHintMsg(this, "获取视频时长出错,请检查文件!");
            } finally {
                // release sits in finally so the retriever is freed on both paths; a failure
                // during release is only logged.
                try {
                    mmr.release();
                } catch (Exception e) {
                    Logger.errorMsg(e.getMessage());
                }
            }

            image_close1.setVisibility(View.VISIBLE);
            image_close1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting is refused while a task runs, since that task may be sending this
                    // video's files. Otherwise the entry is cleared in place and the gallery is
                    // redrawn.
                    if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING) {
                        Logger.showHintMsg(ActivityPublishServices.this, "正在上传视频中不能删除，请稍候再重试！");
                    } else {
                        _request._mvs.get(0).clear();
                        addResources();
                    }
                }
            });
        }

        row.addView(v);
    }

    /**
     * Draws the gallery cell for _imgs[id], using the same square size as the video cell. The
     * listeners capture id, and every change redraws the whole gallery, so the listeners are
     * rebuilt with current indices.
     */
    private void addPictureUI(LinearLayout row, final int id) {
        int left = CommonFun.dip2px(this, 7);
        int size = (_app._screenInfo._width - left * 5) / 4;

        LayoutInflater layout = LayoutInflater.from(this);
        View v = layout.inflate(R.layout.item_publish_add_pic_or_video, null);

        ImageView image_close1 = (ImageView)v.findViewById(R.id.image_close1);
        ImageView image_hint = (ImageView)v.findViewById(R.id.image_hint);
        ImageView image_pic = (ImageView)v.findViewById(R.id.image_pic);
        ImageView image_play = (ImageView)v.findViewById(R.id.image_play);
        TextView textProgress = (TextView) v.findViewById(R.id.text_progress);

        RelativeLayout layout_pic = (RelativeLayout)v.findViewById(R.id.layout_pic);

        image_pic.setImageResource(R.mipmap.add_picture);
        image_play.setVisibility(View.GONE);
        image_hint.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)layout_pic.getLayoutParams();
        lp.setMargins(left, 0, 0, 0);
        lp.width = size;
        lp.height = size;
        layout_pic.setLayoutParams(lp);
        layout_pic.requestLayout();

        _request._imgs.get(id)._textProgress = textProgress;

        // An empty slot opens the picture picker for its own index, unless an upload task is
        // running.
        if (StringUtils.isNullOrEmpty(_request._imgs.get(id).getPictureUrl())) {
            image_close1.setVisibility(View.GONE);
            image_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING) {
                        Logger.showHintMsg(ActivityPublishServices.this, "上传封面中不能删除，请稍候再重试！");
                    } else {
                        _selectId = id;
                        hideKeyboard();

                        WindowPictureSelect popup = new WindowPictureSelect(ActivityPublishServices.this, _selectId);
                        popup.showAtLocation(_layout_cover, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            });
        } else {
            // A slot with a URL loads that image asynchronously into the cell at cell size, tagged
            // with this activity's getUuid().
            ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), _request._imgs.get(id).getPictureUrl(), image_pic, size, size);
            _app._httpMgr.asyncGetHttpImage(ls);

            // The delete mark appears only when StringUtils.isHttpUrl accepts the slot's URL; any
            // other value gets no delete mark.
            if (StringUtils.isHttpUrl(_request._imgs.get(id).getPictureUrl())) {
                image_close1.setVisibility(View.VISIBLE);
                image_close1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING) {
                            Logger.showHintMsg(ActivityPublishServices.this, "上传图片中不能删除，请稍候再重试！");
                        } else {
                            // remove(id) shifts the later slots down. The redraw that follows
                            // rebinds the listeners to the new indices and re-adds an empty
                            // trailing slot if one is needed.
                            _request._imgs.remove(id);
                            addResources();
                        }
                    }
                });
            } else {
                image_close1.setVisibility(View.GONE);
            }
        }

        row.addView(v);
    }


    /**
     * Draws the cover cell in its own container at a fixed 100 dp. It creates an empty slot 0 when
     * _imgs is empty, then starts an upload task the same way addResources does.
     */
    private void addCoverPictureUI() {
        if (_request._imgs.size() == 0) {
            PictureResources pic = new PictureResources();
            pic._coverType = 0;
            pic._url = "";
            pic._absUrl = "";
            pic._localFile = "";
            // Inserted at index 0 so that the cover precedes the gallery slots.
            _request._imgs.add(0, pic);
        }

        _layout_cover.removeAllViews();
        LayoutInflater layout = LayoutInflater.from(this);
        View v = layout.inflate(R.layout.item_publish_add_pic_or_video, null);

        ImageView image_close1 = (ImageView)v.findViewById(R.id.image_close1);
        ImageView image_hint = (ImageView)v.findViewById(R.id.image_hint);
        ImageView image_pic = (ImageView)v.findViewById(R.id.image_pic);
        ImageView image_play = (ImageView)v.findViewById(R.id.image_play);
        TextView textProgress = (TextView) v.findViewById(R.id.text_progress);

        RelativeLayout layout_pic = (RelativeLayout)v.findViewById(R.id.layout_pic);

        image_play.setVisibility(View.GONE);
        image_hint.setImageResource(R.mipmap.publish_service_cover);
        int size = CommonFun.dip2px(this, 100);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)layout_pic.getLayoutParams();
        lp.width = size;
        lp.height = size;
        layout_pic.setLayoutParams(lp);

        _request._imgs.get(0)._textProgress = textProgress;

        if (StringUtils.isNullOrEmpty(_request._imgs.get(0).getPictureUrl())) {
            image_close1.setVisibility(View.GONE);
            image_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _selectId = 0;
                    hideKeyboard();

                    WindowPictureSelect popup = new WindowPictureSelect(ActivityPublishServices.this, _selectId);
                    popup.showAtLocation(_layout_cover, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else {
            ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), _request._imgs.get(0).getPictureUrl(), image_pic, size, size);
            _app._httpMgr.asyncGetHttpImage(ls);

            image_close1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING) {
                        Logger.showHintMsg(ActivityPublishServices.this, "上传封面中不能删除，请稍候再重试！");
                    } else {
                        // The cover is cleared in place rather than removed, so index 0 stays the
                        // cover slot and the gallery indices do not shift.
                        _request._imgs.get(0).clear();
                        addCoverPictureUI();
                    }
                }
            });
        }

        _layout_cover.addView(v);

        // Same single-task rule as addResources; a newly chosen cover is sent together with any
        // other pending files.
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
     * Redraws the server labels, each with a random palette pair stored as its tag. Tapping a
     * label adds that tag object to the selected list.
     */
    private void updateLabelUI() {
        _layout_label.removeAllViews();

        int left = CommonFun.dip2px(this, 10);
        int top = CommonFun.dip2px(this, 6);

        for (String item : _labelList) {
            LabelColor color = _colorList.get(_random.nextInt(_colorList.size()));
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
                    LabelColor selected = (LabelColor)v.getTag();
                    if (selected != null) {
                        // At most 4 labels can be chosen from this list. With 4 already chosen, a
                        // tap only shows the limit hint, and a name that is already selected is
                        // refused.
                        int useNum = 4;
                        if (_selectedLabel.size() < useNum) {
                            for (LabelColor theItem : _selectedLabel) {
                                if (theItem._name.equals(selected._name)) {
                                    Logger.showHintMsg(ActivityPublishServices.this, "该标签已经存在");
                                    return;
                                }
                            }

                            addSelectedLabel(selected);
                        } else {
                            Logger.showHintMsg(ActivityPublishServices.this, "标签最多只能使用" + useNum + "个");
                        }
                    }
                }
            });

            _layout_label.addView(textview);
        }
    }

    /**
     * Appends the label and redraws the selected row; any checks are left to the caller.
     */
    private void addSelectedLabel(LabelColor item) {
        _selectedLabel.add(item);
        updateSelectedLabel();
    }

    /**
     * Shows the hint text instead of the row when nothing is selected. Otherwise it rebuilds the
     * row, and tapping a label removes it from _selectedLabel and redraws.
     */
    private void updateSelectedLabel()
    {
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
                TextView textview = (TextView)v.findViewById(R.id.text_name);
                textview.setText(item._name);
                textview.setTextColor(item._ftColor);
                textview.setBackgroundColor(item._bgColor);
                textview.setPadding(left, top, left, top);
                textview.setTag(item);
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LabelColor selected = (LabelColor)v.getTag();
                        if (selected != null) {
                            _selectedLabel.remove(selected);
                            updateSelectedLabel();
                        }
                    }
                });

                _layout_selected_label.addView(v);
            }

            DelayUpdateUI task = new DelayUpdateUI();
            task.execute(_layout_selected_label);
        }
    }


    /**
     * Loads categories of type 1 into _classifyList for the classify popup.
     */
    private void getClassifyData() {
        CmsCategory_List_Request request = new CmsCategory_List_Request();
        request._type = 1;

        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                JsonResponseEx response = new JsonResponseEx(ActivityPublishServices.this, ret);
                if (response.getSuccess()) {
                    if (response.getTheList(_classifyList, ClassifyInfo.class, "")) {
                        if (_classifyList.size() > 0) {
                            _classifyList.remove(0);   // the first entry is not offered for selection
                        }
                    }
                } else {
                    Logger.showHintMsg(ActivityPublishServices.this, response.getHintMessage());
                }
            }

            @Override
            public void onError(int type, Object ret) {
                Logger.showHintMsg(ActivityPublishServices.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                Logger.showHintMsg(ActivityPublishServices.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }


    /**
     * Loads the user's label names. dlg is null for the first load from initData, and a progress
     * dialog when the refresh button triggers the load.
     */
    private void getLabelData(final BaseDlgFragment dlg) {
        _app._httpMgr.http_post(new UserLabel_List_Request(), new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                if (dlg != null) {
                    dlg.dismiss();
                }
                
                JsonResponseEx response = new JsonResponseEx(ActivityPublishServices.this, ret);
                if (response.getSuccess()) {
                    try {
                        _labelList.clear();
                        // The data field is a string holding a JSON array of label names. The list
                        // is cleared first so a refresh replaces the names instead of appending
                        // them. Any parsing error is caught and skips the redraw.
                        JSONArray jsonArr = new JSONArray(response.getTheString("data", ""));
                        for (int i=0; i<jsonArr.length(); i++) {
                            _labelList.add(jsonArr.getString(i));
                        }
                        updateLabelUI();

                        DelayUpdateUI task = new DelayUpdateUI();
                        task.execute(_layout_label);
                    }
                    catch (Exception e) {}
                }
            }

            @Override
            public void onError(int type, Object ret) {
                if (dlg != null) {
                    dlg.dismiss();
                }
                Logger.showHintMsg(ActivityPublishServices.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                if (dlg != null) {
                    dlg.dismiss();
                }
                Logger.showHintMsg(ActivityPublishServices.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }


    private void initOSS() {
        // The SDK asks this provider for a token whenever it needs credentials. getFederationToken
        // blocks the thread that calls it until the STS request has finished.
        OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                OSSFederationToken token = null;
                try {
                    // Cleared so that token text from an earlier fetch cannot end the wait loop
                    // early.
                    _tokenKey = null;
                    final AtomicBoolean done = new AtomicBoolean(false);
                    Sts_GetSTSOSS_Request request = new Sts_GetSTSOSS_Request();
                    _app._httpMgr.http_get(request, new NetworkNotify() {
                        @Override
                        public void onSuccess(int type, byte[] ret) {
                            JsonResponseEx response = new JsonResponseEx(ret);
                            if (response.getSuccess()) {
                                _tokenKey = response.getTheString("data", "");
                            }
                            done.set(true);
                        }

                        @Override
                        public void onError(int type, Object ret) {
                            done.set(true);
                        }

                        @Override
                        public void onNoNetwork(int type, Object ret) {
                            done.set(true);
                        }
                    });

                    // wait until the STS response has arrived
                    while (!done.get() && StringUtils.isNullOrEmpty(_tokenKey)) {
                        // Polls every 300 ms. The loop ends when any of the three callbacks sets
                        // done, or when token text arrives.
                        Thread.sleep(300);
                    }

                    // The token text is a JSON object with AccessKeyId, AccessKeySecret,
                    // SecurityToken and Expiration. Any failure, including a missing key, is
                    // caught, and the method then returns null.
                    JSONObject jsonObjs = new JSONObject(_tokenKey);
                    String ak = jsonObjs.getString("AccessKeyId");
                    String sk = jsonObjs.getString("AccessKeySecret");
                    String token1 = jsonObjs.getString("SecurityToken");
                    String expiration = jsonObjs.getString("Expiration");

                    token = new OSSFederationToken(ak, sk, token1, expiration);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return token;
            }
        };

        // Sets 15 s connect and socket timeouts, at most 5 concurrent requests and 2 retries for a
        // failed request, and turns on SDK logging.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();

        // The endpoint comes from the server configuration held by the application object.
        oss = new OSSClient(getApplicationContext(), _app._serverConfig._ossEndpoint, credentialProvider, conf);
    }



    /**
     * Builds a fresh list of 11 background and text colour pairs on each call, with names left
     * unset. Callers pick from it at random, so nextInt(11) yields an index from 0 to 10.
     */
    public static List<LabelColor> getLabelColor() {
        List<LabelColor> list = new ArrayList<LabelColor>();
        LabelColor item = new LabelColor();
        item._bgColor = Color.rgb(0xBA, 0xE3, 0xFD);
        item._ftColor = Color.rgb(0x01, 0x7F, 0xCF);
        list.add(item);

        LabelColor item2 = new LabelColor();
        item2._bgColor = Color.rgb(0xFF, 0xDA, 0xB6);
        item2._ftColor = Color.rgb(0xFD, 0x73, 0x15);
        list.add(item2);

        LabelColor item3 = new LabelColor();
        item3._bgColor = Color.rgb(0xEC, 0xFD, 0xBF);
        item3._ftColor = Color.rgb(0xB1, 0xDA, 0x48);
        list.add(item3);

        LabelColor item4 = new LabelColor();
        item4._bgColor = Color.rgb(0xEC, 0xFD, 0xBF);
        item4._ftColor = Color.rgb(0xD1, 0x78, 0xFF);
        list.add(item4);

        LabelColor item5 = new LabelColor();
        item5._bgColor = Color.rgb(0xF4, 0xDF, 0xFF);
        item5._ftColor = Color.rgb(0xD1, 0x78, 0xFF);
        list.add(item5);

        LabelColor item6 = new LabelColor();
        item6._bgColor = Color.rgb(0xCA, 0xF4, 0xFF);
        item6._ftColor = Color.rgb(0x20, 0xD1, 0xFF);
        list.add(item6);

        LabelColor item7 = new LabelColor();
        item7._bgColor = Color.rgb(0xB8, 0xFF, 0xE7);
        item7._ftColor = Color.rgb(0x13, 0xC8, 0x8B);
        list.add(item7);

        LabelColor item8 = new LabelColor();
        item8._bgColor = Color.rgb(0xFF, 0xD9, 0xD5);
        item8._ftColor = Color.rgb(0xFF, 0x8D, 0x81);
        list.add(item8);

        LabelColor item9 = new LabelColor();
        item9._bgColor = Color.rgb(0xC4, 0xFE, 0xFF);
        item9._ftColor = Color.rgb(0x4D, 0xDF, 0xE2);
        list.add(item9);

        LabelColor item10 = new LabelColor();
        item10._bgColor = Color.rgb(0xDA, 0xE7, 0xFF);
        item10._ftColor = Color.rgb(0x75, 0xA6, 0xFF);
        list.add(item10);

        LabelColor item11 = new LabelColor();
        item11._bgColor = Color.rgb(0xFF, 0xEB, 0xF6);
        item11._ftColor = Color.rgb(0xFE, 0x99, 0xD1);
        list.add(item11);

        return  list;
    }

    /**
     * Uploads the files queued by addUploadFile, one after another on a background thread. Each
     * success moves an entry from local-file state to remote-key state, and onPostExecute redraws
     * when anything succeeded.
     */
    private class UploadTask extends AsyncTask<Void, TextView, Integer>
    {
        private List<VideoResources> _mvs = new ArrayList<VideoResources>();
        private List<PictureResources> _imgs = new ArrayList<PictureResources>();
        /**
         * The upload in progress, kept so cancelUpload can reach it; it is null between items.
         */
        private MultipartUpload _upload;

        @Override
        protected Integer doInBackground(Void... params) {
            // 1 means at least one upload succeeded. 0 means none did, or the queue held nothing to
            // send.
            int result = 0;
            // For each queued video entry, the thumbnail is uploaded first and then the video file
            // if it has no _videoUrl yet. The two parts are independent, so one can succeed while
            // the other fails.
            for (VideoResources item : _mvs) {
                if (!StringUtils.isNullOrEmpty(item._localFile)) {
                    publishProgress(item._textProgress);

                    // Object keys take the form Img/, then the current date as yyyy/MM/dd/, then a
                    // random name and .jpg.
                    String uploadObject = "Img/" + StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(), "yyyy/MM/dd/")
                            + HttpMgr.randomFileName() + ".jpg";

                    _upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName, uploadObject, item._localFile);
                    _upload.stsCheck();
                    if (_upload.startUpload()) {
                        // The display URL puts the configured image host in front of the key and
                        // the image style suffix after it. The bare key goes to _resourceUrl, and
                        // clearing _localFile stops the next addUploadFile from queueing the
                        // thumbnail again.
                        item._absUrl = _app._serverConfig._ossImgUrl + uploadObject + _app._serverConfig._ossImgStyleAll;
                        item._resourceUrl = uploadObject;
                        item._localFile = "";
                        result = 1;
                    }

                    Logger.showDebugMsg("UploadTask", "oss pictureUrl=" + item._absUrl);
                    _upload = null;
                }

                if (!StringUtils.isNullOrEmpty(item._videoFile) && StringUtils.isNullOrEmpty(item._videoUrl)) {
                    publishProgress(item._textProgress);

                    String uploadObject = "Video/" + StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(), "yyyy/MM/dd/")
                            + HttpMgr.randomFileName() + ".mp4";

                    _upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName, uploadObject, item._videoFile);
                    _upload.stsCheck();
                    // The video file path is not cleared. The non-empty _videoUrl is what keeps it
                    // from being sent a second time.
                    if (_upload.startUpload()) {
                        item._absVideoUrl = _app._serverConfig._ossFileUrl + uploadObject;
                        item._videoUrl = uploadObject;
                        result = 1;
                    }

                    Logger.showDebugMsg("UploadTask", "oss VideoUrl=" + item._absVideoUrl);
                    _upload = null;
                }
            }

            for (PictureResources item : _imgs) {
                if (!StringUtils.isNullOrEmpty(item._localFile)) {
                    publishProgress(item._textProgress);

                    String uploadObject = "Img/" + StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(), "yyyy/MM/dd/")
                            + HttpMgr.randomFileName() + ".jpg";

                    _upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName, uploadObject, item._localFile);
                    _upload.stsCheck();
                    // _url receives the bare key, which checkData reads for slot 0, and _absUrl
                    // receives the display form. _localFile is cleared so the entry is not queued
                    // again; after a failure it stays set, and a later task retries it.
                    if (_upload.startUpload()) {
                        item._absUrl = _app._serverConfig._ossImgUrl + uploadObject + _app._serverConfig._ossImgStyleAll;
                        item._url = uploadObject;
                        item._localFile = "";
                        result = 1;
                    }

                    Logger.showDebugMsg("UploadTask", "oss pictureUrl=" + item._absUrl);
                    _upload = null;
                }
            }

            return result;
        }


        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // After any successful upload both sections are redrawn. That shows the new images and
            // starts another task for items that are still pending.
            if (integer == 1) {
                _task = null; // still RUNNING until onPostExecute returns
                addCoverPictureUI();
                addResources();
            }
        }

        @Override
        protected void onProgressUpdate(TextView... values) {
            super.onProgressUpdate(values);

            if (values[0] != null) {
                values[0].setVisibility(View.VISIBLE);
            }
        }

        /**
         * Cancels only the part currently being sent, if there is one; doInBackground then carries
         * on with the rest of its queue.
         */
        public void cancelUpload() {
            if (_upload != null) {
                _upload.cancelUpload();
                _upload = null;
            }
        }

        /**
         * Both queue methods have to be called before execute, as addUploadFile does.
         */
        public void addUplaodPic(PictureResources item) {
            _imgs.add(item);
        }

        public void addUploadVideo(VideoResources item) {
            _mvs.add(item);
        }
    }
}
