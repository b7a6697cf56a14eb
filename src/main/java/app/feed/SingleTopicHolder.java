/*
 * Binds one topic to a card inflated from its own layout: title text, a remote topic icon and a
 * local new-topic badge. Cards marked is_more get the secondary text color and no badge. All other
 * cards get the tertiary color and the badge. Each view is null-checked, so a layout missing one
 * of them still binds the rest.
 */
package app.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.topic.Topic;
import com.iqiyi.ishow.liveroom.R;

import app.home.card2.BaseCardHolder;
import image3.ImageHelper;
import ui.theme2.ThemeResolver;

public class SingleTopicHolder extends BaseCardHolder<Topic> {

    public SimpleDraweeView icon;
    public TextView title;
    public SimpleDraweeView topicIcon;

    public SingleTopicHolder(ViewGroup parent) {
        super(parent, R.layout.view_item_feed_single_topic);

        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.topic_single_title);
        topicIcon = itemView.findViewById(R.id.topic_single_icon);
    }

    @Override
    public void onBind(final Topic card) {
        // A null topic leaves the card showing whatever it was last bound to.
        if (card == null) return;

        if (title != null) {
            title.setText(card.title);
            title.setTextColor(ThemeResolver.getColor(title.getContext(), card.is_more ? R.color.app_text_secondary_color : R.color.app_text_tertiary_color));
        }
        if (topicIcon != null) {
            ImageHelper.displayUrl(topicIcon, card.topicIcon);
        }
        // Only cards without is_more show the new-topic icon. For is_more cards it is
        // hidden here.
        if (icon != null && !card.is_more) {
            icon.setVisibility(View.VISIBLE);
            ImageHelper.displayResource(icon, R.drawable.ic_topic_new);
        } else if (icon != null) {
            icon.setVisibility(View.GONE);
        }
    }
}
