// Stand-in for Umeng Social's ShareAction. No share panel or platform app opens here: each share
// is kept in a list a test can read (shared()) and reported as done to the app's listeners on
// the main looper. open() reports it for the first platform of the panel's list.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {
	private static final List<ShareAction> s_shared = Collections.synchronizedList(new ArrayList<ShareAction>());

	/** Test hook: every share made so far, oldest first. */
	public static List<ShareAction> shared() {
		return s_shared;
	}

	public SHARE_MEDIA platform;
	public String text;
	public String title;
	public String targetUrl;
	public UMImage media;
	private SHARE_MEDIA[] displayList;
	private final List<UMShareListener> listeners = new ArrayList<UMShareListener>();

	public ShareAction(Activity activity) {
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		targetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		media = image;
		return this;
	}

	public ShareAction setListenerList(UMShareListener... list) {
		for (UMShareListener l : list)
			listeners.add(l);
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		listeners.add(listener);
		return this;
	}

	public void open() {
		if (displayList != null && displayList.length > 0)
			platform = displayList[0];
		share();
	}

	public void share() {
		s_shared.add(this);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (UMShareListener l : listeners)
					l.onResult(platform);
			}
		});
	}
}
