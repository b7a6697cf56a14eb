/*
 * Plays ordinary fly-screen messages one at a time in a FlyScreenView, sharing FlyScreenQueue's
 * static pkQueue and streamQueue with FlyScreenGiftModel. receiveMessage routes a message to
 * pkQueue when its opInfo.room_id matches the current room and then calls
 * FlyScreenQueue.dispatchNext. showNext polls pkQueue first and picks one of four containers from
 * the orientation and the message's opInfo.intensity. The static isShowing flag here and
 * FlyScreenGiftModel.isShowing keep the two models from playing together, and refreshing blocks
 * showNext while refreshRoom re-sorts the queues.
 */
package app.liveroom3;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.liveroom.view.FlyScreenView;

import crash2.CrashLogger;
import app.log10.Logger2;
import app.util4.AppUtils;

public class FlyScreenModel {

    public RelativeLayout landscapeContainer;//横屏浮层的容器
    public RelativeLayout portraitContainer;//竖屏浮层的容器
    /**
     * The side containers take messages with intensity 3 or -1; the plain containers take every
     * other intensity.
     */
    public RelativeLayout landscapeSideContainer;//内嵌 横屏浮层的容器
    public RelativeLayout portraitSideContainer;//内嵌 竖屏浮层的容器
    public FlyScreenView flyScreenView;
    public Context context;
    /**
     * True only inside refreshRoom's try block, and showNext returns early during that time.
     */
    public boolean refreshing = false;

    /**
     * Static, so every instance sees one playing state; it is set true as a screen starts, and
     * showNext clears it on an empty poll or an exception.
     */
    public static volatile boolean isShowing = false;

    public static volatile boolean isPaused = false;

    public FlyScreenModel(Context context, RelativeLayout portraitContainer, RelativeLayout landscapeContainer, RelativeLayout portraitSideContainer, RelativeLayout landscapeSideContainer, FlyScreenView flyScreenView) {
        this.landscapeContainer = landscapeContainer;
        this.portraitContainer = portraitContainer;
        this.landscapeSideContainer = landscapeSideContainer;
        this.portraitSideContainer = portraitSideContainer;
        this.flyScreenView = flyScreenView;
        this.context = context;
    }

    /**
     * The view calls this on loop; it asks the shared queue for the next entry.
     */
    public FlyScreenView.LoopCallback animationCallback = new FlyScreenView.LoopCallback() {
        @Override
        public void onLoop() {
            //设置下次弹出时机
            FlyScreenQueue.dispatchNext();
        }
    };

    /**
     * Uses the same static lists as FlyScreenGiftModel.enqueue, and each list is created on first
     * use.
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
     * pkQueue is polled before streamQueue; a null head in pkQueue falls through to streamQueue,
     * and a null result means there is nothing to show.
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
        if (flyScreenView != null) {
            flyScreenView.reset();
            // Clearing the static queues here also empties anything FlyScreenGiftModel had
            // waiting.
            FlyScreenQueue.pkQueue.clear();
            FlyScreenQueue.streamQueue.clear();
        }
    }

    public void pause() {
        if (flyScreenView != null) {
            // Unlike FlyScreenGiftModel.pause, this resets the view, the same call that clear
            // makes, but keeps both queues.
            flyScreenView.reset();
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
        // The whole message is serialised to JSON into the crash log before it is queued.
        CrashLogger.logExtraInfo("FlyScreenModel:==>receiveFlyScreenMsg|start" + AppUtils.gson.toJson(screen));
        boolean isPk = false;
        if (screen.opInfo != null) {
            // For example, in room 100 a message with opInfo.room_id 100 goes to pkQueue; a
            // missing opInfo leaves isPk false.
            isPk = TextUtils.equals(screen.opInfo.room_id, roomId);//pk 房间属性
        }
        enqueue(new FlyScreenQueue.FlyScreenQueueEntry(screen), isPk);
        if (flyScreenView == null) {
            flyScreenView = new FlyScreenView(context);
        }
        flyScreenView.setRoomId(roomId);
        FlyScreenQueue.dispatchNext();
        CrashLogger.logExtraInfo("FlyScreenModel:==>receiveFlyScreenMsg|end");
    }

    public void refreshRoom(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (flyScreenView == null) {
            flyScreenView = new FlyScreenView(context);
        }
        flyScreenView.setRoomId(roomId);
        if (FlyScreenQueue.pkQueue == null && FlyScreenQueue.streamQueue == null) {
            return;
        }
        try {
            refreshing = true;
            // Entries are copied out and both queues emptied, then each entry is requeued by
            // whether its room matches roomId; for roomId 200, an entry from room 200 moves to
            // pkQueue and the rest go to streamQueue.
            FlyScreenQueue.SortedBoundedList<FlyScreenQueue.FlyScreenQueueEntry> entries = new FlyScreenQueue.SortedBoundedList<>();
            if (FlyScreenQueue.pkQueue != null && !FlyScreenQueue.pkQueue.isEmpty()) {
                entries.addAll(FlyScreenQueue.pkQueue);
                FlyScreenQueue.pkQueue.clear();
            }
            if (FlyScreenQueue.streamQueue != null && !FlyScreenQueue.streamQueue.isEmpty()) {
                entries.addAll(FlyScreenQueue.streamQueue);
                FlyScreenQueue.streamQueue.clear();
            }
            for (final FlyScreenQueue.FlyScreenQueueEntry entry : entries) {
                if (entry == null || entry.getScreen() == null
                        || entry.getScreen().opInfo == null) continue;
                // Entries with tid -1, and those without a screen or opInfo, are dropped during
                // the re-sort.
                if (entry.getScreen().opInfo.tid == -1) continue;//tid 为 -1 的忽略
                boolean isPk = TextUtils.equals(roomId, entry.getScreen().opInfo.room_id);
                enqueue(entry, isPk);
            }
        } finally {
            // Lowered even if re-sorting throws, so showNext can run again.
            refreshing = false;
        }
    }

    /**
     * 压屏播放房间回调
     */
    public void setFlyScreenAction(FlyScreenCallback _action) {
        if (flyScreenView != null) {
            flyScreenView.setFlyScreenAction(_action);
        }
    }

