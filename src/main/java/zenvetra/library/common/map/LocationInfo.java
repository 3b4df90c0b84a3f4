/*
 * Abstract location record with public fields for coordinates, accuracy radius, time, speed,
 * satellite count, address, note and a raw provider object. Subclasses supply distance, the
 * address parts and updateLocationInfo, which fills the fields from a provider object. toString
 * writes the fields as a JSON object keyed Id, Lat, Lon and so on, with the time formatted as
 * yyyy-MM-dd HH:mm:ss, and jsonToObj reads the same keys back.
 */
package zenvetra.library.common.map;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonFun;
import zenvetra.library.common.utils.StringUtils;

import org.json.JSONObject;

public abstract class LocationInfo {
	/**
	 * Is 0 after clear; clone acts only on 1 and 2, the values of IMapMgr.s_baidu and s_gaode.
	 */
	protected int _locationType;
	// 地址相关信息
	public int 		_id;

	public float 	_speed;
	public int   	_satelliteNumber;
	public float	_radis;			// 精度圆圈大小
	public long     _time;			// 时间
	public double 	_latitude;		// 纬度
	public double 	_longitude;		// 经度
	public String 	_addr;
	public String 	_mark;			// 备注信息
	/**
	 * Raw provider object handed to updateLocationInfo; clone reads it from the source.
	 */
	public Object   _object;
	public LocationInfo() {
		clear();
	}
	public void	clear() {
		_locationType = 0;
		_latitude = 0;
		_longitude = 0;
		_id = 0;
		_radis = 0;
		_addr = "";
		_time = 0;
		_satelliteNumber = 0;
		_mark = "";
		_object = null;
	}
	public String getAddress() {
		return _addr;
	}
	public double getLatitude() {
		return _latitude;
	}
	public double getLongitude() {
		return _longitude;
	}
	public float getRadius() {
		return _radis;
	}
	public int getSatelliteNumber() {
		return _satelliteNumber;
	}
	public long getTime() {
		return _time;
	}
	public void setTime(long l) {
		_time = l;
	}
	public int getMapTyppe() {
		return _locationType;
	}
	/**
	 * Types 1 and 2 take the same path: the source's raw object is passed to this instance's
	 * updateLocationInfo. Any other type, including 0 after clear, leaves this instance unchanged.
	 */
	public void clone(LocationInfo info)
	{
		if (info._locationType == 2) {
			updateLocationInfo(info._object);
		}
		else if (info._locationType == 1) {
			updateLocationInfo(info._object);
		}
	}
	@Override
	public String toString()
	{
		// Any JSON failure yields an empty string rather than an exception.
		String str = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("Id", _id);
			jsonObj.put("Lat", _latitude);
			jsonObj.put("Lon", _longitude);
			jsonObj.put("Radis",_radis);
			jsonObj.put("Time", StringUtils.getDateTimeToString(_time,"yyyy-MM-dd HH:mm:ss"));
			jsonObj.put("Addr", _addr);
			jsonObj.put("Mark", _mark);
			jsonObj.put("MapType", _locationType);
			jsonObj.put("Speed", _speed);
			jsonObj.put("SatelliteNumber", _satelliteNumber);
			str = jsonObj.toString();
		}
		catch(Exception e) {
			
		}
		return str;
	}
	public void jsonToObj(String str)
	{
		// On a parse error the exception is logged, and fields assigned before the failure keep
		// their new values.
		try {
			JSONObject jsonObj = new JSONObject(str);
			_id = CommonFun.getInt(jsonObj, "Id");
			_longitude = CommonFun.getDouble(jsonObj, "Lon");
			_latitude = CommonFun.getDouble(jsonObj, "Lat");
			_radis = (float) CommonFun.getDouble(jsonObj, "Radis");
			_addr = CommonFun.getString(jsonObj, "Addr");
			String strTime = CommonFun.getString(jsonObj, "Time");
			_time = StringUtils.getDateTimeToLong(strTime,"yyyy-MM-dd HH:mm:ss");
			_mark = CommonFun.getString(jsonObj, "Mark");
			_locationType = CommonFun.getInt(jsonObj,"MapType");
			_speed = (float)CommonFun.getDouble(jsonObj,"Speed");
			_satelliteNumber = CommonFun.getInt(jsonObj,"SatelliteNumber");
		}
		catch(Exception e)
		{
			Logger.showDebugMsg(Logger.s_error, "Exception", e.getMessage());
		}
	}
	public abstract String getCityCode();
	public abstract String getCity();
	public abstract String getDistrict();
	public abstract String getStreet();
	public abstract String getProvince();
	/**
	 * FixLocation divides this value by elapsed seconds and compares the result with its 150
	 * limit.
	 */
	public abstract double getDistance(double latitude,double lontitude);
	public abstract boolean updateLocationInfo(Object object);
}
