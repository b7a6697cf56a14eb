package shortvideo.feed;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.topic.Topic;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic grid of the short-video feed (app.feed.TopicListHolder): each cell shows a topic's
 * icon and title, and a tap goes to the listener with the topic and its position.
 */
public class ReplayAdapter extends RecyclerView.Adapter<ReplayAdapter.TopicViewHolder> {

    public interface OnTopicClickListener {
        void onTopicClick(Topic topic, int i);
    }

    public final List<Topic> topics = new ArrayList<>();
    public OnTopicClickListener listener;

    public void setTopics(List<Topic> topics) {
        this.topics.clear();
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_feed_single_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(final TopicViewHolder holder, int position) {
        final Topic topic = topics.get(position);
        holder.title.setText(topic.title);
        if (!TextUtils.isEmpty(topic.topicIcon)) {
            holder.icon.setImageURI(Uri.parse(topic.topicIcon));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopicClick(topic, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView icon;
        public TextView title;

        public TopicViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.topic_single_icon);
            title = itemView.findViewById(R.id.topic_single_title);
        }
    }
}
