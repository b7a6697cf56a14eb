/*
 * Plays fly-screen messages in a FlyScreenStreamView placed in either a portrait or a landscape
 * container, chosen from the current orientation each time something is shown. Messages go through
 * addScreen into two static priority lists split by whether they come from the current room, and
 * showNext takes the best one, same-room list first. requeueForRoom re-splits both lists after a
 * room change, holding suspended true meanwhile so showNext cannot start. The lists and the
 * playing flag are static and shared by all instances; the view, containers, anchorClient and
 * suspended belong to each instance.
 */
package app.liveroom3;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.liveroom.view.FlyScreenStreamView;

import java.util.Collections;
import java.util.LinkedList;

public class FlyScreenStreamManager {

    /**
     * Handed to the view before each show.
     */
    public boolean anchorClient;
    public RelativeLayout portraitContainer;
    public RelativeLayout landscapeContainer;
    public FlyScreenStreamView streamView;

    /**
     * Set before polling in showNext; in this class it is cleared only when the lists are empty or
     * showing throws.
     */
    public static volatile boolean playing;
    /**
     * While true, showNext returns at once; requeueForRoom holds it for the duration of the
     * requeue.
     */
    public boolean suspended = false;

    public static SortedBoundedList<StreamEntry> sameRoomQueue = new SortedBoundedList<StreamEntry>();
    public static SortedBoundedList<StreamEntry> otherRoomQueue = new SortedBoundedList<StreamEntry>();

    public Context context;

    public FlyScreenStreamManager(Context context, RelativeLayout portraitContainer, RelativeLayout landscapeContainer, FlyScreenStreamView streamView, boolean anchorClient) {
        this.landscapeContainer = landscapeContainer;
        this.portraitContainer = portraitContainer;
        this.streamView = streamView;
        this.context = context;
        this.anchorClient = anchorClient;
    }

    /**
     * Asks for the next message whenever the view reports an animation loop.
     */
    public FlyScreenStreamView.StreamLoopCallback loopCallback = new FlyScreenStreamView.StreamLoopCallback() {
        @Override
        public void onLoop() {
            showNext();
        }
    };

    /**
     * Lists that were set to null are created again on demand.
     */
    public static void enqueue(StreamEntry entry, boolean sameRoom) {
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
        // The head of each list is its highest-priority entry, and it is removed as it is
        // returned.
        if (sameRoomQueue != null && sameRoomQueue.size()>0) {
            StreamEntry entry= sameRoomQueue.get(0);
            if (entry != null) {
                sameRoomQueue.removeItem(entry);
                return entry.getScreen();
            }
        }

        if (otherRoomQueue != null && otherRoomQueue.size()>0) {
            StreamEntry entry= otherRoomQueue.get(0);
            if (entry != null) {
                otherRoomQueue.removeItem(entry);
                return entry.getScreen();
            }
        }
        return null;
    }

    public void release() {
        // Resets the view and empties both shared lists, but only when a view exists.
        if (streamView != null) {
            streamView.reset();
            sameRoomQueue.clear();
            otherRoomQueue.clear();
        }
    }

    public void addScreen(ChatMessageFlyScreen screen, String roomId) {
        if (screen == null)
            return;

        // No opInfo means another room. TextUtils.equals counts null and null as equal.
        boolean sameRoom = false;
        if (screen.opInfo != null) {
            sameRoom = TextUtils.equals(screen.opInfo.room_id, roomId);
        }
        enqueue(new StreamEntry(screen), sameRoom);

        // Created lazily; showNext is what attaches it to a container.
        if (streamView == null)
            streamView = new FlyScreenStreamView(context);

        showNext();
    }

