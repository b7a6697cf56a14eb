/*
 * Static helpers that turn page, click, block-impression and short-video events into pingback
 * requests. Most senders wrap the network call in an anonymous MagicMirrorAnalyticsTask, whose run
 * method receives the API object and executes the call. Page, click and block tasks go to
 * PingbackCache.INSTANCE and then pass the same map to EventTracker through reportPage, sendEvent
 * or sendEventWithDetails, while the video tasks go to AnalyticsManager. Block impressions first
 * get shared device, user and build fields from addCommonParams and are sent as JSON. The static
 * context, set through setContext, and debugEnabled together decide whether PingbackLogWriter
 * appends a click to a CSV file.
 */
package analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.iqiyi.ishow.mobileapi.analysis.magicmirro.MagicMirroAnalyticsApi;
import com.iqiyi.ishow.utils.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.net2.ApiHolder;
import app.net3.ShowRequests;
import app.network4.ApiPathUtils;
import app.util4.AppUtils;
import app.util4.ClientTagUtils;
import app.util4.DateUtils2;
import app.util4.HashUtils;
import analytics2.AnalyticsManager;
import tracking.EventTracker;
import analytics2.MagicMirrorAnalyticsTask;
import privacy.PingbackCache;

public class PingbackReporter {

    /**
     * Shared by every caller and null until setContext runs; while it is null PingbackLogWriter
     * writes nothing.
     */
    public static Context context;
    /**
     * Read only through isDebugEnabled in sendClickEvent; when true, each sent click is also
     * appended to the CSV log.
     */
    public static boolean debugEnabled = false;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 页面渲染 ping
     */
    public static void sendPageInitialize(final String page) {
        // A null or empty page name sends nothing.
        if (TextUtils.isEmpty(page)) {
            return;
        }
        // The request is built and executed inside run, which PingbackCache invokes with the API
        // object; the page goes out with a fixed 1 and a fresh unique id.
        PingbackCache.INSTANCE.sendApiTask(new MagicMirrorAnalyticsTask() {

            @Override
            public void run(MagicMirroAnalyticsApi api) throws IOException, JsonSyntaxException, JsonIOException {
                api.pageInitialize(page, 1, buildUniqueId()).execute();
            }
        });
    }

