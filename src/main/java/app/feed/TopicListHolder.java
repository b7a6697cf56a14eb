/*
 * Shows a list of topics as a two-column grid nested inside a row. The constructor builds the grid
 * and its adapter before anything else, so setListener and bindTopics can rely on the adapter
 * being present. Topics flow from bindTopics into the adapter, and clicks go to the listener
 * passed to setListener.
 */
package app.feed;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.topic.Topic;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import shortvideo.feed.ReplayAdapter;

public class TopicListHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;
    public ReplayAdapter adapter;

    public TopicListHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        setupRecycler();

        itemView.setBackgroundColor(Color.WHITE);
    }

    public final void setupRecycler() {
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));

        if (adapter == null) {
            adapter = new ReplayAdapter();
        }
        recyclerView.setAdapter(adapter);
    }

    public void setListener(ReplayAdapter.OnTopicClickListener listener) {
        if (adapter != null) {
            adapter.setOnTopicClickListener(listener);
        }
    }

    public void bindTopics(List<Topic> topics) {
        // A null list keeps the current topics rather than clearing them.
        if (topics == null) return;
        adapter.setTopics(topics);
    }
}
