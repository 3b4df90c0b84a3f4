/*
 * Shows and edits the signed-in user's profile: nickname, signature, masked phone, sex, age, head
 * image and background image. Views are bound, then filled from the application's shared MyInfo.
 * Each editable row opens a popup that is handed that same object. Pictures from the gallery or
 * camera come back through onActivityResult, are compressed when over 2 MiB, and are sent to OSS
 * by UploadTask, which swaps each local path for the uploaded object key and image URL. Saving
 * posts the edited fields to the server, refreshes the cached copy and finishes with result 1; it
 * is refused while an upload runs, and OSS credentials come from an STS request made when the SDK
 * asks for them.
 */
package com.evvanex.belnotia.android.app.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evvanex.belnotia.android.app.network.HttpMgr;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.MultipartUpload;
import com.evvanex.belnotia.android.app.network.request.CustomCtrl_Save_Request;
import com.evvanex.belnotia.android.app.network.request.Sts_GetSTSOSS_Request;
import com.evvanex.belnotia.android.app.struct.MyInfo;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseDlgFragment;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.ZenvetraImageListenerEx;
import zenvetra.library.common.dialog.ProgressDlgFragment;
import zenvetra.library.common.ui.CustomTitle;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;
import zenvetra.library.common.utils.SysServiceUtils;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ActivityMyInfo extends MyActivity
{
    /**
     * Application object; supplies the HTTP manager, the OSS server settings and the shared
     * MyInfo.
     */
    private MyApp _app;
    /**
     * The same MyInfo instance the application holds, so edits made here and in the popups change
     * app-wide state before any save; UploadTask also writes uploaded object keys into it.
     */
    private MyInfo _user;
    private int _uploadType; // 0：头像，1：背景图片
    /**
     * Head image source: a local file path until UploadTask uploads it, then the full image URL
     * (OSS image base + object key + style suffix); null or empty means nothing to upload.
     */
    private String _localHeadFile;
    /**
     * Background image source, with the same local-path-then-URL life cycle as the head field.
     */
    private String _localBackgroundFile;
    private CustomTitle _common_customtitle;
    private ImageView _image_head;
    private LinearLayout _layout_background;
    private LinearLayout _layout_head;
    private LinearLayout _layout_hint;
    private LinearLayout _layout_nice_name;
    private LinearLayout _layout_phone;
    private LinearLayout _layout_sex;
    private LinearLayout _layout_use_age;
    private TextView _text_backgroud_hint;
    private TextView _text_hint;
    private TextView _text_nice_name;
    private TextView _text_phone;
    private TextView _text_progress;
    private TextView _text_sex;
    private TextView _text_use_age;

    /**
     * OSS client built once in initOSS; every MultipartUpload made by UploadTask uses it.
     */
    private OSS oss;
    /**
     * Raw STS reply text; it is reset before each credential request and filled only by a
     * successful response.
     */
    private String _tokenKey;
    /**
     * Last started upload task; a new one is created only when this is null or no longer running,
     * so at most one upload runs at a time.
     */
    private UploadTask _task;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        this._app = (MyApp) getApplication();
        this._user = _app._myInfo;
        // Result 0 stays in place unless a save succeeds, so leaving by the back button reports no
        // change to the caller.
        this.setResult(0);
        // The OSS client must exist before any UploadTask can run.
        this.initOSS();
        // initView must come before initData, which writes into the views it binds.
        this.initView();
        this.initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstDef.s_activityResult_getPictureFromLocal)
        {
            // 从相册返回
            if (data != null)
            {
                Uri uri = data.getData();
                if (uri != null)
                {
                    // Resolves the content URI to a file path; the size check below applies only
                    // when that path names an existing file.
                    String path = SysServiceUtils.getPathFromUri(this, uri);
                    File file = new File(path);
                    String pictureUrl = path;
                    // 2097152 bytes is 2 MiB; a 3 MiB picture, for example, is compressed into a
                    // new random-named .jpg and that copy is uploaded, while the gallery file
                    // itself is kept.
                    if (file.exists() && file.length() > 2097152L)
                    {
                        // 大于限制大小则压缩
                        String newFileName = ConstDef.createFilePath(this, HttpMgr.randomFileName() +
                                ".jpg");
                        if (HttpMgr.zipPicture(2, pictureUrl, newFileName) == false)
                        {
                            // 失败
                            File tempFile = new File(newFileName);
                            if (tempFile.exists() == true)
                            {
                                // Removes any partial output so a failed compression leaves no
                                // stray file; the path fields stay unchanged and no upload starts.
                                tempFile.delete();
                            }
                            Logger.showHintMsg(this, "压缩图片失败!");
                            return;
                        }
                        else
                        {
                            pictureUrl = newFileName;
                        }
                    }

                    // Only the field for the type chosen when the picker was opened is replaced;
                    // the head is previewed from the local file at once, while the background gets
                    // no preview.
                    if (_uploadType == 0)
                    {
                        // 头像
                        _localHeadFile = pictureUrl;
                        if (!StringUtils.isNullOrEmpty(_localHeadFile))
                        {
                            // 50 dp converted to pixels gives the square decode size for the round
                            // head preview.
                            int size = CommonFun.dip2px(this, 50);
                            ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(this.getUuid(),
                                    _localHeadFile, _image_head, size, size);
                            ls.setCircleInfo(0);
                            _app._httpMgr.asyncGetHttpImage(ls);
                        }
                    }
                    else
                    {
                        // 背景图片
                        _localBackgroundFile = pictureUrl;
                    }

                    // If an upload is already running, the new path stays in its field but no
                    // second task starts; the click handlers normally keep a picker from opening
                    // in that state.
                    if (_task == null)
                    {
                        _task = new UploadTask();
                        _task.execute();
                    }
                    else
                    {
                        if (_task.getStatus() != AsyncTask.Status.RUNNING)
                        {
                            _task = new UploadTask();
                            _task.execute();//执行UploadTask 异步子类任务
                        }
                    }
                }
            }
        }
        else if (requestCode == ConstDef.s_activityResult_getPictureFromCamera)
        {
            // 从拍照返回
            if (resultCode == 0)
            {
                // 取消: the path stored for the capture is dropped
                setTakePicture("", _uploadType);
            }
            else
            {
                // The camera branch reads back the path already held in the field for the current
                // type, rather than taking one from the Intent.
                String picture = null;
                if (this._uploadType == 0)
                {
                    picture = this._localHeadFile;
                }
                else
                {
                    picture = this._localBackgroundFile;
                }
                File file = new File(picture);
                String pictureUrl = picture;
                // Same 2 MiB limit as for gallery pictures.
                if (file.exists() && file.length() > 2097152L)
                {
                    // 大于限制大小则压缩
                    String newFileName = ConstDef.createFilePath(this, HttpMgr.randomFileName() +
                            ".jpg");
                    if (HttpMgr.zipPicture(2, pictureUrl, newFileName) == false)
                    {
                        // 失败
                        File tempFile = new File(newFileName);
                        if (tempFile.exists() == true)
                        {
                            tempFile.delete();
                        }
                        Logger.showHintMsg(this, "压缩图片失败!");
                        return;
                    }
                    else
                    {
                        // Unlike the gallery branch, the full-size capture is deleted once its
                        // compressed copy exists, so only the copy to be uploaded remains.
                        if (file.exists())
                        {
                            file.delete();
                        }
                        pictureUrl = newFileName;
                    }
                }

                if (_uploadType == 0)
                {
                    // 头像
                    _localHeadFile = pictureUrl;
                    if (!StringUtils.isNullOrEmpty(_localHeadFile))
                    {
                        int size = CommonFun.dip2px(this, 50);
                        ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(this.getUuid(),
                                _localHeadFile, _image_head, size, size);
                        ls.setCircleInfo(0);
                        _app._httpMgr.asyncGetHttpImage(ls);
                    }
                }
                else
                {
                    // 背景图片
                    _localBackgroundFile = pictureUrl;
                }

                // Same single-task rule as the gallery branch.
                if (_task == null)
                {
                    _task = new UploadTask();
                    _task.execute();
                }
                else
                {
                    if (_task.getStatus() != AsyncTask.Status.RUNNING)
                    {
                        _task = new UploadTask();
                        _task.execute();//执行UploadTask 异步子类任务
                    }
                }
            }
        }
    }

    /**
     * Redraws the text rows from _user after it has changed; it repeats the text part of initData
     * but does not reload the head image.
     */
    @Override
    public void needUpdate()
    {
        // 刷新显示
        _text_nice_name.setText(_user._name);
        if (StringUtils.isNullOrEmpty(this._user._autograph) == true)
        {
            // 显示初始化个人简介
            _text_hint.setText("你还没有个性签名哦");
        }
        else
        {
            _text_hint.setText(this._user._autograph);
        }
        // Shown masked; see getPhone.
        _text_phone.setText(this.getPhone());
        if (StringUtils.isNullOrEmpty(this._user.getSex()) == true)
        {
            // 显示选择性别
            _text_sex.setText("点击选择性别");
        }
        else
        {
            _text_sex.setText(this._user.getSex());
        }
        _text_use_age.setText(_user._age + "岁");
    }

    /**
     * Binds views and sets up the title bar, where the left button finishes without saving and 完成
     * saves. Each editable row gets a click handler that opens its popup.
     */
    private void initView()
    {
        this._common_customtitle = (CustomTitle) this.findViewById(R.id.common_customtitle);
        this._common_customtitle.setTitle("个人信息");
        this._common_customtitle.getTitle().setTextColor(Color.rgb(51, 51, 51));
        this._common_customtitle.setLeftButton(" ", R.mipmap.back_btn);
        this._common_customtitle.getLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityMyInfo.this.finish();
            }
        });
        this._common_customtitle.setRightButton("完成", 0);
        this._common_customtitle.getRightButton().setTextColor(Color.rgb(235, 102, 118));
        this._common_customtitle.getRightButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityMyInfo.this.publishData();
            }
        });

        this._image_head = (ImageView) this.findViewById(R.id.image_head);

        this._layout_background = (LinearLayout) this.findViewById(R.id.layout_background);
        this._layout_head = (LinearLayout) this.findViewById(R.id.layout_head);
        this._layout_hint = (LinearLayout) this.findViewById(R.id.layout_hint);
        this._layout_nice_name = (LinearLayout) this.findViewById(R.id.layout_nice_name);
        this._layout_phone = (LinearLayout) this.findViewById(R.id.layout_phone);
        this._layout_sex = (LinearLayout) this.findViewById(R.id.layout_sex);
        this._layout_use_age = (LinearLayout) this.findViewById(R.id.layout_use_age);

        this._text_backgroud_hint = (TextView) this.findViewById(R.id.text_backgroud_hint);
        this._text_hint = (TextView) this.findViewById(R.id.text_hint);
        this._text_nice_name = (TextView) this.findViewById(R.id.text_nice_name);
        this._text_phone = (TextView) this.findViewById(R.id.text_phone);
        this._text_progress = (TextView) this.findViewById(R.id.text_progress);
        this._text_sex = (TextView) this.findViewById(R.id.text_sex);
        this._text_use_age = (TextView) this.findViewById(R.id.text_use_age);

        // The head upload label stays hidden until UploadTask reports that a head upload has
        // started.
        this._text_progress.setVisibility(View.GONE);

        this._layout_head.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 头像
                if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING)
                {
                    // A picture picked now would be lost, as the running task writes its own result
                    // over the path.
                    Logger.showHintMsg(ActivityMyInfo.this, "正在上传图片中...请稍候重试!");
                    return;
                }
                // Must be set before the popup opens, because onActivityResult later decides by
                // this value which field receives the picked picture.
                _uploadType = 0;
                WindowMyInfoPicture popup = new WindowMyInfoPicture(ActivityMyInfo.this, _uploadType);
                popup.showAtLocation(_layout_head, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // The nickname, sex, age and signature popups are all handed _user and anchored at the
        // bottom centre over the head row.
        this._layout_nice_name.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 昵称
                WindowMyInfoEditNiceName popup = new WindowMyInfoEditNiceName(ActivityMyInfo.this,
                        _user);
                popup.showAtLocation(_layout_head, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        this._layout_sex.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 性别
                WindowMyInfoSelectSex popup = new WindowMyInfoSelectSex(ActivityMyInfo.this, _user);
                popup.showAtLocation(_layout_head, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        this._layout_use_age.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 年龄
                WindowMyInfoEditAge popup = new WindowMyInfoEditAge(ActivityMyInfo.this, _user);
                popup.showAtLocation(_layout_head, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        this._layout_hint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 个人简介
                WindowMyInfoEditHint popup = new WindowMyInfoEditHint(ActivityMyInfo.this, _user);
                popup.showAtLocation(_layout_head, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        this._layout_background.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 背景图
                if (_task != null && _task.getStatus() == AsyncTask.Status.RUNNING)
                {
                    Logger.showHintMsg(ActivityMyInfo.this, "正在上传图片中...请稍候重试!");
                    return;
                }
                // Background pictures use type 1, behind the same running-upload guard as the head
                // row.
                _uploadType = 1;
                WindowMyInfoPicture popup = new WindowMyInfoPicture(ActivityMyInfo.this, _uploadType);
                popup.showAtLocation(_layout_head, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * Fills the views from _user once at start. When a head URL is set, the stored head is loaded
     * asynchronously as a circle; the text rows follow, with placeholders for an empty signature
     * or sex.
     */
    private void initData()
    {
        if (!StringUtils.isNullOrEmpty(_user._headUrl))
        {
            // 设置头像
            int size = CommonFun.dip2px(this, 50);
            ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(this.getUuid(), _user
                    ._headUrl, _image_head, size, size);
            ls.setCircleInfo(0);
            _app._httpMgr.asyncGetHttpImage(ls);
        }
        // 刷新显示
        _text_nice_name.setText(_user._name);
        if (StringUtils.isNullOrEmpty(this._user._autograph) == true)
        {
            // 显示初始化个人简介
            _text_hint.setText("你还没有个性签名哦");
        }
        else
        {
            _text_hint.setText(this._user._autograph);
        }
        _text_phone.setText(this.getPhone());
        if (StringUtils.isNullOrEmpty(this._user.getSex()) == true)
        {
            // 显示选择性别
            _text_sex.setText("点击选择性别");
        }
        else
        {
            _text_sex.setText(this._user.getSex());
        }
        _text_use_age.setText(_user._age + "岁");
    }

    /**
     * Masks the middle four digits of an 11-character phone, e.g. "12345678901" becomes "123 ****
     * 8901" (characters 0-2 and 7-10 kept); any other length is shown as stored. _phone must not
     * be null.
     */
    private String getPhone()
    {
        if (this._user._phone.length() == 11)
        {
            return _user._phone.substring(0, 3) + " **** " + _user._phone.substring(7, 11);
        }
        else
        {
            return _user._phone;
        }
    }

    /**
     * Stores a path for the head (type 0) or the background (type 1); any other type is ignored.
     * Passing "" clears the field, which UploadTask then treats as nothing to upload.
     */
    public void setTakePicture(String file, int type)
    {
        if (type == 0)
        {
            _localHeadFile = file;
        }
        else if (type == 1)
        {
            _localBackgroundFile = file;
        }
    }

    /**
     * 发布信息
     */
    private void publishData()
    {
        // Saving is refused while an image upload runs, because the uploaded object keys reach
        // _user only when the task has finished.
        if (_task != null)
        {
            if (_task.getStatus() == AsyncTask.Status.RUNNING)
            {
                Logger.showHintMsg(this, "正在上传图片中...请稍候重试!");
                return;
            }
        }
        // The progress dialog is dismissed in each of the three callbacks, so every outcome closes
        // it.
        final BaseDlgFragment dlg = ProgressDlgFragment.showDlg(this, "提交中...", true, false);

        // Carries the profile fields from _user; headUrl and backgroundUrl hold the OSS object
        // keys written by UploadTask, or the stored values when no new image was uploaded.
        CustomCtrl_Save_Request request = new CustomCtrl_Save_Request();
        request._age = _user._age;
        request._backgroundUrl = _user._backgroundUrl;
        request._headUrl = _user._headUrl;
        request._name = _user._name;
        request._sex = _user._sex;
        request._age = _user._age;
        request._autograph = _user._autograph;

        _app._httpMgr.http_post(request, new NetworkNotify()
        {
            @Override
            public void onSuccess(int requestBytesId, byte[] result)
            {
                dlg.dismiss();
                // The server's hint message is shown for success and rejection alike; only a
                // success response updates the cache and closes the screen.
                JsonResponseEx response = new JsonResponseEx(ActivityMyInfo.this, result);
                Logger.showHintMsg(ActivityMyInfo.this, response.getHintMessage());
                if (response.getSuccess())
                {
                    // The response data is parsed into the app's MyInfo and saved to the config
                    // cache only when that parse works; after any success response the screen
                    // still closes with result 1.
                    if (response.getTheObject(MyApp.getInstance()._myInfo, ""))
                    {
                        // 更新缓存中个人数据
                        MyApp.getInstance()._config.setMyInfo(MyApp.getInstance()._myInfo);
                    }
                    ActivityMyInfo.this.setResult(1);
                    ActivityMyInfo.this.finish();
                }
            }

            @Override
            public void onError(int requestBytesId, Object error)
            {
                dlg.dismiss();
                // Network errors keep the screen open with its edits, so the user can press 完成
                // again.
                Logger.showHintMsg(ActivityMyInfo.this, error.toString());
            }

            @Override
            public void onNoNetwork(int requestBytesId, Object timeOut)
            {
                dlg.dismiss();
                Logger.showHintMsg(ActivityMyInfo.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    /**
     * Builds the OSS client with a credential provider that fetches temporary STS keys from the
     * app's server whenever the SDK asks for them.
     */
    private void initOSS()
    {
        OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider()
        {
            @Override
            public OSSFederationToken getFederationToken()
            {
                OSSFederationToken token = null;
                try
                {
                    // Cleared first, so the wait below cannot end on a token left over from an
                    // earlier request.
                    _tokenKey = null;
                    final AtomicBoolean done = new AtomicBoolean(false);
                    // 向服务器发起获取STS token的请求。
                    _app._httpMgr.http_get(new Sts_GetSTSOSS_Request(), new NetworkNotify()
                    {
                        @Override
                        public void onSuccess(int requestBytesId, byte[] result)
                        {
                            // A success response puts the string under "data" into _tokenKey;
                            // every callback sets done, so the wait below ends whatever the
                            // outcome.
                            JsonResponseEx response = new JsonResponseEx(result);
                            if (response.getSuccess())
                            {
                                _tokenKey = response.getTheString("data", "");

                            }
                            done.set(true);
                        }

                        @Override
                        public void onError(int requestBytesId, Object error)
                        {
                            done.set(true);
                        }

                        @Override
                        public void onNoNetwork(int requestBytesId, Object timeOut)
                        {
                            done.set(true);
                        }
                    });

                    // Blocks the calling thread, checking every 300 ms, until the STS reply has
                    // arrived; only the success callback fills _tokenKey, and an error or
                    // no-network reply ends the wait with it empty.
                    while (!done.get() && StringUtils.isNullOrEmpty(_tokenKey))
                    {
                        Thread.sleep(300);
                    }

                    // 从STS获取的JSON格式的内容
                    JSONObject jsonObjs = new JSONObject(_tokenKey);

                    String ak = jsonObjs.getString("AccessKeyId");
                    String sk = jsonObjs.getString("AccessKeySecret");
                    String token2 = jsonObjs.getString("SecurityToken");
                    String expiration = jsonObjs.getString("Expiration");

                    // The four STS fields map directly onto the SDK's federation token.
                    token = new OSSFederationToken(ak, sk, token2, expiration);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return token;
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();
        // The endpoint comes from the server configuration held by the application.
        oss = new OSSClient(getApplicationContext(), _app._serverConfig._ossEndpoint,
                credentialProvider, conf);
    }

    /**
     * Uploads any local head and background images to OSS in the background. It returns 1 when
     * something was uploaded, -1 when the last upload tried fails, and 0 when there was nothing to
     * upload.
     */
    private class UploadTask extends AsyncTask<Void, TextView, Integer>
    {
        /**
         * The upload in progress, kept so cancelUpload can stop it; cleared after each image step.
         */
        private MultipartUpload _upload;

        @Override
        protected Integer doInBackground(Void... params)
        {
            // return type: -1:失败,0:没有传图片,1:成功
            int result = 0;
            // Only a non-empty value that is not an http URL is uploaded, so a field already
            // turned into an http image URL is skipped.
            if (!StringUtils.isNullOrEmpty(_localHeadFile) && !StringUtils.isHttpUrl(_localHeadFile))
            {
                // Makes the head progress label visible on the UI thread before the blocking
                // upload starts.
                publishProgress(_text_progress);
                // The object key is Img/ plus the current date as yyyy/MM/dd/, plus a random name
                // and .jpg, so images are grouped by upload day.
                final String uploadObject = "Img/" +
                        StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(),
                                "yyyy/MM/dd/") + HttpMgr.randomFileName() + ".jpg";
                _upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName,
                        uploadObject, _localHeadFile);
                _upload.stsCheck();
                if (_upload.startUpload())
                {
                    // On success the display field becomes the full image URL (base URL, key,
                    // style suffix), while _user keeps only the key, which is what publishData
                    // sends.
                    _localHeadFile = _app._serverConfig._ossImgUrl + uploadObject +
                            _app._serverConfig._ossImgStyleAll;
                    _user._headUrl = uploadObject;
                    result = 1;
                }
                else
                {
                    // The background step below may overwrite this: if the head fails and the
                    // background succeeds, the task returns 1.
                    result = -1;
                }
                Logger.showDebugMsg("UploadTask", "oss pictureUrl=" +
                        _localHeadFile);
                _upload = null;
            }
            if (!StringUtils.isNullOrEmpty(_localBackgroundFile) && !StringUtils.isHttpUrl(_localBackgroundFile))
            {
                // The first call switches the background label to 上传背景图中...; the second call,
                // after a successful upload, switches it to 上传背景图完成.
                publishProgress(_text_backgroud_hint);
                final String uploadObject = "Img/" +
                        StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(),
                                "yyyy/MM/dd/") + HttpMgr.randomFileName() + ".jpg";
                _upload = new MultipartUpload(oss, _app._serverConfig._ossBucketName,
                        uploadObject, _localBackgroundFile);
                _upload.stsCheck();
                if (_upload.startUpload())
                {
                    _localBackgroundFile = _app._serverConfig._ossImgUrl + uploadObject +
                            _app._serverConfig._ossImgStyleAll;
                    _user._backgroundUrl = uploadObject;
                    publishProgress(_text_backgroud_hint);
                    result = 1;
                }
                else
                {
                    result = -1;
                }
                Logger.showDebugMsg("UploadTask", "oss pictureUrl=" +
                        _localBackgroundFile);
                _upload = null;
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(TextView... values)
        {
            super.onProgressUpdate(values);
            // The argument says which label to update. The head label is only made visible, while
            // the background label toggles between its two texts according to its current text.
            if (_text_progress == values[0])
            {
                _text_progress.setVisibility(View.VISIBLE);
            }
            else
            {
                if (values[0].getText().toString().equals("上传背景图中..."))
                {
                    values[0].setText("上传背景图完成");
                }
                else
                {
                    values[0].setText("上传背景图中...");
                }
            }
        }

        @Override
        protected void onPostExecute(Integer integer)
        {
            super.onPostExecute(integer);
            // On 1 the head is reloaded from _localHeadFile, which holds the uploaded URL when a
            // head was sent, and the head label is hidden; with an empty head field nothing
            // changes. On -1 only the background hint shows the failure, whichever upload failed.
            if (integer.intValue() == 1)
            {
                if (!StringUtils.isNullOrEmpty(_localHeadFile))
                {
                    int size = CommonFun.dip2px(ActivityMyInfo.this, 50);
                    ZenvetraImageListenerEx ls = new ZenvetraImageListenerEx(ActivityMyInfo.this
                            .getUuid(), _localHeadFile, _image_head, size, size);
                    ls.setCircleInfo(0);
                    _app._httpMgr.asyncGetHttpImage(ls);
                    _text_progress.setVisibility(View.GONE);
                }
            }
            else if (integer.intValue() == -1)
            {
                // 失败
                _text_backgroud_hint.setText("上传失败!");
            }
            else
            {
                // 没有需要上传图片，不需要处理
            }
        }

        /**
         * Stops the current multipart upload if there is one; outside an upload step _upload is
         * null and this does nothing.
         */
        public void cancelUpload()
        {
            if (_upload != null)
            {
                _upload.cancelUpload();
                _upload = null;
            }
        }
    }
}
