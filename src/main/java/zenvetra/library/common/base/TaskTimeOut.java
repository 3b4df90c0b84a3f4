/*
 * Background timer that polls every 200 ms until cancelRunning is called or the timeout passes.
 * Then, on the UI thread, it dismisses the given dialog and toasts a message only if it timed out.
 */
package zenvetra.library.common.base;

import android.os.AsyncTask;

import zenvetra.library.common.utils.StringUtils;

import java.util.Calendar;

public class TaskTimeOut extends AsyncTask<Void, Void, Void> {
	private static final int s_running = 1;
	private static final int s_stop = 0;
	private static final int s_timeout = 2;

	/**
	 * Written by cancelRunning from the caller's thread and read by the polling loop, hence
	 * volatile.
	 */
	private volatile int _status = s_running;
	private int _timeOut = 30 * 1000;
	private long _startTime = 0;
	private BaseDlgFragment _dlg = null;
	private BaseActivity _act = null;
	private String _content = "你的操作已超时!";

	public void setActivity(BaseActivity act) {
		this._act = act;
	}

	public void setDlg(BaseDlgFragment dlg) {
		this._dlg = dlg;
	}

	public void setTimeOutSecond(int second) {
		// Seconds become milliseconds; the default is 30 seconds.
		this._timeOut = second * 1000;
	}

	public synchronized void cancelRunning() {
		_status = s_stop;
	}

	public void setTimeOutMsg(String msg) {
		_content = msg;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			_startTime = Calendar.getInstance().getTimeInMillis();

			while (_status == s_running) {
				Thread.sleep(200);

				if (Calendar.getInstance().getTimeInMillis() - _startTime > _timeOut) {
					// Locking with cancelRunning means a cancel that lands before this check keeps
					// the status at stop, so no timeout message follows.
					synchronized (this) {
						if (_status == s_running) {
							_status = s_timeout;
						}
					}
					break;
				}
			}
		} catch (InterruptedException e) {
			_status = s_stop;
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		if (_status == s_timeout) {
			if (_dlg != null) {
				_dlg.dismiss();
			}

			if (_act != null && !StringUtils.isNullOrEmpty(_content)) {
				Logger.showHintMsg(_act, _content);
			}
		}
	}
}
