/*
 * RecyclerView adapter that shows at most five topics followed by one extra "more" entry.
 * setTopics copies up to five items from the given list and appends an entry flagged isMore with a
 * fixed title, so non-empty input gives two to six rows and empty or null input gives none.
 * Binding loads the icon, sets the title and a color that depends on the more flag, and connects a
 * click to the registered TopicClickListener, which receives the clicked topic, including the more
 * entry.
 */
package moment.feed.loader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.calritec.SquareFeedBean;
import com.iqiyi.ishow.liveroom.R;
import androidx.core.content.ContextCompat;
import image3.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface TopicClickListener<T> {
        void onTopicClick(T info);
    }

    /**
     * setTopics copies elements into this list instead of keeping the caller's list.
     */
    public List<SquareFeedBean.TopicItem> topics = new ArrayList<>();
    /**
     * Raw type; when it is null at bind time, rows get no click handler.
     */
    public TopicClickListener listener;

    public TopicListAdapter(List<SquareFeedBean.TopicItem> topics) {
        setTopics(topics);
    }

    /**
     * Clears the list first, so repeated calls replace the rows instead of adding to them.
     */
    public final void setTopics(List<SquareFeedBean.TopicItem> topics) {
        this.topics.clear();
        if (topics == null || topics.size() == 0) {
            return;
        }
        // For example, eight topics keep the first five and three topics keep all three; the more
        // entry then brings the count to six or four.
        if (topics.size() >= 5) {
            for (int i = 0; i < 5; i++) {
                this.topics.add(topics.get(i));
            }
        } else {
            this.topics.addAll(topics);
        }
        // TopicItem is an inner class, so creating one needs a SquareFeedBean instance.
        SquareFeedBean.TopicItem topic = new SquareFeedBean().new TopicItem();
        topic.setMore(true);
        topic.setTitle("更多话题 >");
        this.topics.add(topic);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        if (holder2 instanceof TopicViewHolder) {
            TopicViewHolder holder = (TopicViewHolder) holder2;
            if (topics == null || topics.isEmpty()) {
                return;
            }
            final SquareFeedBean.TopicItem topic = topics.get(position);
            ImageHelper.displayUrl(holder.icon, topic.getIcon());
            holder.title.setText(topic.getTitle());
            // The more entry uses the secondary text color; other topics use the tertiary one.
            holder.title.setTextColor(ContextCompat.getColor(holder.title.getContext(),
                    topic.isMore() ? R.color.app_text_secondary_color : R.color.app_text_tertiary_color));
            if (listener == null) {
                return;
            }
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read again at click time through getListener, so a later
                    // setListener call takes effect for rows that are already bound.
                    getListener(TopicListAdapter.this).onTopicClick(topic);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_feed_single_topic, parent, false);
        return new TopicViewHolder(view);
    }

    /**
     * Static accessor that the click handler uses to read the current listener.
     */
    public static TopicClickListener getListener(TopicListAdapter topicListAdapter) {
        return topicListAdapter.listener;
    }

    public void setListener(TopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    /**
     * Holds the icon, title and clickable container views, found by id in the inflated row layout.
     */
    public class TopicViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView icon;
        public TextView title;
        public LinearLayout item;

        public TopicViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.topic_single_icon);
            title = itemView.findViewById(R.id.topic_single_title);
            item = itemView.findViewById(R.id.topic_single_item);
        }
    }
}
