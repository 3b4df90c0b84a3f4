/*
 * Sends openName, openId, openNo and type to CRMS/Custom/CustomThirdparty/Save each time
 * updateParams runs.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

/**
* @ClassName: CustomThirdparty_Save_Request
* @Description:修改第三方信息
 */
public class CustomThirdparty_Save_Request extends MyRequest{
	
	public String _openName;
	public String _openId;
	public String _openNo;
	public int _type;
	
	public CustomThirdparty_Save_Request(){
		_request = new JsonRequest("CRMS/Custom/CustomThirdparty/Save");
		// The constructor gives only openNo a starting value. It is sent as an empty string when
		// never set, while the other unset strings go out as null.
		_openNo = "";
	}

	@Override
	public void updateParams() {
		_request.setAidParams("openName", _openName);
		_request.setAidParams("openId", _openId);
		_request.setAidParams("openNo", _openNo);
		_request.setAidParams("type", _type);
	}
}
