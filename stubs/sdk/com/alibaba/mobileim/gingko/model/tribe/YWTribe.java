// Stand-in for Alibaba IM's YWTribe (a chat group).
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {
}
