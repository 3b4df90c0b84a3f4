/*
 * Fetches from CRMS/Custom/CustomCtrl/GetUser, sending _user_id as user_id. The field has no
 * default, so it is passed to setAidParams as null if never assigned.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class CustomCtrl_GetUser_Request extends MyRequest{
	public String _user_id;
	public CustomCtrl_GetUser_Request() {
		_request = new JsonRequest("CRMS/Custom/CustomCtrl/GetUser");
	}

	@Override
	public void updateParams() {
		_request.setAidParams("user_id", _user_id);
	}
}
