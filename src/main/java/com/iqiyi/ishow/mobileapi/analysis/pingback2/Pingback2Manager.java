/*
 * Builds the shared pingback client once and offers static helpers that turn parameter maps into
 * act, player, launch and exit pingbacks. init must run first to set pingbackManager, which
 * sendTask uses; the helper methods instead hand their pingbacks to PingbackCache. appStart and
 * appExit share startTime to measure how long the app ran between them. Each short wrapper only
 * picks an event type constant for act or play.
 */
package com.iqiyi.ishow.mobileapi.analysis.pingback2;

import android.content.Context;

import com.iqiyi.ishow.utils.StringUtils;

import privacy.PingbackCache;

import java.util.HashMap;
import java.util.Map;

import app.util4.HashUtils;
import app.util4.PackageChecker;

import app.pingback6.PingbackClient;
import app.pingback6.PingbackManagerBuilder;

import app.pingback7.PingbackFactory;

import org.velreren.android.pingback.Pingback;

import app.net2.ApiHolder;

import app.config6.RuntimeUtils;

import api.params.AuthParam;
import api.params.BaseApiParams;

public class Pingback2Manager {

    /**
     * Stays null if init was never called or threw, and sendTask then drops every pingback.
     */
    public static PingbackClient pingbackManager;
    /**
     * Epoch millis of the last appStart or appExit; it is 0 until either runs.
     */
    public static long startTime;

    private static final String PLAY_START = "15";
    private static final String PLAY_END = "13";
    private static final String PLAY_TIME = "2";

    private static final String ACT_SHOW_PAGE = "22";
    private static final String ACT_PAGE_TIME = "30";
    private static final String ACT_SHOW_BLOCK = "21";
    private static final String ACT_CLICK = "20";

    public static void init(Context context, BaseApiParams baseApiParam, AuthParam authParam, String bizKey) {
        try {
            String primaryParam;
            // Debug builds choose between two values by whether the context is the host app; a
            // null context in a debug build falls through to the test or release value.
            if (RuntimeUtils.getDebugBuild() && context != null) {
                primaryParam = PackageChecker.isHostApp(context) ? "2_24_239" : "2_24_236";
            } else if (RuntimeUtils.getTestBuild()) {
                primaryParam = "2_22_144";
            } else {
                primaryParam = "2_22_233";
            }
            PingbackManagerBuilder pingbackManagerBuilder = new PingbackManagerBuilder(
                    context,
                    bizKey,
                    new QXParameterDelegateImpl(baseApiParam, authParam, primaryParam));
            pingbackManagerBuilder.addInterceptor(new QXInterceptor(baseApiParam, authParam));
            pingbackManager = pingbackManagerBuilder.build();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void act(String t, Map<String, String> params) {
        // Null or empty maps are dropped, so callers cannot send an act event without parameters.
        if (params != null && !params.isEmpty()) {
            Pingback pingback = PingbackFactory.actPingback(t, params);
            // ce is a fresh hash of the device id, a random number and the current time, giving
            // each event its own id even when params are identical.
            pingback.addParam("ce", HashUtils.hash(ApiHolder.getInstance().getBaseParam().getDeviceId() + Math.random() + System.currentTimeMillis()));
            PingbackCache.INSTANCE.sendPingback(pingback);
        }
    }

    public static void play(String t, Map<String, String> params) {
        // Unlike act, params is passed on here without any null or empty check.
        Pingback pingback = PingbackFactory.playerPingback(t, params);
        pingback.addParam("c1", "101601");
        pingback.addParam("xc_dlfs", StringUtils.nullToEmpty(ApiHolder.getInstance().getAuthParam().getLoginType()));
        PingbackCache.INSTANCE.sendPingback(pingback);
    }

    public static void appStart(int type) {
        startTime = System.currentTimeMillis();
        Map<String, String> pingbackParams = new HashMap<>();
        pingbackParams.put("adplt", ApiHolder.getInstance().getAuthParam().getPlatform());
        pingbackParams.put("adcrid", ApiHolder.getInstance().getAuthParam().getChannelId());
        pingbackParams.put("sttype", "" + type);
        Pingback pingback = PingbackFactory.launchExitPingback(pingbackParams);
        PingbackCache.INSTANCE.sendPingback(pingback);
    }

    public static void appExit(int type) {
        long time = System.currentTimeMillis();
        // If appStart never ran, startTime is 0 and tm becomes the full epoch time; for example, a
        // start at 1000 and an exit at 6000 gives tm=5000.
        long dTime = time - startTime;
        // Resetting startTime makes a later appExit measure from this exit, not from the original
        // start.
        startTime = time;
        Map<String, String> pingbackParams = new HashMap<>();
        pingbackParams.put("tm", "" + dTime);
        pingbackParams.put("utype", "" + type);
        Pingback pingback = PingbackFactory.startupExitPingback(pingbackParams);
        PingbackCache.INSTANCE.sendPingback(pingback);
    }

    public static void sendTask(Pingback pingback) {
        if (pingbackManager != null) {
            pingbackManager.send(pingback);
        }
    }

    public static void pageShow(Map<String, String> params) {
        act(ACT_SHOW_PAGE, params);
    }

    public static void blockShow(Map<String, String> params) {
        act(ACT_SHOW_BLOCK, params);
    }

    public static void click(Map<String, String> params) {
        act(ACT_CLICK, params);
    }

    public static void pageShowTime(Map<String, String> params) {
        act(ACT_PAGE_TIME, params);
    }

    public static void playStart(Map<String,String> params) {
        play(PLAY_START, params);
    }

    public static void playEnd(Map<String,String> params){
        play(PLAY_END, params);
    }

    public static void playTime(Map<String,String> params){
        play(PLAY_TIME, params);
    }
}
