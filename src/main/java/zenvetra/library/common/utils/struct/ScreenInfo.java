/*
 * Bare holder of three public ints: width, height and dpi.
 */
package zenvetra.library.common.utils.struct;

public class ScreenInfo {
    public int _width;
    public int _height;
    public int _dpi;
}