    /**
     * 按新的房间重新分配本房间和其他房间的队列，丢弃 tid 为 -1 的飞屏
     */
    public void requeueForRoom(String roomId) {
        // Does nothing for an empty roomId or when both lists are null.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (sameRoomQueue == null && otherRoomQueue == null) {
            return;
        }
        try {
            // Blocks showNext while the lists are rebuilt; the finally block clears it even if
            // something throws.
            suspended = true;
            // LinkedList.addAll does not go through the overridden add, so this temporary list is
            // neither sorted nor capped: it is just same-room entries followed by other-room
            // entries.
            SortedBoundedList<StreamEntry> mixedQueue = new SortedBoundedList<>();
            if (sameRoomQueue != null && !sameRoomQueue.isEmpty()) {
                mixedQueue.addAll(sameRoomQueue);
                sameRoomQueue.clear();
            }
            if (otherRoomQueue != null && !otherRoomQueue.isEmpty()) {
                mixedQueue.addAll(otherRoomQueue);
                otherRoomQueue.clear();
            }
            // Each kept entry is filed again by comparing its room_id with the new roomId, and
            // enqueue re-sorts each list. Example: moving to room "B", an entry with room_id "B"
            // moves from the other-room list to the same-room list. Entries with no screen, no
            // opInfo or tid -1 are dropped.
            for (StreamEntry entry : mixedQueue) {
                if (entry == null
                        || StreamEntry.screenOf(entry) == null
                        || StreamEntry.screenOf(entry).opInfo == null
                        || StreamEntry.screenOf(entry).opInfo.tid == -1) {
                    continue;
                }
                enqueue(entry, TextUtils.equals(roomId, StreamEntry.screenOf(entry).opInfo.room_id));
            }
        } finally {
            suspended = false;
        }
    }

    public void setListener(StreamFlyScreenListener listener) {
        if (streamView != null) {
            streamView.setFlyScreenAction(listener);
        }
    }

    public void showNext() {
        if (playing || streamView == null || suspended)
            return;

        try {
            // Set before polling; reset below when the lists are empty or anything throws.
            playing = true;
            ChatMessageFlyScreen screen = pollNext();
            if (screen != null) {
                // The view goes into the container for the current orientation only if that
                // container is empty, after every view is cleared from the other container; if the
                // target already has children, the view's placement is left as is.
                int orientation = context.getResources().getConfiguration().orientation;
                boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
                if (portrait && portraitContainer != null && portraitContainer.getChildCount() == 0) {
                    if (landscapeContainer != null) {
                        landscapeContainer.removeAllViews();
                    }
                    portraitContainer.addView(streamView);
                } else if (!portrait && landscapeContainer != null && landscapeContainer.getChildCount() == 0) {
                    if (portraitContainer != null) {
                        portraitContainer.removeAllViews();
                    }
                    landscapeContainer.addView(streamView);
                }
                streamView.setLoopAnimationCallback(loopCallback);
                streamView.setAnchorClient(anchorClient);
                streamView.show(screen);
            } else {
                playing = false;
            }
        } catch (Exception e) {
            playing = false;
        }

    }

    /**
     * Sorts higher priority first: for priorities 5 and 2, 5.compareTo(2) is 2 - 5 = -3, so 5
     * comes first.
     */
    public static class PriorityItem implements Comparable<PriorityItem> {
        public int priority = 0;
        @Override
        public int compareTo(PriorityItem another) {
            return another.priority - this.priority;
        }
    }


    public static class StreamEntry extends PriorityItem {
        public ChatMessageFlyScreen screen;

        public StreamEntry(ChatMessageFlyScreen screen) {
            super();
            this.screen = screen;
            // Priority is opInfo.prior, or 0 without opInfo.
            priority = screen.opInfo != null ? screen.opInfo.prior : 0;
        }

        public ChatMessageFlyScreen getScreen() {
            return screen;
        }

        /**
         * Static accessor used by requeueForRoom, which checks the entry for null before calling
         * it.
         */
        public static ChatMessageFlyScreen screenOf(StreamEntry entry) {
            return entry.screen;
        }
    }

    /**
     * LinkedList re-sorted after every add and capped near 500 entries; add, clear and removeItem
     * hold the list's own lock.
     */
    public static class SortedBoundedList<T extends Comparable> extends LinkedList<T> {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean add(T object) {
            synchronized (this) {
                // Above 500 entries, the last (lowest priority) entry is removed before adding, so
                // the size stays at most 501.
                if (size() > 500) {
                    super.removeLast();
                }
                boolean result = super.add(object);
                // Stable sort, so equal priorities stay in arrival order.
                Collections.sort(this);
                return result;
            }
        }

        @Override
        public T get(int location) {
            // Returns null rather than throwing on an empty list or an out-of-range index.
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
         * Removes the first equal element; entries do not override equals, so only the same
         * instance matches.
         */
        public boolean removeItem(T object) {
            synchronized (this) {
                return super.remove(object);
            }
        }
    }

    public interface StreamFlyScreenListener {
        void onFlyScreenChanged(ChatMessageFlyScreen screen);
    }

}
