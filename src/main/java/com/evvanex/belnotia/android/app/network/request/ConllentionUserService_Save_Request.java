/*
 * Sends one of two parameter sets to STMS/Custom/ConllentionUserService/Save, and _delFlag chooses
 * which set.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class ConllentionUserService_Save_Request extends MyRequest{
	
	public String _contentId;
	public int _type;
	public String _id;
	public int _delFlag;
	
	public ConllentionUserService_Save_Request() {
		_request = new JsonRequest("STMS/Custom/ConllentionUserService/Save");
		_delFlag = 0;
	}

	@Override
	public void updateParams() {
		// While _delFlag keeps its default 0, only contentId and type are sent. Any other value,
		// such as 1, sends id and delFlag instead, so _id is ignored in the first case and
		// _contentId in the second.
		if(_delFlag == 0){
			_request.setAidParams("contentId", _contentId);
			_request.setAidParams("type", _type);
		}else{
			_request.setAidParams("id", _id);
			_request.setAidParams("delFlag", _delFlag);
		}
	}
}
