/*
 * Contract for views that bind a model, refresh, follow pause and resume, and observe
 * notifications.
 */
package app.widget;

import app.notify.NotificationCenter;

public interface DataView<T> extends NotificationCenter.Observer {

    void bindData(T model);

    void refresh();

    void onPause();

    void onResume();
}
