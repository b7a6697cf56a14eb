/*
 * An ArrayList that tells registered observers about insertions, removals and replacements, always
 * after the underlying list has changed. Each event carries the list, a start index and a count.
 * Notifications run synchronously on the calling thread, in the order the observers were
 * registered. Mutators that are not overridden here, such as addAll at an index, raise no event.
 */
package app.grayscale;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 可观察的ArrayList
 * 用于监听列表变化事件
 *
 * @param <T> 列表元素类型
 */
public class ObservableArrayList<T> extends ArrayList<T> {

    /**
     * 观察者列表
     */
    public ArrayList<ListObserver> observers = new ArrayList<>();

    /**
     * The new element sits at size() - 1 once the element is in, and the method always returns
     * true.
     */
    @Override
    public boolean add(T element) {
        super.add(element);
        notifyInserted(size() - 1, 1);
        return true;
    }

    @Override
    public void add(int index, T element) {
        super.add(index, element);
        notifyInserted(index, 1);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        // The start index is captured before adding. For example, size 3 plus 2 elements gives
        // notifyInserted(3, 2), while an empty collection raises no event.
        int startIndex = size();
        boolean result = super.addAll(collection);
        if (result) {
            notifyInserted(startIndex, size() - startIndex);
        }
        return result;
    }

    @Override
    public void clear() {
        // Clearing an empty list reports nothing; otherwise one removal event covers indices 0
        // through size - 1.
        int size = size();
        super.clear();
        if (size != 0) {
            notifyRemoved(0, size);
        }
    }

    /**
     * Only the first equal element is removed, and it goes through remove(int), so exactly one
     * event is raised.
     */
    @Override
    public boolean remove(Object o) {
        int index = indexOf(o);
        if (index >= 0) {
            remove(index);
            return true;
        }
        return false;
    }

    @Override
    public T remove(int index) {
        T element = super.remove(index);
        notifyRemoved(index, 1);
        return element;
    }

    /**
     * For example, removeRange(2, 5) reports notifyRemoved(2, 3).
     */
    @Override
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        notifyRemoved(fromIndex, toIndex - fromIndex);
    }

    @Override
    public T set(int index, T element) {
        // A replacement is reported as onChanged with a count of 1 at the replaced index.
        T oldElement = super.set(index, element);
        if (observers != null) {
            for (ListObserver observer : observers) {
                observer.onChanged(this, index, 1);
            }
        }
        return oldElement;
    }

    /**
     * 添加观察者
     * @param observer 观察者
     */
    public void addObserver(ListObserver observer) {
        // observers is public; if it is set to null, registration and every notification are
        // skipped.
        if (observers != null) {
            observers.add(observer);
        }
    }

    /**
     * 通知元素插入
     * @param index 插入位置
     * @param count 插入数量
     */
    public final void notifyInserted(int index, int count) {
        // Observers run in registration order, after the list has already changed.
        if (observers != null) {
            for (ListObserver observer : observers) {
                observer.onInserted(this, index, count);
            }
        }
    }

    /**
     * 通知元素移除
     * @param index 移除位置
     * @param count 移除数量
     */
    public final void notifyRemoved(int index, int count) {
        if (observers != null) {
            for (ListObserver observer : observers) {
                observer.onRemoved(this, index, count);
            }
        }
    }

    /**
     * 列表观察者接口
     */
    public interface ListObserver {
        /**
         * 元素改变时调用
         * @param list 列表
         * @param index 改变位置
         * @param count 改变数量
         */
        void onChanged(ArrayList list, int index, int count);

        /**
         * 元素插入时调用
         * @param list 列表
         * @param index 插入位置
         * @param count 插入数量
         */
        void onInserted(ArrayList list, int index, int count);

        /**
         * 元素移除时调用
         * @param list 列表
         * @param index 移除位置
         * @param count 移除数量
         */
        void onRemoved(ArrayList list, int index, int count);
    }
}
