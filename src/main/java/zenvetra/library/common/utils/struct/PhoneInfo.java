/*
 * Holds one phone number and its type, both starting as empty strings.
 */
package zenvetra.library.common.utils.struct;

public class PhoneInfo {
    public String _phone;
    public String _type;
    public PhoneInfo() {
        _phone = "";
        _type = "";
    }
}
