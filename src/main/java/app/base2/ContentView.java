/*
 * Contract for a page that shows a loading state, then its queried data, follows resume and pause,
 * and observes notifications.
 */
package app.base2;

import app.notify.NotificationCenter;

/**
 * 展示加载状态与数据内容的页面
 *
 * @param <T> 页面查询到的数据
 */
public interface ContentView<T> extends NotificationCenter.Observer {
    /**
     * 展现加载内容页面
     */
    void showLoading();

    /**
     * 展现数据内容
     */
    void showContent(T data);

    void onResume();

    void onPause();
}
