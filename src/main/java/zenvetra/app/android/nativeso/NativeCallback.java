/*
 * Message kinds the native layer reports, and the callback that receives each result with its
 * request flag, message id and payload.
 */
package zenvetra.app.android.nativeso;

public interface NativeCallback
{
	//连接结果
	public final static int s_connectSuccess = 3;
	//重新连接通知
	public final static int s_reconnectNotify = 4;
	//断开连接
	public final static int s_disconnectNotify = 5;
	
	public final static int s_initError = 1;
		
	public final static int s_connectError = 2;
	//消息类型
	public final static int s_messageType = 6;
	
	public final static int s_messageTypeFailure = 7;
	
	public final static int s_messageTypeNotify = 8;
	
	void recvCallback(String flag,int messageID,byte[] buffer);
}
