/*
 * Renders a topic description row: each holder finds the CollapsedTextView in the inflated layout
 * once, and each bind writes the model's description into it.
 */
package app.topic2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.topic.CollapsedTextView;

import recycler.BaseRecyclerAdapter;

/**
 * 话题描述 binder
 */
public class TopicDescriptionBinder extends BaseRecyclerAdapter<TopicDescriptionModel, TopicDescriptionBinder.DescriptionViewHolder> {

    @Override
    public DescriptionViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_topic_description, parent, false);
        return new DescriptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DescriptionViewHolder holder, TopicDescriptionModel item) {
        holder.bind(item);
    }

    public static class DescriptionViewHolder extends RecyclerView.ViewHolder {
        public CollapsedTextView descriptionView;

        public DescriptionViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, not on every bind.
            descriptionView = (CollapsedTextView) itemView.findViewById(R.id.topic_description_tv);
        }

        /**
         * Set on every bind, so a recycled holder shows the current item's text rather than the
         * previous topic's.
         */
        public void bind(TopicDescriptionModel item) {
            descriptionView.setText(item.description);
        }
    }


}
