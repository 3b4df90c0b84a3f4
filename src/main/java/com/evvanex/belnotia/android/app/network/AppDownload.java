/*
 * Offers an app update and downloads the installer package, showing its status in a notification.
 * checkUpdateAndRun asks the SysVersionInfo whether an update exists and, if so, shows a dialog
 * that only its buttons can close. Choosing update disables the button, starts a progress
 * notification when enabled and calls downloadApk. downloadApk resolves the save path, and the
 * NetworkManager then reports progress, completion or failure through one callback that updates
 * the shared RemoteViews and notification. Every notification uses the same id,
 * R.layout.item_appupdate_notify, so the progress, install and error states replace one another in
 * a single entry.
 */
package com.evvanex.belnotia.android.app.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.evvanex.belnotia.android.app.R;

import zenvetra.app.android.nativeso.NativeClient;
import zenvetra.app.android.nativeso.NetworkManager;
import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;
import zenvetra.library.common.dialog.MessageDlgFragment;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;
import zenvetra.library.common.utils.SysServiceUtils;
import zenvetra.library.common.utils.struct.StorageInfo;
import zenvetra.library.common.utils.struct.SysVersionInfo;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

public class AppDownload {
	private NetworkManager _client;
	private BaseActivity _rootActivity;
	private SysVersionInfo _versionInfo;
	/**
	 * File name or path for the download; downloadApk rewrites a relative name to an absolute path
	 * under the storage Download folder, and the final value is used for the install URI and the
	 * broadcast.
	 */
	private String _saveName;
	private MessageDlgFragment _hintDlg;
	private boolean _enableNotify;
	private int _progress;
	private Notification _notification;
	private NotificationManager _notificationManager;
	/**
	 * Time of the last progress notification update, used to limit updates to one per second.
	 */
	private long _updateTime;
	/**
	 * Set by checkUpdateAndRun when the version info marks the update as forced, and read through
	 * isUpdateForce.
	 */
	private boolean _exitApp;
	private String _title;
	private String _content;
	private int _imageRes;
	/**
	 * When non-empty, a broadcast with this action and the saved path is sent after a successful
	 * download.
	 */
	private String _broadcastName;
	/**
	 * Rebuilt by each notify-building method; progress updates write into the one made by
	 * showdownNotify.
	 */
	private RemoteViews _notifyView;

