// Stand-in for AMap's AMapLocationClient. There is no AMap location service here, so locating
// gets no fix: it answers AMap's error 13 (location failed: no wifi/cell data and no GPS)
// through the listener on the main looper. Only a test's own call to setFix gives it a fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private static AMapLocation fix;
	private AMapLocationListener listener;

	/** For tests only: the fix that locating answers from now on, until clearFix. */
	public static void setFix(double latitude, double longitude, String address) {
		fix = new AMapLocation(latitude, longitude, address);
	}

	public static void clearFix() {
		fix = null;
	}

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		final AMapLocationListener l = listener;
		final AMapLocation answer = fix != null ? fix : new AMapLocation(13, "定位失败，未获得WIFI列表和基站信息，且GPS当前不可用");
		if (l == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onLocationChanged(answer);
			}
		});
	}
}
