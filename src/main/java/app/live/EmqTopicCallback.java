/*
 * Handles the JSON reply of a room request for LiveRoomManager. A reply with code A00000 may carry
 * an emq_topic. The topic is stored on the manager, sent to its messageHandler as a Message with
 * what 99, and mqttStatus becomes JOIN. Each entry of the feeds array is then reported to the
 * manager as a joined Participant. Other codes are ignored, and parse and request errors are only
 * logged.
 */
package app.live;

import android.content.Context;
import android.os.Message;

import com.syroro.conference.Participant;
import com.syroro.room.RTCRoomManager;

import org.webrtc.Logging;
import org.json.JSONArray;
import org.json.JSONObject;

public class EmqTopicCallback implements RTCRoomManager.UIResponseCallback {
    public final LiveRoomManager manager;
    public EmqTopicCallback(LiveRoomManager parent) {
        this.manager = parent;
    }

    @Override
    public void uiCallback(Context uiContext, Object resultData) {
        String responseJson = (String) resultData;
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            if (jsonObject.has("code")) {
                String code = jsonObject.getString("code");
                if ("A00000".equals(code)) {
                    if (jsonObject.has("emq_topic")) {
                        this.manager.emqTopic = jsonObject.getString("emq_topic");
                        Logging.d("ManagerImplement", "getEmqTopic");
                        Message message = new Message();
                        message.what = 99;
                        message.obj = manager.emqTopic;
                        manager.messageHandler.sendMessage(message);
                        this.manager.mqttStatus = LiveRoomManager.MqttStatus.JOIN;
                    }

                    // getJSONArray throws when feeds is absent, so a success reply without feeds
                    // lands in the catch after the topic has already been applied.
                    JSONArray feeds = jsonObject.getJSONArray("feeds");

                    for (int i = 0; i < feeds.length(); i++) {
                        JSONObject feedObject = feeds.getJSONObject(i);
                        // Each feed becomes a participant description with role 0, user taken from
                        // uid, and id taken from feed_id (empty when feed_id is absent); a missing
                        // uid throws.
                        JSONObject jsonInfo = new JSONObject();
                        jsonInfo.put("role", 0);
                        jsonInfo.put("user", feedObject.get("uid"));
                        String uid = "";
                        if (feedObject.has("feed_id")) {
                            uid = feedObject.getString("feed_id");
                        }
                        jsonInfo.put("id", uid);
                        Participant rt = new Participant(jsonInfo);
                        this.manager.onParticipantJoined(rt);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            Logging.d("ManagerImplement", "getEmqTopic error: " + e.toString());
        }

    }

    @Override
    public void uiCallbackError(Context uiContext, String s1, String s2) {
        Logging.d("ManagerImplement", "getEmqTopic uiCallbackError: " + s1 + ", s1: " + s2);
    }
}
