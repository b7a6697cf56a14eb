/*
 * Shows the empty topic detail page as a list row: a holder is created from the fixed empty-detail
 * layout, and binding does nothing because EmptyDetailModel carries no data.
 */
package app.topic2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

import recycler.BaseRecyclerAdapter;

/**
 * 描述 : 话题详情空页面
 *
 */
public class TopicDetailEmptyBinder extends BaseRecyclerAdapter<EmptyDetailModel, TopicDetailEmptyBinder.DetailEmptyViewHolder> {

    @Override
    public DetailEmptyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_topic_detail_empty, parent, false);
        return new DetailEmptyViewHolder(view);
    }

    /**
     * Left blank: the layout is static, so a recycled holder needs no reset.
     */
    @Override
    public void onBindViewHolder(DetailEmptyViewHolder holder, EmptyDetailModel item) {

    }

    public static class DetailEmptyViewHolder extends RecyclerView.ViewHolder {
        public DetailEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
