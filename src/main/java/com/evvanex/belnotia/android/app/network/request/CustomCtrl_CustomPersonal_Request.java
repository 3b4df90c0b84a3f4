/*
 * Calls CRMS/Custom/CustomCtrl/CustomPersonal with no parameters, because the empty updateParams
 * adds nothing to the JsonRequest that the constructor created.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class CustomCtrl_CustomPersonal_Request extends MyRequest{
	
	public CustomCtrl_CustomPersonal_Request(){
		_request = new JsonRequest("CRMS/Custom/CustomCtrl/CustomPersonal");
	}

	@Override
	public void updateParams() {
	}
}
