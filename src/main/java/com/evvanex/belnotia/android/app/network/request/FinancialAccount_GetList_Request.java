/*
 * Requests CRMS/Custom/FinancialAccount/GetList without parameters. updateParams is empty, so only
 * the constructor's endpoint path is used.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class FinancialAccount_GetList_Request extends MyRequest{
	
	public FinancialAccount_GetList_Request(){
		_request = new JsonRequest("CRMS/Custom/FinancialAccount/GetList");
	}

	@Override
	public void updateParams() {
	}
}
