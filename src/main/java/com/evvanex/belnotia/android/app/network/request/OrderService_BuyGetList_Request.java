/*
 * Requests a page from OMS/Custom/OrderService/BuyGetList. The page index is always sent, and each
 * of the five optional filters is added only when its field differs from -1.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class OrderService_BuyGetList_Request extends MyRequest{
	
	public int _index;
	public int _size;
	public int _order_state;
	public int _finish;
	
	public int _refund;
	public int _evalcust;
	
	public OrderService_BuyGetList_Request(){
		_request = new JsonRequest("OMS/Custom/OrderService/BuyGetList");
		_index = 1;
		// Every optional field uses -1 as its sentinel, so a filter value of -1 itself can never
		// be sent.
		_size = -1;
		_order_state = -1;
		_finish = -1;
		_refund = -1;
		_evalcust = -1;
	}

	@Override
	public void updateParams() {
		_request.setAidParams("index", _index);
		// -1 means the filter is not sent
		if(_size != -1) _request.setAidParams("size", _size);
		// For example, setting _order_state to 2 and leaving the rest at their defaults sends only
		// index=1 and orderState=2. The camel-case key differs from the field name.
		if(_order_state != -1) _request.setAidParams("orderState", _order_state);
		if(_finish != -1) _request.setAidParams("finish",_finish);
		if(_refund != -1) _request.setAidParams("refund",_refund);
		if(_evalcust != -1) _request.setAidParams("evalcust",_evalcust);
	}
}
