/*
 * Calls OMS/Custom/OrderService/DetermineService with id, dataVersion and orderState. The int
 * state goes out as 0 when unassigned, while unassigned strings go out as null.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class OrderService_DetermineService_Request extends MyRequest{
	
	public String _id;
	public String _dataVersion;
	public int _orderState;
	
	public OrderService_DetermineService_Request(){
		_request = new JsonRequest("OMS/Custom/OrderService/DetermineService");
	}

	@Override
	public void updateParams() {
		_request.setAidParams("id", _id);
		_request.setAidParams("dataVersion", _dataVersion);
		_request.setAidParams("orderState", _orderState);
	}
}
