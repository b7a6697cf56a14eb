package app.collection;

import download5.DownloadInfo;

/**
 * 监听器列表 线程安全
 */
public class ListenerList extends ThreadSafeList<DownloadInfo> {
    // 线程安全的方法在父类中
}
