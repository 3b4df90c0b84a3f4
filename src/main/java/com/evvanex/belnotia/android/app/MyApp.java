/*
 * Sets up the app process: it picks the log level, creates the HTTP manager with its cache, loads
 * the saved login and server settings, and prepares location, social login, push and the IM SDK.
 * Activities then start the network flows through the shared instance. getStartParams refreshes
 * the server config and then chains to getWelcomePager, which may download a welcome image.
 * checkApp or getAppVersion queries for a new version and starts an APK download, and installAPK
 * offers a finished download for install. _config holds the persisted state, and _serverConfig
 * supplies the image URL parts.
 */
package com.evvanex.belnotia.android.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.view.View;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.wxlib.util.SysUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evvanex.belnotia.android.app.activity.tab.ConversationListUICustomYouXiu;
import com.evvanex.belnotia.android.app.network.HttpMgr;
import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.AppEdition_Get_Request;
import com.evvanex.belnotia.android.app.network.request.CustomAppLocalConfigure_GetInfo_Request;
import com.evvanex.belnotia.android.app.network.request.ErrorLog_Save_Request;
import com.evvanex.belnotia.android.app.network.request.Recommend_GetRecommendListList_Request;
import com.evvanex.belnotia.android.app.network.response.CustomAppLocalConfigure_GetInfo_Response;
import com.evvanex.belnotia.android.app.network.response.Recommend_GetRecommendListList_Response;
import com.evvanex.belnotia.android.app.struct.ApkInfo;
import com.evvanex.belnotia.android.app.struct.MyInfo;
import com.evvanex.belnotia.android.app.struct.NewAppInfo;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import zenvetra.app.android.nativeso.NativeClient;
import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.BaseApplication;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.cache.CacheMgr;
import zenvetra.library.common.dialog.MessageDlgFragment;
import zenvetra.library.common.utils.CommonDef;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;
import zenvetra.library.common.utils.SysServiceUtils;
import zenvetra.library.common.utils.struct.ScreenInfo;
import zenvetra.library.common.utils.struct.StorageInfo;
import zenvetra.library.common.utils.struct.SysVersionInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import belnotia.dxsj.com.thrid_project.ShareInterface;
import belnotia.dxsj.com.thrid_project.umeng.UmengLogin;

public class MyApp extends BaseApplication {

