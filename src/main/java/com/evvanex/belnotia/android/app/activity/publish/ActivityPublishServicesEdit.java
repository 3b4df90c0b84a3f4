/*
 * A screen that creates a new service listing or edits an existing one, then submits it as a
 * single UserService_Save_Request. The request object `_request` is the shared state. Its `_imgs`
 * list holds the cover at index 0 and up to nine more pictures, and its `_mvs` list holds one
 * video slot; the form fields are copied into it only when the user submits. Whenever the cover or
 * the grid is rebuilt, a new UploadTask is started, unless one is already running, for every
 * resource whose `_localFile` is non-empty. That task writes remote object paths back into the
 * same resource objects and then triggers another rebuild. initOSS has to run before any upload
 * because the task uses the `oss` client, and initData calls it first. The label choices and the
 * category list are loaded from the server.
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
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.evvanex.belnotia.android.app.network.response.UnUserService_List_Response;
import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListPictureResponse;
import com.evvanex.belnotia.android.app.network.response.struct.UnTalentListVideoResponse;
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

//发布服务或者编辑服务
public class ActivityPublishServicesEdit extends MyActivity {

    private CustomTitle _common_customtitle;
    private LinearLayout _layout_pictures;
    private LinearLayout _layout_cover;
    private RelativeLayout _layout_select_classify;
    private TextView _text_classify;
    private AutoLineLayout _layout_label;
    private ImageButton _btn_update_label;
    private TextView _text_add_label;
    private EditText _edit_new_label;
    private AutoLineLayout _layout_selected_label;
    private TextView _text_label_hint;
    private EditText _edit_title;
    private EditText _edit_content;
    private EditText _edit_price;
    private EditText _edit_services_num;
    private Button _btn_submit;

    /**
     * Seeded with the current time in milliseconds, so label colours differ from one launch to the
     * next. It is used only to pick an entry from `_colorList`.
     */
    private Random _random;
    /**
     * Palette returned by getLabelColor; every label shown on screen copies one entry's background
     * and font colour.
     */
    private List<LabelColor> _colorList;

    /**
     * Holds the form values and the picture and video resource lists. The background UploadTask
     * mutates the same resource objects that the UI tiles read.
     */
    private UserService_Save_Request _request = new UserService_Save_Request();
    /**
     * Categories from the server minus their first entry; each entry's `_isSelect` flag is what
     * needUpdate reads to find the chosen category.
     */
    private List<ClassifyInfo> _classifyList = new ArrayList<ClassifyInfo>();
    /**
     * Labels the user has picked, in display order; checkData joins their names with commas into
     * `_request._label`.
     */
    private List<LabelColor> _selectedLabel = new ArrayList<LabelColor>();
    /**
     * Plain label names from the server, rendered by updateLabelUI as tappable suggestions.
     */
    private List<String> _labelList = new ArrayList<String>();

    /**
     * Index of the slot being filled: an index into `_imgs` for pictures (0 is the cover) or into
     * `_mvs` for the video, which is always 0. onActivityResult reads it to know which slot
     * receives the returned file.
     */
    private int _selectId = 0;

    private MyApp _app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_services);

        _app = (MyApp) getApplication();

        _random = new Random(Calendar.getInstance().getTimeInMillis());
        _colorList = getLabelColor();

        if (getIntent().getExtras().containsKey(UnUserService_List_Response.class.getSimpleName())) {
            UnUserService_List_Response temp = new UnUserService_List_Response();
            if (temp.jsonToObject(getIntent().getExtras().getString(UnUserService_List_Response.class.getSimpleName()))) {
                _request._id = temp._id;
                _request._name = temp._name;
                _request._classId = temp._class_id;
                _request._describe = temp._describe;
                _request._price = temp._price;
                _request._number = temp._number;
                // The stored label string is comma-separated; each piece becomes a selected label
                // with a randomly chosen colour pair, so edited labels do not keep their earlier
                // colours.
                if (!StringUtils.isNullOrEmpty(temp._label)) {
                    String[] label = temp._label.split(",");
                    for (String item : label) {
                        LabelColor color = _colorList.get(_random.nextInt(_colorList.size()));
                        LabelColor tag = new LabelColor();
                        tag._bgColor = color._bgColor;
                        tag._ftColor = color._ftColor;
                        tag._name = item;
                        _selectedLabel.add(tag);
                    }
                }

                // Pictures with `_cover_type` 1 are inserted at the front and the rest are
                // appended. For types [0,1,0,1] given as a,b,c,d, the list grows a → b,a → b,a,c →
                // d,b,a,c, so the last cover-type picture ends up at index 0.
                if (temp._resource._picList.size() > 0) {
                    for (UnTalentListPictureResponse item : temp._resource._picList) {
                        PictureResources pic = new PictureResources();
                        pic._url = item._url;
                        pic._coverType = item._cover_type;
                        pic._localFile = "";
                        pic._absUrl = item.getUrl(_app._serverConfig, true);
                        if (item._cover_type == 1) {
                            _request._imgs.add(0, pic);
                        } else {
                            _request._imgs.add(pic);
                        }
                    }
                    // After ordering, a nonzero cover type on the first entry is forced to exactly
                    // 1; an entry with type 0 at the front is left unchanged.
                    if (_request._imgs.get(0)._coverType != 0) {
                        _request._imgs.get(0)._coverType = 1;
                    }
                }

                // Each server video becomes a VideoResources entry with both its cover image path
                // (`_resourceUrl`, `_absUrl`) and its video path (`_videoUrl`, `_absVideoUrl`).
                // The non-empty `_videoUrl` is what checkData later tests to keep the video.
                if (temp._resource._videoList.size() > 0) {
                    for (UnTalentListVideoResponse item : temp._resource._videoList) {
                        VideoResources vid = new VideoResources();
                        vid._playLength = item._play_length;
                        vid._coverType = 0;
                        vid._resourceUrl = item._resource_url;
                        vid._absUrl = item.getCoverUrl(_app._serverConfig, true);
                        vid._videoUrl = item._url;
                        vid._absVideoUrl = item.getVideoUrl(_app._serverConfig);
                        _request._mvs.add(vid);
                    }
                }
            } else {
                // When parsing fails the hint is shown, but the activity still continues with the
                // blank request.
                Logger.showHintMsg(this, "数据异常");
            }
        }

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void needUpdate() {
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
        // Gallery picture: the Uri is turned into a filesystem path. Files larger than 2097152
        // bytes are first compressed to a new jpg in the app's file path.
        if (requestCode == ConstDef.s_activityResult_getPictureFromLocal) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = SysServiceUtils.getPathFromUri(this, uri);
                    File file = new File(path);
                    if (file.exists() && file.length() > 2097152L) {
                        String bitPic = ConstDef.createFilePath(this, HttpMgr.randomFileName() + ".jpg");
                        // If compression fails, the partial output file is deleted and the method
                        // returns before the slot is touched, so no upload is queued.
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

                    // Storing `_localFile` marks the slot as pending upload. Rebuilding the cover
                    // (slot 0) or the grid (any other slot) starts an UploadTask that picks it up.
                    _request._imgs.get(_selectId)._localFile = path;
                    if (_selectId == 0) {
                        addCoverPictureUI();
                    } else {
                        addResources();
                    }
                }
            }
        } else if (requestCode == ConstDef.s_activityResult_getPictureFromCamera) {
            // A resultCode of 0 is RESULT_CANCELED. On cancel the stored path is cleared and the
            // grid is not rebuilt.
            if (resultCode != 0) {
                // The camera path was stored in the slot beforehand by setTakePicture, because the
                // camera result carries no data Uri here.
                String path = _request._imgs.get(_selectId)._localFile;
                File file = new File(path);
                if (file.exists() && file.length() > 2097152L) {
                    String bitPic = ConstDef.createFilePath(this, HttpMgr.randomFileName() + ".jpg");
                    if (!HttpMgr.zipPicture(2, path, bitPic)) {
                        File temp = new File(bitPic);
                        if (temp.exists()) {
                            temp.delete();
                        }
                        Logger.showHintMsg(this, "压缩图片失败!");
                        return;
                    }

                    // Unlike the gallery branch, the original camera file is deleted once a
                    // compressed copy exists, since this screen created it.
                    if (file.exists()) {
                        file.delete();
                    }
                    path = bitPic;
                }

                _request._imgs.get(_selectId)._localFile = path;
                if (_selectId == 0) {
                    addCoverPictureUI();
                } else {
                    addResources();
                }
            } else {
                _request._imgs.get(_selectId)._localFile = "";
            }
        } else if (requestCode == ConstDef.s_activityResult_getVideoFromCamera) {
            if (resultCode != 0) {
                // The video path was stored earlier by setTakeVideo. If the camera wrote no file,
                // the slot is emptied and the user is told to pick from the list.
                String path = _request._mvs.get(_selectId)._videoFile;
                File file = new File(path);
                if (!file.exists()) {
                    _request._mvs.get(_selectId)._videoFile = "";
                    Logger.showHintMsg(this, "没有找到文件,请在列表中选择!");
                }

                // The grid is rebuilt even when the file is missing, so the video tile falls back
                // to its empty add state.
                addResources();
            }
        } else if (requestCode == ConstDef.s_activityResult_getVideoFromLocal) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // Gallery video: only the path is stored. addVideoUI then builds the thumbnail
                    // and reads the duration during the rebuild.
                    String path = SysServiceUtils.getPathFromUri(this, uri);
                    File file = new File(path);
                    if (file.exists()) {
                        _request._mvs.get(_selectId)._videoFile = path;
                    } else {
                        _request._mvs.get(_selectId)._videoFile = "";
                        Logger.showHintMsg(this, "没有找到文件,请重新选择!");
                    }
                    addResources();
                }
            }
        }
    }

    /**
     * Stores a capture target path for picture slot id and makes it the selected slot. Ids at or
     * beyond the list size are ignored and `_selectId` is left unchanged.
     */
    public void setTakePicture(String path, int id) {
        if (id < _request._imgs.size()) {
            _request._imgs.get(id)._localFile = path;
            _selectId = id;
        }
    }

    /**
     * Same as setTakePicture for the video list; since the video list holds a single entry, only
     * id 0 takes effect.
     */
    public void setTakeVideo(String path, int id) {
        if (id < _request._mvs.size()) {
            _request._mvs.get(id)._videoFile = path;
            _selectId = id;
        }
    }

    /**
     * Looks up every view and wires the click handlers. Nothing here reads `_request`; initData
     * fills the views afterwards.
     */
    private void initView() {
        _common_customtitle = (CustomTitle) findViewById(R.id.common_customtitle);
        _common_customtitle.setTitle("发布服务");
        _common_customtitle.getTitle().setTextColor(Color.rgb(0x33, 0x33, 0x33));
        _common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
        _common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _btn_submit = (Button) findViewById(R.id.btn_submit);
        _btn_update_label = (ImageButton) findViewById(R.id.btn_update_label);
        _edit_content = (EditText) findViewById(R.id.edit_content);
        _edit_new_label = (EditText) findViewById(R.id.edit_new_label);
        _edit_price = (EditText) findViewById(R.id.edit_price);
        _edit_services_num = (EditText) findViewById(R.id.edit_services_num);
        _edit_title = (EditText) findViewById(R.id.edit_title);

        _layout_cover = (LinearLayout) findViewById(R.id.layout_cover);

        _layout_label = (AutoLineLayout) findViewById(R.id.layout_label);
        _layout_pictures = (LinearLayout) findViewById(R.id.layout_pictures);
        _layout_select_classify = (RelativeLayout) findViewById(R.id.layout_select_classify);
        _layout_selected_label = (AutoLineLayout) findViewById(R.id.layout_selected_label);

        _text_add_label = (TextView) findViewById(R.id.text_add_label);
        _text_classify = (TextView) findViewById(R.id.text_classify);
        _text_label_hint = (TextView) findViewById(R.id.text_label_hint);

        _layout_label.setMarginSize(30, 0, 30, 30);
        _layout_selected_label.setMarginSize(30, 0, 30, 30);

        _btn_update_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label refresh shows a progress dialog, and getLabelData dismisses it on
                // every callback path.
                BaseDlgFragment dlg = ProgressDlgFragment.showDlg(ActivityPublishServicesEdit.this, "加载中...", true, true);
                getLabelData(dlg);
            }
        });

        _text_add_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom label: empty input refocuses the field, more than 5 characters is
                // rejected, and otherwise the text is added as a selected label with a random
                // colour pair.
                String name = _edit_new_label.getText().toString().trim();
                if (StringUtils.isNullOrEmpty(name)) {
                    Logger.showHintMsg(ActivityPublishServicesEdit.this, "请输入标签得内容");
                    _edit_new_label.requestFocus();
                } else if (name.length() > 5) {
                    Logger.showHintMsg(ActivityPublishServicesEdit.this, "自定义标签的长度不能超过5个字");
                } else {
                    LabelColor color = new LabelColor();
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
                // The classify popup gets the same `_classifyList` instance, so selection flags it
                // sets are seen by needUpdate.
                WindowSelectTalentClassify popup = new WindowSelectTalentClassify(ActivityPublishServicesEdit.this, _classifyList);
                popup.showAtLocation(_layout_select_classify, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            }
        });

        _btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is refused while an upload task is running, because `_request` may
                // still contain resources whose remote paths have not been written back.
                if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING) {
                    Logger.showHintMsg(ActivityPublishServicesEdit.this, "正在上传中，请等待完成后再提交！");
                } else if (checkData()) {
                    publishServices();
                }
            }
        });
    }

    /**
     * initOSS must come first because addCoverPictureUI and addResources may start an UploadTask
     * that uses `oss`. Both network loads are asynchronous and only fill their lists later.
     */
    private void initData() {
        initOSS();
        getLabelData(null);
        getClassifyData();

        addCoverPictureUI();
        addResources();

        _edit_title.setText(_request._name);
        _edit_content.setText(_request._describe);
        // Price and number are written as strings by concatenation, so a double price appears with
        // its decimal part, e.g. 12.5 or 0.0.
        _edit_price.setText("" + _request._price);
        _edit_services_num.setText("" + _request._number);
        updateSelectedLabel();
    }

    /**
     * Validates in a fixed order and shows the first failing message, returning false. Each field
     * is copied into `_request` as soon as it is read, so earlier fields stay updated even when a
     * later check fails. Only a full pass with a known location returns true.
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
            } else if (_request._imgs.size() < 5) {
                Logger.showHintMsg(this, "上传作品得图片不能少于3张！");
            } else {
                // The first picture is always sent as the cover, whatever type it had before.
                _request._imgs.get(0)._coverType = 1;
                String tempPrice = _edit_price.getText().toString().trim();
                if (StringUtils.isNullOrEmpty(tempPrice)) {
                    Logger.showHintMsg(this, "请输入服务价格!");
                } else {
                    // Non-numeric text such as "abc" becomes 0.0, and 0 or negative prices are
                    // both rejected by the check that follows, for example "0" or "-3".
                    try {
                        _request._price = Double.valueOf(tempPrice);
                    } catch (NumberFormatException e) {
                        _request._price = 0.0;
                    }
                    if (_request._price <= 0) {
                        Logger.showHintMsg(this, "请输入服务价格!");
                    } else {
                        _request._number = _edit_services_num.getText().toString().trim();
                        if (StringUtils.isNullOrEmpty(_request._number)) {
                            Logger.showHintMsg(this, "请输入服务单位!");
                        } else if (_request._number.length() > 6) {
                            Logger.showHintMsg(this, "输入的单位不能超过6个汉字!");
                        } else if (StringUtils.isNullOrEmpty(_request._classId)) {
                            Logger.showHintMsg(this, "请选择分类！");
                        } else {

                            // Names are joined with commas and no trailing separator; labels
                            // "a","b","c" give "a,b,c", and no labels gives an empty string.
                            _request._label = "";
                            for (LabelColor item : _selectedLabel) {
                                if (StringUtils.isNullOrEmpty(_request._label)) {
                                    _request._label += item._name;
                                } else {
                                    _request._label += "," + item._name;
                                }
                            }
                            // A video slot without a remote `_videoUrl` (nothing picked, or still
                            // uploading) is removed, so the request is sent without video rather
                            // than with an empty entry.
                            if (_request._mvs.size() > 0) {
                                if (StringUtils.isNullOrEmpty(_request._mvs.get(0)._videoUrl)) {
                                    _request._mvs.clear();
                                }
                            }

                            // Without a cached location the check fails and a new location request
                            // is started, so a later tap can succeed once `_myLocation` is set.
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
        return result;
    }

    /**
     * The progress dialog is dismissed in all three callbacks. The screen closes only when the
     * server reports success; otherwise it stays open with the hint message so the user can
     * resubmit.
     */
    private void publishServices() {
        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "提交中...", true, false);
        _app._httpMgr.http_post(_request, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                dlg.dismiss();
                JsonResponseEx response = new JsonResponseEx(ActivityPublishServicesEdit.this, ret);
                Logger.showHintMsg(ActivityPublishServicesEdit.this, response.getHintMessage());
                if (response.getSuccess()) {
                    finish();
                }
            }

            @Override
            public void onError(int type, Object ret) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityPublishServicesEdit.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                dlg.dismiss();
                Logger.showHintMsg(ActivityPublishServicesEdit.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    /**
     * Rebuilds the media grid from scratch: the video tile first, then picture slots 1 onward. At
     * the end it starts a new UploadTask unless one is running, so every rebuild queues whatever
     * is still local.
     */
    private void addResources() {
        _layout_pictures.removeAllViews();
        LinearLayout row1 = getRowLayout();

        addVideoUI(row1);

        // An empty trailing slot is appended only while the list has 1 to 9 entries and the last
        // entry already has a picture. The list therefore never grows past 10 entries (cover plus
        // nine), and at most one empty add-tile exists.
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

        // Rows hold four tiles. Row one is the video plus slots 1 to 3, and each index divisible
        // by 4 opens a new row. With 10 entries: row one is video,1,2,3; row two is 4 to 7; row
        // three is 8 and 9.
        for (int i = 1; i < _request._imgs.size(); i++) {
            if (i <= 3) {
                addPictureUI(row1, i);
            } else {
                if (i % 4 == 0) {
                    if (row1 != null) {
                        _layout_pictures.addView(row1);
                    }
                    row1 = getRowLayout();
                }
                addPictureUI(row1, i);
            }
        }

        if (row1 != null) {
            _layout_pictures.addView(row1);
        }

        // A finished task is replaced rather than reused, because an AsyncTask instance can run
        // only once. A running task is left alone, and its onPostExecute rebuild will queue
        // anything added meanwhile.
        if (_task == null) {
            _task = new UploadTask();
            addUploadFile();
            _task.execute();
        } else {
            if (_task.getStatus() != AsyncTask.Status.RUNNING) {
                _task = new UploadTask();
                addUploadFile();
                _task.execute();
            }
        }
    }

    /**
     * Full-width horizontal row with a bottom margin equal to the dip2px value for 7, matching the
     * spacing between tiles.
     */
    private LinearLayout getRowLayout() {
        LinearLayout rowLayout = new LinearLayout(_layout_pictures.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, CommonFun.dip2px(this, 7));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(lp);
        return rowLayout;
    }

    /**
     * Builds the single video tile and guarantees `_mvs` has entry 0. Depending on the entry's
     * state, it shows the add button, the remote cover image, or a thumbnail taken from the local
     * video file.
     */
    private void addVideoUI(LinearLayout row) {
        int left = CommonFun.dip2px(this, 7);
        // Four equal tiles with five gaps across the screen width. If left is 21 and the width is
        // 1080, size is (1080 - 105) / 4 = 243 pixels.
        int size = (_app._screenInfo._width - left * 5) / 4;

        if (_request._mvs.size() == 0) {
            VideoResources video = new VideoResources();
            _request._mvs.add(video);
        }

        View v = LayoutInflater.from(this).inflate(R.layout.item_publish_add_pic_or_video, null);
        final ImageView image_close1 = (ImageView) v.findViewById(R.id.image_close1);
        ImageView image_hint = (ImageView) v.findViewById(R.id.image_hint);
        ImageView image_pic = (ImageView) v.findViewById(R.id.image_pic);
        ImageView image_play = (ImageView) v.findViewById(R.id.image_play);
        final TextView textProgress = (TextView) v.findViewById(R.id.text_progress);
        RelativeLayout layout_pic = (RelativeLayout) v.findViewById(R.id.layout_pic);

        image_pic.setImageResource(R.mipmap.add_video);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_pic.getLayoutParams();
        lp.setMargins(left, 0, 0, 0);
        lp.width = size;
        lp.height = size;
        layout_pic.setLayoutParams(lp);
        layout_pic.requestLayout();

        // The progress label of the freshly inflated tile is stored on the resource, so UploadTask
        // can reveal it for the item it is uploading.
        _request._mvs.get(0)._textProgress = textProgress;
        // With no video URL the tile only opens the video picker for slot 0; otherwise the close
        // button and a preview are shown.
        if (StringUtils.isNullOrEmpty(_request._mvs.get(0).getVideoUrl())) {//没有视频地址
            image_close1.setVisibility(View.GONE);
            image_play.setVisibility(View.GONE);
            image_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _selectId = 0;
                    hideKeyboard();
                    WindowVideoSelect popup = new WindowVideoSelect(ActivityPublishServicesEdit.this, _selectId);
                    popup.showAtLocation(_layout_cover, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                }
            });
        } else {
            image_hint.setVisibility(View.GONE);
            if (StringUtils.isNullOrEmpty(_request._mvs.get(0)._videoFile)) {//没有本地视频文件地址
                if (StringUtils.isNullOrEmpty(_request._mvs.get(0)._absUrl)) {
                    image_pic.setImageResource(R.mipmap.pictures_no);
                } else {
                    ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), _request._mvs.get(0)._absUrl, image_pic, size, size);
                    _app._httpMgr.asyncGetHttpImage(ls);
                }
            } else {
                // Each time the tile is built for a local video, a new thumbnail is generated and
                // written to a fresh jpg. `_localFile` points to it, which makes the thumbnail a
                // pending image upload for UploadTask.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(_request._mvs.get(0)._videoFile, MediaStore.Video.Thumbnails.MINI_KIND);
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

                // Duration metadata is in milliseconds and is divided by 1000 with integer
                // division, so 125999 becomes 125 seconds before formatting. Any failure,
                // including missing metadata, records "00:00" and warns the user.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(_request._mvs.get(0)._videoFile);
                    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    _request._mvs.get(0)._playLength = ConstDef.secondToMinute(Integer.valueOf(duration) / 1000);
                } catch (Exception e) {
                    _request._mvs.get(0)._playLength = "00:00";
                    Logger.showHintMsg(this, "获取视频时长出错,请检查文件!");
                } finally {
                    try {
                        // The retriever is released in finally so native resources are freed even
                        // when duration parsing throws.
                        mmr.release();
                    } catch (Exception e) {
                        Logger.errorMsg(e.getMessage());
                    }
                }
            }

            image_close1.setVisibility(View.VISIBLE);
            image_close1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the video is blocked during an upload, since the background thread
                    // writes into this same resource object.
                    if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING) {
                        Logger.showHintMsg(ActivityPublishServicesEdit.this, "正在上传视频中不能删除，请稍候再重试！");
                    } else {
                        // clear() empties the slot in place, so entry 0 remains and the rebuild
                        // shows the add tile again.
                        _request._mvs.get(0).clear();
                        addResources();
                    }

                }
            });
        }
        row.addView(v);
    }

    /**
     * Builds one grid tile for picture slot id, using the same size formula as the video tile so
     * the rows line up. Empty slots open the picture picker, and filled slots load their image
     * asynchronously.
     */
    private void addPictureUI(LinearLayout row, final int id) {
        int left = CommonFun.dip2px(this, 7);
        int size = (_app._screenInfo._width - left * 5) / 4;
        View v = LayoutInflater.from(this).inflate(R.layout.item_publish_add_pic_or_video, null);
        final ImageView image_close1 = (ImageView) v.findViewById(R.id.image_close1);
        ImageView image_hint = (ImageView) v.findViewById(R.id.image_hint);
        ImageView image_pic = (ImageView) v.findViewById(R.id.image_pic);
        ImageView image_play = (ImageView) v.findViewById(R.id.image_play);
        final TextView textProgress = (TextView) v.findViewById(R.id.text_progress);
        RelativeLayout layout_pic = (RelativeLayout) v.findViewById(R.id.layout_pic);

        image_pic.setImageResource(R.mipmap.add_picture);
        image_play.setVisibility(View.GONE);
        image_hint.setVisibility(View.GONE);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_pic.getLayoutParams();
        lp.setMargins(left, 0, 0, 0);
        lp.width = size;
        lp.height = size;
        layout_pic.setLayoutParams(lp);
        layout_pic.requestLayout();

        _request._imgs.get(id)._textProgress = textProgress;
        if (StringUtils.isNullOrEmpty(_request._imgs.get(id).getPictureUrl())) {//没有图片地址
            image_close1.setVisibility(View.GONE);
            image_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _selectId = id;
                    hideKeyboard();
                    WindowPictureSelect popup = new WindowPictureSelect(ActivityPublishServicesEdit.this, _selectId);
                    popup.showAtLocation(_layout_cover, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                }
            });
        } else {
            // The image is loaded at the tile's pixel size; the loader receives getUuid(), which
            // this activity inherits.
            ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), _request._imgs.get(id).getPictureUrl(), image_pic, size, size);
            _app._httpMgr.asyncGetHttpImage(ls);

            // The remove button appears only when getPictureUrl() passes StringUtils.isHttpUrl;
            // otherwise it stays hidden.
            if (StringUtils.isHttpUrl(_request._imgs.get(id).getPictureUrl())) {
                image_close1.setVisibility(View.VISIBLE);
                image_close1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING) {
                            Logger.showHintMsg(ActivityPublishServicesEdit.this, "上传图片中不能删除，请稍候再重试！");
                        } else {
                            // The listener captured id when the tile was built; the rebuild that
                            // follows renumbers every tile, so later clicks use the new indexes.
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
     * Builds the cover tile from `_imgs[0]`, creating a blank first entry if the list is empty so
     * index 0 always exists afterwards. Like addResources, it ends by starting an upload task when
     * none is running.
     */
    private void addCoverPictureUI() {
        if (_request._imgs.size() == 0) {
            PictureResources pic = new PictureResources();
            pic._coverType = 0;
            pic._url = "";
            pic._absUrl = "";
            pic._localFile = "";
            _request._imgs.add(0, pic);
        }

        _layout_cover.removeAllViews();

        View v = LayoutInflater.from(this).inflate(R.layout.item_publish_add_pic_or_video, null);
        final ImageView image_close1 = (ImageView) v.findViewById(R.id.image_close1);
        ImageView image_hint = (ImageView) v.findViewById(R.id.image_hint);
        ImageView image_pic = (ImageView) v.findViewById(R.id.image_pic);
        ImageView image_play = (ImageView) v.findViewById(R.id.image_play);
        final TextView textProgress = (TextView) v.findViewById(R.id.text_progress);
        RelativeLayout layout_pic = (RelativeLayout) v.findViewById(R.id.layout_pic);

        image_play.setVisibility(View.GONE);

        image_hint.setImageResource(R.mipmap.publish_service_cover);
        // The cover tile has a fixed size from dip2px for 100, independent of screen width, unlike
        // the grid tiles.
        int size = CommonFun.dip2px(this, 100);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_pic.getLayoutParams();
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
                    WindowPictureSelect popup = new WindowPictureSelect(ActivityPublishServicesEdit.this, _selectId);
                    popup.showAtLocation(_layout_cover, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                }
            });
        } else {
            ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(getUuid(), _request._imgs.get(0).getPictureUrl(), image_pic, size, size);
            _app._httpMgr.asyncGetHttpImage(ls);

            image_close1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING) {
                        Logger.showHintMsg(ActivityPublishServicesEdit.this, "上传封面中不能删除，请稍候再重试！");
                    } else {
                        // The entry is cleared in place rather than removed, so the picture that
                        // was at index 1 does not become the cover.
                        _request._imgs.get(0).clear();
                        addCoverPictureUI();
                    }
                }
            });
        }
        _layout_cover.addView(v);

        // When onPostExecute calls this method and then addResources, the task started here is
        // already RUNNING when addResources checks, so only one new task starts per cycle.
        if (_task == null) {
            _task = new UploadTask();
            addUploadFile();
            _task.execute();
        } else {
            if (_task.getStatus() != AsyncTask.Status.RUNNING) {
                _task = new UploadTask();
                addUploadFile();
                _task.execute();
            }
        }
    }

    /**
     * The current or last upload task. Set to null in onPostExecute before its rebuild, so the
     * rebuild's status check creates a fresh one.
     */
    private UploadTask _task;

    /**
     * Queues every video entry and every picture with a non-empty `_localFile`. The video's
     * `_localFile` is its thumbnail jpg; the video file itself is queued through the same video
     * entry.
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
     * Renders the server labels as coloured text views. Each view's tag holds a new LabelColor, so
     * tapping adds that object to the selection with the colour it was shown in.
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
                    LabelColor selected = (LabelColor) v.getTag();
                    if (selected != null) {
                        // At most 4 labels can be picked from this list, and a name already in the
                        // selection is rejected with a hint.
                        final int useNum = 4;
                        if (_selectedLabel.size() < useNum) {
                            for (LabelColor theItem : _selectedLabel) {
                                if (theItem._name.equals(selected._name)) {
                                    Logger.showHintMsg(ActivityPublishServicesEdit.this, "该标签已经存在");
                                    return;
                                }
                            }
                            addSelectedLabel(selected);
                        } else {
                            Logger.showHintMsg(ActivityPublishServicesEdit.this, "标签最多只能使用" + useNum + "个");
                        }
                    }
                }
            });
            _layout_label.addView(textview);
        }
    }

    private void addSelectedLabel(LabelColor item) {
        _selectedLabel.add(item);
        updateSelectedLabel();
    }

    /**
     * Toggles between the hint text and the selected-label layout, then re-inflates one view per
     * label. The views are rebuilt on every change, so their order always matches
     * `_selectedLabel`.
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
                            // Tapping a selected label removes the LabelColor object stored as its
                            // tag and redraws the layout.
                            _selectedLabel.remove(selected);
                            updateSelectedLabel();
                        }
                    }
                });
                _layout_selected_label.addView(v);
            }

            // The same DelayUpdateUI helper is run on the server label layout after it is filled
            // in getLabelData.
            DelayUpdateUI task = new DelayUpdateUI();
            task.execute(_layout_selected_label);
        }
    }

    /**
     * Requests categories with type 1. On success it fills `_classifyList`, pre-selects the
     * category matching an edited listing's id, and refreshes the displayed name via needUpdate.
     */
    private void getClassifyData() {
        CmsCategory_List_Request request = new CmsCategory_List_Request();
        request._type = 1;
        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                JsonResponseEx response = new JsonResponseEx(ActivityPublishServicesEdit.this, ret);
                if (response.getSuccess()) {
                    if (response.getTheList(_classifyList, ClassifyInfo.class, "")) {
                        if (_classifyList.size() > 0) {
                            // The first returned entry is dropped before matching, so it can never
                            // be shown or selected.
                            _classifyList.remove(0);
                        }
                        // Only an edited listing has a class id at this point; for a new listing
                        // nothing is pre-selected and the text keeps its layout value.
                        if (!StringUtils.isNullOrEmpty(_request._classId)) {
                            for (ClassifyInfo item : _classifyList) {
                                if (item._id.equals(_request._classId)) {
                                    item._isSelect = true;
                                    break;
                                }
                            }
                            needUpdate();
                        }
                    }
                } else {
                    Logger.showHintMsg(ActivityPublishServicesEdit.this, response.getHintMessage());
                }
            }

            @Override
            public void onError(int type, Object ret) {
                Logger.showHintMsg(ActivityPublishServicesEdit.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                Logger.showHintMsg(ActivityPublishServicesEdit.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    /**
     * Fetches the label suggestions. dlg is null on the initial load from initData and a progress
     * dialog on a manual refresh, so every callback dismisses it only when present.
     */
    private void getLabelData(final BaseDlgFragment dlg) {
        UserLabel_List_Request request = new UserLabel_List_Request();
        _app._httpMgr.http_post(request, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                if (dlg != null) {
                    dlg.dismiss();
                }

                JsonResponseEx response = new JsonResponseEx(ActivityPublishServicesEdit.this, ret);
                if (response.getSuccess()) {
                    try {
                        // The old list is cleared before parsing; if parsing throws, the exception
                        // is swallowed, the list may be left empty or partial, and the UI is not
                        // redrawn.
                        _labelList.clear();

                        // The "data" field is read as a string and parsed as a JSON array of plain
                        // strings, one label name each.
                        JSONArray jsonArr = new JSONArray(response.getTheString("data", ""));
                        for (int i = 0; i < jsonArr.length(); i++) {
                            _labelList.add(jsonArr.getString(i));
                        }
                        updateLabelUI();

                        DelayUpdateUI task = new DelayUpdateUI();
                        task.execute(_layout_label);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onError(int type, Object ret) {
                if (dlg != null) {
                    dlg.dismiss();
                }
                Logger.showHintMsg(ActivityPublishServicesEdit.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                if (dlg != null) {
                    dlg.dismiss();
                }
                Logger.showHintMsg(ActivityPublishServicesEdit.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    /**
     * Raw JSON text of the STS credentials, written by the network callback and read by the
     * polling loop in getFederationToken.
     */
    private String _tokenKey;
    /**
     * OSS client used by every MultipartUpload; created once in initOSS with the credential
     * provider below.
     */
    private OSS oss;

    /**
     * Creates the OSS client. It gets temporary credentials by fetching them from the server
     * whenever the SDK asks through its federation credential provider.
     */
    private void initOSS() {
        // STS 临时凭证由服务器下发，等待返回后再构造 token
        OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                OSSFederationToken token;
                try {
                    _tokenKey = null;
                    final AtomicBoolean done = new AtomicBoolean(false);
                    _app._httpMgr.http_get(new Sts_GetSTSOSS_Request(), new NetworkNotify() {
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

                    // Blocks the thread the OSS client asked for credentials on, polling every 300
                    // ms until the STS response has arrived. _tokenKey is cleared before each
                    // request, so a stale value is never reused; on error it stays empty.
                    while (!done.get() && StringUtils.isNullOrEmpty(_tokenKey)) {
                        Thread.sleep(300);
                    }
                    // The credential JSON must contain AccessKeyId, AccessKeySecret, SecurityToken
                    // and Expiration. A missing field, or a null `_tokenKey` after an error,
                    // throws here.
                    JSONObject jsonObjs = new JSONObject(_tokenKey);
                    String ak = jsonObjs.getString("AccessKeyId");
                    String sk = jsonObjs.getString("AccessKeySecret");
                    String token1 = jsonObjs.getString("SecurityToken");
                    String expiration = jsonObjs.getString("Expiration");
                    token = new OSSFederationToken(ak, sk, token1, expiration);
                } catch (Exception e) {
                    e.printStackTrace();
                    token = null;
                }
                return token;
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        OSSLog.enableLog();

        // The endpoint comes from the server config held by the application object.
        oss = new OSSClient(getApplicationContext(), _app._serverConfig._ossEndpoint, credentialProvider,conf);
    }

    /**
     * Builds a new list of eleven colour pairs on every call; callers index it with
     * Random.nextInt(size), so adding entries needs no other change.
     */
    public static List<LabelColor> getLabelColor() {
        List<LabelColor> list = new ArrayList<LabelColor>();
        LabelColor item = new LabelColor();
        item._bgColor = Color.rgb(186, 227, 253);
        item._ftColor = Color.rgb(1, 127, 207);
        list.add(item);

        LabelColor item2 = new LabelColor();
        item2._bgColor = Color.rgb(255, 218, 182);
        item2._ftColor = Color.rgb(253, 115, 21);
        list.add(item2);

        LabelColor item3 = new LabelColor();
        item3._bgColor = Color.rgb(236, 253, 191);
        item3._ftColor = Color.rgb(177, 218, 72);
        list.add(item3);

        LabelColor item4 = new LabelColor();
        item4._bgColor = Color.rgb(236, 253, 191);
        item4._ftColor = Color.rgb(209, 120, 255);
        list.add(item4);

        LabelColor item5 = new LabelColor();
        item5._bgColor = Color.rgb(244, 223, 255);
        item5._ftColor = Color.rgb(209, 120, 255);
        list.add(item5);

        LabelColor item6 = new LabelColor();
        item6._bgColor = Color.rgb(202, 244, 255);
        item6._ftColor = Color.rgb(32, 209, 255);
        list.add(item6);

        LabelColor item7 = new LabelColor();
        item7._bgColor = Color.rgb(184, 255, 231);
        item7._ftColor = Color.rgb(19, 200, 139);
        list.add(item7);

        LabelColor item8 = new LabelColor();
        item8._bgColor = Color.rgb(255, 217, 213);
        item8._ftColor = Color.rgb(255, 141, 129);
        list.add(item8);

        LabelColor item9 = new LabelColor();
        item9._bgColor = Color.rgb(196, 254, 255);
        item9._ftColor = Color.rgb(77, 223, 226);
        list.add(item9);

        LabelColor item10 = new LabelColor();
        item10._bgColor = Color.rgb(218, 231, 255);
        item10._ftColor = Color.rgb(117, 166, 255);
        list.add(item10);

        LabelColor item11 = new LabelColor();
        item11._bgColor = Color.rgb(255, 235, 246);
        item11._ftColor = Color.rgb(254, 153, 209);
        list.add(item11);
        return list;
    }

    /**
     * Background uploader filled through addUploadVideo and addUplaodPic before execute(). Its
     * result tells onPostExecute whether anything changed and the screen must be rebuilt.
     */
    private class UploadTask extends AsyncTask<Void, TextView, Integer> {
        /**
         * The upload in progress, kept so cancelUpload can stop it; null between files.
         */
        private MultipartUpload _upload;
        private List<VideoResources> _mvs = new ArrayList<VideoResources>();
        private List<PictureResources> _imgs = new ArrayList<PictureResources>();

        /**
         * Returns 1 if at least one upload succeeded, and 0 if none did or nothing was queued. A
         * failed upload leaves _localFile or _videoUrl unchanged, so the next task queues that
         * file again.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            int result = 0;
            // For each video entry, the thumbnail is uploaded first, then the video file, but only
            // if it has no remote `_videoUrl` yet. A video already on the server is therefore not
            // sent again.
            for (VideoResources item : _mvs) {
                if (!StringUtils.isNullOrEmpty(item._localFile)) {
                    publishProgress(item._textProgress);
                    // Object keys have the form Img/ followed by a date folder in yyyy/MM/dd/
                    // format and a random file name with .jpg.
                    String uploadObject = "Img/" + StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(), "yyyy/MM/dd/") + HttpMgr.randomFileName() + ".jpg";
                    _upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName, uploadObject, item._localFile);
                    _upload.stsCheck();
                    if (_upload.startUpload()) {
                        // The public image URL is the config's image base plus the object key plus
                        // the style suffix. Clearing `_localFile` takes the item out of the next
                        // queue.
                        item._absUrl = _app._serverConfig._ossImgUrl + uploadObject + _app._serverConfig._ossImgStyleAll;
                        item._resourceUrl = uploadObject;
                        item._localFile = "";
                        result = 1;
                    }

                    Logger.showDebugMsg("UploadTask", "oss pictureUrl=" + item._absUrl);

                    _upload = null;
                }

                if (!StringUtils.isNullOrEmpty(item._videoFile)) {
                    if (StringUtils.isNullOrEmpty(item._videoUrl)) {
                        publishProgress(item._textProgress);
                        // Videos use a Video/ prefix and .mp4, and their public URL uses the file
                        // base with no style suffix.
                        String uploadObject = "Video/" + StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(), "yyyy/MM/dd/") + HttpMgr.randomFileName() + ".mp4";
                        _upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName, uploadObject, item._videoFile);
                        _upload.stsCheck();
                        if (_upload.startUpload()) {
                            item._absVideoUrl = _app._serverConfig._ossFileUrl + uploadObject;
                            // `_videoFile` is kept after upload; the non-empty `_videoUrl` is what
                            // skips it on later passes.
                            item._videoUrl = uploadObject;
                            result = 1;
                        }

                        Logger.showDebugMsg("UploadTask", "oss VideoUrl=" + item._absVideoUrl);
                        _upload = null;
                    }
                }
            }
            // Pictures are uploaded one at a time after all video work, in list order, so the
            // cover at index 0 goes first.
            for (PictureResources item : _imgs) {
                if (!StringUtils.isNullOrEmpty(item._localFile)) {
                    publishProgress(item._textProgress);
                    String uploadObject = "Img/" + StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(), "yyyy/MM/dd/") + HttpMgr.randomFileName() + ".jpg";
                    _upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName, uploadObject, item._localFile);
                    _upload.stsCheck();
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
            // A pass that uploaded anything rebuilds both sections. Each rebuild starts a new task
            // for the files still pending, so the cycle stops after a pass uploads nothing.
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
         * Cancels the file currently uploading and forgets it; items already uploaded in this pass
         * keep their remote paths.
         */
        public void cancelUpload() {
            if (_upload != null) {
                _upload.cancelUpload();
                _upload = null;
            }
        }

        /**
         * Items are shared, not copied: the task writes results directly into the resources held
         * by `_request`.
         */
        public void addUplaodPic(PictureResources item) {
            _imgs.add(item);
        }

        public void addUploadVideo(VideoResources item) {
            _mvs.add(item);
        }
    }
}
