// Stand-in for Umeng Social's WBShareCallBackActivity (Weibo's answer to a share lands here).
// No Weibo app answers on this device, so it only closes itself.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
