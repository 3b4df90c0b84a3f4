/*
 * Delivers messages posted by NativeClient to a NativeCallback held through a SoftReference. Once
 * that reference is cleared, messages are dropped without notice.
 */
package zenvetra.app.android.nativeso;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

public class NativeHandler extends Handler 
{
	private SoftReference<NativeCallback> _callBack;
	
	public NativeHandler(NativeCallback act)
	{
		_callBack = new SoftReference<NativeCallback>(act);
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if(_callBack == null) 
		{
			return;
		}
		if(msg == null)
		{
			return;
		}
		if(_callBack.get() == null)
		{
			return;
		}
		NativeCallback act = _callBack.get();
		// msg.obj has to be an Http_result, as NativeClient.onNativeRecive posts it.
		Http_result obj = (Http_result)msg.obj;
		act.recvCallback(obj._flag, msg.arg1, obj._data);
	}
}
