/*
 * Sends analytics pingbacks for anchor follow clicks, next-page stay clicks and gyroom page shows,
 * each built from fixed page, block and seat keys plus the id passed in.
 */
package liveroom.dialog;

import analytics.PingbackReporter;

import java.util.HashMap;
import java.util.Map;

public class StatisticsHelper {

    public static void sendAnchorClick(String gongyanId){
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "room");
        params.put("block", "xc_ancherinfo");
        params.put("rseat", "xc_ancherinfo_follow");
        params.put("gongyanid", gongyanId);
        // The reporter receives a fresh copy of the map rather than the local one.
        PingbackReporter.sendClickEvent(new HashMap<String,String>(params));
    }


    public static void sendNextClick(String gongyanId){
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "next");
        params.put("block", "next_func");
        params.put("rseat", "next_func_stay");
        params.put("gongyanid", gongyanId);
        PingbackReporter.sendClickEvent(new HashMap<String,String>(params));
    }

    public static void sendGyroRoomEvent(String userId,String liveId,String gongyanId){
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "gyroom");
        params.put("anchor_id", userId);
        params.put("roomid", liveId);
        params.put("gongyanid", gongyanId);
        // Unlike the two click helpers, this reports a page show and carries anchor and room ids
        // in place of block and seat keys.
        PingbackReporter.sendPageShowWithParams(new HashMap<String,String>(params));
    }
}
