package com.syroro.conference;

import com.syroro.base.Stream;

import org.webrtc.SyroRoSurfaceViewRenderer;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A stream that another user publishes in the room, as the signaling server announces it
 * ({"id", "media": {"audio": {"source"}, "video": {"source"}}, ...}), with where to pull it from,
 * and the view that shows it once subscribed.
 */
public final class RemoteStream extends Stream {
    private String streamId;
    private String roomId;
    private List<String> streamUrls = new ArrayList<>();
    private List<Integer> httpsPorts = new ArrayList<>();
    private List<Integer> httpPorts = new ArrayList<>();
    private long dispatchTime;
    private long subscribeStartTime;
    private final SyroRoSurfaceViewRenderer streamRender = new SyroRoSurfaceViewRenderer();

    public RemoteStream(JSONObject json) {
        streamId = json.optString("id");
        JSONObject media = json.optJSONObject("media");
        StreamSourceInfo.VideoSourceInfo video = null;
        StreamSourceInfo.AudioSourceInfo audio = null;
        if (media != null) {
            JSONObject v = media.optJSONObject("video");
            if (v != null) {
                String source = v.optString("source");
                video = "camera".equals(source) ? StreamSourceInfo.VideoSourceInfo.CAMERA
                        : "screen-cast".equals(source) ? StreamSourceInfo.VideoSourceInfo.SCREEN_CAST
                        : StreamSourceInfo.VideoSourceInfo.OTHERS;
            }
            if (media.optJSONObject("audio") != null) {
                audio = StreamSourceInfo.AudioSourceInfo.MIC;
            }
        }
        streamSourceInfo = new StreamSourceInfo(video, audio);
    }

    @Override
    public String id() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public List<String> getStreamUrls() {
        return streamUrls;
    }

    public void setStreamUrls(List<String> streamUrls) {
        this.streamUrls = streamUrls;
    }

    public void setHttpsPorts(List<Integer> httpsPorts) {
        this.httpsPorts = httpsPorts;
    }

    public void setHttpPorts(List<Integer> httpPorts) {
        this.httpPorts = httpPorts;
    }

    public void setDispatchTime(long dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    public void setSubscribeStartTime(long subscribeStartTime) {
        this.subscribeStartTime = subscribeStartTime;
    }

    public SyroRoSurfaceViewRenderer getStreamRender() {
        return streamRender;
    }
}
