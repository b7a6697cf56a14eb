/*
 * Shows combo gift bars on three tracks and holds back the gifts that cannot be shown yet.
 * showGift asks findTrackForGift for a track; if no track is found, or the track refuses the gift,
 * the entry goes into pendingGifts, straight away or after a delay. When a track calls onDismiss,
 * the queue drains 100 ms later, starting from its head. onGiftShown passes each shown entry that
 * carries award info to an animator that draws over critParent. The blocked flag stops new gifts,
 * and clearGifts drops queued, pending and running work.
 */
package com.iqiyi.ishow.liveroom.effect.small;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.CustomBaseViewLinear;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;

import gift.crit.GiftAwardAnimator;
import gift.crit.GiftAwardEntry;
import gift.crit.GiftAwardItem;
import app.log10.Logger2;
import util.StringUtils2;

public class RoomContinueGiftContainerView extends CustomBaseViewLinear implements RoomContinueGiftView.GiftCallback {
    public RoomContinueGiftView giftViewOne;
    public RoomContinueGiftView giftViewTwo;
    public RoomContinueGiftView giftViewThree;
    public ViewGroup critParent;
    /**
     * Ordered by priorityComparator, so the head is the entry that compares greatest under
     * GiftAwardEntry.compareTo.
     */
    public Queue<GiftAwardEntry> pendingGifts;
    public GiftAwardAnimator giftAnimManager;
    public Handler handler;
    public Runnable hideRunnable;
    public ClickUserListener clickUserListener;

    /**
     * Only showGift reads this flag, so gifts already queued still drain while blocked.
     */
    public volatile boolean blocked = false;

    public void setCritParent(ViewGroup critParent) {
        this.critParent = critParent;
    }

