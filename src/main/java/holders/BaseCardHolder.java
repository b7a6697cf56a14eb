package holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row holder of the quick-card list. */
public class BaseCardHolder extends RecyclerView.ViewHolder {
    public BaseCardHolder(View itemView) {
        super(itemView);
    }
}
