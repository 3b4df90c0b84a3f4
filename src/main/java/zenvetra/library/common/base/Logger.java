/*
 * Static logging helpers that prefix each message with the caller's file, method and line, then
 * send it to android.util.Log at one of four levels; a Toast handles user hints. Debug and error
 * calls are dropped when their level is below the s_logLevel threshold. The overload taking an
 * explicit level ignores the threshold and clamps the level instead.
 */
package zenvetra.library.common.base;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import zenvetra.library.common.utils.StringUtils;

import java.util.Locale;

public class Logger
{
    /**
     * Levels rise from debug 1 to error 4; printLog maps each to the matching Log method.
     */
    public static final int s_debug    = 1;
    public static final int s_info     = 2;
    public static final int s_warn     = 3;
    public static final int s_error    = 4;

    /**
     * Threshold: a message prints when its level is at least this value, so setting it to s_error
     * silences debug output while errors still print.
     */
    public static int       s_logLevel = s_debug;

    private static int      s_debugLevel = s_debug;

    /**
     * 显示提示信息
     * 
     * @param msg
     */
    public static void showHintMsg(Context ctx, String msg)
    {
        // Null or empty messages and a null context show nothing.
        if (!StringUtils.isNullOrEmpty(msg) && ctx != null)
        {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示调试信息
     */
    public static void showDebugMsg(int logLevel, String tag, String errMsg)
    {
        // On Android, stack index 3 skips the stack-walk frames and this method, so the prefix
        // names the caller, for example "MainActivity.java onCreate:42 " followed by the message.
        StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[3];
        errMsg = String.format(Locale.getDefault(), "%s %s:%d ", stackTrace.getFileName(), stackTrace.getMethodName(), stackTrace.getLineNumber()) + errMsg;

        // Out-of-range levels fall back to error, so 0 or 7 prints through Log.e.
        if (logLevel <= 0 || logLevel > s_error)
        {
            logLevel = s_error;
        }

        if (StringUtils.isNullOrEmpty(tag))
        {
            tag = "ExceptionMsg";
        }

        printLog(logLevel, tag, errMsg);
    }

    /**
     * 显示错误信息
     */
    public static void errorMsg(String tag, String errMsg)
    {
        if (s_error >= s_logLevel)
        {
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[3];
            errMsg = String.format(Locale.getDefault(), "%s %s:%d ", stackTrace.getFileName(), stackTrace.getMethodName(), stackTrace.getLineNumber()) + errMsg;

            if (StringUtils.isNullOrEmpty(tag))
            {
                tag = "ExceptionMsg";
            }

            printLog(s_error, tag, errMsg);
        }
    }

    /**
     * 显示错误信息
     */
    public static void errorMsg(String errMsg)
    {
        if (s_error >= s_logLevel)
        {
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[3];
            errMsg = String.format(Locale.getDefault(), "%s %s:%d ", stackTrace.getFileName(), stackTrace.getMethodName(), stackTrace.getLineNumber()) + errMsg;

            String tag = "ExceptionMsg";

            printLog(s_error, tag, errMsg);
        }
    }

    /**
     * 显示调试信息
     * 
     * @param errMsg
     */
    public static void showDebugMsg(String tag, String errMsg)
    {
        // s_debugLevel is 1 and never changed here, so the debug overloads print only while
        // s_logLevel is 1 or lower.
        if (s_debugLevel >= s_logLevel)
        {
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[3];
            errMsg = String.format(Locale.getDefault(), "%s %s:%d ", stackTrace.getFileName(), stackTrace.getMethodName(), stackTrace.getLineNumber()) + errMsg;

            if (StringUtils.isNullOrEmpty(tag))
            {
                tag = "DebugMsg";
            }

            printLog(s_debugLevel, tag, errMsg);
        }
    }

    /**
     * 显示调试信息
     * 
     * @param errMsg
     */
    public static void showDebugMsg(String errMsg)
    {
        if (s_debugLevel >= s_logLevel)
        {
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[3];
            errMsg = String.format(Locale.getDefault(), "%s %s:%d ", stackTrace.getFileName(), stackTrace.getMethodName(), stackTrace.getLineNumber()) + errMsg;
            printLog(s_debugLevel, "DebugMsg", errMsg);
        }
    }

    private static void printLog(int logLevel, String tag, String errMsg)
    {
        switch (logLevel)
        {
        case s_debug:
            Log.d(tag, errMsg);
            break;
        case s_info:
            Log.i(tag, errMsg);
            break;
        case s_warn:
            Log.w(tag, errMsg);
            break;
        case s_error:
            Log.e(tag, errMsg);
            break;
        default:
            Log.d(tag, errMsg);
        }
    }
}
