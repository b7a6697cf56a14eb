/*
 * Stores per-peer message drafts in AppPreferences through a singleton created when Holder is
 * first loaded. Keys are a fixed prefix plus the peer id, so a null id produces a key ending in
 * "null". readDraft and getDraft read the same key and return "" when nothing is stored.
 */
package app.draft;

import android.text.TextUtils;

import app.util4.AppPreferences;

public class DraftStore {

    private DraftStore() {}

    public static final class Holder {
        public static final DraftStore INSTANCE = new DraftStore();

        public static DraftStore getInstance() {
            return INSTANCE;
        }
    }

    public static DraftStore getInstance() {
        return Holder.getInstance();
    }

    public String readDraft(String peerId) {
        return AppPreferences.getInstance().getStringValue(
                "key_message_draft_" + peerId,
                ""
        );
    }

    public String getDraft(String peerId) {
        return AppPreferences.getInstance().getStringValue(
                "key_message_draft_" + peerId,
                ""
        );
    }

    public void saveDraft(String peerId, String content) {
        AppPreferences.getInstance().putStringValue(
                "key_message_draft_" + peerId,
                content
        );

        // Content is always written first. Then empty or null content removes the timestamp key,
        // and anything else stamps the current time.
        if (TextUtils.isEmpty(content)) {
            AppPreferences.getInstance().removeKey(
                    "key_message_draft_time_" + peerId
            );
        } else {
            AppPreferences.getInstance().putLongValue(
                    "key_message_draft_time_" + peerId,
                    System.currentTimeMillis()
            );
        }
    }
}
