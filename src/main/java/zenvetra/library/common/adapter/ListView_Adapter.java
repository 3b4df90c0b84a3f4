package zenvetra.library.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import zenvetra.library.common.base.BaseActivity;
import zenvetra.library.common.base.Logger;

import java.util.List;

/**
 * Adapter over a list whose rows are built by instances of one ListView_AdapterItem class. Each
 * new row gets its own item (initView, then setBaseActivity), kept as the row's tag; binding calls
 * updateView with the list and a ShowObject holding the uuid, the entry and the flag.
 */
public class ListView_Adapter<T> extends BaseAdapter
{
    private BaseActivity _act;

    private List<T> _list;

    private Class<? extends ListView_AdapterItem> _itemClass;

    private String _uuid;

    private Object _flag;

    /**
     * Images are cached under the activity's uuid.
     */
    public ListView_Adapter(BaseActivity act, List<T> list, Class<? extends ListView_AdapterItem> itemClass)
    {
        this(act == null ? null : act.getUuid(), act, list, itemClass);
    }

    public ListView_Adapter(String uuid, BaseActivity act, List<T> list, Class<? extends ListView_AdapterItem> itemClass)
    {
        _uuid = uuid;
        _act = act;
        _list = list;
        _itemClass = itemClass;
    }

    /**
     * Passed to every row as ShowObject._flag; unset it stays null.
     */
    public void setFlag(boolean flag)
    {
        _flag = flag;
    }

    @Override
    public int getCount()
    {
        return _list == null ? 0 : _list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return _list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ListView_AdapterItem item;
        if (convertView == null || !(convertView.getTag() instanceof ListView_AdapterItem))
        {
            try
            {
                item = _itemClass.newInstance();
            }
            catch (Exception e)
            {
                Logger.errorMsg(e.toString());
                throw new RuntimeException(e);
            }
            convertView = item.initView(_act);
            item.setBaseActivity(_act);
            convertView.setTag(item);
        }
        else
        {
            item = (ListView_AdapterItem) convertView.getTag();
        }

        ShowObject so = new ShowObject();
        so._uuid = _uuid;
        so._obj = _list.get(position);
        so._flag = _flag;
        item.updateView(_list, so);
        return convertView;
    }
}
