/*
 * Holds two static priority lists of fly-screen entries, one for PK messages and one for stream
 * messages, plus one callback for each. dispatchNext looks at the best waiting entry, PK list
 * first, without removing it, and by its opInfo type asks the PK callback (type 1) or the other
 * callback (type 2) to show the next message. resume simply triggers that dispatch.
 */
package app.liveroom3;

import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;

import java.util.Collections;
import java.util.LinkedList;

public class FlyScreenQueue {

    public static SortedBoundedList<FlyScreenQueueEntry> pkQueue = new SortedBoundedList<>();
    public static SortedBoundedList<FlyScreenQueueEntry> streamQueue = new SortedBoundedList<>();

    public static FlyScreenModel pkCallback;
    public static FlyScreenGiftModel otherCallback;

    public static void setPkCallback(FlyScreenModel flyScreenModel) {
        pkCallback = flyScreenModel;
    }

    public static void setOtherCallback(FlyScreenGiftModel anotherCallback) {
        otherCallback = anotherCallback;
    }

    /**
     * Alias of setPkCallback; setGiftController below is likewise an alias of setOtherCallback.
     */
    public static void setFlyScreenController(FlyScreenModel flyScreenModel) {
        setPkCallback(flyScreenModel);
    }

    public static void setGiftController(FlyScreenGiftModel giftModel) {
        setOtherCallback(giftModel);
    }

    /** Called when showing may go on again: the next queued message is shown. */
    public static void resume() {
        dispatchNext();
    }

    /**
     * Only looks at the head of each list and removes nothing; the PK list is checked before the
     * stream list.
     */
    public static ChatMessageFlyScreen peekNext(){
        if (pkQueue != null && pkQueue.size()>0) {
            FlyScreenQueueEntry entry= pkQueue.peekFirst();
            if (entry != null) {
                return entry.getScreen();
            }
        }

        if (streamQueue != null && streamQueue.size()>0) {
            FlyScreenQueueEntry entry = streamQueue.peekFirst();
            if (entry != null) {
                return entry.getScreen();
            }
        }
        return null;
    }

    public static void dispatchNext(){
        IQXChatMessage msg = peekNext();
        if(msg != null){
            // Type 1 goes to pkCallback; when that callback is null the type-2 check below fails,
            // so nothing is shown. Any other type is ignored.
            if(((ChatMessageFlyScreen.OpInfoBean) msg.opInfo).type == 1){
                if(pkCallback != null){
                    pkCallback.showNext();
                    return;
                }
            }
            if(((ChatMessageFlyScreen.OpInfoBean) msg.opInfo).type == 2){
                if(otherCallback != null){
                    otherCallback.showNext();
                }
            }
        }
    }


    public static class FlyScreenQueueEntry extends FlyScreenGiftModel.Priority {
        public ChatMessageFlyScreen screen;

        public FlyScreenQueueEntry(ChatMessageFlyScreen screen) {
            super();
            this.screen = screen;
            // Ordering uses level, taken from opInfo.prior.
            level = screen.opInfo.prior;
        }

        public ChatMessageFlyScreen getScreen() {
            return screen;
        }
    }

    /**
     * Sorted list capped near 500 entries, re-sorted after each add and locked on itself for add,
     * clear and removeItem.
     */
    public static class SortedBoundedList<T extends Comparable> extends LinkedList<T> {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean add(T object) {
            synchronized (this) {
                // Above 500 entries, the last (lowest priority) entry is dropped before adding, so
                // the size stays at most 501.
                if (size() > 500) {
                    super.removeLast();
                }
                boolean result = super.add(object);
                // Stable sort, so entries with equal level keep their arrival order.
                Collections.sort(this);
                return result;
            }
        }

        @Override
        public T get(int location) {
            // Yields null rather than throwing on an empty list or a bad index.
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

        public boolean removeItem(T object) {
            synchronized (this) {
                return super.remove(object);
            }
        }


    }

}
