// Stand-in for AMap's AMapLocationClientOption (how to locate).
package com.amap.api.location;

/**
 * Setters ignore their arguments, unlike AMap's, which configure locating.
 */
public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Battery_Saving
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		return this;
	}

	public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean need) {
		return this;
	}
}
