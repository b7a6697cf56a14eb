/*
 * Plays fly-screen gift messages one at a time in a FlyScreenGiftView. receiveMessage puts each
 * message into FlyScreenQueue's static pkQueue when its opInfo.room_id equals the current room, or
 * into streamQueue otherwise, and then calls FlyScreenQueue.dispatchNext. showNext polls pkQueue
 * before streamQueue and attaches the view to the portrait or landscape container that matches the
 * current orientation. The queues and the static isShowing and isPaused flags are shared across
 * instances, and the queues are also shared with FlyScreenModel. FlyScreenModel's isShowing blocks
 * this model from starting a screen, and the reverse also holds.
 */
package app.liveroom3;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.liveroom.view.FlyScreenGiftView;

import crash2.CrashLogger;
import app.log10.Logger2;
import app.util4.AppUtils;

public class FlyScreenGiftModel {

    public RelativeLayout landscapeContainer;//横屏浮层的容器
    public RelativeLayout portraitContainer;//竖屏浮层的容器
    public FlyScreenGiftView giftView;
    public Context context;
    /**
     * This is true while refreshRoom rebuilds the queues, and during that time showNext returns
     * without polling.
     */
    public boolean refreshing = false;

    /**
     * Static, so all instances share one playing state; it is set true when a screen starts, and
     * showNext clears it only when a poll comes back empty or an exception is caught.
     */
    public static volatile boolean isShowing = false;

    /**
     * When true, showNext logs and shows nothing; this class never sets it.
     */
    public static volatile boolean isPaused = false;

    public FlyScreenGiftModel(Context context, RelativeLayout portraitContainer, RelativeLayout landscapeContainer, FlyScreenGiftView giftView) {
        this.landscapeContainer = landscapeContainer;
        this.portraitContainer = portraitContainer;
        this.giftView = giftView;
        this.context = context;
    }

    /**
     * Each finished animation asks the shared queue to dispatch the next entry.
     */
    public FlyScreenGiftView.GiftAnimationCallback giftAnimationCallback = new FlyScreenGiftView.GiftAnimationCallback() {
        @Override
        public void onAnimationEnd() {
            FlyScreenQueue.dispatchNext();
        }
    };

    /**
     * compareTo returns another.level minus this.level, so higher levels sort first: level 5
     * compared with level 2 gives 2 - 5 = -3, which places 5 ahead.
     */
    public static class Priority implements Comparable<Priority> {
        public int level = 0;

        @Override
        public int compareTo(Priority another) {
            return another.level - this.level;
        }
    }

    /**
     * Creates each static list on first use, so callers need no setup; isPk selects pkQueue.
     */
    public static void enqueue(final FlyScreenQueue.FlyScreenQueueEntry entry, boolean isPk) {
        if (isPk) {
            if (FlyScreenQueue.pkQueue == null) {
                FlyScreenQueue.pkQueue = new FlyScreenQueue.SortedBoundedList<>();
            }
            FlyScreenQueue.pkQueue.add(entry);
        } else {
            if (FlyScreenQueue.streamQueue == null) {
                FlyScreenQueue.streamQueue = new FlyScreenQueue.SortedBoundedList<>();
            }
            FlyScreenQueue.streamQueue.add(entry);
        }
    }

    /**
     * The head of pkQueue wins; if pkQueue is empty or its head is null, the head of streamQueue
     * is tried, and null comes back when neither yields a screen.
     */
    public static ChatMessageFlyScreen poll() {
        if (FlyScreenQueue.pkQueue != null && FlyScreenQueue.pkQueue.size() > 0) {
            FlyScreenQueue.FlyScreenQueueEntry entry = FlyScreenQueue.pkQueue.get(0);
            if (entry != null) {
                FlyScreenQueue.pkQueue.removeItem(entry);
                return entry.getScreen();
            }

        }

        if (FlyScreenQueue.streamQueue != null && FlyScreenQueue.streamQueue.size() > 0) {
            FlyScreenQueue.FlyScreenQueueEntry entry = FlyScreenQueue.streamQueue.get(0);
            if (entry != null) {
                FlyScreenQueue.streamQueue.removeItem(entry);
                return entry.getScreen();
            }
        }

        return null;
    }

    //destroy
    public void clear() {
        if (giftView != null) {
            giftView.destroy();
            // The queues are static, so this also discards entries waiting for FlyScreenModel.
            FlyScreenQueue.pkQueue.clear();
            FlyScreenQueue.streamQueue.clear();
        }
    }

    public void pause() {
        if (giftView != null) {
            // Pausing the view leaves both queues intact.
            giftView.pause();
        }
    }

    /** The live page's names for receiveMessage and clear. */
    public void show(ChatMessageFlyScreen screen, String roomId) {
        receiveMessage(screen, roomId);
    }

    public void release() {
        clear();
    }

