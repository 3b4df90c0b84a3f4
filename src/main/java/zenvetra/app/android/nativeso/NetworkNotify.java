/*
 * Receives the outcome of a NetworkManager request: bytes, error text or no-network text.
 */
package zenvetra.app.android.nativeso;

public interface NetworkNotify
{
	void onError(int messageID,Object info);
	
	void onSuccess(int messageID,byte[] buffer);
	
	void onNoNetwork(int messageID,Object info);
}