    /**
     * Concatenates device id, a random double and the current milliseconds before hashing, e.g.
     * "dev" + "0.5123" + "98765", so two calls in the same millisecond still differ through
     * Math.random.
     */
    public static String buildUniqueId() {
        return HashUtils.hash(ApiHolder.getInstance().getBaseParam().getDeviceId() + String.valueOf(Math.random()) + String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 页面加载 ping
     */
    public static void sendPageShow(final String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        PingbackCache.INSTANCE.sendApiTask(new MagicMirrorAnalyticsTask() {

            @Override
            public void run(MagicMirroAnalyticsApi api) throws IOException, JsonSyntaxException, JsonIOException {
                // The server call runs first, so if execute throws, reportPageEvent is skipped;
                // passing null params makes reportPage use the page name as rpage.
                api.pageShow(buildUniqueId(), page).execute();
                reportPageEvent(null, page);
            }
        });
    }

    /**
     * Forwards unchanged to sendPageShowWithParams.
     */
    public static void reportPageWithParams(Map<String, String> params) {
        sendPageShowWithParams(params);
    }

    public static void sendPageShowWithParams(final Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        PingbackCache.INSTANCE.sendApiTask(new MagicMirrorAnalyticsTask() {

            @Override
            public void run(MagicMirroAnalyticsApi api) throws IOException, JsonSyntaxException, JsonIOException {
                // Same flow as sendPageShow, but the whole map is sent and reportPage then takes
                // rpage from the map's own "rpage" entry.
                api.pageShow(buildUniqueId(), params).execute();
                reportPageEvent(params, null);
            }
        });
    }


    /**
     * 用户点击Api ping
     */
    public static void sendClick(String rpage, String block, String rseat) {
        // Null arguments are kept as null values by HashMap; sendClickEvent adds "rn" and drops
        // "t" before sending.
        Map<String, String> params = new HashMap<>();
        params.put("rpage", rpage);
        params.put("block", block);
        params.put("rseat", rseat);
        sendClickEvent(params);
    }

    public static void sendEvent(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        // Copies the map into an EventTracker click, renaming bkt, e and erf to r_bkt, r_eventid
        // and xc_erf and dropping t.
        EventTracker.newBuilder()
                .putAll(params)
                .mapKey("bkt", "r_bkt")
                .mapKey("e", "r_eventid")
                .mapKey("erf", "xc_erf")
                .remove("t")
                .sendClick();

    }

    public static void sendEventWithDetails(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        // Same renames as sendEvent, but also drops p1 and os, the platform and OS version fields
        // that addCommonParams adds, and sends the result as a block event.
        EventTracker.newBuilder().putAll(params)
                .mapKey("bkt", "r_bkt")
                .mapKey("e", "r_eventid")
                .mapKey("erf", "xc_erf")
                .remove("t")
                .remove("p1")
                .remove("os")
                .sendBlock();
    }

    public static void reportPage(Map<String, String> params, String pageName) {
        // Proceeds when the map has entries or a page name is given; with a non-empty map, rpage
        // comes from the map (null if it has no "rpage") and pageName is ignored, otherwise rpage
        // is pageName.
        if (params != null && !params.isEmpty() || !TextUtils.isEmpty(pageName)) {
            EventTracker.newBuilder()
                    .putAll(params)
                    .put("rpage", params != null && !params.isEmpty() ? params.get("rpage") : pageName)
                    .mapKey("bkt", "r_bkt")
                    .mapKey("e", "r_eventid")
                    .mapKey("erf", "xc_erf")
                    .remove("t")
                    .sendPage();
        }
    }

    /**
     * Builds the same three-key map sendClick uses but returns it without sending, so more keys
     * can be added before sendClickEvent.
     */
    public static HashMap<String, String> buildClickParams(String rpage, String block, String rseat) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rpage", rpage);
        params.put("block", block);
        params.put("rseat", rseat);
        return params;
    }


    /**
     * Like sendClick with an extra anchor_id entry, which the CSV log writes in its anchor_id
     * column.
     */
    public static void sendClickWithAnchor(String rpage, String block, String rseat, String anchorId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rpage", rpage);
        params.put("block", block);
        params.put("rseat", rseat);
        params.put("anchor_id", anchorId);
        sendClickEvent(params);
    }

    /**
     * roomid is sent with the click but is not one of the CSV log columns.
     */
    public static void sendClickWithRoom(String rpage, String block, String rseat, String roomId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rpage", rpage);
        params.put("block", block);
        params.put("rseat", rseat);
        params.put("roomid", roomId);
        sendClickEvent(params);
    }

    /** The same click under the name the comment pages use. */
    public static void sendClickEvent(String rpage, String block, String rseat) {
        sendClick(rpage, block, rseat);
    }

    /**
     * The map is changed in place inside the task: rn gets a generated UUID only when absent, so
     * an rn set by the caller is kept, and t is removed before the request.
     */
    public static void sendClickEvent(final Map<String, String> params) {
        PingbackCache.INSTANCE.sendApiTask(new MagicMirrorAnalyticsTask() {

            @Override
            public void run(MagicMirroAnalyticsApi api) throws IOException, JsonSyntaxException, JsonIOException {
                if (!params.containsKey("rn")) {
                    params.put("rn", AppUtils.generateUuid());
                }
                if (params.containsKey("t")) {
                    params.remove("t");
                }
                api.pingbackClick(params).execute();
                reportEvent(params);
                // After the click request and the EventTracker copy, the map reaches the CSV log
                // only when debugging is enabled.
                if (!isDebugEnabled()) return;
                new PingbackLogWriter().execute(params);
            }
        });
    }

    public static void reportEvent(Map params) {
        sendEvent(params);
    }

    public static void reportPageEvent(Map params, String pageName) {
        reportPage(params, pageName);
    }

    // 将点击 ping 追加写入外部存储中的 csv 日志
    public static class PingbackLogWriter extends AsyncTask<Map<String, String>, Object, Object> {
        /**
         * Column order of the CSV; each value is followed by a comma, so every line ends with a
         * trailing comma, and a key missing from the map is written as the text null through
         * string concatenation.
         */
        public static String[] columns = new String[]{"system_time", "rpage", "block", "rseat", "anchor_id", "r", "al_id"};

        @Override
        public Object doInBackground(Map<String, String>... maps) {
            FileWriter fw = null;
            try {
                if (getContext() == null) {
                    return null;
                }
                // Existence is checked before opening because FileWriter in append mode creates
                // the file, so checking afterwards would never write the header.
                boolean headerNeeded = !new File(getContext().getExternalFilesDir(null) + "/LY_PingbackLog.csv").exists();
                fw = new FileWriter(getContext().getExternalFilesDir(null) + "/LY_PingbackLog.csv", true);
                if (headerNeeded) {
                    for (int i = 0; i < columns.length; i++) {
                        fw.write(columns[i] + ",");
                    }
                    fw.write("\n");
                }
                // Only the first map passed to execute is written.
                Map<String, String> map = maps[0];
                for (int i = 0; i < columns.length; i++) {
                    // system_time is never read from the map; it is filled with the current time
                    // in DateUtils2.DATE_TIME_FORMAT.
                    if (StringUtils.equalsNullable("system_time", columns[i])) {
                        fw.write(DateUtils2.DATE_TIME_FORMAT.format(new Date()) + ",");
                    } else {
                        fw.write(map.get(columns[i]) + ",");
                    }
                }
                fw.write("\n");
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                // Closes the writer on every path that opened it, including after an exception
                // mid-row.
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Fills the given map in place and returns that same map, overwriting any existing values for
     * these keys, so the map must be mutable. rn is whole seconds while stime is milliseconds,
     * e.g. 1234567 ms gives rn "1234" and stime "1234567"; v and appv both hold the plugin
     * version.
     */
    public static Map<String, String> addCommonParams(Map<String, String> params) {
        params.put("u", ApiHolder.getInstance().getBaseParam().getDeviceId());
        params.put("pu", ApiHolder.getInstance().getAuthParam().getUserId());
        params.put("de", ApiPathUtils.fallbackTag);
        params.put("p1", ApiHolder.getInstance().getBaseParam().getPlatform());
        params.put("v", ApiHolder.getInstance().getBaseParam().getPluginVer());
        params.put("appv", ApiHolder.getInstance().getBaseParam().getPluginVer());

        params.put("vfrm", ApiHolder.getInstance().getAuthParam().getVfrm());
        params.put("rn", Long.toString(System.currentTimeMillis() / 1000L));

        params.put("stime", String.valueOf(System.currentTimeMillis()));
        params.put("re", ApiHolder.getInstance().getBaseParam().getResolution());
        params.put("xc_dlfs", ApiHolder.getInstance().getAuthParam().getDlfs());

        params.put("net_work", DensityUtils.getNetworkType());
        // Nulls become empty strings before UTF-8 URL encoding; UTF-8 is a charset every Java
        // runtime must support, so the catch is not expected to run. mkey uses the base-param mkey
        // on debug builds and vfrm otherwise.
        try {
            params.put("ua_model", URLEncoder.encode(StringUtils.nullToEmpty(DensityUtils.getDeviceModel()), "utf-8"));
            params.put("mkey", URLEncoder.encode(StringUtils.nullToEmpty(RuntimeUtils.getDebugBuild() ? ApiHolder.getInstance().getBaseParam().getMkey() : ApiHolder.getInstance().getAuthParam().getVfrm()), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.put("mod", "cn_s");
        params.put("p2", "1016");
        params.put("os", ApiHolder.getInstance().getBaseParam().getOsVer());

        // Release builds add channel tags and nu ("1" only when getNewUser returns 1, else "0");
        // debug builds add pluginname and ext instead.
        if (!RuntimeUtils.getDebugBuild()) {
            params.put("xiutest", ClientTagUtils.getChannelTag());
            params.put("abtest", ClientTagUtils.getChannelOverride());
            params.put("nu", ApiHolder.getInstance().getAuthParam().getNewUser() == 1 ? "1" : "0");
        } else {
            params.put("pluginname", ApiHolder.getInstance().getBaseParam().getPackageName());
            params.put("ext", ApiHolder.getInstance().getAuthParam().getExt());
        }

        return params;
    }

    public static void sendBlockShow(String rpage, String block) {
        HashMap<String, String> map = new HashMap<>();
        // t is the fixed value 22 here and 21 in sendAnchorBlockShow; it stays in the JSON for
        // blockShow but sendEventWithDetails removes it from the tracker copy.
        map.put("t", "22");
        map.put("rpage", rpage);
        map.put("block", block);
        // A single impression goes through the batch path as a one-element list.
        sendBlockBatch(Collections.singletonList(addCommonParams(map)));
    }

    public static void sendAnchorBlockShow(String rpage, String block, String anchorId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", rpage);
        map.put("block", block);
        map.put("anchor_id", anchorId);
        sendBlockBatch(Collections.singletonList(addCommonParams(map)));
    }

    public static void sendBlockBatch(final List<Map<String, String>> list) {
        if (list == null || list.isEmpty()) return;
        PingbackCache.INSTANCE.sendApiTask(new MagicMirrorAnalyticsTask() {

            @Override
            public void run(MagicMirroAnalyticsApi api) throws IOException, JsonSyntaxException, JsonIOException {
                // Gson failures are swallowed and leave json null, which skips blockShow but still
                // lets each map reach the tracker.
                String json = null;
                try {
                    json = new Gson().toJson(list);
                } catch (Exception e){}
                if (!TextUtils.isEmpty(json)) api.blockShow(json).execute();
                // Null or empty entries are skipped for the tracker, though they were still part
                // of the JSON sent above.
                for (int i = 0, size = list.size(); i < size; i++) {
                    Map<String, String> map = list.get(i);
                    if (map == null || map.isEmpty()) continue;
                    reportEventDetails(map);
                }
            }
        });
    }

    public static void reportEventDetails(Map params) {
        sendEventWithDetails(params);
    }


    public static Context getContext() {
        return context;
    }

    /**
     * Stores the context in the static field PingbackLogWriter reads; passing null stops the CSV
     * log.
     */
    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * 短视频播放开始上报
     */
    public static void sendShortVideoStartPingback(final String videoId,
                                                   final String rpage,
                                                   final String block,
                                                   final String rseat,
                                                   final String anchorId,
                                                   final int bitrate,
                                                   final String roomId) {
        // Video reports are submitted to AnalyticsManager rather than PingbackCache and are not
        // copied to EventTracker; the start parameters come from the auth params, and 101601 is a
        // fixed argument.
        AnalyticsManager.getInstance().submit(new MagicMirrorAnalyticsTask() {
            @Override
            public void run(MagicMirroAnalyticsApi api) throws IOException, JsonSyntaxException, JsonIOException {
                api.shortVideoStartPingback(ApiHolder.getInstance().getAuthParam().getVideoStartParam(),
                        videoId,
                        "101601", rpage, block,rseat,anchorId,bitrate,roomId).execute();
            }
        });
    }

    /**
     * 短视频退出播放上报
     */
    public static void sendShortVideoEnd(final String videoId,
                                         final String rpage,
                                         final String block,
                                         final String rseat,
                                         final String anchorId,
                                         final int play_status,
                                         final int bitrate,
                                         final String roomId, String userId, String vfrm, String xc_dkp) {
        AnalyticsManager.getInstance().submit(new MagicMirrorAnalyticsTask() {
            @Override
            public void run(MagicMirroAnalyticsApi api) throws IOException, JsonSyntaxException, JsonIOException {
                // roomId, userId and vfrm are not part of this API call; they only reach
                // reportPlayEvent below.
                api.shortVideoEndPingback(videoId,
                        "101601", rpage, block,rseat,anchorId,bitrate,play_status,xc_dkp).execute();
            }
        });
        // Called outside the task, right after submitting it, so it does not wait on the pingback;
        // play_status 4 becomes 1 and any other value 0.
        ShowRequests.reportPlayEvent(roomId, userId, vfrm, bitrate, "end_play", play_status == 4 ? 1 : 0, null);
    }

    public static void sendVideoPlayerNum(final String videoId,
                                          final String rpage,
                                          final String block,
                                          final String rseat,
                                          final String anchorId,
                                          final String roomId, String userId, String vfrm, String xc_dkp) {
        AnalyticsManager.getInstance().submit(new MagicMirrorAnalyticsTask() {
            @Override
            public void run(MagicMirroAnalyticsApi api) throws IOException, JsonSyntaxException, JsonIOException {
                // Every argument passes straight through, with no fixed 101601 argument unlike the
                // other video reports.
                api.videoPlayerNum(videoId,rpage,block,rseat,anchorId,roomId,userId,vfrm,xc_dkp).execute();
            }
        });

    }

    public static void sendShortVideoPingback(final int t,
                                              final String videoId,
                                              final String rpage,
                                              final String block,
                                              final String rseat,
                                              final String anchorId,
                                              final String roomId) {
        AnalyticsManager.getInstance().submit(new MagicMirrorAnalyticsTask() {
            @Override
            public void run(MagicMirroAnalyticsApi api) throws IOException, JsonSyntaxException, JsonIOException {
                // t is passed through unchanged as the first argument, ahead of the video id and
                // the fixed 101601.
                api.shortVideoPingback(t,videoId,"101601", rpage, block, rseat,anchorId,roomId).execute();
            }
        });

    }
}
