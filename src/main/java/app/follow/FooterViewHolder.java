package app.follow;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row at a list's end (the adapters hand it a plain TextView).
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    public FooterViewHolder(View itemView) {
        super(itemView);
    }
}
