/*
 * Contract for list item views: build one from a Context, then refill it from a list and
 * ShowObject.
 */
package zenvetra.library.common.adapter;

import android.content.Context;
import android.view.View;

import zenvetra.library.common.base.BaseActivity;

import java.util.List;

public interface ListView_AdapterItem
{
    public View initView(Context ctx);

    public <T> void updateView(List<T> list, ShowObject so);
    
    public void setBaseActivity(BaseActivity act);
}
