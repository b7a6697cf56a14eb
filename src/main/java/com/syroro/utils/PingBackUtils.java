/*
 * Sends fire-and-forget HTTP GET reports, each on a new thread, through a lazily created shared
 * instance. doPingBack picks an endpoint from the entity tag and sends the entity's extras as
 * query parameters.
 */
package com.syroro.utils;

import app.rtc.stats.ExtraParams2;

import org.webrtc.Logging;

public class PingBackUtils {

    public static final String SUB_TAG = "PingBackUtils";
    public static final String TAG = "SyroRo";
    public static boolean isDebug = false;
    public static PingBackUtils instance = null;
    static public PingBackUtils getInstance(){
        if(instance == null)
            instance = new PingBackUtils();
        return instance;
    }

    public void sendRTCStartPingback(final String url){
        if (url == null) {
            return ;
        }
        // The request runs off the calling thread. Only a non-null result is logged, and nothing
        // is reported back to the caller either way.
        Thread sendingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String info = HttpUtils.getSync(url);
                if(info != null) {
                    Logging.d(SUB_TAG,"send start pingback success : " + url);
                }
            }
        });
        sendingThread.start();
    }

    public void doPingBack(ExtraParams2 data)
    {
        String eid = data.tag;
        String url;
        // "hydata_video" and "hydata_audio" share one endpoint. Any other tag is logged and
        // dropped before the extras are checked.
        switch (eid) {
            case "hyice":
                url = "http://pingback.example/v5/ypt/hyice";
                break;
            case "hydata_video":
            case "hydata_audio":
                url = "http://pingback.example/v5/ypt/hydata";
                break;
            default:
                Logging.e(SUB_TAG, "not define entity.");
                return;
        }

        // Null extras mean nothing is sent.
        if (data.extras == null) {
            Logging.e(SUB_TAG, "[" + eid + "] No pingback datas.");
            return;
        }

        String finalUrl = HttpUtils.appendParams(url, data.extras);
        new Thread(new Runnable() {
            public void run() {
                String info = HttpUtils.getSync(finalUrl);
                if(info != null) {
                    Logging.d(SUB_TAG, "[" + eid + "] pingback success : " + finalUrl);
                }
            }
        }).start();
    }
}