    /**
     * Created lazily on the first imLogin call for that call's userid; later calls reuse the same
     * kit whatever userid they pass.
     */
    public YWIMKit _iMKit;
    public MyInfo _myInfo;
    public MyConfig _config;
    public HttpMgr _httpMgr;
    public SysVersionInfo _version;
    public ScreenInfo _screenInfo;
    /**
     * Set true at startup so the first checkApp queries the server; cleared after any response
     * reaches getAppVersion's success callback, so later non-forced checks do nothing.
     */
    public boolean _needUpdateApp;
    /**
     * Empty unless the saved login info validates at startup; logout resets it to empty.
     */
    public String _token = "";
    /**
     * Restored from the persisted JSON at startup and refreshed by getStartParams; its _ossImgUrl
     * and _ossImgStyleAll fields wrap the welcome image path.
     */
    public CustomAppLocalConfigure_GetInfo_Response _serverConfig = new CustomAppLocalConfigure_GetInfo_Response();

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        // Only fixes with error code 0 overwrite _myLocation, so a failed fix keeps the previous
        // location and is only logged.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    _myLocation = aMapLocation;
                    Logger.showDebugMsg("AMapLocation update");
                } else {
                    Logger.errorMsg("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };
    /**
     * Stays null until the first successful fix after startLocation.
     */
    public AMapLocation _myLocation;
    
    /**
     * Assigned only at the end of onCreate.
     */
    private static MyApp _instance;
    public static MyApp getInstance() {
        return _instance;
    }
    
    @Override
    public void onCreate() {
        // Installed before super.onCreate so classes in secondary dex files can load during the
        // rest of startup.
        MultiDex.install(this);
        super.onCreate();
        
        // The debug flag is copied first because the log level chosen next depends on it.
        CommonDef.s_debug = ConstDef.s_debug;
        this.setCrashFileName("startfind.txt");
        if(CommonDef.s_debug) {
            Logger.s_logLevel = Logger.s_debug;
        } else {
            Logger.s_logLevel = Logger.s_error;
        }
        
        _screenInfo = SysServiceUtils.getScreenSize(this);
        _httpMgr = new HttpMgr(this);
        String cacheDir = getCacheDir().getAbsolutePath();
        // The log file sits in a log subfolder of the app cache directory, next to the HTTP cache
        // passed on the following line.
        String logPath = getCacheDir().getAbsolutePath() + "/log/startfind.txt";
        _httpMgr.initCache("127.0.0.1", 13000, logPath, cacheDir);
        _myInfo = new MyInfo();
        _config = MyConfig.getInstance(this);
        // Fills _myInfo from persisted config; the token is taken only when that saved info
        // validates.
        _config.getMyInfo(_myInfo);
        if(_myInfo.isValidate()) {
            _token = _myInfo._token;
        }
        // The server URL must be set here, before any request class builds a URL.
        JsonRequest.s_serverUrl = _config.getServerUrl();
        // Restoring the cached config lets welcome image URLs be built before getStartParams
        // replies; an empty saved string leaves the default object.
        if(!StringUtils.isNullOrEmpty(_config.getServiceConfig())) {
            _serverConfig.jsonToObject(_config.getServiceConfig());
        }
        _version = SysServiceUtils.getAndroidVersion(this);
        _needUpdateApp = true;
        initAMap();
        UmengLogin.getInstance().initSNS(this, ShareInterface.SharePlatform.QQ, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        UmengLogin.getInstance().initSNS(this, ShareInterface.SharePlatform.WEIXIN, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        UmengLogin.getInstance().initSNS(this, ShareInterface.SharePlatform.WEIBO, "YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        initCloudChannel();
        initOneSDK(this);
        SysUtil.setApplication(this);
        // In the TCMS service process startup stops here, so the IM SDK is not initialised there
        // and getInstance keeps returning null.
        if (SysUtil.isTCMSServiceProcess(this)) return;
        // The IM SDK is initialised only in the main process.
        if (SysUtil.isMainProcess()) {
            /**
             * SDK初始化，第二个参数为开发者appKey
             */
            YWAPI.init(this, "YOUR_IM_APP_KEY");
        }
        _instance = this;
    }

    private void initOneSDK(Context applicationContext) {

        AlibabaSDK.asyncInit(applicationContext, new InitResultCallback() {
            @Override
            public void onSuccess() {
                Logger.showDebugMsg("init onesdk success");
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.showDebugMsg("init onesdk failed : " + message);
            }
        });
    }

    /**
     * Logs in to IM with the given credentials; on success it binds the custom conversation list
     * UI, and on error it only logs.
     */
    public void imLogin(String userid, String password) {

        if(_iMKit == null) {
            _iMKit = (YWIMKit) YWAPI.getIMKitInstance(userid, "YOUR_IM_APP_KEY");
        }
        IYWLoginService loginService = _iMKit.getLoginService();
        YWLoginParam loginParam = YWLoginParam.createLoginParam(userid, password);
        loginService.login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                Logger.showDebugMsg("IM登录成功!");
                AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_POINTCUT, ConversationListUICustomYouXiu.class);
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int errCode, String description) {
                Logger.errorMsg("IM登录失败");
            }
        });
    }

    /**
     * Only turns push debug mode off; device registration happens separately in initUmeng.
     */
    private void initCloudChannel() {
        PushAgent.getInstance(this).setDebugMode(false);
    }

    /**
     * Registers the device for push; the device token is logged on success and failures are
     * ignored.
     */
    public void initUmeng() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Logger.errorMsg(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    /**
     * Configures a one-shot, battery-saving fix that uses the latest most accurate result and
     * includes an address; results go to mLocationListener, and nothing is requested until
     * startLocation.
     */
    private void initAMap() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        //声明AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);
        //获取最近精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        //获取详细地址信息。
        mLocationOption.setNeedAddress(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Needs the client created in onCreate; with one-shot mode each call yields a single fix.
     */
    public void startLocation() {
        mLocationClient.startLocation();
    }

    /**
     * Clears both the in-memory user info and the persisted config, so the next startup finds no
     * saved login.
     */
    public void logout() {
        _myInfo.clear();
        _config.clear();
        _token = "";
    }

    /**
     * Fetches the server configuration; on a successful parse it persists the JSON and then
     * requests the welcome pager, so the image URL uses fresh config.
     */
    public void getStartParams() {
        _httpMgr.http_get(new CustomAppLocalConfigure_GetInfo_Request(), new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                JsonResponseEx response = new JsonResponseEx(ret);
                // A response whose success flag is false is dropped silently; only a parse failure
                // shows a hint.
                if (response.getSuccess()) {
                    if (response.getTheObject(_serverConfig, "")) {
                        _config.setServiceConfig(_serverConfig.jsonString());
                        getWelcomePager();
                    } else {
                        Logger.showHintMsg(MyApp.this, "获取服务器配置出错！");
                    }
                }
            }

            @Override
            public void onError(int type, Object ret) {
                Logger.showHintMsg(MyApp.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                Logger.showHintMsg(MyApp.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    /**
     * Example: with force false and _needUpdateApp already false from an earlier check, no request
     * is sent.
     */
    public void checkApp(final BaseActivity act, final String receiverName, boolean force, final boolean showDlg) {
        if (force || _needUpdateApp) {
            getAppVersion(act, receiverName, showDlg);
        }
    }

    /**
     * Posts the current app version; the reply fills _version with the minimum, latest, size, URL,
     * description and force flag, which needUPdate then evaluates.
     */
    public void getAppVersion(final BaseActivity act, final String receiverName, final boolean showDlg) {

        AppEdition_Get_Request appRequest = new AppEdition_Get_Request();
        appRequest._current_version = _version.getAppVersion();
        _httpMgr.http_post(appRequest, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                JsonResponseEx response = new JsonResponseEx(ret);
                // Cleared before the success flag is checked, so even an unsuccessful reply stops
                // repeat non-forced checks.
                _needUpdateApp = false;
                if (response.getSuccess()) {
                    NewAppInfo info = new NewAppInfo();
                    if (response.getTheObject(info, "")) {
                        _version.setMinVersion(info._minVersionCode);
                        _version.setUpdateVersion(info._currentVersion);
                        _version.setUpdateCode(info._currentVersionCode);
                        _version.setUpdateUrl(info._downloadUrl);
                        _version.setUpdateSize(info._currentFileSize);
                        _version.setUpdateInfo(info._currentDescription);
                        _version.setIsForceUpdate(info._forec);
                        // The download needs an activity; when no update is needed, the "already
                        // latest" hint appears only if showDlg was set.
                        if (_version.needUPdate() && act != null) {
                            _httpMgr.downloadApk(act, _version, getResources().getString(R.string.apk_name), receiverName);
                        } else if (showDlg) {
                            Logger.showHintMsg(act, "已经是最新版本了");
                        }
                    }
                }
            }

            @Override
            public void onError(int type, Object ret) {
                Logger.showHintMsg(MyApp.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                Logger.showHintMsg(MyApp.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    /**
     * Uploads the crash file from external storage unless its modification time equals the stored
     * error time. That time is saved only after the server accepts the upload, so the same file is
     * sent once and failed uploads are retried on a later call.
     */
    public void uploadErrorLog() {
        StorageInfo info = SysServiceUtils.getStorageInfo(this);
        String countPath = info.getSDPath() + "/crash/startfind.txt";
        File f = new File(countPath);
        if (f.exists() && f.canRead() && f.canWrite() && f.lastModified() != _config.getErrorTime()) {
            ErrorLog_Save_Request request = new ErrorLog_Save_Request();
            request._systemName = _version.getPhoneType();
            // Release, a "---" separator and the version are joined, then the file timestamp is
            // appended with no separator. For example, release "6.0" and version 23 give
            // "6.0---23" followed directly by the formatted time.
            request._systemVersion = _version.getAndroidRelease() + "---" + _version.getAndroidVer() + StringUtils.getDateTimeToString(f.lastModified(), "yyyy-MM-dd HH:mm:ss");
            if (_myInfo.isValidate()) {
                request._userId = _myInfo._id;
            } else {
                // This guest label is sent when no valid login is saved.
                request._userId = "游客";
            }
            request._contents = getErrorLog(f);
            if (!StringUtils.isNullOrEmpty(request._contents)) {
                // Captured before posting so the stored time matches the file that was read, even
                // if the file changes before the reply.
                final long modifyTime = f.lastModified();
                _httpMgr.http_post(request, new NetworkNotify() {
                    @Override
                    public void onSuccess(int type, byte[] ret) {
                        JsonResponseEx response = new JsonResponseEx(ret);
                        if (response.getSuccess()) {
                            _config.setErrorTime(modifyTime);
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
        }
    }

    /**
     * Reads the file line by line and adds a newline after each line. It stops once the text
     * passes 1000 characters, so the result can exceed that by up to one line. On an IOException
     * it returns whatever was read, which may be empty.
     */
    private String getErrorLog(File f) {
        FileInputStream in = null;
        InputStreamReader inReader = null;
        BufferedReader bufReader = null;
        StringBuilder builder = new StringBuilder();
        try {
            in = new FileInputStream(f);
            inReader = new InputStreamReader(in);
            bufReader = new BufferedReader(inReader);
            String line = null;
            while((line = bufReader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
                // Example: with 400-character lines, the builder holds 401, then 802, then 1203
                // characters, so reading stops after the third line.
                if(builder.length() > 1000) {
                    break;
                }
            }
        } catch(IOException e) {
            Logger.errorMsg(e.getMessage());
        } finally {
            // A failed close of one stream is logged, and the remaining closes in this block are
            // skipped.
            try {
                if (in != null) {
                    in.close();
                }
                if (inReader != null) {
                    inReader.close();
                }
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
                Logger.errorMsg(e.getMessage());
            }
        }

        return builder.toString();
    }

    /**
     * Takes the first recommended pager. If it has not expired and its image is already in the
     * HTTP cache, that cached path becomes the welcome file; otherwise the path is cleared and,
     * for an unexpired pager, the image is downloaded. An empty list or an expired pager clears
     * the welcome file.
     */
    private void getWelcomePager() {
        _httpMgr.http_post(new Recommend_GetRecommendListList_Request(), new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                JsonResponseEx response = new JsonResponseEx(ret);
                if (response.getSuccess()) {
                    List<Recommend_GetRecommendListList_Response> list = new ArrayList<Recommend_GetRecommendListList_Response>();
                    if (response.getTheList(list, Recommend_GetRecommendListList_Response.class, "")) {
                        if (list.size() > 0) {
                            Recommend_GetRecommendListList_Response pager = list.get(0);
                            long expiration = StringUtils.getDateTimeToLong(pager._expirationDate, "yyyy-MM-dd HH:mm:ss");
                            long now = Calendar.getInstance().getTimeInMillis();
                            // Both values are epoch milliseconds, so an expiration exactly equal
                            // to now counts as expired.
                            if (expiration > now) {
                                String url = _serverConfig._ossImgUrl + list.get(0)._imgUrl + _serverConfig._ossImgStyleAll;
                                // The URL maps to a cache key and then to a path inside the HTTP
                                // cache directory, so the same image URL always resolves to the
                                // same file.
                                String fileName = CacheMgr.getCacheKey(url, 0, 0);
                                fileName = _httpMgr.getCacheDir(fileName);
                                File theFile = new File(fileName);
                                if (theFile.exists()) {
                                    _config.setWelcomeFile(fileName);
                                } else {
                                    // Cleared before downloading so no stale image is shown;
                                    // getWelcomeFileFromUrl sets the path only once the download
                                    // completes.
                                    _config.setWelcomeFile("");
                                    getWelcomeFileFromUrl(url, fileName);
                                }
                            } else {
                                _config.setWelcomeFile("");
                            }
                        } else {
                            _config.setWelcomeFile("");
                        }
                    }
                }
            }

            @Override
            public void onError(int type, Object ret) {
                Logger.showHintMsg(MyApp.this, ret.toString());
            }

            @Override
            public void onNoNetwork(int type, Object ret) {
                Logger.showHintMsg(MyApp.this, "与服务器连接超时,请稍候再重试...");
            }
        });
    }

    /**
     * Stores the file path only when the callback reports the native HTTP success type; errors
     * leave the welcome file empty.
     */
    public void getWelcomeFileFromUrl(String url, final String file) {
        _httpMgr.http_getFile(url, file, new NetworkNotify() {
            @Override
            public void onSuccess(int type, byte[] ret) {
                if (type == NativeClient.s_httpSuccess) {
                    _config.setWelcomeFile(file);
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
     * Shows an install dialog when persisted APK info is available (checkDate is passed to
     * getApkInfo) and returns true; otherwise it returns false and shows nothing. OK cancels the
     * download notification, starts the install and clears the stored info; Cancel keeps the info
     * and records today's date.
     */
    public boolean installAPK(BaseActivity act, boolean checkDate) {
        final ApkInfo apk = new ApkInfo();
        if (_config.getApkInfo(apk, checkDate)) {
            MessageDlgFragment dlg = new MessageDlgFragment();
            dlg.setTitle("更新版本");
            dlg.setContent("新版本已经下载完成,是否要安装!");
            dlg.setCancelable(false);
            final MessageDlgFragment finalDlg = dlg;
            final BaseActivity finalAct = act;
            dlg.setOkLinstener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download notification is cancelled before the installer is launched.
                    _httpMgr.cancelNotify();
                    CommonFun.installApkFromLocal(finalAct, apk._pathName);
                    apk.clear();
                    _config.setApkInfo(apk);
                    if (finalDlg != null) {
                        finalDlg.dismiss();
                    }
                }
            });
            dlg.setCancelLinstener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Formatted as year-month-day without zero padding, so single-digit months and
                    // days have one digit; the date is saved as _readDate in the persisted APK
                    // info.
                    String nowDate = StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(), "yyyy-M-d");
                    apk._readDate = nowDate;
                    _config.setApkInfo(apk);
                    if (finalDlg != null) {
                        finalDlg.dismiss();
                    }
                }
            });
            dlg.show(act);
            return true;
        }
        return false;
    }
}
