/*
 * Application that keeps a list of live BaseActivity instances. BaseActivity adds itself on create
 * and removes itself on destroy, and the list is used to finish some or all of them before
 * exiting.
 */
package zenvetra.library.common.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application
{
    protected CrashHandler     _crashHandler;

    /**
     * Created in onCreate, so addActivity only works after the application has been created.
     */
    protected List<BaseActivity> mActivityList = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
        mActivityList = new ArrayList<BaseActivity>();
    }

    /**
     * Sets up CrashHandler with the given file name; nothing is set up until this is called.
     */
    public void setCrashFileName(String fileName)
    {
        this._crashHandler = CrashHandler.getInstance();
        this._crashHandler.setFileName(fileName);
        this._crashHandler.init(this);
    }

    public void addActivity(BaseActivity activity)
    {
        if (activity != null)
        {
            mActivityList.add(activity);
        }
    }

    public void removeAllActivity()
    {
        for (Activity act : mActivityList)
        {
            act.finish();
        }
    }

    /**
     * Finishes each listed activity except the one passed in, compared by reference.
     */
    public void removeOtherActivity(BaseActivity activity)
    {
        for (Activity act : mActivityList)
        {
            if (activity != act)
            {
                act.finish();
            }
        }
    }

    public void exitApp()
    {
        removeAllActivity();
        System.exit(0);
    }

    public void killApp()
    {
        removeAllActivity();
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    public void popActivity(Activity activity)
    {
        if (activity != null)
        {
            activity.finish();
            mActivityList.remove(activity);
        }
    }
}
