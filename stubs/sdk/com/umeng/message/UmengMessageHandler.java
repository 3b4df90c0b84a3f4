// Stand-in for Umeng Push's UmengMessageHandler (what to do with a pushed message).
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/** null: the default notification. */
	public Notification getNotification(Context context, UMessage msg) {
		return null;
	}
}
