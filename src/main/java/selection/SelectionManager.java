/*
 * Contract for selecting download-task items by id, adding and removing them, querying selection
 * state, toggling edit mode, capping selection size and running a numbered batch action on given
 * ids, with events reported to a SelectionListener.
 */
package selection;

import download.model.DownloadTask;

import java.util.List;

/**
 * 条目选择及批量操作
 */
public interface SelectionManager<B extends DownloadTask> {

    boolean addItems(List<B> items);

    boolean removeIds(List<String> downloadIds);

    List<B> getSelectedItems();

    void removeItem(int index);

    boolean hasSelection();

    boolean isSelected(String id);

    boolean selectById(String id);

    boolean isEmpty();

    void clearAll();

    boolean isSupported();

    boolean isAllSelected();

    void release();

    void setEditMode(boolean enable);

    void setListener(SelectionListener<B> listener);

    boolean containsId(String id);

    void setSelectionLimit(int limit);

    boolean handleBatchAction(List<String> actionIds, int action, Object extra);
}
