/*
 * Shows the empty topic page as one list row by inflating a static layout; EmptyModel has no
 * fields, so binding has nothing to change.
 */
package app.topic2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

import recycler.BaseRecyclerAdapter;

/**
 * 描述 : 话题空页面
 *
 */
public class TopicEmptyBinder extends BaseRecyclerAdapter<EmptyModel, TopicEmptyBinder.EmptyViewHolder> {

    @Override
    public EmptyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_topic_empty, parent, false);
        return new EmptyViewHolder(view);
    }

    /**
     * Nothing to bind; the inflated view already holds everything it displays.
     */
    @Override
    public void onBindViewHolder(EmptyViewHolder holder, EmptyModel item) {

    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
