/*
 * Fetches one order from OMS/Custom/OrderService/GetOrder, sending _order_id as order_id each time
 * updateParams runs, so assign it before then.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class OrderService_GetOrder_Request extends MyRequest{
	
	public String _order_id;
	
	public OrderService_GetOrder_Request(){
		_request = new JsonRequest("OMS/Custom/OrderService/GetOrder");
	}

	@Override
	public void updateParams() {
		_request.setAidParams("order_id", _order_id);
	}
}
