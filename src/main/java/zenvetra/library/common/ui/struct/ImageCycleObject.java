/*
 * Plain holder pairing a URL with a name, read through two getters.
 */
package zenvetra.library.common.ui.struct;

public class ImageCycleObject {
    public String  _url;
    public String  _name;
    public String getUrl () {
        return _url;
    }
    public String getName () {
        return _name;
    }
}
