/*
 * Keeps a duplicate-free list of location callbacks held through weak references, so registering a
 * callback does not keep it alive.
 */
package zenvetra.library.common.map;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ThirdLocationListener {
	public List<WeakReference<ThirdLocationNotify>> _notifyList= new ArrayList<WeakReference<ThirdLocationNotify>>();
	public void addNotify(ThirdLocationNotify notify) {
		if (notify == null) {
			return;
		}
		else {
			// Duplicates are detected by identity, not equals; cleared entries are not pruned in
			// this loop.
			for (int i = 0; i < _notifyList.size(); i++) {
				WeakReference<ThirdLocationNotify> wf = _notifyList.get(i);
				ThirdLocationNotify f = wf.get();
				
				if (f == notify) {
					return;
				}
			}
			WeakReference<ThirdLocationNotify> nf = new WeakReference<ThirdLocationNotify>(notify);
			_notifyList.add(nf);
		}
	}
	/**
	 * Removes the given listener, along with any cleared references found before it.
	 */
	public void removeNotify(ThirdLocationNotify notify) {
		for (int i = 0; i < _notifyList.size(); i++) {
			WeakReference<ThirdLocationNotify> wf = _notifyList.get(i);
			ThirdLocationNotify f = wf.get();
			
			if (f == null) {
				_notifyList.remove(i);
				// Step back so that the entry shifted into slot i is not skipped.
				i--;
				continue;
			}
		
			if (f == notify) {
				_notifyList.remove(i);
				break;
			}
		}
	}
	public int getNotifySize() {
		return _notifyList.size();
	}
}
