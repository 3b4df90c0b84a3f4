package zenvetra.library.common.utils.struct;

/**
 * Filled by SysServiceUtils.getStorageInfo. Without a mounted card the path is the app's own files
 * folder, so files can still be written there.
 */
public class StorageInfo {
    public boolean _haveSD;
    public String _sdPath;

    public boolean haveSD() {
        return _haveSD;
    }

    public String getSDPath() {
        return _sdPath;
    }
}
