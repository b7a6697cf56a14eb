/*
 * Base adapter for a flow layout of tags. Subclasses supply the item count and build one View per
 * position. This class holds the backing list, the set of checked positions and a weak owner
 * reference. isItemDisabled returns false unless a subclass overrides it.
 */
package ui.tagflow;

import android.view.View;

import com.iqiyi.ishow.view.FlowLayout;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

public abstract class BaseTagAdapter<T> {
    public WeakReference<Object> ownerRef;
    public List<T> dataList;
    public HashSet<Integer> checkedPositions = new HashSet<>();

    public BaseTagAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    public abstract int getCount();

    public T getItem(int position) {
        // Positions outside dataList make this throw IndexOutOfBoundsException.
        return dataList.get(position);
    }

    public HashSet<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    public abstract View createView(FlowLayout parent, final int position, T t);

    public void setOwnerRef(WeakReference<Object> ownerRef) {
        this.ownerRef = ownerRef;
    }

    public boolean isItemDisabled(int position, T t) {
        return false;
    }
}
