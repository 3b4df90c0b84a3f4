// Stand-in for Alibaba IM's Pointcut (a place in the kit's UI the app may customise).
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
