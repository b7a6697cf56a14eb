/*
 * Holder whose item view is itself the RecyclerView; any other view type fails the cast.
 */
package app.task3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;

    public ListHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView;
    }
}
