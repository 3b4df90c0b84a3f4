/*
 * Calls CRMS/Custom/CustomCtrl/Get with no parameters, because updateParams adds nothing to the
 * request built in the constructor.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class CustomCtrl_Get_Request extends MyRequest{
	
	public CustomCtrl_Get_Request() {
		_request = new JsonRequest("CRMS/Custom/CustomCtrl/Get");
	}

	@Override
	public void updateParams() {
	}
}
