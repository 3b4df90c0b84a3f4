// Stand-in for Umeng Push 2.x's UmengRegistrar: the same device-made registration id as PushAgent's.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return PushAgent.registrationId(context);
	}
}