    public RoomContinueGiftContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoomContinueGiftContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.room_continue_gift_container;
    }

    @Override
    public void initViews() {
        giftViewOne = (RoomContinueGiftView) findViewById(R.ViewIds.gift_one);
        giftViewTwo = (RoomContinueGiftView) findViewById(R.ViewIds.gift_two);
        giftViewThree = (RoomContinueGiftView) findViewById(R.ViewIds.gift_three);

        // Tracks two and three use the left hide animation, while track one keeps its default.
        giftViewTwo.setHideAnimResId(R.anim.continue_gift_hide_left);
        giftViewThree.setHideAnimResId(R.anim.continue_gift_hide_left);

        // 30 only sets the starting capacity, and the queue grows past it.
        pendingGifts = new PriorityQueue<>(30, priorityComparator);

        giftViewOne.setGiftCallback(this);
        giftViewTwo.setGiftCallback(this);
        giftViewThree.setGiftCallback(this);
        // Each track gets its index from 0 to 2.
        giftViewOne.setPos(0);
        giftViewTwo.setPos(1);
        giftViewThree.setPos(2);
    }


    public void showGift(final GiftAwardEntry entry) {
        // A blocked container drops the entry outright instead of queueing it.
        if (entry == null || blocked) {
            return;
        }
        if (TextUtils.isEmpty(entry.getGiftName()) || TextUtils.isEmpty(entry.getSenderName())) {
            return;
        }

        RoomContinueGiftView targetView = findTrackForGift(entry);
        if (targetView != null) {
            // A track was chosen but refused the gift, so the entry is queued only after the delay
            // set by anim_stream_light_out_duration.
            if (!targetView.addGift(entry)) {
                if (handler == null) {
                    handler = new Handler();
                }
                postDelayedRunnable(handler, new Runnable() {
                    @Override
                    public void run() {
                        enqueueGift(entry);
                    }
                }, getResources().getInteger(R.integer.anim_stream_light_out_duration));
            }
        } else {
            // No track is free or outranked, so the entry waits in the queue at once.
            enqueueGift(entry);
        }

    }

    public final void enqueueGift(GiftAwardEntry award) {
        if (award == null) {
            return;
        }
        if (pendingGifts == null) {
            pendingGifts = new PriorityQueue<>(30, priorityComparator);
        }

        // A queued entry with the same sender, gift name and extra info takes on the new entry's
        // max level, multiple and info, and the new entry is dropped. Only the first match is
        // merged.
        boolean mergered = false;
        for (GiftAwardEntry giftAwardEntry : pendingGifts) {
            if (isSameGift(giftAwardEntry, award)) {
                mergered = true;
                giftAwardEntry.updateMaxLevel(award.getMaxLevel());
                giftAwardEntry.setMultiple(award.getMultiple());
                giftAwardEntry.mergeInfo(award.getInfo());
                break;
            }
        }

        if (!mergered) {
            pendingGifts.offer(award);
        }
    }

    /**
     * 清除所有礼物的动画和等待队列
     */
    public void clearGifts() {
        if (giftAnimManager != null) {
            giftAnimManager.clear();
        }
        if (pendingGifts != null) {
            pendingGifts.clear();
        }
        if (giftViewOne != null) {
            giftViewOne.reset();
        }
        if (giftViewTwo != null) {
            giftViewTwo.reset();
        }
        if (giftViewThree != null) {
            giftViewThree.reset();
        }
        // Removing all callbacks and messages also cancels the delayed enqueue runnables posted by
        // showGift, so no gift comes back into the queue after a clear. blocked is left as it was.
        removeRunnable(handler, hideRunnable);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 优先使用正在连击同一礼物的轨道，否则选择优先级最低的空闲轨道
     */
    public final RoomContinueGiftView findTrackForGift(GiftAwardEntry award) {
        // A track that already runs the same gift wins, checked in the order one, two, three.
        // Otherwise a track must hold a lower priority than the gift's rank. When every track is
        // busy, track one takes only gifts whose sequence is not 2 or 3, and tracks two and three
        // take only those with sequence 2 or 3. Strict comparisons keep the earlier track on a
        // tie. For example, with all tracks busy at priorities 5, 3 and 4 and a rank-6 gift of
        // sequence 2, track two is picked.
        RoomContinueGiftView targetView = null;
        if (award != null) {
            if (giftViewOne != null && giftViewOne.isSameGift(award)) {
                Logger2.logOff("liuguang", "********发现第一条轨道是连击轨道");
                return giftViewOne;
            } else if (giftViewTwo != null && giftViewTwo.isSameGift(award)) {
                Logger2.logOff("liuguang", "********发现第二条轨道是连击轨道");
                return giftViewTwo;
            } else if (giftViewThree != null && giftViewThree.isSameGift(award)) {
                Logger2.logOff("liuguang", "********发现第三条轨道是连击轨道");
                return giftViewThree;
            } else {
                boolean allOccupied = allTracksOccupied();
                boolean isHighLevel = award.getSequence() == 2 || award.getSequence() == 3;
                int index = 0;
                if (giftViewOne != null && giftViewOne.getPriority() < award.getRank() && (!allOccupied || (allOccupied && !isHighLevel))) {
                    targetView = giftViewOne;
                    index = 1;
                }
                if (giftViewTwo != null && giftViewTwo.getPriority() < award.getRank() && (!allOccupied || (allOccupied && isHighLevel))) {
                    if (targetView == null) {
                        targetView = giftViewTwo;
                        index = 2;
                    } else if (giftViewTwo.getPriority() < targetView.getPriority()) {
                        targetView = giftViewTwo;
                        index = 2;
                    }
                }

                if (giftViewThree != null && giftViewThree.getPriority() < award.getRank() && (!allOccupied || (allOccupied && isHighLevel))) {
                    if (targetView == null) {
                        targetView = giftViewThree;
                        index = 3;
                    } else if (giftViewThree.getPriority() < targetView.getPriority()) {
                        targetView = giftViewThree;
                        index = 3;
                    }
                }

                if (targetView != null) {
                    Logger2.logOff("liuguang", "********匹配到第" + index + "条轨道是最低优先级轨道");
                    // The entry is marked active here even if addGift later refuses it.
                    award.setActive(true);
                }
            }
        }
        return targetView;
    }

    /**
     * peek is used rather than poll, so the head stays queued when no track takes it. Draining
     * stops at the first refusal, even if entries behind it might fit.
     */
    public final void drainQueue() {
        if (pendingGifts == null || pendingGifts.size() == 0) {
            return;
        }
        while (!pendingGifts.isEmpty()) {
            GiftAwardEntry awardEntry = pendingGifts.peek();
            if (awardEntry == null) {
                return;
            }
            RoomContinueGiftView targetView = findTrackForGift(awardEntry);
            if (targetView != null && targetView.addGift(awardEntry)) {
                pendingGifts.poll();
            } else {
                return;
            }
        }
    }

    @Override
    public void onCreatorClick(String creatorId) {
        if (clickUserListener != null) {
            clickUserListener.onCreatorClick(creatorId);
        }
    }

    @Override
    public void onDismiss() {
        if (handler == null) {
            handler = new Handler();
        }
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    drainQueue();
                }
            };
        }
        // The queue is drained 100 ms after a track is dismissed, not at once.
        postDelayedRunnable(handler, hideRunnable, 100L);

    }

    @Override
    public void onGiftShown(View animatedView, int callback, final GiftAwardEntry awardEntry) {
        if (awardEntry == null) {
            return;
        }
        if (awardEntry.getInfo() != null) {
            if (critParent != null) {
                if (giftAnimManager == null) {
                    // The animator is built once over the critParent of that moment, so a later
                    // setCritParent does not move it.
                    giftAnimManager = new GiftAwardAnimator(critParent);
                }
                GiftAwardItem awardItem = new GiftAwardItem();
                // The award thresholds, win multiple and resource id all come from the entry's
                // info, and the gift name serves as the item's gift id.
                awardItem.setThresholdLow(awardEntry.getInfo().getMinEffectMultiple());
                awardItem.setThresholdHigh(awardEntry.getInfo().getMaxEffectMultiple());
                awardItem.setAmount(awardEntry.getInfo().getWinMultiple());
                awardItem.setResDir(awardEntry.getInfo().getResId());
                awardItem.setGiftId(awardEntry.getGiftName());
                awardItem.setStyle(callback);
                giftAnimManager.addAward(awardItem, animatedView);
            }
        }

    }

    public final boolean isSameGift(GiftAwardEntry first, GiftAwardEntry second) {
        // Two entries match only when sender, gift name and extra info are all equal under
        // StringUtils2.equalsValue. Neither argument is checked for null.
        return StringUtils2.equalsValue(first.getSenderName(), second.getSenderName()) &&
                StringUtils2.equalsValue(first.getGiftName(), second.getGiftName()) &&
                StringUtils2.equalsValue(first.getExtraInfo(), second.getExtraInfo());
    }

    public final boolean allTracksOccupied() {
        // A priority of -1000 marks an idle track, and a null track counts as not occupied.
        return giftViewOne != null && giftViewOne.getPriority() != -1000 &&
                giftViewTwo != null && giftViewTwo.getPriority() != -1000 &&
                giftViewThree != null && giftViewThree.getPriority() != -1000;
    }

    public interface ClickUserListener {
        void onCreatorClick(String creatorId);
    }

    public void setiClickUser(ClickUserListener clickUserListener) {
        this.clickUserListener = clickUserListener;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /** LiveShowFragment's name for it: the full-screen chat mode takes no gift bars. */
    public void setFullScreen(boolean fullScreen) {
        setBlocked(fullScreen);
    }

    public static Comparator<GiftAwardEntry> priorityComparator = new Comparator<GiftAwardEntry>() {
        @Override
        public int compare(GiftAwardEntry o1, GiftAwardEntry o2) {
            // Swapping the arguments reverses the natural order, which turns the min-heap
            // PriorityQueue into a greatest-first queue.
            return o2.compareTo(o1);
        }
    };

}
