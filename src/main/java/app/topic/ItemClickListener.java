/*
 * Reports a click on an item, giving its position and the clicked view.
 */
package app.topic;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick(int pos, View view);
}
