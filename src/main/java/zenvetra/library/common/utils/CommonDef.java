/*
 * Holds one shared static flag, s_debug, which starts as true.
 */
package zenvetra.library.common.utils;

public class CommonDef {
    public static boolean s_debug = true;
}
