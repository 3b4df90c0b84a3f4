package com.evvanex.belnotia.android.app.tools;

import android.content.Context;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.dialog.ProgressDlgFragment;

/**
 * One progress dialog per activity, shown with ProgressDlgFragment; the context must be a
 * BaseActivity.
 */
public class ProgressDialogTool {

	private static ProgressDialogTool s_instance;

	private Context _context;
	private ProgressDlgFragment _dlg;

	public static ProgressDialogTool getInstance(Context context) {
		if (s_instance == null || s_instance._context != context) {
			s_instance = new ProgressDialogTool();
			s_instance._context = context;
		}
		return s_instance;
	}

	public void showDialog(String content) {
		dismissDialog();
		_dlg = ProgressDlgFragment.showDlg((BaseActivity) _context, content, true, false);
	}

	public void dismissDialog() {
		if (_dlg != null) {
			_dlg.dismiss();
			_dlg = null;
		}
	}
}
