// Stand-in for Alibaba IM's PointCutEnum (the kit's customisable UI places).
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
	CONVERSATION_FRAGMENT_POINTCUT
}
