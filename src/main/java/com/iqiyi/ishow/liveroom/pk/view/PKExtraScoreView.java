/*
 * Feeds scores to floating labels that all sit at the bottom of this view. addScore binds a score
 * to a label and either starts it or queues it in queuedItems. Each label's callbacks drive the
 * rest: onDelayedStart starts the next queued label, onItemIdle gives the oldest waiting score to
 * a free label, and onScoreShown passes the user id and score to ScoreCallback. clearAll resets
 * and removes every label, so the pool grows again from empty.
 */
package com.iqiyi.ishow.liveroom.pk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.widget.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of at most five score labels. A score goes to an idle label, or waits in pendingScores
 * while all five are busy. animating stays true until the playing label's delayed start or
 * clearAll, so label openings never overlap.
 */
public class PKExtraScoreView extends FrameLayout implements PKExtraScoreItemView.ScoreAnimListener {

    public boolean animating = false;

    /**
     * pendingScores holds scores that have no label. queuedItems holds labels already bound but
     * not started. allItems is the pool of labels.
     */
    public List<PKExtraScoreItemView.ScoreInfo> pendingScores;
    public List<PKExtraScoreItemView> queuedItems;
    public List<PKExtraScoreItemView> allItems;
    public ScoreCallback animListener;

    public PKExtraScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKExtraScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLists();
    }

    public void initLists() {
        queuedItems = new ArrayList<>();
        pendingScores = new ArrayList<>();
        allItems = new ArrayList<>();
    }

    public void setOnAnimStartListener(ScoreCallback animListener) {
        this.animListener = animListener;
    }

    public void addScore(String text, String uid, int score) {
        // Null or empty text is ignored. For example, six quick scores: label 1 plays, labels 2 to
        // 5 queue, and the sixth score waits until a label ends.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        PKExtraScoreItemView.ScoreInfo info = new PKExtraScoreItemView.ScoreInfo(text, uid, score);
        PKExtraScoreItemView itemView = getIdleScoreItemView();
        if (itemView == null) {
            pendingScores.add(info);
        } else {
            itemView.bind(info);
            if (!animating) {
                playItem(itemView);
            } else {
                queuedItems.add(itemView);
            }
        }
    }

    public void clearAll() {
        if (pendingScores != null && !pendingScores.isEmpty()) {
            pendingScores.clear();
        }
        if (queuedItems != null && !queuedItems.isEmpty()) {
            queuedItems.clear();
        }
        for (int i = 0; i < allItems.size(); i++) {
            PKExtraScoreItemView itemView = allItems.get(i);
            if (itemView != null) {
                // reset nulls each label's listener, so old labels can no longer call back into
                // this view.
                itemView.reset();
            }
        }
        allItems.clear();
        // Removing the views and emptying allItems means the next score creates a new label.
        removeAllViews();
        animating = false;
    }

    public final void playItem(PKExtraScoreItemView item) {
        if (item == null) {
            return;
        }
        // animating is set before play. A label with no score calls onDelayedStart at once, which
        // clears it again.
        animating = true;
        item.play();
    }

    @Override
    public void onItemIdle() {
        if (pendingScores.isEmpty()) {
            return;
        }
        PKExtraScoreItemView.ScoreInfo info = pendingScores.remove(0);
        // The label that called onItemIdle has just turned idle, so it can be found here unless an
        // earlier idle label comes first.
        PKExtraScoreItemView itemView = getIdleScoreItemView();
        if (itemView == null) {
            return;
        }
        itemView.bind(info);
        if (!animating) {
            playItem(itemView);
        } else {
            queuedItems.add(itemView);
        }
    }

    @Override
    public void onDelayedStart() {
        // Cleared even when nothing is queued, so the next addScore plays at once.
        animating = false;
        if(queuedItems.isEmpty()) {
            return;
        }
        playItem(queuedItems.remove(0));
    }

    @Override
    public void onScoreShown(PKExtraScoreItemView.ScoreInfo scoreInfo) {
        if (animListener != null) {
            animListener.onScore(scoreInfo.userId, scoreInfo.score);
        }
    }

    public PKExtraScoreItemView getIdleScoreItemView() {

        PKExtraScoreItemView result = null;
        // Returns the first idle label in creation order.
        for (int i = 0; i < allItems.size(); i++) {
            PKExtraScoreItemView item = allItems.get(i);
            if (item != null && item.isIdle()) {
                result = item;
                break;
            }
        }
        // When no label is idle and fewer than five exist, a new 32dp-high label is created at the
        // bottom. When all five are busy, the result is null and the caller queues the score.
        if (result == null && allItems.size() < 5) {
            result = new PKExtraScoreItemView(getContext());
            result.setOnScoreAnimEndListener(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dp2px(getContext(), 32));
            layoutParams.gravity = Gravity.BOTTOM;
            addView(result, layoutParams);
            allItems.add(result);
        }
        return result;
    }


    public interface ScoreCallback {
        /**
         * Receives the user id and score of each label as it starts showing.
         */
        void onScore(String uid, int incrementalScore);
    }
}
