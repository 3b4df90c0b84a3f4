/*
 * Calls CRMS/Custom/CustomThirdparty/BindThirdparty with no parameters. updateParams adds nothing,
 * so the request carries only the endpoint path chosen in the constructor.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

/**
* @ClassName: CustomThirdparty_BindThirdparty_Request
* @Description:绑定第三方
 */
public class CustomThirdparty_BindThirdparty_Request extends MyRequest{
	
	public CustomThirdparty_BindThirdparty_Request(){
		_request = new JsonRequest("CRMS/Custom/CustomThirdparty/BindThirdparty");
	}

	@Override
	public void updateParams() {
	}
}
