// Stand-in for Alibaba IM's IYWConversationService (the chats; here only who listens for new messages).
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWPushListener;

public interface IYWConversationService {
	void addPushListener(IYWPushListener listener);

	void removePushListener(IYWPushListener listener);
}
