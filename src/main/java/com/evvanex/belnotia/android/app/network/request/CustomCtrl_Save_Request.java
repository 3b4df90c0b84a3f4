/*
 * Saves the name, sex, age, autograph, head URL and background URL fields to
 * CRMS/Custom/CustomCtrl/Save. Every field is sent on each call, so unassigned strings go out as
 * null and unassigned ints as 0.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class CustomCtrl_Save_Request extends MyRequest{
	
	public String _name;
	public int _sex;
	public int _age;
	public String _headUrl;
	public String _backgroundUrl;
	public String _autograph;
	
	public CustomCtrl_Save_Request(){
		_request = new JsonRequest("CRMS/Custom/CustomCtrl/Save");
	}

	@Override
	public void updateParams() {
		_request.setAidParams("name", _name);
		_request.setAidParams("sex", _sex);
		_request.setAidParams("age", _age);
		_request.setAidParams("autograph", _autograph);
		_request.setAidParams("headUrl", _headUrl);
		_request.setAidParams("backgroundUrl", _backgroundUrl);
	}
}
