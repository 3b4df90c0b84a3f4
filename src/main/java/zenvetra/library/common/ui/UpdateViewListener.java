/*
 * Callbacks fired when a pull-down refresh or pull-up load starts.
 */
package zenvetra.library.common.ui;

public interface UpdateViewListener
{
	public void onHeadRefresh();

	public void onFootLoad();
}
