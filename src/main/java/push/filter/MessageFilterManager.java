/*
 * Deduplicates push messages with a rolling history of ids kept in MessageStore, joined by
 * "&@&@&@". An id may carry a second part after "$$$", and a message counts as seen when either
 * part matches a stored entry. filterAndRecord checks and records unseen ids; it and recordMessage
 * are synchronized on the single shared instance.
 */
package push.filter;

import android.content.Context;
import android.text.TextUtils;
import app.log12.Logger2;
import store.MessageStore;

public class MessageFilterManager {

    /**
     * Holder class defers creating the instance until first access.
     */
    public static class InstanceHolder {
        public static final MessageFilterManager instance = new MessageFilterManager();
        public static MessageFilterManager getInstance() {
            return instance;
        }
    }

    public final boolean containsMessage(Context context, String pushId) {
        String history = MessageStore.getFilterHistory(context);
        if (TextUtils.isEmpty(history)) {
            return false;
        }
        if(TextUtils.isEmpty(pushId)){
            Logger2.logDetail("MessageFilterManager","filterMessage messageId empty");
            return false;
        }
        boolean result = false;
        String[] ids = history.split("&@&@&@");
        // Each split yields at least one element, so index 0 always exists.
        String[] pushIds = pushId.split("\\$\\$\\$");
        for (String id : ids) {
            String[] temp = id.split("\\$\\$\\$");
            // Matches on the first part, or on the second when both have one, e.g. "a$$$b" matches
            // a stored "x$$$b".
            if (TextUtils.equals(pushIds[0], temp[0]) || (pushIds.length > 1 && temp.length > 1 && TextUtils.equals(pushIds[1], temp[1]))) {
                result = true;
                break;
            }
        }
        return result;
    }

    public final boolean isFiltered(Context context, String messageId){
        if(TextUtils.isEmpty(messageId)){
            Logger2.logDetail("MessageFilterManager","filterMessage messageId empty");
            return false;
        }
        boolean filter = containsMessage(context,messageId);
        Logger2.logDetail("MessageFilterManager", "filterMessage messageId = " + messageId + " result = " + filter);
        return filter;
    }

    public synchronized boolean filterAndRecord(Context context, String messageId){
        if(context == null){
            Logger2.logDetail("MessageFilterManager","filterMessage error pushId = " + messageId);
            // A null context reports the message as filtered and records nothing.
            return true;
        }
        boolean filter = isFiltered(context,messageId);
        if(!filter){
            recordMessage(context,messageId);
        }
        return filter;
    }

    public synchronized void recordMessage(Context context, String messageId) {
        if(TextUtils.isEmpty(messageId))
            return;
        String history = MessageStore.getFilterHistory(context);
        // A null history is treated as empty.
        history = history == null ? "" : history;
        String[] messageIds = history.split("&@&@&@");

        // Past 50 pieces, everything up to and including the first 6-character separator is cut
        // before appending.
        if(messageIds != null && messageIds.length > 50){
            int index = history.indexOf("&@&@&@");
            history = history.substring(index+6).concat("&@&@&@" + messageId);
        } else {
            // Each record prepends the separator, so a history begun from empty starts with it and
            // splits into an empty first piece.
            history = history.concat("&@&@&@" + messageId);
        }
        Logger2.logDetail("FILTER", history);
        MessageStore.saveFilterHistory(context, history);
    }

    public static MessageFilterManager getInstance(){
        return InstanceHolder.getInstance();
    }
}
