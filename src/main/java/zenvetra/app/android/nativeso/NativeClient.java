/*
 * Java side of the "nativeclient" library, which is loaded once when the class initializes.
 * Requests go out through native methods, each tagged with a flag string. Data from the native
 * side comes in through onNativeRecive, which wraps the flag and bytes in an Http_result and posts
 * them to the handler set by setHandler.
 */
package zenvetra.app.android.nativeso;

import android.os.Message;
import android.util.Log;

public class NativeClient 
{
	private NativeHandler _handler = null;
	
	private boolean _isconnect = false;
	
	private NetworkNotify _notify = null;
	
	public void setNetworkNotify(NetworkNotify notify)
	{
		_notify = notify;
	}
	
	public NetworkNotify getNetworkNotify()
	{
		return _notify;
	}
	
	//设置handler
	public void setHandler(NativeHandler handler)
	{
		_handler = handler;
	}
	
	//是否处于连接状态
	public void setConnect(boolean connect)
	{
		this._isconnect = connect;
	}
	
	public boolean getConnect()
	{
		return this._isconnect;
	}
	
	//初始化
	public native void init(String ip, int port, String logPath);
	
	//关闭
	public native void close();
	
	//httpGet
	public native void httpGet(String url, String str, String flag);
	
	//httpPost
	public native void httpPost(String url, String str, String flag);
	
	public native void httpGetFile(String url, String str, String flag,boolean isDownLoad);
	
	public static final int s_noNetwork = 2;
	
	public static final int s_httpSuccess = 6;
	
	public static final int s_httpProcess = 7;
	
	public static final int s_httpError = 8;
	
	//接受原生服务发送的数据
	public void onNativeRecive(String flag,int messageID,byte[] buffer)
	{
		// Data that arrives before setHandler is called is logged and dropped.
		if(_handler == null)
		{
			Log.d("onNativeRecive", "_handler is null");
			return;
		}
				
		Http_result obj = new Http_result();
		obj._flag = flag;
		obj._data = buffer;
		
		// arg1 carries the message id, so the receiver can tell progress, success and error apart.
		Message msg = Message.obtain();
		msg.obj = obj;
		msg.arg1 = messageID;
		_handler.sendMessage(msg);
	}
	
	
	public native byte[] test();
	
	static
	{
		System.loadLibrary("nativeclient");
	}
}
