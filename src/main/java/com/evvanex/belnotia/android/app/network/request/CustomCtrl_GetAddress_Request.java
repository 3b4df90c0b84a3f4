/*
 * Calls CRMS/Custom/CustomCtrl/GetAddress with no parameters, because updateParams leaves the
 * constructed JsonRequest as it is.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class CustomCtrl_GetAddress_Request extends MyRequest{
	
	public CustomCtrl_GetAddress_Request(){
		_request = new JsonRequest("CRMS/Custom/CustomCtrl/GetAddress");
	}

	@Override
	public void updateParams() {
	}
}
