// Stand-in for Umeng Social's WXCallbackActivity (WeChat's answer to a share/sign-in lands here).
// No WeChat app answers on this device, so it only closes itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
