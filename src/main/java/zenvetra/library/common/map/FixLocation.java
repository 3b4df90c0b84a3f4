/*
 * Filters location fixes that have no satellite count by checking the speed implied since the last
 * accepted point. A fix moving faster than the limit is held back, and the last accepted point is
 * returned in its place with its time advanced to the new fix's time. A held track is accepted
 * only after s_checkNum consecutive plausible steps, each measured from the previous suspect
 * point. Fixes with satellites always replace the accepted point at once.
 */
package zenvetra.library.common.map;

public class FixLocation {
	/**
	 * Compared with distance divided by whole seconds. Example: 600 in 3 s gives 200, which is
	 * over the limit.
	 */
	private static final double s_maxM = 150; // 150m/s
	/**
	 * Number of consecutive plausible steps between suspect points needed before the suspect track
	 * is accepted.
	 */
	private static final int    s_checkNum = 10;// 自矫错
	private boolean _enable = true;
	private LocationInfo _firstPoint;
	private LocationInfo _lastPoint;
	private LocationInfo _secondPoint;
	/**
	 * Counts plausible steps since the first suspect point, and is reset whenever a point is
	 * accepted or judged abnormal again.
	 */
	private int          _checkNum = 0;
	public FixLocation() {
	}
	public void setEnable(boolean b) {
		this._enable = b;
	}
	/**
	 * Returns either info itself or the last accepted point, and in the latter case that object's
	 * time is overwritten. When the filter is disabled, info is returned unchanged.
	 */
	public LocationInfo checkFix(LocationInfo info) {
		if (_enable) {
			// Fixes that carry a satellite count skip the speed check.
			if (info.getSatelliteNumber() > 0) {
				// 有卫星号,代表gps点
				this._firstPoint = info;
				this._lastPoint  = info;
			}
			else {
				if (_firstPoint == null) {
					this._firstPoint = info;
					this._lastPoint  = info;
					this._checkNum = 0;
				}
				else {
					if (_lastPoint != null) {
						double len = 0;
						double tt = 0;
						len = info.getDistance(_lastPoint.getLatitude(), _lastPoint.getLongitude());
						// Integer seconds: a gap under 1000 ms gives 0, and such a point passes
						// through without changing any state.
						long es = (info.getTime() - _lastPoint.getTime()) / 1000;
						if (es == 0) {
							// 同一个点,连续的
						}
						else if (len == 0) {
							// 同一个点,连续的
						}
						else {
							tt = len / es;
							if (tt > s_maxM) {
								// 速度异常
								if (_secondPoint == null) {
									// First suspect point: remember it and return the last
									// accepted point in its place.
									this._secondPoint = info;
									this._lastPoint = this._firstPoint;
									this._lastPoint.setTime(info.getTime());
									info = this._firstPoint;
									this._checkNum = 0;
								}
								else {
									// 判断两次的速度
									len = info.getDistance(_secondPoint.getLatitude(), _secondPoint.getLongitude());
									es = (info.getTime() - _lastPoint.getTime()) / 1000;
									tt = len / es;
									if (tt > s_maxM) {
										// 速度异常.还是判断为异常点
										this._checkNum = 0;
										this._lastPoint = this._firstPoint;
										this._lastPoint.setTime(info.getTime());
										this._secondPoint = info;
										info = this._firstPoint;
									}
									else {
										// 速度正常
										this._checkNum++;
										this._secondPoint = info;
										// After ten plausible steps in a row, the suspect track
										// replaces the accepted point.
										if (this._checkNum >= s_checkNum) {
											this._firstPoint = info;
											this._lastPoint = info;
											this._secondPoint = null;
										}
										else {
											this._lastPoint = this._firstPoint;
											this._lastPoint.setTime(info.getTime());
											this._secondPoint = info;
											info = this._firstPoint;
										}
									}
								}
							}
							else {
								info.getDistance(_firstPoint.getLatitude(), _firstPoint.getLongitude());
								// 判断为正常点 更新
								this._firstPoint = info;
								this._lastPoint = info;
								this._secondPoint = null;
								this._checkNum = 0;
							}
						}
					}
					else {
						this._firstPoint = info;
						this._lastPoint  = info;
					}
				}
			}
		}
		return info;
	}
}
