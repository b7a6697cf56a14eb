/*
 * Row holder for the end-of-list footer, caching its noMoreText view; TopicLastAdapter creates it.
 */
package app.picker2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.melmetor.R;

public class NoMoreViewHolder extends RecyclerView.ViewHolder {
    public NoMoreViewHolder(View item) {
        super(item);
        noMoreText = item.findViewById(R.id.noMoreText);
    }

    public TextView noMoreText;
}
