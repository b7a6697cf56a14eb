/*
 * Callback that receives a single view of type T.
 */
package app.listener;

import android.view.View;

public interface ViewCallback<T extends View> {
    void accept(T view);
}
