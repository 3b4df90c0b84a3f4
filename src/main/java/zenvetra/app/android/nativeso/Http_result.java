/*
 * Pairs a request flag with the raw bytes received for it.
 */
package zenvetra.app.android.nativeso;

public class Http_result
{
	public String _flag;
	public byte[] _data;
}
