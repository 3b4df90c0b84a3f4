/*
 * Calls TPIMS/Custom/Sts/GetSTSOSS with no parameters, because the empty updateParams leaves only
 * the endpoint path.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class Sts_GetSTSOSS_Request extends MyRequest{
	
	public Sts_GetSTSOSS_Request() {
		_request = new JsonRequest("TPIMS/Custom/Sts/GetSTSOSS");
	}

	@Override
	public void updateParams() {
	}
}
