/*
 * Version record for one app: package, version name, numeric code, display name and size, all
 * starting empty or zero.
 */
package zenvetra.library.common.utils.struct;

public class AppVersionInfo {
    public String PackageName;
    public String Version;
    public int Code;
    public String AppName;
    public long Size;

    public AppVersionInfo() {
        PackageName = "";
        Version = "";
        Code = 0;
        AppName = "";
        Size = 0;
    }
}
