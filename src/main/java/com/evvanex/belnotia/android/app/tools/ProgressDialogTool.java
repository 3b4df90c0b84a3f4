/*
 * Keeps one shared tool per context and at most one progress dialog open through it. showDialog
 * first dismisses the dialog it opened before, then shows a new one and holds it only weakly.
 */
package com.evvanex.belnotia.android.app.tools;

import android.content.Context;

import java.lang.ref.WeakReference;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.dialog.ProgressDlgFragment;

/**
 * One progress dialog per activity, shown with ProgressDlgFragment; the context must be a
 * BaseActivity.
 */
public class ProgressDialogTool {

	private static ProgressDialogTool s_instance;

	private WeakReference<Context> _context;
	private WeakReference<ProgressDlgFragment> _dlg;

	public static ProgressDialogTool getInstance(Context context) {
		// Passing a different context replaces the shared instance, and any dialog opened through
		// the old one can no longer be dismissed here. A context that has been collected reads as
		// null, so it also gets a fresh tool.
		if (s_instance == null || s_instance._context.get() != context) {
			s_instance = new ProgressDialogTool();
			s_instance._context = new WeakReference<Context>(context);
		}
		return s_instance;
	}

	public void showDialog(String content) {
		dismissDialog();
		_dlg = new WeakReference<ProgressDlgFragment>(
				ProgressDlgFragment.showDlg((BaseActivity) _context.get(), content, true, false));
	}

	public void dismissDialog() {
		if (_dlg != null) {
			ProgressDlgFragment dlg = _dlg.get();
			if (dlg != null) {
				dlg.dismiss();
			}
			// Cleared even when the dialog was already collected, so a second dismiss does
			// nothing.
			_dlg = null;
		}
	}
}
