/*
 * Looks up OMS/Custom/OrderService/GetPaymentOrder by the string _no. updateParams sends it under
 * the key no, and it has no default value.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class OrderService_GetPaymentOrder_Request extends MyRequest{
	
	public String _no;
	
		public OrderService_GetPaymentOrder_Request() {
		_request = new JsonRequest("OMS/Custom/OrderService/GetPaymentOrder");
	}

	@Override
	public void updateParams() {
		_request.setAidParams("no", _no);
	}
}
