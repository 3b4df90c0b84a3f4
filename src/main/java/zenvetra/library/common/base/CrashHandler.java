/*
 * A process-wide singleton that init installs as the default uncaught-exception handler. On a
 * crash it builds a report of time, app version, device, thread and stack trace, logs it and
 * writes it to a file. It then passes the exception to the handler that was the default before
 * init. init must run before any crash, because saveCrashInfo needs the stored context.
 * setFileName changes the target file for later crashes.
 */
package zenvetra.library.common.base;

import android.content.Context;

import zenvetra.library.common.utils.StringUtils;
import zenvetra.library.common.utils.SysServiceUtils;
import zenvetra.library.common.utils.struct.SysVersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes the last uncaught exception to <SD>/crash/<fileName>, replacing the previous report, then
 * hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private static CrashHandler s_instance;

    private Thread.UncaughtExceptionHandler _defaultHandler;

    private Context _context;

    private String _fileName = "crash.txt";

    /**
     * Synchronized so that two threads asking at the same time cannot create two instances.
     */
    public static synchronized CrashHandler getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new CrashHandler();
        }
        return s_instance;
    }

    public void setFileName(String fileName)
    {
        _fileName = fileName;
    }

    public void init(Context context)
    {
        _context = context;
        // A second init must not make this handler its own successor.
        if (Thread.getDefaultUncaughtExceptionHandler() != this)
        {
            _defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // Any failure while saving, even an Error, is only logged. The previous handler therefore
        // still runs, and a second failure does not replace the original exception.
        try
        {
            saveCrashInfo(thread, ex);
        }
        catch (Throwable e)
        {
            Logger.errorMsg("CrashHandler", String.valueOf(e.getMessage()));
        }
        // Without a previous handler, nothing more is done with the exception.
        if (_defaultHandler != null)
        {
            _defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception
    {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        // getAndroidVersion handles a failed package lookup itself, leaving the app code and
        // version at SysVersionInfo's defaults instead of aborting the report.
        SysVersionInfo version = SysServiceUtils.getAndroidVersion(_context);
        printer.println("time: " + StringUtils.getDateTimeToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        printer.println("app: " + version.getAppPackName() + " " + version.getAppVersion() + " (" + version.getAppCode() + ")");
        printer.println("device: " + version.getPhoneType() + " android " + version.getAndroidRelease() + " sdk " + version.getAndroidSDK());
        printer.println("thread: " + thread.getName());
        ex.printStackTrace(printer);
        printer.flush();
        // Logged before any file work, so the report reaches the log even when writing the file
        // fails.
        Logger.errorMsg("CrashHandler", writer.toString());

        File dir = new File(SysServiceUtils.getStorageInfo(_context).getSDPath() + "/crash");
        // If the folder cannot be made, the FileOutputStream below throws, and uncaughtException
        // logs that failure.
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(new File(dir, _fileName));
        try
        {
            out.write(writer.toString().getBytes("UTF-8"));
        }
        finally
        {
            // Closed in finally, so a failed write still releases the file.
            out.close();
        }
    }
}