	// 下载按钮点击事件
	private View.OnClickListener _okListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (_hintDlg != null && _hintDlg.isResumed()) {
				_hintDlg.dismiss();
			}
			// The clicked button is disabled so a second tap cannot start another download.
			v.setEnabled(false);
			// _downRunning blocks a second concurrent download if the dialog is shown again while
			// one is in progress.
			if (!_downRunning) {
				_progress = 0;
				if (_enableNotify) {
					showdownNotify();
				}
				downloadApk();
			}
		}
	};

	private View.OnClickListener _cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (_hintDlg != null && _hintDlg.isResumed()) {
				_hintDlg.dismiss();
			}
		}
	};

	/**
	 * Notifications are on by default, and the title and completion text have defaults that
	 * setTitle and setContent can change before the download starts.
	 */
	public AppDownload(BaseActivity activity, SysVersionInfo versionInfo, String saveName, NetworkManager client) {
		_rootActivity = activity;
		_versionInfo = versionInfo;
		_saveName = saveName;
		_client = client;
		_enableNotify = true;
		_exitApp = false;
		_title = "下载APK";
		_content = "已经下载完成,点击安装!";
		_broadcastName = "";

		_notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void enableNotify(boolean enable) {
		_enableNotify = enable;
	}

	/**
	 * False until checkUpdateAndRun finds a forced update.
	 */
	public boolean isUpdateForce() {
		return _exitApp;
	}

	public void setBroadcastName(String name) {
		_broadcastName = name;
	}

	/**
	 * Cancels every notification this app posted through the manager, not only the download one.
	 */
	public void cancelAllNotify() {
		_notificationManager.cancelAll();
	}

	public void setTitle(String title) {
		_title = title;
	}

	public void setContent(String content) {
		_content = content;
	}

	public void setImageRes(int imageRes) {
		_imageRes = imageRes;
	}

	/**
	 * Lets later dialogs, notifications and broadcasts use a different activity than the one given
	 * to the constructor.
	 */
	public void setActivity(BaseActivity act) {
		_rootActivity = act;
	}

	/**
	 * Nothing is shown when no update is needed, and _exitApp then keeps its previous value.
	 */
	public void checkUpdateAndRun() {
		boolean showHint = false;
		if (_versionInfo.needUPdate()) {
			showHint = true;
			if (_versionInfo.isUpdateForce()) {
				_exitApp = true;
			} else {
				_exitApp = false;
			}
		} 

		if (showHint) {
			showMessageDlg();
		}
	}

	private void showMessageDlg() {
		if (_hintDlg == null) {
			_hintDlg = new MessageDlgFragment();
		}
		_hintDlg.setOkLinstener(_okListener);
		_hintDlg.setCancelLinstener(_cancelListener);
		_hintDlg.setContent("有新版本了,建议更新到最新版\n" + "当前版本:"
				+ _versionInfo.getAppVersion() + "\n" + "更新版本:"
				+ _versionInfo.getUpdateVersion() + "\n" + "文件大小:"
				+ _versionInfo.getUpdateSize() + "\n" + "更新内容:" + "\n"
				+ _versionInfo.getUpdateInfo());
		_hintDlg.setTitle("更新程序");
		_hintDlg.setCancelButtonText("不更新");
		// Non-cancelable, so back presses and outside taps do not close it; only the two buttons
		// act.
		_hintDlg.setCancelable(false);
		_hintDlg.setOkButtonText("更新");
		_hintDlg.show(_rootActivity.getSupportFragmentManager(), "callservicedlg");
	}

	private void showdownNotify() {
		_notifyView = new RemoteViews(_rootActivity.getPackageName(), R.layout.item_appupdate_notify);
		_notifyView.setViewVisibility(R.id.text_content, View.GONE);
		_notifyView.setViewVisibility(R.id.text_progress, View.VISIBLE);
		_notifyView.setViewVisibility(R.id.progressbar, View.VISIBLE);
		// The progress bar's maximum is 100 and it starts at _progress, which the OK listener sets
		// to 0.
		_notifyView.setProgressBar(R.id.progressbar, 100, _progress, false);
		_notifyView.setTextViewText(R.id.text_title, _title);
		_notifyView.setImageViewResource(R.id.image_logo, _imageRes);

		NotificationCompat.Builder _builder = new NotificationCompat.Builder(_rootActivity);
		_builder.setContent(_notifyView).setSmallIcon(_imageRes);
		_notification = _builder.build();
		// FLAG_AUTO_CANCEL is assigned rather than added, replacing any flags the builder set, so
		// a tap removes the notification.
		_notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动取消
		_notificationManager.notify(R.layout.item_appupdate_notify, _notification);
	}

	// 当apk下载成功后
	private void showInstallNotify() {
		// 安装程序
		Intent intent2 = new Intent(Intent.ACTION_VIEW);
		intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent2.setDataAndType(Uri.parse("file://" + _saveName), "application/vnd.android.package-archive");
		PendingIntent pIntent = PendingIntent.getActivity(_rootActivity, 1, intent2, Intent.FLAG_ACTIVITY_NEW_TASK);

		_notifyView = new RemoteViews(_rootActivity.getPackageName(), R.layout.item_appupdate_notify);
		_notifyView.setViewVisibility(R.id.text_content, View.VISIBLE);
		_notifyView.setViewVisibility(R.id.progressbar, View.GONE);
		_notifyView.setViewVisibility(R.id.text_progress, View.GONE);
		_notifyView.setTextViewText(R.id.text_title, _title);
		_notifyView.setTextViewText(R.id.text_content, _content);
		_notifyView.setImageViewResource(R.id.image_logo, _imageRes);

		NotificationCompat.Builder _builder = new NotificationCompat.Builder(_rootActivity);
		_builder.setContent(_notifyView).setContentIntent(pIntent).setSmallIcon(_imageRes);
		_notification = _builder.build();
		_notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动取消
		_notificationManager.notify(R.layout.item_appupdate_notify,_notification);
	}
	
	private void showErrorNotify(String errorMsg){
		// A blank Intent gives the error notification a content intent without naming any target
		// component.
		Intent intent2 = new Intent();
		PendingIntent pIntent = PendingIntent.getActivity(
				_rootActivity, 1, intent2,
				Intent.FLAG_ACTIVITY_NEW_TASK);

		_notifyView = new RemoteViews(_rootActivity.getPackageName(),
				R.layout.item_appupdate_notify);
		_notifyView.setViewVisibility(R.id.text_content, View.VISIBLE);
		_notifyView.setViewVisibility(R.id.progressbar, View.GONE);
		_notifyView.setViewVisibility(R.id.text_progress, View.GONE);
		_notifyView.setTextViewText(R.id.text_title, _title);
		_notifyView.setTextViewText(R.id.text_content, errorMsg);
		_notifyView.setImageViewResource(R.id.image_logo, _imageRes);

		NotificationCompat.Builder _builder = new NotificationCompat.Builder(_rootActivity);
		 _builder.setContent(_notifyView).setContentIntent(pIntent).setSmallIcon(_imageRes);
		 _notification = _builder.build();
		_notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动取消
		_notificationManager.notify(R.layout.item_appupdate_notify, _notification);
	}

	/**
	 * True from the start of downloadApk until a finish, failure or no-network callback, and
	 * checked by the OK listener.
	 */
	private boolean _downRunning = false;

	private void downloadApk() {
		// 下载apk到本地，然后安装
		File savefile = new File(_saveName);
		// Absolute paths are used as given; a relative name needs external storage, otherwise the
		// notification is cancelled, a dialog explains why and no download starts.
		if (!savefile.isAbsolute()) {
			StorageInfo _storageInfo = SysServiceUtils.getStorageInfo(_rootActivity);
			if (!_storageInfo.haveSD()) {
				_notificationManager.cancel(R.layout.item_appupdate_notify);
				MessageDlgFragment.showOneBtnDlg(_rootActivity, "无法下载", "手机没有存储卡,无法下载");
				return;
			}

			// 创建文件夹
			File file = new File(_storageInfo.getSDPath() + "/Download");
			if (!file.exists()) {
				file.mkdirs();
			}
			// 删除已存在的同名文件
			File file1 = new File(_storageInfo.getSDPath() + "/Download/" + _saveName);
			if (file1.exists() && file1.isFile()) {
				file1.delete();
			}
			_saveName = _storageInfo.getSDPath() + "/Download/" + _saveName;
		}
		// Starting the throttle clock here means a progress event in the first second is skipped,
		// e.g. one arriving 400 ms after start is dropped while one at 1000 ms is shown.
		_updateTime = Calendar.getInstance().getTimeInMillis();
		_downRunning = true;
		_client.httpDownloadFile(_versionInfo.getUpdateUrl(), _saveName, new NetworkNotify() {
			@Override
			public void onSuccess(int type, byte[] ret) {
				long nowTime = Calendar.getInstance().getTimeInMillis();
				// type 7: download progress, type 6: download finished
				if (nowTime - _updateTime >= 1000 || type != NativeClient.s_httpProcess) {
					_updateTime = nowTime;

					if (type == NativeClient.s_httpProcess) {
						try {
							String con_ret = new String(ret, "UTF-8");
							JSONObject jsonObj = new JSONObject(con_ret);
							long totalSize = CommonFun.getLong(jsonObj, "totalsize");
							long nowSize = CommonFun.getLong(jsonObj, "recvsize");
							// Progress is received over total as a truncated percentage: 512 of
							// 2048 bytes gives 0.25 and 25%. Parse errors are logged and the
							// notification keeps its previous value.
							double temp = nowSize / (double) totalSize;
							_progress = (int) (100 * temp);
							_notifyView.setTextViewText(R.id.text_progress,_progress + "%");
							_notifyView.setProgressBar(R.id.progressbar, 100,_progress, false);
							// Re-posting the same notification object with the edited RemoteViews
							// updates it in place.
							_notificationManager.notify(R.layout.item_appupdate_notify,_notification);
						} catch (Exception e) {
							Logger.errorMsg(e.getClass().getSimpleName(),e.getMessage());
						}
					} else if (type == NativeClient.s_httpSuccess) {
						_downRunning = false;
						_progress = 100;
						
						// The progress entry is cancelled before the install entry is posted under
						// the same id.
						_notificationManager.cancel(R.layout.item_appupdate_notify);
						showInstallNotify();
						// 发送广播消息
						if (!StringUtils.isNullOrEmpty(_broadcastName)) {
							Intent intent = new Intent();
							intent.setAction(_broadcastName);
							// Receivers get the absolute saved path in the extra named fileName.
							intent.putExtra("fileName", _saveName);
							_rootActivity.sendBroadcast(intent);
						}
					} else {
						// Any other callback type ends the run without changing the notification.
						_downRunning = false;
						Logger.showDebugMsg(ret.toString());
					}
				}
			}

			@Override
			public void onError(int type, Object ret) {
				// A failure ends the run so the OK listener can start again, and replaces the
				// progress notification with the error text.
				_downRunning = false;
				
				_notificationManager.cancel(R.layout.item_appupdate_notify);
				showErrorNotify(ret.toString());
				Logger.showDebugMsg(Logger.s_error, "Exception", "DownloadImage file error");
			}

			@Override
			public void onNoNetwork(int type, Object ret) {
				_downRunning = false;

				_notificationManager.cancel(R.layout.item_appupdate_notify);
				showErrorNotify("无网络,下载失败!");
			}
		});
	}
}
