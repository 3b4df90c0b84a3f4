/*
 * Receives WeChat payment results from the WeChat SDK, relays them as a broadcast limited to this
 * app's package, and then closes. onCreate and onNewIntent both hand the current intent to the API
 * object, which calls back into onResp.
 */
package com.evvanex.belnotia.android.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, null);
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Stored so that a later getIntent returns this newer intent, not the one that started the
		// activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent("com.evvanex.belnotia.android.app.activity.services.ActivityServicesOrderPay");
		intent.setPackage(getPackageName());
		// The result extra defaults to 0, so an errCode that no case below matches is broadcast
		// the same as success; the cases set 0 for success, 2 for user cancel and 1 for a common
		// error.
		intent.putExtra("result", 0);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Logger.showDebugMsg("用户支付成功");
			intent.putExtra("result", 0);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Logger.showDebugMsg("用户取消支付");
			intent.putExtra("result", 2);
			break;
		case BaseResp.ErrCode.ERR_COMM:
			Toast.makeText(this, "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
			Logger.showDebugMsg("系统繁忙，请稍后再试");
			intent.putExtra("result", 1);
			break;
		default:

			break;
		}

		sendBroadcast(intent);
		finish();
	}

}
