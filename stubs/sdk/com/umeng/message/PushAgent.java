// Stand-in for Umeng Push's PushAgent. No push server is reached: the registration id (device
// token) is a stable string made on the device, a UUID kept in the app's SharedPreferences, and
// registering answers it on the main looper.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	static synchronized String registrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registration_id", id).commit();
		}
		return id;
	}

	public String getRegistrationId() {
		return registrationId(context);
	}

	public void setDebugMode(boolean debug) {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
	}

	public void setNotificationPlaySound(int mode) {
	}

	public void onAppStart() {
	}

	public void register(final IUmengRegisterCallback callback) {
		final String id = getRegistrationId();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(id);
			}
		});
	}

	public void enable(final IUmengRegisterCallback callback) {
		final String id = getRegistrationId();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onRegistered(id);
			}
		});
	}

	public void disable() {
	}
}
