/*
 * Provides an empty subclass of Umeng's WXCallbackActivity, so it inherits all of that class's
 * behavior.
 */
package com.evvanex.belnotia.android.app.activity.other;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