    public interface FlyScreenCallback {
        void onShow(ChatMessageFlyScreen screen);
    }

    public void showNext() {
        if (isPaused) {
            Logger2.logOff("jdoe", "飞屏已经停止 忽略显示");
            return;
        }

        // Either model's isShowing blocks a new screen, so the gift and ordinary fly screens never
        // start over each other.
        if (isShowing || FlyScreenGiftModel.isShowing || flyScreenView == null || refreshing)
            return;
        try {
            ChatMessageFlyScreen screen = poll();
            if (screen == null) {
                isShowing = false;
                return;
            }
            boolean isPortraitNow = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            ViewGroup realContainer = null;
            if (isPortraitNow) {
                // screen.opInfo must be set here, because a null opInfo throws, the catch resets
                // isShowing and the polled screen is lost. In portrait, intensity 3 uses
                // portraitSideContainer and intensity 1 uses portraitContainer; landscape chooses
                // between the two landscape containers in the same way.
                realContainer = screen.opInfo.intensity == 3 || screen.opInfo.intensity == -1 ? portraitSideContainer : portraitContainer;
            } else {
                realContainer = screen.opInfo.intensity == 3 || screen.opInfo.intensity == -1 ? landscapeSideContainer : landscapeContainer;
            }
            // A missing container returns before isShowing is set, and the polled screen is not
            // put back.
            if (realContainer == null) return;
            // The view is attached when it has no parent, moved when it sits in another container,
            // and left alone when it is already in the target; both adds make it fill the
            // container.
            if (flyScreenView.getParent() == null) {
                //设置attach
                realContainer.addView(flyScreenView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
            } else if (flyScreenView.getParent() != realContainer) {
                ((ViewGroup)flyScreenView.getParent()).removeView(flyScreenView);
                //设置attach
                realContainer.addView(flyScreenView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
            }

            CrashLogger.logExtraInfo("FlyScreenModel:==>showFlyScreenView|start");
            // Raised before flyScreenView.show, so later showNext calls return early.
            isShowing = true;
            flyScreenView.setLoopAnimationCallback(animationCallback);
            flyScreenView.show(screen);
            Logger2.logOff("jdoe", "正在播放飞屏动画");
            CrashLogger.logExtraInfo("FlyScreenModel:==>showFlyScreenView|end");
        } catch (Exception e) {
            // Any exception clears the flag, so a later showNext can start a screen again.
            isShowing = false;
        }
    }

    public void setRoomId(String _roomId) {
        if (flyScreenView != null) {
            flyScreenView.setRoomId(_roomId);
        }
    }
}
