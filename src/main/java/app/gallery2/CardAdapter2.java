/*
 * Shows anchor cards four to a row in an Android list. setItems packs the flat card list into
 * CardRow objects and refreshes the list. getView binds each row's four slots to one recycled
 * layout whose views are cached in a ViewHolder. Each filled slot shows a name, an avatar loaded
 * through ImageHelper, and a ring that pulses while the card's isDefault is false. pulseAnimators
 * keeps the running pulse for each ring view, so rebinding a recycled row stops the old pulse
 * before setting the new state; tapping a slot opens that card's action and sends a click
 * pingback.
 */
package app.gallery2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import analytics.PingbackReporter;
import app.action.ActionRouter;
import image3.ImageHelper;

public class CardAdapter2 extends BaseAdapter {
    /**
     * One list row; first to fourth fill subItem1 to subItem4 in that order in getView.
     */
    public static class CardRow {
        public CardItem first;
        public CardItem second;
        public CardItem third;
        public CardItem fourth;
    }

    /**
     * getCount and getItem read this list; assigning it directly skips notifyDataSetChanged, so
     * setItems is the way to replace it and refresh the list.
     */
    public List<CardRow> items = new ArrayList();

    // The pulse currently running on each ring view, so a rebind can stop it.
    private final Map<View, AnimatorSet> pulseAnimators = new WeakHashMap<>();

    /**
     * Stops and forgets the pulse started on this ring, if any; removing the entry means a later
     * call for the same view finds nothing and does nothing.
     */
    private void cancelPulse(View headerCircle) {
        AnimatorSet running = pulseAnimators.remove(headerCircle);
        if (running != null) {
            running.cancel();
        }
    }

    /**
     * Holds the view lookups for one inflated item_layout, so a recycled row is rebound without
     * calling findViewById again; getView stores it as the row view's tag.
     */
    public static class ViewHolder {
        public RelativeLayout subItem1 = null;

        public RelativeLayout subItem2 = null;

        public RelativeLayout subItem3 = null;

        public RelativeLayout subItem4 = null;

        public TextView anchorName1;

        public TextView anchorName2;

        public TextView anchorName3;

        public TextView anchorName4;

        public SimpleDraweeView anchorHeader1;

        public SimpleDraweeView anchorHeader2;

        public SimpleDraweeView anchorHeader3;

        public SimpleDraweeView anchorHeader4;

        public AppCompatImageView headerCircle1;

        public AppCompatImageView headerCircle2;

        public AppCompatImageView headerCircle3;

        public AppCompatImageView headerCircle4;

        public View headerLive1;

        public View headerLive2;

        public View headerLive3;

        public View headerLive4;

        public ViewHolder(View itemView) {
            anchorName1 = (TextView) itemView.findViewById(R.id.anchor_name1);
            anchorName2 = (TextView) itemView.findViewById(R.id.anchor_name2);
            anchorName3 = (TextView) itemView.findViewById(R.id.anchor_name3);
            anchorName4 = (TextView) itemView.findViewById(R.id.anchor_name4);
            anchorHeader1 = (SimpleDraweeView) itemView.findViewById(R.id.anchor_header1);
            anchorHeader2 = (SimpleDraweeView) itemView.findViewById(R.id.anchor_header2);
            anchorHeader3 = (SimpleDraweeView) itemView.findViewById(R.id.anchor_header3);
            anchorHeader4 = (SimpleDraweeView) itemView.findViewById(R.id.anchor_header4);
            subItem1 = (RelativeLayout) itemView.findViewById(R.id.subitem1);
            subItem2 = (RelativeLayout) itemView.findViewById(R.id.subitem2);
            subItem3 = (RelativeLayout) itemView.findViewById(R.id.subitem3);
            subItem4 = (RelativeLayout) itemView.findViewById(R.id.subitem4);
            headerCircle1 = (AppCompatImageView) itemView.findViewById(R.id.header_circle1);
            headerCircle2 = (AppCompatImageView) itemView.findViewById(R.id.header_circle2);
            headerCircle3 = (AppCompatImageView) itemView.findViewById(R.id.header_circle3);
            headerCircle4 = (AppCompatImageView) itemView.findViewById(R.id.header_circle4);
            headerLive1 = itemView.findViewById(R.id.header_live1);
            headerLive2 = itemView.findViewById(R.id.header_live2);
            headerLive3 = itemView.findViewById(R.id.header_live3);
            headerLive4 = itemView.findViewById(R.id.header_live4);
        }
    }

