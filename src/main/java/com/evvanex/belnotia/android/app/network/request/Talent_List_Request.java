/*
 * Requests a page from CMS/Custom/Talent/List by page index and location. The index starts at 1
 * and the latitude and longitude at 0.
 */
package com.evvanex.belnotia.android.app.network.request;

import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;

public class Talent_List_Request extends MyRequest{
	
	public int _index = 1;
	public double _lat;
	public double _lon;
	
	public Talent_List_Request(){
		_request = new JsonRequest("CMS/Custom/Talent/List");
		_lat = 0;
		_lon = 0;
	}

	@Override
	public void updateParams() {
		_request.setAidParams("index", _index);
		_request.setAidParams("lat", _lat);
		// Longitude is sent under the key lng.
		_request.setAidParams("lng", _lon);
	}
}
