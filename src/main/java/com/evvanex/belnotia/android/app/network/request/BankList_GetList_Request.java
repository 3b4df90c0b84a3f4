/*
 * Targets PASMS/Custom/BankList/GetList and sends no parameters, because updateParams adds nothing
 * to the request.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class BankList_GetList_Request extends MyRequest{
	
	public BankList_GetList_Request() {
		_request = new JsonRequest("PASMS/Custom/BankList/GetList");
	}

	@Override
	public void updateParams() {
        //目前不用传值
	}
}
