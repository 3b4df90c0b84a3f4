/*
 * Keeps one shared copy of the app's settings in a private SharedPreferences file, and loads every
 * key into fields when the instance is first built. Each setter changes one field and then writes
 * all eight fields back through one shared editor, so after each commit the file matches the
 * fields. User info and download info are kept as JSON strings and decoded into objects the caller
 * passes in. The search history is kept as one comma-joined string.
 */
package com.evvanex.belnotia.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvanex.belnotia.android.app.struct.ApkInfo;
import com.evvanex.belnotia.android.app.struct.MyInfo;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyConfig {

	private static MyConfig _config = null;
	
    private final static String SHARE_PREGERENCE_NM = "myconfig";

    private static final String s_myinfo = "myinfo";
    private static final String s_showGuide = "showGuide";
    private static final String s_findHistory = "findHistory";
    private static final String s_errorTime = "errorTime";
    private static final String s_welcomeFile = "welcomeFile";
    private static final String s_serviceConfig = "serviceConfig";
    private static final String s_serverUrl = "serviceUrl";
    private static final String s_downApkInfo = "apkinfo";
    
    private Context _context;
    private SharedPreferences _sharedPreferences;
    private SharedPreferences.Editor _editor;
    private String _myinfo;
    private boolean _showGuide; //第一次进入时显示引导信息
    private String _findHistory;
    private String _welcomeFile;
    private String _serviceConfig;
    private long _errorTime=0;
	private String _serverUrl;
	private String _apkInfo;
    
	/**
	 * Creates the instance lazily on the first call; the context given then is the one kept, and
	 * later calls ignore their argument.
	 */
	public static MyConfig getInstance(Context c) {
		if (_config==null) {
			_config = new MyConfig(c);
		}
		return _config;
	}
	public void clear() {
		_myinfo = "";
		commit();
	}
	
	private MyConfig(Context c) {
		_context = c;
		initData();
	}
	
	private void initData() {
		_sharedPreferences = _context.getSharedPreferences(SHARE_PREGERENCE_NM, Context.MODE_PRIVATE);
		_editor = _sharedPreferences.edit();
		_myinfo = _sharedPreferences.getString(s_myinfo, "");
		_showGuide = _sharedPreferences.getBoolean(s_showGuide, true);
		_errorTime = _sharedPreferences.getLong(s_errorTime, 0);
		_welcomeFile = _sharedPreferences.getString(s_welcomeFile, "");
		_findHistory = _sharedPreferences.getString(s_findHistory, "");
		_serviceConfig = _sharedPreferences.getString(s_serviceConfig, "");
		// A missing server URL falls back to this default, while missing download info stays null,
		// and getApkInfo passes that null to jsonToObject.
		_serverUrl = _sharedPreferences.getString(s_serverUrl, "http://produce.api.example/");
		_apkInfo = _sharedPreferences.getString(s_downApkInfo, null);
	}
	/**
	 * Writes every field, not only the changed one, and commits synchronously; if the editor was
	 * never created, nothing is saved and only a debug message is logged.
	 */
	private void commit() {
		if ( _editor==null ) {
			Logger.showDebugMsg("_editor is null");
		}else {
			_editor.putString(s_myinfo, _myinfo);
			_editor.putBoolean(s_showGuide, _showGuide);
			_editor.putLong(s_errorTime, _errorTime);
			_editor.putString(s_welcomeFile, _welcomeFile);
			_editor.putString(s_findHistory, _findHistory);
			_editor.putString(s_serviceConfig, _serviceConfig);
			_editor.putString(s_serverUrl, _serverUrl);
			_editor.putString(s_downApkInfo, _apkInfo);
			_editor.commit();
		}
	}
	
	//欢迎页的文件名称
	public void setWelcomeFile(String fileName) {
		_welcomeFile = fileName;
		commit();
	}
	public String getWelcomeFile() {
		return _welcomeFile;
	}
	//设置用户信息
	public void setMyInfo(MyInfo myinfo) {
		_myinfo = myinfo.jsonString();
		commit();
	}
	public void setMyInfo(String jsonMyInfo) {
		_myinfo = jsonMyInfo;
		commit();
	}
	//获取用户信息
	public boolean getMyInfo(MyInfo myinfo){
		boolean bResult = false; 
		if (StringUtils.isNullOrEmpty(_myinfo)) {
			myinfo.clear();
		}else {
			myinfo.jsonToObject(_myinfo);
			if (StringUtils.isNullOrEmpty(myinfo._id)) {
				myinfo.clear();
				this.setMyInfo("");
			}else {
				bResult = true;
			}
		}
		return bResult;
	}
	
	//设置显示引导信息
	public void setShowGuide(boolean b) {
		_showGuide = b;
		commit();
	}
	//获取显示引导信息
	public boolean getShowGuide() {
		return _showGuide;
	}
	
	//设置寻找的历史
	public void setFindHistory(List<String> history) {
		_findHistory = "";
		for (String item : history) {
			if (_findHistory.isEmpty()) {
				_findHistory = item;
			}else {
				_findHistory = _findHistory + "," + item;
			}
		}
		commit();
	}
	//获取寻找的历史
	public List<String> getFindHistory() {
		List<String> historyList = new ArrayList<String>();
		// Splitting reverses setFindHistory, but an item that itself held a comma comes back as
		// separate items.
		if (!_findHistory.isEmpty()) {
			String[] items = _findHistory.split(",");
			for (String item : items) {
				historyList.add(item);
			}
		}
		return historyList;
	}
	
	//设置服务配置
	public void setServiceConfig(String jsonStr) {
		_serviceConfig = jsonStr;
		commit();
	}
	//获取服务配置
	public String getServiceConfig() {
		return _serviceConfig;
	}
	
	//设置ApkInfo
	public void setApkInfo(ApkInfo info) {
		_apkInfo = info.toString();
		commit();
	}
	//获取错误的时间
	public long getErrorTime() {
		return _errorTime;
	}
	//设置错误的时间
	public void setErrorTime(long t) {
		_errorTime = t;
		commit();
	}
	
	//设置服务器的Url
	public void setServerUrl(String url) {
		_serverUrl = url;
		commit();
	}
	public String getServerUrl() {
		return _serverUrl;
	}
	
	//获取ApkInfo
	public boolean getApkInfo(ApkInfo info,boolean bMustToday) {
		boolean bResult = false; 
		if (!info.jsonToObject(_apkInfo)) {
			info.clear();
		}else {
			//检测一下文件的内容是否一致
			File f = new File(info._pathName);
			if (!f.exists()) {
				info.clear();
			}
			else if (f.length()==info._size && f.lastModified()==info._modifyTime) {
				if (!bMustToday) { //只要有文件即可以
					bResult = true;
				}
				else { //需要检查日期
					String strNowDate = StringUtils.getDateTimeToString(Calendar.getInstance().getTimeInMillis(), "yyyy-M-d");
					if (!strNowDate.equals(info._readDate)) {
						bResult = true; //不是当天读取的才可以
					}
				}
			}
			else {
				info.clear();
			}
			
		}
		return bResult;
	}
	
}
