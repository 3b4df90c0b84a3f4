/*
 * Carries facts about the device (SDK level, release string, phone type), the running app's
 * version record and the update details offered for it, and decides from these whether an update
 * is needed or forced. The app getters and setters read and write through the AppVersionInfo
 * created in the constructor. The update fields are set one by one, and the two checks read them
 * as they stand at the time of the call.
 */
package zenvetra.library.common.utils.struct;

public class SysVersionInfo {
    private int _androidSDK;
    private String _androidRelease;
    private String _phoneType;
    
    private AppVersionInfo _nowApk;	// 当前APP版本信息
    private String _updateVersion;
    private String _updateUrl;
    private String _updateInfo;
    private int _minVersion;
    private int _updateCode;
    private String _updateSize;
    /**
     * Only the value 1 marks an update as forced; the constructor starts it at 0.
     */
    private int _isForceUpdate;

    public String getPhoneType() {
        return _phoneType;
    }
    /**
     * Maps SDK levels 1 to 19 to a release label, so 19 gives "android4.4". Any other value,
     * including the default 0 of a level that was never set, gives "unkwon sys".
     */
    public String getAndroidVer()
    {
        String ret = "";
        switch (_androidSDK) {
            case 1:
                ret = "android1.0";
                break;
            case 2:
                ret = "android1.1";
                break;
            case 3:
                ret = "android1.5";
                break;
            case 4:
                ret = "android1.6";
                break;
            case 5:
                ret = "android2.0";
                break;
            case 6:
                ret = "android2.0.1";
                break;
            case 7:
                ret = "android2.1";
                break;
            case 8:
                ret = "android2.2";
                break;
            case 9:
                ret = "android2.3";
                break;
            case 10:
                ret = "android2.3.3";
                break;
            case 11:
                ret = "android3.0";
                break;
            case 12:
                ret = "android3.1";
                break;
            case 13:
                ret = "android3.2";
                break;
            case 14:
                ret = "android4.0";
                break;
            case 15:
                ret = "android4.0.3";
                break;
            case 16:
                ret = "android4.1.2";
                break;
            case 17:
                ret = "android4.2.2";
                break;
            case 18:
                ret = "android4.3";
                break;
            case 19:
                ret = "android4.4";
                break;
            default:
                ret = "unkwon sys";
        }
        return ret;
    }

    public void setIsForceUpdate(int isForce) {
        _isForceUpdate = isForce;
    }
    public int getAndroidSDK() {
        return _androidSDK;
    }
    public String getAndroidRelease() {
        return _androidRelease;
    }
    /**
     * Reads from the app record made in the constructor; the setters below write into that same
     * record.
     */
    public int getAppCode() {
        return _nowApk.Code;
    }
    public String getAppVersion() {
        return _nowApk.Version;
    }
    public String getAppPackName() {
        return _nowApk.PackageName;
    }

    public void setPhoneType(String phoneType) {
        this._phoneType = phoneType;
    }
    public void setAndroidSDK(int version) {
        this._androidSDK = version;
    }
    public void setAndroidRelease(String release) {
        this._androidRelease = release;
    }
    public void setAppCode(int code) {
        this._nowApk.Code = code;
    }
    public void setAppVersion(String version) {
        this._nowApk.Version = version;
    }
    public void setAppPackName(String packName) {
        this._nowApk.PackageName = packName;
    }
    public String getUpdateVersion() {
        return _updateVersion;
    }
    public String getUpdateUrl() {
        return _updateUrl;
    }
    public String getUpdateInfo() {
        return _updateInfo;
    }
    public int getMinVersion() {
        return _minVersion;
    }
    public void setUpdateVersion(String version) {
        this._updateVersion = version;
    }
    public void setUpdateUrl(String url) {
        this._updateUrl = url;
    }
    public void setUpdateInfo(String info) {
        this._updateInfo = info;
    }
    public void setMinVersion(int version) {
        this._minVersion = version;
    }
    
    public int getUpdateCode() {
        return _updateCode;
    }
    public void setUpdateCode(int code) {
        this._updateCode = code;
    }
    //需要更新
    public boolean needUPdate() {
        // True if the current code is below the minimum, or differs in any way from the offered
        // code, so an offered code lower than the current one also counts. With current 5 and
        // minimum 3, an offered 6 gives true and an offered 5 gives false.
        return _nowApk.Code < _minVersion || _updateCode != _nowApk.Code;
    }
    public String getUpdateSize() {
        return _updateSize;
    }
    public void setUpdateSize(String size) {
        this._updateSize = size;
    }
    //是否强制更新
    public boolean isUpdateForce() {
        // Forced when the current code is below the minimum, when it is above the offered code, or
        // when the flag is 1. With current 5, offered 6 and flag 0, a minimum of 3 gives false and
        // a minimum of 6 gives true.
        return (_nowApk.Code < _minVersion)
                || (_nowApk.Code > _updateCode) || (_isForceUpdate == 1);
    }
    public SysVersionInfo() {
        _isForceUpdate = 0;
        // Creates the app record up front, so the app getters and setters always have an object to
        // use.
        _nowApk = new AppVersionInfo();
    }
}
