/*
 * Callback with two methods, each receiving a LocationInfo result.
 */
package zenvetra.library.common.map;

public interface ThirdLocationNotify {
	public void onLocationNotify(LocationInfo info);
	public void onPoiLocationNotify(LocationInfo info);
}
