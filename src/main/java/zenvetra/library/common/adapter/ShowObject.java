/*
 * Public-field holder passed with the list to ListView_AdapterItem.updateView.
 */
package zenvetra.library.common.adapter;

public class ShowObject
{
    public String  _uuid;

    public Object  _obj;
    
    public Object  _flag;

    public boolean _pause;
}
