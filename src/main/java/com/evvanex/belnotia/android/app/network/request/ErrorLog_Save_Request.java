/*
 * Posts an error report to LOGMS/UnCustom/ErrorLog/Save with the user id, system name, system
 * version and contents. All four are copied from public fields when updateParams runs, and none
 * has a default, so they must be assigned first.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class ErrorLog_Save_Request extends MyRequest{
	
	public String _contents;
	public String _systemName;
	public String _systemVersion;
	public String _userId;
	
	public ErrorLog_Save_Request() {
		_request = new JsonRequest("LOGMS/UnCustom/ErrorLog/Save");
	}

	@Override
	public void updateParams() {
		_request.setAidParams("userId", _userId);
		_request.setAidParams("systemVersion", _systemVersion);
		_request.setAidParams("systemName", _systemName);
		_request.setAidParams("contents", _contents);
	}
}
