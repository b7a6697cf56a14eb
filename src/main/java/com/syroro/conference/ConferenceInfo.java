package com.syroro.conference;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A joined room as the server describes it on connect: its id and the participants in it.
 */
public final class ConferenceInfo {
    public final String id;
    private final List<Participant> participants = new ArrayList<>();

    public ConferenceInfo(String id, JSONObject roomInfo) {
        this.id = id;
        JSONArray list = roomInfo == null ? null : roomInfo.optJSONArray("participants");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject p = list.optJSONObject(i);
                if (p != null) {
                    participants.add(new Participant(p));
                }
            }
        }
    }

    public List<Participant> getParticipants() {
        return Collections.unmodifiableList(participants);
    }
}
