/*
 * Plays fly-screen messages one at a time in a single FlyScreenPkView inside a container.
 * addScreen files each message into one of two static priority lists by whether it came from the
 * current room, then calls showNext, which takes the best entry (same-room list first), attaches
 * the view if needed and starts it. The static playing flag blocks further starts until the view's
 * loop callback clears it and pulls the next entry. The lists and the playing and stopped flags
 * are static and shared by every instance; suspended belongs to each instance.
 */
package app.liveroom3;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.log10.Logger2;
import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.liveroom.view.FlyScreenPkView;

import java.util.Collections;
import java.util.LinkedList;

public class FlyScreenPkManager {

    public RelativeLayout container;
    public FlyScreenPkView pkView;

    /**
     * Set when an animation starts; cleared by the loop callback, by release, or when nothing is
     * left to show.
     */
    public static volatile boolean playing;
    public boolean suspended = false;

    public static SortedBoundedList<FlyScreenEntry> sameRoomQueue = new SortedBoundedList<FlyScreenEntry>();
    public static SortedBoundedList<FlyScreenEntry> otherRoomQueue = new SortedBoundedList<FlyScreenEntry>();

    public Context context;

    /**
     * While true, showNext only logs and returns, and queued entries stay in place.
     */
    public static volatile boolean stopped = false;


    public FlyScreenPkManager(Context context, RelativeLayout container, FlyScreenPkView pkView) {
        this.container = container;
        this.pkView = pkView;
        this.context = context;
    }

    /**
     * Clears playing before calling showNext, since showNext returns at once while playing is set.
     */
    public FlyScreenPkView.PkLoopCallback loopCallback = new FlyScreenPkView.PkLoopCallback() {
        @Override
        public void onLoop() {
            playing = false;
            showNext();
        }
    };

    /**
     * Re-creates a list that was set to null, so callers need no null check.
     */
    public static void enqueue(FlyScreenEntry entry, boolean sameRoom) {
        if (sameRoom) {
            if (sameRoomQueue==null) {
                sameRoomQueue = new SortedBoundedList<>();
            }
            sameRoomQueue.add(entry);
        } else {
            if (otherRoomQueue==null) {
                otherRoomQueue = new SortedBoundedList<>();
            }
            otherRoomQueue.add(entry);
        }
    }

    /**
     * 本房间的飞屏优先，其次是其他房间的飞屏
     */
    public static ChatMessageFlyScreen pollNext() {
        // Each list is kept sorted, so get(0) is its highest-priority entry; it is removed as it
        // is returned.
        if (sameRoomQueue != null && sameRoomQueue.size()>0) {
            FlyScreenEntry entry= sameRoomQueue.get(0);
            if (entry != null) {
                sameRoomQueue.removeItem(entry);
                return entry.getScreen();
            }
        }

        if (otherRoomQueue != null && otherRoomQueue.size()>0) {
            FlyScreenEntry entry= otherRoomQueue.get(0);
            if (entry != null) {
                otherRoomQueue.removeItem(entry);
                return entry.getScreen();
            }
        }
        return null;
    }

    public void release() {
        // The lists and playing are reset only when a view exists; with a null view nothing is
        // cleared.
        if (pkView != null) {
            pkView.reset();
            playing = false;
            sameRoomQueue.clear();
            otherRoomQueue.clear();
        }
    }

    public void addScreen(ChatMessageFlyScreen screen, String roomId){
        if(screen == null) return;

        // A message without opInfo counts as another room's. TextUtils.equals treats two nulls as
        // equal, so a null room_id matches a null roomId.
        boolean sameRoom = false;
        if(screen.opInfo != null){
            sameRoom = TextUtils.equals(screen.opInfo.room_id, roomId);
        }
        enqueue(new FlyScreenEntry(screen), sameRoom);

        // The view is created lazily here but only added to the container inside showNext.
        if(pkView == null){
            pkView = new FlyScreenPkView(context);
        }
        pkView.setRoomId(roomId);
        showNext();
    }

    public void showNext() {
        if (stopped) {
            Logger2.logOff("flyscreen", "飞屏已经停止 忽略显示");
            return;
        }
        if (playing || pkView == null || suspended)
            return;
        try {
            ChatMessageFlyScreen nextScreen = pollNext();
            if (nextScreen != null) {
                // Attaches the view full-size to the container, moving it out of any other parent
                // first; if it already sits in the container nothing changes.
                if (pkView.getParent()==null) {
                    container.addView(pkView, new ViewGroup.LayoutParams(-1, -1));
                } else if (pkView.getParent() != container) {
                    ((ViewGroup) pkView.getParent()).removeView(pkView);
                    container.addView(pkView, new ViewGroup.LayoutParams(-1, -1));
                }
                // Set only once the view is attached; any exception below clears it so the queue
                // is not left blocked.
                playing = true;
                pkView.setLoopAnimationCallback(loopCallback);
                pkView.show(nextScreen);
                Logger2.logOff("flyscreen", "正在播放飞屏动画");
            } else {
                playing = false;
            }
        } catch (Exception e) {
            playing = false;
        }
    }

    /**
     * Orders higher priority first: with priorities 7 and 3, 7.compareTo(3) is 3 - 7 = -4, so 7
     * sorts ahead.
     */
    public static class PriorityItem implements Comparable<PriorityItem> {
        public int priority = 0;
        @Override
        public int compareTo(PriorityItem another) {
            return another.priority - this.priority;
        }
    }


    public static class FlyScreenEntry extends PriorityItem {
        public ChatMessageFlyScreen screen;

        public FlyScreenEntry(ChatMessageFlyScreen screen) {
            super();
            this.screen = screen;
            // Priority comes from opInfo.prior, or 0 when opInfo is absent.
            priority = screen.opInfo != null ? screen.opInfo.prior : 0;
        }

        public ChatMessageFlyScreen getScreen() {
            return screen;
        }
    }

    /**
     * LinkedList kept in the elements' natural order after every add; add, clear and removeItem
     * lock on the list itself.
     */
    public static class SortedBoundedList<T extends Comparable> extends LinkedList<T> {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean add(T object) {
            synchronized (this) {
                // Once the list holds more than 500 entries, the last (lowest priority) element is
                // dropped before adding, so the size never exceeds 501.
                if (size() > 500) {
                    super.removeLast();
                }
                boolean result = super.add(object);
                // Collections.sort is stable, so entries with equal priority keep their arrival
                // order.
                Collections.sort(this);
                return result;
            }
        }

        @Override
        public T get(int location) {
            // Returns null instead of throwing when the list is empty or the index is out of
            // range.
            T object = null;
            if (size() > 0) {
                try {
                    object = super.get(location);
                } catch (IndexOutOfBoundsException e) {
                }
            }
            return object;
        }

        @Override
        public void clear() {
            synchronized (this) {
                super.clear();
            }
        }

        /**
         * Removes the first element equal to the argument; the entry classes here do not override
         * equals, so only the same instance matches.
         */
        public boolean removeItem(T object) {
            synchronized (this) {
                return super.remove(object);
            }
        }
    }

    public interface FlyScreenListener {
        void onFlyScreenChanged(ChatMessageFlyScreen screen);
    }

}
