/*
 * A RecyclerView holder that only hands its item view to the superclass.
 */
package app.chip;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChipViewHolder extends RecyclerView.ViewHolder {

    public ChipViewHolder(View itemView) {
        super(itemView);
    }
}
