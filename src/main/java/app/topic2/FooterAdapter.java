/*
 * Supplies the load-more footer row. It inflates a fixed footer layout, and binding a
 * LoadMoreModel changes nothing, so the row looks the same whatever the model holds.
 */
package app.topic2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

import recycler.BaseRecyclerAdapter;

public class FooterAdapter extends BaseRecyclerAdapter<LoadMoreModel, FooterAdapter.FooterViewHolder> {
    @Override
    public FooterViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_footer, parent, false);
        return new FooterViewHolder(view);
    }

    /**
     * Left empty because the footer view shows no data from the model.
     */
    @Override
    public void onBindViewHolder(FooterViewHolder holder, LoadMoreModel item) {
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
