/*
 * Pairs a local image file path with the listener waiting for its decoded bitmap.
 */
package zenvetra.library.common.cache;

public class LoadFileThreadTask {
    public String _filePath;

    public ImageListener _ls;

    public LoadFileThreadTask(String $filePath, ImageListener $ls) {
        this._filePath = $filePath;
        this._ls = $ls;
    }

}
