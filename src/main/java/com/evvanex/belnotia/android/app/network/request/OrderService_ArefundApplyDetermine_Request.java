/*
 * Calls OMS/Custom/OrderService/ArefundApplyDetermine with order_id, data_version, the integer
 * arefund_state and transaction_id. All four are sent on every call, with keys that match the
 * field names minus their leading underscore.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class OrderService_ArefundApplyDetermine_Request extends MyRequest{
	
	public String _order_id;
	public String _data_version;
	public int _arefund_state;
	public String _transaction_id;
	
	public OrderService_ArefundApplyDetermine_Request(){
		_request = new JsonRequest("OMS/Custom/OrderService/ArefundApplyDetermine");
	}

	@Override
	public void updateParams() {
		_request.setAidParams("order_id", _order_id);
		_request.setAidParams("data_version", _data_version);
		_request.setAidParams("arefund_state", _arefund_state);
		_request.setAidParams("transaction_id",_transaction_id);
	}
}