    /**
     * Returns a present card unchanged; otherwise builds a new placeholder with a fixed name, no
     * icon and isDefault true, which getView shows with the grey ring and no live badge.
     */
    public CardItem placeholderIfNull(CardItem item) {
        if (item != null) {
            return item;
        }
        CardItem placeHolder = new CardItem();
        placeHolder.setAnchorName("虚位以待");
        placeHolder.setAnchorIcon(null);
        placeHolder.setDefault(true);
        return placeHolder;
    }

    /**
     * Sets a slot's width to a quarter of what is left of the screen width after 135dp; the view's
     * layout params must be LinearLayout params or the cast throws. Example: a 1080px screen at
     * density 3 gives (1080 - 405) / 4 = 168px, with integer division dropping the 0.75.
     */
    public void adjustItemWidth(View view) {
        if (view == null) {
            return;
        }
        LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        itemLayoutParams.width = (DimenUtils.getScreenWidth(view.getContext()) - DimenUtils.dpToPx(view.getContext(), 135.0f)) / 4;
        view.setLayoutParams(itemLayoutParams);
    }

    // Groups the cards into rows of four; a short last row is filled from the start of the list or with placeholders.
    public void setItems(List<CardItem> cardItems) {
        // The new row list is built aside and swapped in at the end, so items never holds a
        // half-built grid; an empty input gives no rows.
        List<CardRow> newItems = new ArrayList<>();
        // Example with six cards: the row at i = 0 takes cards 0 to 3, and the row at i = 4 takes
        // cards 4 and 5, then cards 1 and 2, because the list is longer than four. With three
        // cards, the single row gets cards 0 to 2 and a placeholder.
        for (int i = 0; i < cardItems.size(); i += 4) {
            CardRow row = new CardRow();
            row.first = cardItems.get(i);
            // Each slot wraps to a fixed card set by its place in the row (second to card 0, third
            // to card 1, fourth to card 2), not to the card after the row's last real one;
            // placeholderIfNull yields a placeholder here only if that early card is itself null.
            row.second = i + 1 < cardItems.size() ? cardItems.get(i + 1) : cardItems.size() > 4 ? placeholderIfNull(cardItems.get(0)) : placeholderIfNull(null);
            row.third = i + 2 < cardItems.size() ? cardItems.get(i + 2) : cardItems.size() > 4 ? placeholderIfNull(cardItems.get(1)) : placeholderIfNull(null);
            row.fourth = i + 3 < cardItems.size() ? cardItems.get(i + 3) : cardItems.size() > 4 ? placeholderIfNull(cardItems.get(2)) : placeholderIfNull(null);
            newItems.add(row);
        }
        this.items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Cancels any pulse on this ring first, so a recycled ring never runs two animator sets at
     * once; a live ring then gets the live drawable, a pulse and a visible badge, and any other
     * ring gets the grey oval and an invisible badge.
     */
    public void updateLiveIndicator(final AppCompatImageView headerCircle, View headerLive, boolean isLive) {
        cancelPulse(headerCircle);
        if (isLive) {
            headerCircle.setImageResource(R.drawable.bg_follow_living_circle);
            // Each axis scales between 0.98 and 1.02 over 600ms and reverses forever, so one
            // grow-and-shrink cycle takes 1200ms; both axes play together so the ring scales
            // evenly.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(headerCircle, "scaleX", new float[]{0.98f, 1.02f});
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
            scaleXAnimator.setDuration(600);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(headerCircle, "scaleY", new float[]{0.98f, 1.02f});
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
            scaleYAnimator.setDuration(600);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            animatorSet.start();
            // Recording the set is what lets the next bind stop it through cancelPulse; the set
            // repeats forever, and nothing else in this class would stop it.
            pulseAnimators.put(headerCircle, animatorSet);
            headerLive.setVisibility(View.VISIBLE);
            return;
        }
        headerCircle.setImageResource(R.drawable.shape_oval_gray);
        // clearAnimation only affects view animations; the property animators were already stopped
        // by cancelPulse at the top.
        headerCircle.clearAnimation();
        headerLive.setVisibility(View.INVISIBLE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated and its holder attached as the tag; a recycled view already
        // carries its holder, so the tag must always be a ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Slot widths are set again on every bind, for new and recycled rows alike, from the
        // screen width read at that moment.
        adjustItemWidth(holder.subItem1);
        adjustItemWidth(holder.subItem2);
        adjustItemWidth(holder.subItem3);
        adjustItemWidth(holder.subItem4);
        // getItem throws for a position outside items instead of returning null, so the null
        // checks below only catch null rows or null cards stored in the list.
        CardRow item = getItem(position);
        if (item == null || item.first == null) {
            holder.anchorName1.setText("");
            // The avatar and ring are set to GONE, while the live badge only becomes
            // INVISIBLE.
            holder.anchorHeader1.setVisibility(View.GONE);
            holder.headerCircle1.setVisibility(View.GONE);
            holder.headerLive1.setVisibility(View.INVISIBLE);
        } else {
            // A null or empty name is shown as an empty string, and a card counts as live whenever
            // it is not a placeholder.
            holder.anchorName1.setText(TextUtils.isEmpty(item.first.getAnchorName()) ? "" : item.first.getAnchorName());
            holder.anchorHeader1.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(holder.anchorHeader1, item.first.getAnchorIcon());
            holder.headerCircle1.setVisibility(View.VISIBLE);
            updateLiveIndicator(holder.headerCircle1, holder.headerLive1, !item.first.isDefault());
        }
        if (item == null || item.second == null) {
            holder.anchorName2.setText("");
            holder.anchorHeader2.setVisibility(View.GONE);
            holder.headerCircle2.setVisibility(View.GONE);
            holder.headerLive2.setVisibility(View.INVISIBLE);
        } else {
            holder.anchorName2.setText(TextUtils.isEmpty(item.second.getAnchorName()) ? "" : item.second.getAnchorName());
            holder.anchorHeader2.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(holder.anchorHeader2, item.second.getAnchorIcon());
            holder.headerCircle2.setVisibility(View.VISIBLE);
            updateLiveIndicator(holder.headerCircle2, holder.headerLive2, !item.second.isDefault());
        }
        if (item == null || item.third == null) {
            holder.anchorName3.setText("");
            holder.anchorHeader3.setVisibility(View.GONE);
            holder.headerCircle3.setVisibility(View.GONE);
            holder.headerLive3.setVisibility(View.INVISIBLE);
        } else {
            holder.anchorName3.setText(TextUtils.isEmpty(item.third.getAnchorName()) ? "" : item.third.getAnchorName());
            holder.anchorHeader3.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(holder.anchorHeader3, item.third.getAnchorIcon());
            holder.headerCircle3.setVisibility(View.VISIBLE);
            updateLiveIndicator(holder.headerCircle3, holder.headerLive3, !item.third.isDefault());
        }
        if (item == null || item.fourth == null) {
            holder.anchorName4.setText("");
            holder.anchorHeader4.setVisibility(View.GONE);
            holder.headerCircle4.setVisibility(View.GONE);
            holder.headerLive4.setVisibility(View.INVISIBLE);
        } else {
            holder.anchorName4.setText(TextUtils.isEmpty(item.fourth.getAnchorName()) ? "" : item.fourth.getAnchorName());
            holder.anchorHeader4.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(holder.anchorHeader4, item.fourth.getAnchorIcon());
            holder.headerCircle4.setVisibility(View.VISIBLE);
            updateLiveIndicator(holder.headerCircle4, holder.headerLive4, !item.fourth.isDefault());
        }
        // The listener captures the position, not the card, and looks the row up again when
        // tapped, so it acts on whatever items holds at that position at click time.
        holder.subItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardRow selectedItem = CardAdapter2.this.getItem(position);
                if (selectedItem != null && selectedItem.first != null) {
                    ActionRouter.getInstance().openAction(v.getContext(), CardAdapter2.this.getItem(position).first.getAction());
                    // The pingback goes out only after the action has been opened, and only for a
                    // non-null slot.
                    PingbackReporter.sendClick("xiutvrecommend", "my_follow", "anchor");
                }
            }
        });
        holder.subItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardRow selectedItem = CardAdapter2.this.getItem(position);
                if (selectedItem != null && selectedItem.second != null) {
                    ActionRouter.getInstance().openAction(v.getContext(), CardAdapter2.this.getItem(position).second.getAction());
                    PingbackReporter.sendClick("xiutvrecommend", "my_follow", "anchor");
                }
            }
        });
        holder.subItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardRow selectedItem = CardAdapter2.this.getItem(position);
                if (selectedItem != null && selectedItem.third != null) {
                    ActionRouter.getInstance().openAction(v.getContext(), CardAdapter2.this.getItem(position).third.getAction());
                    PingbackReporter.sendClick("xiutvrecommend", "my_follow", "anchor");
                }
            }
        });
        holder.subItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardRow selectedItem = CardAdapter2.this.getItem(position);
                if (selectedItem != null && selectedItem.fourth != null) {
                    ActionRouter.getInstance().openAction(v.getContext(), CardAdapter2.this.getItem(position).fourth.getAction());
                    PingbackReporter.sendClick("xiutvrecommend", "my_follow", "anchor");
                }
            }
        });
        return convertView;
    }

    @Override
    public CardRow getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // Counts rows, not cards: six cards give two rows.
        return this.items.size();
    }
}
