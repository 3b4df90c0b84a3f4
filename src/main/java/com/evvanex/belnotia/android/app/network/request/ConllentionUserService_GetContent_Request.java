/*
 * Requests one page of content from STMS/Custom/ConllentionUserService/GetContent by page index,
 * type, latitude and longitude. The constructor starts at page 1, type 0 and coordinates 0,0, so a
 * caller can change only the fields it needs.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class ConllentionUserService_GetContent_Request extends MyRequest{
	public int _index;
	public int _type;

	public double _lat;
	public double _lon;
	public ConllentionUserService_GetContent_Request() {
		_request = new JsonRequest("STMS/Custom/ConllentionUserService/GetContent");
		_index = 1;
		_type = 0;
		_lat = 0;
		_lon = 0;
	}

	@Override
	public void updateParams() {
		_request.setAidParams("index", _index);
		_request.setAidParams("type", _type);
		_request.setAidParams("lat", _lat);
		// Longitude is sent under the key lng, not lon.
		_request.setAidParams("lng", _lon);
	}
}
