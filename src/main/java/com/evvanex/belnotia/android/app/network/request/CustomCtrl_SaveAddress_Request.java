/*
 * Sends an address record to CRMS/Custom/CustomCtrl/SaveAddress. The record holds contacts,
 * address, phone, a default marker and a delete flag, and the id is added only when one is set.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

import zenvetra.library.common.utils.StringUtils;

public class CustomCtrl_SaveAddress_Request extends MyRequest{
	
	public String _id;
	public String _contacts;
	public String _address;
	public String _phone;
	public int _default;
	public int _delFlag;
	
	public CustomCtrl_SaveAddress_Request(){
		_request = new JsonRequest("CRMS/Custom/CustomCtrl/SaveAddress");
		_id = "";
		_default = 1;
		_delFlag = 0;
	}

	@Override
	public void updateParams() {
		// _id starts as an empty string, so a fresh request leaves id out, and assigning any
		// non-empty id adds it.
		if(!StringUtils.isNullOrEmpty(_id)){
			_request.setAidParams("id", _id);
		}
		_request.setAidParams("contacts", _contacts);
		_request.setAidParams("address", _address);
		_request.setAidParams("phone", _phone);
		// _default, which the constructor sets to 1, is sent under the key defult.
		_request.setAidParams("defult", _default);
		_request.setAidParams("delFlag", _delFlag);
	}
}
