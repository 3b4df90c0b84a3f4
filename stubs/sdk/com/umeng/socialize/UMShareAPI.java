// Stand-in for Umeng Social's UMShareAPI (third-party sign-in through QQ, WeChat, Weibo).
// No platform account is signed in on this device, so authorising answers cancelled, unless a
// test's own call to setAccount gave one for that platform; then it answers complete with that
// account. Answers come on the main looper, as the SDK's do.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
	private static final UMShareAPI s_api = new UMShareAPI();
	private static final Map<SHARE_MEDIA, Map<String, String>> s_accounts = new HashMap<SHARE_MEDIA, Map<String, String>>();

	/** Test hook: signs an account in on this platform (uid, name, icon URL); a null uid signs it out. */
	public static synchronized void setAccount(SHARE_MEDIA platform, String uid, String name, String iconUrl) {
		if (uid == null) {
			s_accounts.remove(platform);
			return;
		}
		Map<String, String> account = new HashMap<String, String>();
		account.put("uid", uid);
		account.put("screen_name", name);
		account.put("profile_image_url", iconUrl);
		account.put("access_token", UUID.randomUUID().toString().replace("-", ""));
		s_accounts.put(platform, account);
	}

	/** Test hook: signs every platform's account out. */
	public static synchronized void clearAccounts() {
		s_accounts.clear();
	}

	public static UMShareAPI get(Context context) {
		return s_api;
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		answer(platform, 0, listener);
	}

	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		answer(platform, 2, listener);
	}

	/** No platform activity is started, so no result is waited for. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		final Map<String, String> data = data(platform, action);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (data == null)
					listener.onCancel(platform, action);
				else
					listener.onComplete(platform, action, data);
			}
		});
	}

	/** What the platform hands back: the grant (action 0) or the profile (action 2), keyed as each platform names them. */
	private static synchronized Map<String, String> data(SHARE_MEDIA platform, int action) {
		Map<String, String> account = s_accounts.get(platform);
		if (account == null)
			return null;
		String uid = account.get("uid");
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		data.put("access_token", account.get("access_token"));
		if (platform == SHARE_MEDIA.SINA) {
			if (action == 2)
				data.put("idstr", uid);
		} else {
			data.put("openid", uid);
		}
		if (action == 2) {
			data.put("screen_name", account.get("screen_name"));
			data.put("profile_image_url", account.get("profile_image_url"));
		}
		return data;
	}
}
