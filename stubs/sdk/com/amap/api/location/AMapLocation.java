// Stand-in for AMap's AMapLocation: a fix with its address, or an error code (0 is a fix) with its text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final int errorCode;
	private final String errorInfo;
	private String address = "";

	AMapLocation(int errorCode, String errorInfo) {
		super("lbs");
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	AMapLocation(double latitude, double longitude, String address) {
		this(0, "");
		setLatitude(latitude);
		setLongitude(longitude);
		this.address = address;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getAddress() {
		return address;
	}
}
