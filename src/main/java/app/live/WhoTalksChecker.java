/*
 * Timer task that works out who is speaking and posts the result to the manager's handler as a
 * SpeakersNotifier. It reads an audio status JSON string from the subscriptions, falling back to
 * the publication. It then collects the local uid when vad is "1", plus the uid mapped in
 * manager.ssrcUids for each listed ssrc.
 */
package app.live;

import com.syroro.conference.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.webrtc.Logging;
import org.json.JSONArray;
import org.json.JSONObject;

public class WhoTalksChecker extends TimerTask {
    public final LiveRoomManager manager;

    public WhoTalksChecker(LiveRoomManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List talkingUids = null;
        SpeakersNotifier notifier = null;
        String audioStatus = null;

        // Each non-null subscription overwrites audioStatus, so the last one in the map's
        // iteration order wins, even when it returns null.
        for (Map.Entry<String, Subscription> subEntry : manager.subscriptions.entrySet()) {
            Subscription sub = subEntry.getValue();
            if (sub != null)
                audioStatus = sub.GetAudioSortStatus();
        }

        // The publication is consulted only when no subscription left a status.
        if (manager.publication != null && audioStatus == null) {
            audioStatus = manager.publication.GetAudioSortStatus();
        }

        if (audioStatus != null && !audioStatus.isEmpty()) {
            try {
                JSONObject json = null;
                JSONArray ssrcs = null;

                talkingUids = new ArrayList<String>();
                json = new JSONObject(audioStatus);
                // A status without whoTalksInfo still posts an empty list.
                if (json.has("whoTalksInfo")) {
                    json = json.getJSONObject("whoTalksInfo");
                    if (json == null)
                        return;
                    if (json.has("vad")) {
                        String vad = json.getString("vad");
                        if (vad.equals("1"))
                            talkingUids.add(manager.uid);
                    }
                    // For example, {"whoTalksInfo":{"vad":"1","ssrc":["42"]}} with ssrcUids
                    // mapping 42 to u2 yields [manager.uid, u2]; ssrcs missing from the map are
                    // skipped.
                    if (json.has("ssrc")) {
                        ssrcs = json.getJSONArray("ssrc");
                        for (int ix = 0; ix < ssrcs.length(); ++ix) {
                            String ssrc = ssrcs.getString(ix);
                            if (manager.ssrcUids.containsKey(ssrc)) {
                                String uid = manager.ssrcUids.get(ssrc);
                                talkingUids.add(uid);
                            }
                        }
                    }
                }

                // Posting goes through the manager's handler, and when the handler is null the
                // list is dropped.
                notifier = new SpeakersNotifier(manager, talkingUids);
                if (manager.handler != null) {
                    manager.handler.post(notifier);
                }
            } catch (Exception e) {
                Logging.e("ManagerImplement", "prase whoTalksInfo failed: " + e.toString());
            }
        }
    }
}
