/*
 * Bean with a private state code, description and key, each with a plain getter and setter;
 * nothing is checked or defaulted, so unset strings read as null.
 */
package zenvetra.library.common.utils.struct;

public class SimInfo {
    private int _state;
    private String _description;
    private String _key;
    
    public int getState() {
        return _state;
    }
    public void setState(int _state) {
        this._state = _state;
    }
    public String getDescription() {
        return _description;
    }
    public void setDescription(String _desc) {
        this._description = _desc;
    }
    public String getKey() {
        return _key;
    }
    public void setKey(String _key) {
        this._key = _key;
    }
}
