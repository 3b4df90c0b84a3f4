// Stand-in for AMap's AMapLocationClient. There is no AMap location service here, so locating
// never gets a fix: it answers AMap's error 13 (location failed: no wifi/cell data and no GPS)
// through the listener on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		final AMapLocationListener l = listener;
		if (l == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onLocationChanged(new AMapLocation(13, "定位失败，未获得WIFI列表和基站信息，且GPS当前不可用"));
			}
		});
	}
}
