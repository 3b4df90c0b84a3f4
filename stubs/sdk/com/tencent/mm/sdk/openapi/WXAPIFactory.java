// Stand-in for the old WeChat SDK's WXAPIFactory and the WeChat app behind it. WeChat Pay is
// billing, and no one pays here: a PayReq is answered unpaid (the user cancelled, ERR_USER_CANCEL)
// the way WeChat answers, by starting the app's own <package>.wxapi.WXPayEntryActivity with the
// answer in the intent; handleIntent hands it to the handler's onResp. Only a test's own call to
// setPayPaid(true) makes it answer paid (ERR_OK). The last PayReq is kept for tests (lastPayReq).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String EXTRA_COMMAND = "_wxapi_command_type";
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static final int COMMAND_PAY_BY_WX = 5;

	private static volatile boolean s_payPaid;
	private static volatile PayReq s_lastPayReq;

	/** Test hook: true makes WeChat Pay answer paid, false (the default) unpaid. */
	public static void setPayPaid(boolean paid) {
		s_payPaid = paid;
	}

	/** Test hook: the last pay request sent to WeChat, or null. */
	public static PayReq lastPayReq() {
		return s_lastPayReq;
	}

	/** WeChat starts the answer in the app as it runs now, whichever context the api was made with. */
	private static Context currentApplication(Context context) {
		try {
			Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			if (app != null)
				return (Context) app;
		} catch (ReflectiveOperationException e) {
		}
		return context.getApplicationContext();
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq))
					return false;
				s_lastPayReq = (PayReq) req;
				final Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_COMMAND, COMMAND_PAY_BY_WX);
				intent.putExtra(EXTRA_ERRCODE, s_payPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						currentApplication(context).startActivity(intent);
					}
				});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_COMMAND, 0) != COMMAND_PAY_BY_WX)
					return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
