package com.syroro.conference;

import org.json.JSONObject;

/** A member of a conference room as the room announces it: its id, its user and its role. */
public final class Participant {
    public final String id;
    public final String userId;
    public final String role;

    public Participant(JSONObject info) {
        this.id = info.optString("id");
        this.userId = info.optString("user");
        this.role = info.optString("role");
    }
}
