/*
 * Flattens a WebRTC RTCStatsReport into a JSON string with at most three objects. "video" and
 * "audio" hold every member of the outbound (publish) or inbound (subscribe) RTP stats plus codec
 * details. "transport" comes from a candidate pair that has succeeded and is writable. The two
 * methods differ only in which RTP direction they select.
 */
package com.syroro.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.webrtc.Logging;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.json.JSONObject;

public class RTCStatsUtils {
    static public final String TAG = "SyroRo";
    static public final String SUB_TAG = "RTCStatsUtils";
    static public List<String> ssrc_energe_sort = new ArrayList<>();
    static public String local_vad ="";
    /**
     * Walks every stats entry once. Each qualifying entry overwrites the key for its kind, so with
     * two outbound video streams only the one visited last survives, in the iteration order of the
     * report's map. An empty report, or one with no matching entries, returns "{}".
     */
    static  public  String prasePublishReport(RTCStatsReport report) {
        JSONObject reportJson = new JSONObject();
        try {
            for (RTCStats item : report.getStatsMap().values()) {
                if(item.getType().equals("outbound-rtp")) {
                    Map<String, Object> rtpStats = item.getMembers();
                    // Every member is copied as is. Codec details are then added by treating
                    // codecId as the id of another entry in the same report.
                    if(rtpStats.get("mediaType").equals("video")) {
                         JSONObject rtpJson = new JSONObject();

                        for(Map.Entry<String, Object> entry : rtpStats.entrySet()) {
                            rtpJson.put(entry.getKey(), entry.getValue());
                        }

                        String codecId = (String) rtpStats.get("codecId");
                        if (codecId != null) {
                            // Video takes only the mime type from the codec entry; the audio
                            // branch below also adds clockRate and channels.
                            String mimeType = (String) report.getStatsMap().get(codecId).getMembers().get("mimeType");
                            rtpJson.put("codec", mimeType);
                        }
                        reportJson.put("video", rtpJson);
                    }
                    if(rtpStats.get("mediaType").equals("audio")) {
                        JSONObject rtpJson = new JSONObject();

                        for(Map.Entry<String, Object> entry : rtpStats.entrySet()) {
                            rtpJson.put(entry.getKey(), entry.getValue());
                        }

                        String codecId = (String) rtpStats.get("codecId");
                        if (codecId != null) {
                            String mimeType = (String) report.getStatsMap().get(codecId).getMembers().get("mimeType");
                            Long clockRate = (Long) report.getStatsMap().get(codecId).getMembers().get("clockRate");
                            Long channels = (Long) report.getStatsMap().get(codecId).getMembers().get("channels");
                            rtpJson.put("codec", mimeType);
                            rtpJson.put("clockRate", clockRate);
                            rtpJson.put("channels", channels);
                        }
                        reportJson.put("audio", rtpJson);
                    }
                }

                if(item.getType().equals("candidate-pair")) {
                    Map<String, Object> trStats = item.getMembers();
                    // If several pairs meet both conditions, the last one visited is the one
                    // reported.
                    if(trStats.get("state").equals("succeeded") && (Boolean)trStats.get("writable")) {
                        JSONObject trJson = new JSONObject();

                        for(Map.Entry<String, Object> entry : trStats.entrySet()) {
                            trJson.put(entry.getKey(), entry.getValue());
                        }

                        reportJson.put("transport", trJson);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the walk, for example a missing mediaType member or a codecId
            // with no matching entry. Entries added before that point are still returned.
            Logging.d(SUB_TAG, "prase rtc stats exception: " + e.toString());
        }

        return reportJson.toString();
    }
    /**
     * Works like prasePublishReport but selects "inbound-rtp" entries, so it describes received
     * media. The overwrite, codec lookup and exception rules are the same.
     */
    static  public  String praseSubscribeReport(RTCStatsReport report) {

        JSONObject reportJson = new JSONObject();

        try {
            for (RTCStats item : report.getStatsMap().values()) {

                if(item.getType().equals("inbound-rtp")) {
                    Map<String, Object> rtpStats = item.getMembers();
                    if(rtpStats.get("mediaType").equals("video")) {
                        JSONObject rtpJson = new JSONObject();

                        for(Map.Entry<String, Object> entry : rtpStats.entrySet()) {
                            rtpJson.put(entry.getKey(), entry.getValue());
                        }

                        String codecId = (String) rtpStats.get("codecId");
                        if (codecId != null) {
                            String mimeType = (String) report.getStatsMap().get(codecId).getMembers().get("mimeType");
                            rtpJson.put("codec", mimeType);
                        }

                        reportJson.put("video", rtpJson);
                    }
                    if(rtpStats.get("mediaType").equals("audio")) {
                        JSONObject rtpJson = new JSONObject();

                        for(Map.Entry<String, Object> entry : rtpStats.entrySet()) {
                            rtpJson.put(entry.getKey(), entry.getValue());
                        }

                        String codecId = (String) rtpStats.get("codecId");
                        // For received audio the codec entry also supplies clockRate and channels,
                        // read as Long values.
                        if (codecId != null) {
                            String mimeType = (String) report.getStatsMap().get(codecId).getMembers().get("mimeType");
                            Long clockRate = (Long) report.getStatsMap().get(codecId).getMembers().get("clockRate");
                            Long channels = (Long) report.getStatsMap().get(codecId).getMembers().get("channels");
                            rtpJson.put("codec", mimeType);
                            rtpJson.put("clockRate", clockRate);
                            rtpJson.put("channels", channels);
                        }
                        reportJson.put("audio", rtpJson);
                    }
                }

                if(item.getType().equals("candidate-pair")) {
                    Map<String, Object> trStats = item.getMembers();
                    // Transport is chosen the same way as on the publish side.
                    if(trStats.get("state").equals("succeeded") && (Boolean)trStats.get("writable")) {
                        JSONObject trJson = new JSONObject();

                        for(Map.Entry<String, Object> entry : trStats.entrySet()) {
                            trJson.put(entry.getKey(), entry.getValue());
                        }

                        reportJson.put("transport", trJson);
                    }
                }
            }
        } catch (Exception e) {
            // The caller still gets whatever was gathered before the failure.
            Logging.d(SUB_TAG, "prase rtc stats exception: " + e.toString());
        }

        return reportJson.toString();
    }
}
