/*
 * Tracks in-flight native HTTP requests by a generated flag and routes each result back to the
 * NetworkNotify that asked for it. Each request method stores a NotifyInfo under a new flag before
 * calling NativeClient, and results return through NativeHandler into recvCallback. A file request
 * for a url that is already pending is not sent again; it waits in the map and is answered when
 * the first one finishes.
 */
package zenvetra.app.android.nativeso;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.utils.CommonDef;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetworkManager implements NativeCallback
{
	private Map<String,NotifyInfo> 	_notifyList = new HashMap<String, NotifyInfo>();
	
	private NativeClient			_client = new NativeClient();
	
	private NativeHandler			_handler = new NativeHandler(this);
	
	public NetworkManager()
	{
		_client.setHandler(_handler);
	}
	
	public void initLongConnect(String ip,int port,String logPath)
	{
		_client.init(ip, port, logPath);
	}
	
	public void test(NetworkNotify notify)
	{
		byte[] temp = _client.test();
		notify.onSuccess(0, temp);
	}
	
	private String getFlags()
	{
		// Current millis followed by a number from 0 to 999; for example, 1234567890123 and 42
		// give "123456789012342". If a flag repeats, put replaces the earlier entry.
		int randomNum = (int)(Math.random()*1000);
		return String.valueOf(Calendar.getInstance().getTimeInMillis())+randomNum;
	}
	
	public void httpPost(String url,String content,NetworkNotify notify)
	{
		String flag = getFlags();
		NotifyInfo info = new NotifyInfo();
		info._notify = notify;
		// A null _url keeps plain GET and POST requests from ever matching in isHaveUrl.
		info._url = null;
		_notifyList.put(flag, info);
		_client.httpPost(url, content,flag);
		if(CommonDef.s_debug)
		{
			Logger.showDebugMsg("nativeclient", "flag="+flag+" send "+url);
		}
	}
	
	public void httpGet(String url,String content,NetworkNotify notify)
	{
		String flag = getFlags();
		NotifyInfo info = new NotifyInfo();
		info._notify = notify;
		info._url = null;
		_notifyList.put(flag, info);
		_client.httpGet(url, content,flag);
		if(CommonDef.s_debug)
		{
			Logger.showDebugMsg("nativeclient", "url="+url+" flag="+flag+" send "+url);
		}
	}
	
	public void httpGetFile(String url,String fileName,NetworkNotify notify)
	{
		String flag = getFlags();
		NotifyInfo info = new NotifyInfo();
		info._notify = notify;
		info._url = url;
		// Only the first pending request for a url reaches the native client; later ones are just
		// registered.
		if(isHaveUrl(url) == null)
		{
			_notifyList.put(flag, info);
			_client.httpGetFile(url,fileName,flag,false);
		}else
		{
			_notifyList.put(flag, info);
		}
		if(CommonDef.s_debug)
		{
			Logger.showDebugMsg("nativeclient", "flag="+flag+" send "+url);
		}
	}
	
	public void httpDownloadFile(String url,String fileName,NetworkNotify notify)
	{
		String flag = getFlags();
		NotifyInfo info = new NotifyInfo();
		info._notify = notify;
		info._url = url;
		if(isHaveUrl(url) == null)
		{
			_notifyList.put(flag, info);
			// true marks a download; otherwise this matches httpGetFile.
			_client.httpGetFile(url,fileName,flag,true);
		}else
		{
			_notifyList.put(flag, info);
		}
		
		if(CommonDef.s_debug)
		{
			Logger.showDebugMsg("nativeclient", "flag="+flag+" send "+url);
		}
	}
	
	/**
	 * Returns the flag of a pending entry with this url, or null. With several matches, HashMap
	 * order decides which one.
	 */
	private String isHaveUrl(String url)
	{
		Iterator<Map.Entry<String, NotifyInfo>> iter = _notifyList.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<String, NotifyInfo> entry = iter.next();
			String key = entry.getKey();
			NotifyInfo val = entry.getValue();
			if(val._url != null && val._url.equals(url))
			{
				return key;
			}
		}
		
		return null;
	}
	
	public void recvCallback(String flag,int type,byte[] content)
	{
		NotifyInfo info = _notifyList.get(flag);
		// Progress keeps the entry, so later progress and the final result still find it.
		if(type != NativeClient.s_httpProcess)
		{
			_notifyList.remove(flag);
		}
		if(info == null || info._notify == null)
		{
			Logger.showDebugMsg(Logger.s_error,"Exception","notifyList not find");
			return;
		}
		notify(info._notify,flag,type,content);
		// a finished request also answers every other request waiting on the same url
		if(type != NativeClient.s_httpProcess)
		{
			// Finds, removes and notifies each remaining entry with the same url until none is
			// left; for example, three file requests for one url each get the same result. For
			// plain requests _url is null, so the loop ends at once.
			while(true)
			{
				String key = isHaveUrl(info._url);
				if(key == null)
				{
					break;
				}
				NotifyInfo val = _notifyList.get(key);
				_notifyList.remove(key);
				NetworkNotify nextNotify = val._notify;
				if(nextNotify == null)
				{
					Logger.showDebugMsg(Logger.s_error,"Exception","notifyList not find");
					return;
				}
				notify(val._notify,key,type,content);
			}
		}
	}
	
	private void notify(NetworkNotify notify,String flag,int type,byte[] content)
	{
		try 
		{
			// Progress also goes to onSuccess, and type tells the two apart. Error text is
			// replaced by a fixed message unless debugging is on. Exceptions are logged and not
			// rethrown.
			if(type == NativeClient.s_httpSuccess || type == NativeClient.s_httpProcess)
			{
				notify.onSuccess(type,content);
			}else if(type == NativeClient.s_httpError)
			{
				String ret = new String(content,"UTF-8");
				if(CommonDef.s_debug)
				{
					notify.onError(type,ret.toString());
				}else
				{
					ret = "获取数据异常,请重试...";
					notify.onError(type,ret.toString());
				}
				
				Logger.errorMsg("flag="+flag+" type="+type+" POST<--"+ret.toString());
			}else if(type == NativeClient.s_noNetwork)
			{
				String ret = new String(content,"UTF-8");
				notify.onNoNetwork(type,ret.toString());
				if(CommonDef.s_debug)
				{
					Logger.errorMsg("flag="+flag+" type="+type+" POST<--"+ret.toString());
				}
			}
		} catch (Exception e) {
			Logger.showDebugMsg(Logger.s_error,"Exception",e.getMessage());
		}
	}
	
	private class NotifyInfo
	{
		NetworkNotify _notify;
		String        _url;
	}
}
