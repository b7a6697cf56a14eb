/*
 * Adapter for an end-of-list footer row that inflates item_topic_last into a NoMoreViewHolder;
 * binding does nothing, so the TopicLastItem is ignored and the shown text comes entirely from the
 * layout.
 */
package app.picker2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ishow.beans.topic.TopicLastItem;
import com.iqiyi.melmetor.R;

import recycler.BaseRecyclerAdapter;

public class TopicLastAdapter extends BaseRecyclerAdapter<TopicLastItem, NoMoreViewHolder> {

    @Override
    public NoMoreViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_topic_last, parent, false);
        NoMoreViewHolder holder = new NoMoreViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(NoMoreViewHolder holder, TopicLastItem data) {
    }
}
