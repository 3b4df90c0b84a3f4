/*
 * Provides an empty subclass of Umeng's WBShareCallBackActivity, so it inherits all of that
 * class's behavior.
 */
package com.evvanex.belnotia.android.app.activity.other;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
