/*
 * Calls BDMS/UnCustom/CustomAppLocalConfigure/GetInfo with no parameters. updateParams adds
 * nothing, so only the endpoint path set in the constructor sets this request apart.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class CustomAppLocalConfigure_GetInfo_Request extends MyRequest{
	
	public CustomAppLocalConfigure_GetInfo_Request(){
		_request = new JsonRequest("BDMS/UnCustom/CustomAppLocalConfigure/GetInfo");
	}

	@Override
	public void updateParams() {
	}
}
