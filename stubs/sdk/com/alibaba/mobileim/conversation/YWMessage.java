// Stand-in for Alibaba IM's YWMessage (a chat message).
package com.alibaba.mobileim.conversation;

public class YWMessage {
}
