package com.syroro.conference;

import com.syroro.base.ActionCallback;
import com.syroro.base.SyroRoError;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

import java.util.HashMap;

/**
 * The publishing of a local stream in the joined room: it can be muted and stopped, and asked for
 * its connection stats and audio ranking. The engine behind it carries no media on this host, so
 * its stats report holds no entries and no audio is ranked.
 */
public final class Publication {
    public final String id;
    private final ConferenceClient client;
    public boolean muted;
    public boolean stopped;

    Publication(String id, ConferenceClient client) {
        this.id = id;
        this.client = client;
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public void stop() {
        if (!stopped) {
            stopped = true;
            client.onPublicationStopped(this);
        }
    }

    public void getStats(ActionCallback callback) {
        if (callback == null) {
            return;
        }
        if (stopped) {
            callback.onFailure(new SyroRoError("Publication stopped."));
            return;
        }
        callback.onSuccess(new RTCStatsReport(new HashMap<String, RTCStats>()));
    }

    /** The audio levels of the talkers as JSON; empty when no audio is measured. */
    public String GetAudioSortStatus() {
        return "";
    }
}
