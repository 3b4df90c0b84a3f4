/*
 * Calls OMS/Custom/OrderService/ArefundApply with orderId, data_version, description and price,
 * all copied into the request each time updateParams runs.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class OrderService_ArefundApply_Request extends MyRequest{
	
	public String _orderId;
	public String _data_version;
	public String _description;
	/**
	 * _price is a double that is sent unchanged, and it goes out as 0.0 if never assigned.
	 */
	public double _price;
	
	public OrderService_ArefundApply_Request(){
		_request = new JsonRequest("OMS/Custom/OrderService/ArefundApply");
	}

	@Override
	public void updateParams() {
		_request.setAidParams("orderId", _orderId);
		_request.setAidParams("data_version", _data_version);
		_request.setAidParams("description", _description);
		_request.setAidParams("price",_price);
	}
}
