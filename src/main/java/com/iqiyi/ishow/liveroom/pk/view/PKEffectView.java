/*
 * Plays PK effects one at a time. showEffect wraps a first-blood, thump or MVP bean in an
 * EffectItem of type 1, 2 or 3. It plays the item at once when idle and queues it otherwise. Each
 * effect view reports back through onAnimationEnd, which removes finished first-blood and MVP
 * views, tells the MVP listener, and then plays the next queued item or clears playing. The thump
 * view is created once and reused, while first-blood and MVP views are created for each play.
 */
package com.iqiyi.ishow.liveroom.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.ishow.beans.MisaNexResult.FirstBlood;
import com.iqiyi.ishow.beans.MisaNexResult.MvpInfo;
import com.iqiyi.ishow.beans.MisaNexResult.ThumpInfo;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import effect.AnimationEndListener;

import java.util.ArrayList;
import java.util.List;

public class PKEffectView extends FrameLayout implements AnimationEndListener {

    /**
     * Only the bean field that matches type is set; the others stay null.
     */
    public static class EffectItem {
        public int type;
        public boolean isAnchor;
        public FirstBlood firstBlood;
        public ThumpInfo thumpInfo;
        public MvpInfo mvpInfo;
    }

    /**
     * Created on the first showEffect. onAnimationEnd reads it without a null check.
     */
    public List<EffectItem> pendingEffects;

    /**
     * Set when an effect starts from idle, and cleared only in onAnimationEnd once the queue is
     * empty.
     */
    public boolean playing = false;
    /**
     * Passed to the thump view only when that view is created. A later setIsAnchor does not reach
     * an existing thump view.
     */
    public boolean isAnchor;

    public PKThumpView thumpView;

    public MvpFinishListener mvpListener;

    public PKEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_effect, this, true);
    }

    public void setIsAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public void playEffect(EffectItem item) {
        if (item == null) {
            return;
        }
        // Type 0, or any other value, plays nothing.
        switch(item.type) {
            case 1:
                showFirstBlood(item);
                break;
            case 2:
                showThump(item);
                break;
            case 3:
                showMvp(item);
                break;
        }
    }

    public void showEffect(Object bean, boolean anchor) {
        if (bean == null) {
            return;
        }

        if (pendingEffects == null) {
            pendingEffects = new ArrayList<>();
        }
        EffectItem item = new EffectItem();
        item.isAnchor = anchor;

        // A bean of none of the three types leaves type at 0.
        if (bean instanceof FirstBlood) {
            item.type = 1;
            item.firstBlood = (FirstBlood) bean;
        } else if (bean instanceof ThumpInfo) {
            item.type = 2;
            item.thumpInfo = (ThumpInfo) bean;
        } else if (bean instanceof MvpInfo) {
            item.type = 3;
            item.mvpInfo = (MvpInfo) bean;
        }

        if (!playing) {
            playing = true;
            playEffect(item);
        } else {
            // 首杀插到队首，MVP 清空队列
            if (1 == item.type) {
                pendingEffects.add(0, item);
            } else if (3 == item.type) {
                // Example: the queue is [thump A, thump B]. A first blood makes it [first blood,
                // A, B], and then an MVP replaces all of it with [MVP]. The effect already on
                // screen keeps playing either way.
                pendingEffects.clear();
                pendingEffects.add(item);
            } else {
                pendingEffects.add(item);
            }
        }
    }

    /**
     * playing is left unchanged and views already added stay, so the effect on screen still ends
     * through onAnimationEnd.
     */
    public void reset() {
        if (pendingEffects != null && !pendingEffects.isEmpty()) {
            pendingEffects.clear();
        }
        if (thumpView != null) {
            thumpView.reset();
        }
    }

    public void showMvp(EffectItem item) {
        // The MVP view is 166x150 dp and centred horizontally. It is removed again in
        // onAnimationEnd, and item.mvpInfo must be non-null.
        PKMvpView mvpView = new PKMvpView(getContext());
        mvpView.setOnAnimationEndListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DensityUtils.dp2px(getContext(), 166),
                DensityUtils.dp2px(getContext(), 150));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mvpView, layoutParams);
        mvpView.setData(item.mvpInfo.userIcon, item.mvpInfo.nickName);
    }

    public void showThump(EffectItem item) {
        if (thumpView == null) {
            thumpView = new PKThumpView(getContext());
            thumpView.setOnAnimationEndListener(this);
            thumpView.setIsAnchor(isAnchor);
            // The thump view's height is fixed to this view's height at the moment it is first
            // created.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getHeight());
            addView(thumpView, layoutParams);
        }
        thumpView.setVisibility(VISIBLE);
        // Uses the item's own anchor flag from showEffect, not the isAnchor field.
        thumpView.show(item.thumpInfo.level, item.isAnchor, item.thumpInfo.nickName);
    }

    public void showFirstBlood(EffectItem item) {
        // The first-blood view is 130x135 dp, 25dp from the top and centred. It passes the bean's
        // icon, name and end coordinates.
        PKFirstBloodView firstBloodView = new PKFirstBloodView(getContext());
        firstBloodView.setOnAnimationEndListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DensityUtils.dp2px(getContext(), 130),
                DensityUtils.dp2px(getContext(), 135));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = DensityUtils.dp2px(getContext(), 25);
        addView(firstBloodView, layoutParams);
        firstBloodView.setData(item.isAnchor,
                item.firstBlood.userIcon,
                item.firstBlood.nickName,
                item.firstBlood.endX,
                item.firstBlood.endY);
    }

    @Override
    public void onAnimationEnd(View view) {
        // Finished first-blood and MVP views are removed. The thump view is not removed, so
        // showThump can reuse it.
        if (view instanceof PKFirstBloodView) {
            removeView(view);
        }
        if (view instanceof PKMvpView) {
            removeView(view);
            if (mvpListener != null) {
                mvpListener.onMvpDismissed();
            }
        }

        // Queue order decides what comes next. The head is removed and played, so a first blood
        // put at the front plays right after the current effect.
        if (!pendingEffects.isEmpty()) {
            playEffect(pendingEffects.remove(0));
        } else {
            playing = false;
        }
    }

    public interface MvpFinishListener {
        void onMvpDismissed();
    }
}
