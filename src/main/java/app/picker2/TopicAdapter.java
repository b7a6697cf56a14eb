/*
 * Recycler adapter for a topic picker: each row shows a topic title and icon, and tapping its add
 * area returns the topic's title and id to the hosting Activity with RESULT_OK, then finishes it.
 * The click listener is set once when the holder is created and reads the title and topicId
 * fields, which bind overwrites on each rebind, so the result matches the topic currently shown
 * even after recycling.
 */
package app.picker2;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.topic.Topic;
import com.iqiyi.melmetor.R;
import image3.ImageHelper;

import recycler.BaseRecyclerAdapter;

public class TopicAdapter extends BaseRecyclerAdapter<Topic, TopicAdapter.TopicViewHolder> {

    @Override
    public TopicViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_topic_add, parent, false);
        TopicViewHolder holder = new TopicViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, Topic data) {
        holder.bind(data);
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public TextView descView;
        public SimpleDraweeView iconView;
        public LinearLayout addLayout;
        public String title;
        public String topicId;

        public TopicViewHolder(final View rootView) {
            super(rootView);
            descView = rootView.findViewById(R.id.topic_des_tv);
            addLayout = rootView.findViewById(R.id.topic_add_ll);
            iconView = rootView.findViewById(R.id.topic_icon);
            // The row's context must be an Activity, or the casts throw ClassCastException.
            addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("topic_title", title);
                    intent.putExtra("topic_id", topicId);
                    ((Activity)rootView.getContext()).setResult(Activity.RESULT_OK, intent);
                    ((Activity) rootView.getContext()).finish();
                }
            });
        }

        /**
         * There is no null check here, so a null Topic throws NullPointerException.
         */
        public void bind(Topic data) {
            title = data.title;
            topicId = data.topicId;
            descView.setText(title);
            ImageHelper.displayUrl(iconView, data.topicIcon);
        }
    }
}
