// Stand-in for Alibaba IM's YWIMKit. No IM server is reached: signing in answers success, the
// conversation list has no chats, no message ever arrives, and the chat intent names a chat
// screen that does not exist here, so starting it opens nothing.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;

import java.util.ArrayList;
import java.util.List;

public class YWIMKit {
	private final YWIMCore core;
	private final List<IYWPushListener> pushListeners = new ArrayList<IYWPushListener>();

	YWIMKit(String appKey) {
		core = new YWIMCore(appKey);
	}

	public YWIMCore getIMCore() {
		return core;
	}

	public IYWLoginService getLoginService() {
		return new IYWLoginService() {
			@Override
			public void login(final YWLoginParam param, final IWxCallback callback) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						core.loginUserId = param.userId;
						callback.onSuccess();
					}
				});
			}
		};
	}

	public IYWConversationService getConversationService() {
		return new IYWConversationService() {
			@Override
			public void addPushListener(IYWPushListener listener) {
				pushListeners.add(listener);
			}

			@Override
			public void removePushListener(IYWPushListener listener) {
				pushListeners.remove(listener);
			}
		};
	}

	public Fragment getConversationFragment() {
		return new ConversationListFragment();
	}

	public Intent getChattingActivityIntent(String targetUserId, String appKey) {
		Intent intent = new Intent("com.alibaba.mobileim.CHATTING");
		intent.putExtra("targetUserId", targetUserId);
		intent.putExtra("appKey", appKey);
		return intent;
	}
}
