/*
 * Callback contract for observers of a selection of download-task items, covering single and batch
 * selection, edit mode, clicks and state updates, additions and removals with a count, and an
 * empty list.
 */
package selection;

import download.model.DownloadTask;

import java.util.List;

// 定义回调接口
public interface SelectionListener<B extends DownloadTask> {
    void onItemSelected(B item);
    void onItemDeselected(B item);
    void onSelectionChanged();
    void onSelectAll();
    void onClear();
    void onDataSetChanged();

    void onEditModeChanged(boolean enable);
    void onItemStateUpdated(B item);
    void onItemClicked(B item);


    void onPrepare();
    void onStart();
    void onStateChanged();
    void onItemsSelected(List<B> items);
    void onEnd();

    void onItemAdded(B item);

    void onItemsAdded(List<B> items,int size);

    void onItemRemoved(B item);

    void onItemsRemoved(List<B> item,int size);

    void onEmpty();




}
