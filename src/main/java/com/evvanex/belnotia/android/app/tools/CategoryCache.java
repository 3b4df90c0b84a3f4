/*
 * Holds the category skill list in a static field, loads it from the server once and reuses it
 * afterwards. getWebList answers through the callback at once when a list is already held.
 * Otherwise it shows a progress dialog, posts the category list request, parses the "data" field
 * with Gson into the static list and dismisses the dialog on success, failure and no network
 * alike. getList reports an empty list as null.
 */
package com.evvanex.belnotia.android.app.tools;

import android.app.Activity;

import com.evvanex.belnotia.android.app.MyApp;
import com.evvanex.belnotia.android.app.network.JsonResponseEx;
import com.evvanex.belnotia.android.app.network.request.CmsCategory_List_Request;
import com.evvanex.belnotia.android.app.struct.CategorySkill;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.base.Logger;

import java.lang.reflect.Type;
import java.util.List;

public class CategoryCache {

	static List<CategorySkill> categorySkills;

	public static List<CategorySkill> getList() {
		if (categorySkills == null || categorySkills.size() == 0)
			return null;
		return categorySkills;
	}

	public static void setList(List<CategorySkill> _categorySkills) {
		categorySkills = _categorySkills;
	}

	public static void getWebList(final Activity act, final Callback callback) {
		// A non-null but empty list still counts as loaded, so no request is made even though
		// getList returns null for it.
		if (categorySkills != null) {
			callback.onComple();
			return;
		}

		ProgressDialogTool.getInstance(act).showDialog("加载中...");
		MyApp.getInstance()._httpMgr.http_post(new CmsCategory_List_Request(), new NetworkNotify() {
			@Override
			public void onSuccess(int errcode, byte[] result) {
				JsonResponseEx rsp = new JsonResponseEx(result);
				if (rsp.getSuccess()) {
					// 获取所获取的列表
					Type listtype = new TypeToken<List<CategorySkill>>() {
					}.getType();
					Gson gson = new Gson();
					// The data field falls back to an empty string when absent, and its JSON array
					// is read as a list of CategorySkill.
					List<CategorySkill> l = gson.fromJson(rsp.getTheString("data", ""), listtype);

					CategoryCache.setList(l);

					callback.onComple();
				} else {
					Logger.showHintMsg(act, "调用失败!");
					callback.onError();
				}

				// The dialog is dismissed only after the callback has run, so the callback runs
				// while the dialog is still shown.
				ProgressDialogTool.getInstance(act).dismissDialog();
			}

			@Override
			public void onNoNetwork(int errcode, Object result) {
				Logger.showHintMsg(act, "调用失败!");
				ProgressDialogTool.getInstance(act).dismissDialog();
				callback.onError();
			}

			@Override
			public void onError(int errcode, Object result) {
				Logger.showHintMsg(act, "调用失败!");
				ProgressDialogTool.getInstance(act).dismissDialog();
				callback.onError();
			}
		});
	}

	public interface Callback {
		void onComple();

		void onError();
	}
}