    public void receiveMessage(final ChatMessageFlyScreen screen, String roomId) {
        if (screen == null) return;
        CrashLogger.logExtraInfo("FlyScreenGiftModel:==>receiveFlyScreenMsg|start" + AppUtils.gson.toJson(screen));
        boolean isPk = false;
        if (screen.opInfo != null) {
            // For current room 100, a message whose opInfo.room_id is 100 goes to pkQueue; a
            // message without opInfo always goes to streamQueue.
            isPk = TextUtils.equals(screen.opInfo.room_id, roomId);//pk 房间属性
        }
        enqueue(new FlyScreenQueue.FlyScreenQueueEntry(screen), isPk);
        // The view is created on demand when none was passed in, so showNext has something to
        // attach.
        if (giftView == null) {
            giftView = new FlyScreenGiftView(context);
        }
        giftView.setRoomId(roomId);
        FlyScreenQueue.dispatchNext();
        CrashLogger.logExtraInfo("FlyScreenGiftModel:==>receiveFlyScreenMsg|end");
    }

    public void setRoomId(String _roomId) {
        if (giftView != null) {
            giftView.setRoomId(_roomId);
        }
    }

    public void refreshRoom(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (giftView == null) {
            giftView = new FlyScreenGiftView(context);
        }
        giftView.setRoomId(roomId);
        // When neither queue has been created there is nothing to re-sort, so only the view's room
        // id changes.
        if (FlyScreenQueue.pkQueue == null && FlyScreenQueue.streamQueue == null) {
            return;
        }
        try {
            refreshing = true;
            FlyScreenQueue.SortedBoundedList<FlyScreenQueue.FlyScreenQueueEntry> entries = new FlyScreenQueue.SortedBoundedList<>();
            if (FlyScreenQueue.pkQueue != null && !FlyScreenQueue.pkQueue.isEmpty()) {
                entries.addAll(FlyScreenQueue.pkQueue);
                FlyScreenQueue.pkQueue.clear();
            }
            if (FlyScreenQueue.streamQueue != null && !FlyScreenQueue.streamQueue.isEmpty()) {
                entries.addAll(FlyScreenQueue.streamQueue);
                FlyScreenQueue.streamQueue.clear();
            }
            // Each entry is re-sorted against the new room; entries lacking a screen or opInfo,
            // and those with tid -1, are dropped instead of requeued.
            for (final FlyScreenQueue.FlyScreenQueueEntry entry : entries) {
                if (entry == null || entry.getScreen() == null
                        || entry.getScreen().opInfo == null) continue;
                if (entry.getScreen().opInfo.tid == -1) continue;//tid 为 -1 的忽略
                boolean isPk = TextUtils.equals(roomId, entry.getScreen().opInfo.room_id);
                enqueue(entry, isPk);
            }
        } finally {
            // The finally block lowers refreshing even when re-sorting throws, so showNext does
            // not stay blocked.
            refreshing = false;
        }
    }

    /**
     * 礼物飞屏回调
     */
    public void setFlyScreenAction(GiftFlyScreenCallback _action) {
        if (giftView != null) {
            giftView.setFlyScreenAction(_action);
        }
    }

    public interface GiftFlyScreenCallback {
        void onShow(ChatMessageFlyScreen screen);
    }

    public void showNext() {
        if (isPaused) {
            Logger2.logOff("jdoe", "飞屏已经停止 忽略显示");
            return;
        }

        // The isShowing flag of either model blocks a new screen, so gift and ordinary fly screens
        // never start while the other is marked as playing.
        if (FlyScreenModel.isShowing || isShowing || giftView == null || refreshing) return;
        try {
            ChatMessageFlyScreen screen = poll();
            if (screen == null) {
                isShowing = false;
                return;
            }

            boolean isPortraitNow = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            // The view is added only when the container for the current orientation is empty, and
            // the other container is emptied first; if the target already has a child, nothing is
            // moved.
            if (isPortraitNow && portraitContainer != null
                    && portraitContainer.getChildCount() == 0) {
                if (landscapeContainer != null) {
                    landscapeContainer.removeAllViews();
                }
                portraitContainer.addView(giftView);
            } else if (!isPortraitNow && landscapeContainer != null
                    && landscapeContainer.getChildCount() == 0) {
                if (portraitContainer != null) {
                    portraitContainer.removeAllViews();
                }
                landscapeContainer.addView(giftView);
            }
            CrashLogger.logExtraInfo("FlyScreenGiftModel:==>showFlyScreenView|start");
            // Raised before giftView.show, so any showNext call from then on returns early.
            isShowing = true;
            giftView.setLoopAnimationCallback(giftAnimationCallback);
            giftView.show(screen);
            CrashLogger.logExtraInfo("FlyScreenGiftModel:==>showFlyScreenView|end");

        } catch (Exception e) {
            // Any failure while attaching or showing drops the polled screen and lets a later call
            // try again.
            isShowing = false;
        }
    }


}
