/*
 * Plain mutable holder for an auto-width flag, default false, and an int position that defaults to
 * -1.
 */
package zenvetra.library.common.cache.struct;

public class ChangeBitmapInfo {
	public boolean _autoWidth = false;
	public int  _autoWidthWhere = -1;
}
