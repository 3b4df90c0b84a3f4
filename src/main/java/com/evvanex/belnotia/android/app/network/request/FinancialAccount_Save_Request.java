/*
 * Sends one of two parameter sets to CRMS/Custom/FinancialAccount/Save. _delFlag chooses the set,
 * and the constructor starts it at the sentinel -1.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class FinancialAccount_Save_Request extends MyRequest{
	
	public String _id;
	public String _accountType;
	public String _account;
	public String _otherName;
	public String _name;
	
	public int _delFlag;
	
	public 	FinancialAccount_Save_Request() {
		_request = new JsonRequest("CRMS/Custom/FinancialAccount/Save");
		_delFlag = -1;
	}

	@Override
	public void updateParams() {
		// Any _delFlag other than -1, such as 0 or 1, sends only id and delFlag. At -1 the fields
		// accountType, account, otherName and name are sent, and _id is ignored.
		if(_delFlag != -1){
			_request.setAidParams("id", _id);
			_request.setAidParams("delFlag", _delFlag);
		}else{
			_request.setAidParams("accountType", _accountType);
			_request.setAidParams("account", _account);
			_request.setAidParams("otherName", _otherName);
			_request.setAidParams("name", _name);
		}
	}
}
