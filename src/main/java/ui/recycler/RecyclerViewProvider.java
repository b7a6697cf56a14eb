/*
 * Lets a component hand out the RecyclerView it holds.
 */
package ui.recycler;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerViewProvider {
    RecyclerView getRecyclerView();
}
