package com.evvanex.belnotia.android.app;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 这里实现这个界面的目的就是为了使用微博进行分享, 并且分享后能正确的回调
 * 几乎不需要什么代码
 *
 */
public class WBShareActivity extends WBShareCallBackActivity{
	
}
