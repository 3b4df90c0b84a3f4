/*
 * Contract for a location provider: one-off or GPS-mode position requests answered through
 * ThirdLocationNotify callbacks, cancellation per callback, a toggle for the fix filter, teardown,
 * and a map type equal to one of the two constants.
 */
package zenvetra.library.common.map;

import android.content.Context;

public interface IMapMgr {
	public static int s_baidu = 1;
	public static int s_gaode = 2;
	/**
	 * 独立的地图获取API
	 */
	public void getNowLocation(Context context,boolean gps,ThirdLocationNotify notify);
	public void enableFixLocation(boolean b);
	public void getNowLocation(Context context,ThirdLocationNotify notify);
	public void stopGetLocation(ThirdLocationNotify notify);
	public void destory();
	/**
	 * 是否使用的为gps坐标系
	 */
	public boolean useGpsLocation();
	
	public int getMapType();
}
