/*
 * Calls OMS/Custom/OrderService/Payment with _id as its only parameter. The field has no default
 * and is read only when updateParams runs.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class OrderService_Payment_Request extends MyRequest{
	
	public String _id;
	
	public OrderService_Payment_Request(){
		_request = new JsonRequest("OMS/Custom/OrderService/Payment");
	}

	@Override
	public void updateParams() {
		_request.setAidParams("id", _id);
	}
}
