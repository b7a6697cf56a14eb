/*
 * Shows the screen that appears when a live broadcast ends: an avatar, a comma-grouped hot value,
 * follow and send buttons, and two card views that cycle through a list of cards. bind() fills the
 * header and posts a runnable that shows the cards two at a time, one per view, and re-posts
 * itself every 5 seconds while there are more cards than views. reset() is the shared teardown. It
 * removes the pending runnable and nulls the field, which also stops a run already queued. It runs
 * at construction, on detach, and whenever this view stops being visible. Clicks and visibility
 * changes are reported through the three listener interfaces.
 */
package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import image3.ImageHelper;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveEndView extends ConstraintLayout {

    /**
     * The rotation task currently in charge; a running task compares itself with this field, so
     * nulling or replacing it stops older rotations.
     */
    public Runnable refreshRunnable;
    public VisibilityListener visibilityListener;
    public ButtonListener buttonListener;
    public SimpleDraweeView avatarView;
    public TextView hotValueView;
    public TextView sendButton;
    public TextView followButton;
    public ImageView closeButton;
    public LiveCardView cardView1;
    public LiveCardView cardView2;

    /**
     * Both constructors do the same work; in the layout editor they skip setClickable and reset().
     */
    public LiveEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_end, this);
        avatarView = findViewById(R.id.img_avatar);
        hotValueView = findViewById(R.id.txt_hot_value);
        sendButton = findViewById(R.id.btn_send);
        followButton = findViewById(R.id.btn_follow);
        closeButton = findViewById(R.id.btn_close);
        cardView1 = findViewById(R.id.card_view1);
        cardView2 = findViewById(R.id.card_view2);
        if (!isInEditMode()) {
            // A clickable view consumes taps on its empty areas, so they do not reach views behind
            // it.
            setClickable(true);
            reset();
        }
    }

    public LiveEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_end, this);
        avatarView = findViewById(R.id.img_avatar);
        hotValueView = findViewById(R.id.txt_hot_value);
        sendButton = findViewById(R.id.btn_send);
        followButton = findViewById(R.id.btn_follow);
        closeButton = findViewById(R.id.btn_close);
        cardView1 = findViewById(R.id.card_view1);
        cardView2 = findViewById(R.id.card_view2);
        if (!isInEditMode()) {
            setClickable(true);
            reset();
        }
    }

    /**
     * Returns the view to its idle state: no pending rotation, the "--" placeholder, the exclusive
     * button layout with follow hidden, and no card progress running.
     */
    public final void reset() {
        if (refreshRunnable != null) {
            removeCallbacks(refreshRunnable);
            refreshRunnable = null;
        }
        if (hotValueView != null) {
            hotValueView.setText("--");
        }
        updateButtons(true);

        LiveCardView[] views = new LiveCardView[]{cardView1, cardView2};
        for (LiveCardView v : views) {
            if (v != null) {
                v.cancelProgress();
            }
        }
    }

    public void bind(LiveEndData data, CardClickListener listener) {
        ImageHelper.displayUrl(avatarView, data.getAvatarUrl());
        // Groups thousands, so a hot value of 1234567 shows as "1,234,567".
        hotValueView.setText(new DecimalFormat(",###").format(data.getHotValue()));
        updateButtons(data.isExclusive());

        // A null card list is treated like an empty one.
        int cards = data.getCards() == null ? 0 : data.getCards().size();

        final LiveCardView[] views = new LiveCardView[]{cardView1, cardView2};
        // Holds the list index where the next run starts, shared across all runs of this rotation.
        final AtomicInteger counter = new AtomicInteger(0);
        final int total = cards;
        // Shows the cards in turns over the available card views, switching every 5 seconds.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // reset() clears this field and a later bind() replaces it, either of which ends
                // this rotation even after a run has started.
                if (refreshRunnable != this) {
                    return;
                }
                int size = views.length;
                int start = counter.get();
                // Each run takes one page of views.length cards. With 5 cards: run 1 shows 0 and
                // 1, run 2 shows 2 and 3, run 3 has start 4 and end 6, resets the counter, shows
                // card 4 and hides the second view, and the next run starts again at 0.
                int end = counter.addAndGet(size);
                if (end >= total) {
                    counter.set(0);
                }
                for (int i = start; i < end; i++) {
                    // Card i always goes to views[i % size], so the first view takes even indexes
                    // and the second takes odd ones.
                    LiveCardView cardView = views[i % size];
                    if (cardView != null) {
                        if (i < total) {
                            final LiveCardView.LiveCardData cardData = data.getCards().get(i);
                            // The card's position in the bound list, copied to a final local so
                            // the click listener can report it.
                            final int index = i;
                            cardView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onCardClick(index);
                                }
                            });
                            // The progress runs 5000 ms, the same as the repost delay, so it
                            // finishes as the page changes.
                            cardView.bind(cardData).startProgressSimple(5000);
                        } else {
                            cardView.hide().cancelProgress();
                        }
                    }
                }
                // With two or fewer cards the first run shows every card, or hides the unused
                // views, and the rotation stops there.
                if (total > size) {
                    postDelayed(this, 5000);
                }
            }
        };
        // Posted rather than run directly, so the first page is filled on a later pass of the UI
        // thread, not inside bind().
        post(refreshRunnable);
    }

    public void updateButtons(boolean exclusive) {
        // Must come before the visibility and width changes so those changes are captured. The
        // send button then animates its bounds and the follow button fades, each over 400 ms.
        TransitionManager.beginDelayedTransition(this, new TransitionSet()
                .addTransition(new ChangeBounds().setDuration(400).addTarget(sendButton))
                .addTransition(new Fade().setDuration(400).addTarget(followButton))
        );

        followButton.setVisibility(exclusive ? GONE : VISIBLE);
        // The send button's minimum width changes with the follow button, using one dimension when
        // follow is hidden and another when it is shown.
        sendButton.setMinWidth(getResources().getDimensionPixelSize(exclusive ? R.dimen.button_exclusive_width : R.dimen.button_shared_width));

        if (!exclusive) {
            followButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so a listener set after updateButtons() is
                    // still used.
                    if (buttonListener != null) {
                        buttonListener.onFollow();
                    }
                }
            });
        } else {
            followButton.setOnClickListener(null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also fires when an ancestor's visibility changes; only changes to this
        // view itself are handled.
        if (changedView == this) {
            if (visibilityListener != null) {
                visibilityListener.onChanged(visibility);
            }
            // Hiding stops the rotation, and nothing here restarts it when the view is shown
            // again; a new bind() is needed.
            if (visibility != View.VISIBLE) {
                reset();
            }
        }
    }

    public void setOnVisibilityChangedListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Close and send call the given listener directly, while follow goes through the stored field
     * when clicked.
     */
    public void setOnButtonClickListener(final ButtonListener listener) {
        this.buttonListener = listener;
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSend();
            }
        });
    }

    /**
     * Plain holder for bind()'s input; each setter returns the same object so calls can be
     * chained.
     */
    public static class LiveEndData {

        public int hotValue;
        public String avatarUrl;
        public boolean exclusive;
        public List<LiveCardView.LiveCardData> cards;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public List<LiveCardView.LiveCardData> getCards() {
            return cards;
        }

        public int getHotValue() {
            return hotValue;
        }

        public boolean isExclusive() {
            return exclusive;
        }

        public LiveEndData setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
            return this;
        }

        public LiveEndData setCards(List<LiveCardView.LiveCardData> cards) {
            this.cards = cards;
            return this;
        }

        public LiveEndData setExclusive(boolean exclusive) {
            this.exclusive = exclusive;
            return this;
        }

        public LiveEndData setHotValue(int hotValue) {
            this.hotValue = hotValue;
            return this;
        }
    }

    public interface VisibilityListener {
        void onChanged(int visibility);
    }

    public interface ButtonListener {
        void onClose();

        void onSend();

        void onFollow();
    }

    public interface CardClickListener {
        /**
         * index is the card's position in the list passed to bind().
         */
        void onCardClick(int index);
    }
}
