// Stand-in for Alibaba IM's AdviceBinder: keeps the app's customisation class for a UI place.
package com.alibaba.mobileim.aop;

import java.util.HashMap;
import java.util.Map;

public class AdviceBinder {
	private static final Map<PointCutEnum, Class<?>> s_advices = new HashMap<PointCutEnum, Class<?>>();

	public static synchronized void bindAdvice(PointCutEnum pointcut, Class<?> advice) {
		s_advices.put(pointcut, advice);
	}

	public static synchronized Class<?> getAdvice(PointCutEnum pointcut) {
		return s_advices.get(pointcut);
	}
}
