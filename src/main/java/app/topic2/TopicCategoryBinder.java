/*
 * Binds topic category rows, each showing a title, a tag image loaded from a URL and a fixed icon,
 * and opening the topic detail screen on tap. The binder's itemWidth goes to every holder it
 * creates and from there into the detail intent. bind stores the topic id that the click listener
 * reads later, and the same tap also sends a click event.
 */
package app.topic2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.liveroom.R;

import analytics.PingbackReporter;
import image3.ImageHelper;
import recycler.BaseRecyclerAdapter;

/**
 * 描述 : 话题分类 binder
 */
public class TopicCategoryBinder extends BaseRecyclerAdapter<TopicCategoryModel, TopicCategoryBinder.CategoryViewHolder> {

    /**
     * Passed unchanged into each holder's TopicIntent.
     */
    public int itemWidth;

    public TopicCategoryBinder(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_topic_category, parent, false);
        return new CategoryViewHolder(view, itemWidth);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, TopicCategoryModel item) {
        holder.bind(item);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set by bind and read at tap time, so a recycled holder opens the topic it was bound to
         * last.
         */
        public String topicId;

        public TextView titleView;
        public SimpleDraweeView tagView;
        public SimpleDraweeView iconView;

        public RelativeLayout rootLayout;


        public CategoryViewHolder(View itemView, int itemWidth) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.topic_title_tv);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.topic_icon);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.topic_rootlayout);
            tagView = (SimpleDraweeView) itemView.findViewById(R.id.topic_tag);

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QXRoute.toTopicDetailActivity(itemView.getContext(), new TopicIntent(topicId, itemWidth));
                    // Example: topicId "42" gives the block "bt_htlb_42".
                    PingbackReporter.sendClick("htlb", "bt_htlb_" + topicId, "title");
                }
            });
        }

        public void bind(TopicCategoryModel item) {
            topicId = item.topicId;
            titleView.setText(item.title);

            ImageHelper.displayUrl(tagView, item.tagUrl);
            // Same icon resource on every bind; only the title and tag image change per item.
            ImageHelper.displayResource(iconView, R.drawable.ic_topic_new);
        }


    }

}
