/*
 * Callbacks for item addition and removal, start, finish and cancel, plus addListener for a
 * DownloadInfo.
 */
package app.collection;

import download5.DownloadInfo;

/**
 * 列表监听器接口
 */
public interface ItemListener<T> {

    void onItemAdded(T item);

    void onStarted();

    void onItemRemoved(T item);

    void addListener(DownloadInfo item);

    void onFinished();

    void onCancelled();

}
