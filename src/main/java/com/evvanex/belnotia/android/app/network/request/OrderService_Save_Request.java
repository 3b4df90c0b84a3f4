/*
 * Sends serviceId, num, sellUserId, buyMssage and buyUserAddressId to OMS/Custom/OrderService/Save
 * on every call, and unassigned strings go out as null.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class OrderService_Save_Request extends MyRequest{

	public String _serviceId;
	public int _num;
	public String _sellUserId;
	public String _buyMssage;
	public String _buyUserAddressId;

	public OrderService_Save_Request(){
		_request = new JsonRequest("OMS/Custom/OrderService/Save");
		// The quantity defaults to 1, so a caller that sets only the ids still sends num=1.
		_num = 1;
	}

	@Override
	public void updateParams() {
		_request.setAidParams("serviceId", _serviceId);
		_request.setAidParams("num", _num);
		_request.setAidParams("sellUserId", _sellUserId);
		_request.setAidParams("buyMssage", _buyMssage);
		_request.setAidParams("buyUserAddressId", _buyUserAddressId);
	}
}
