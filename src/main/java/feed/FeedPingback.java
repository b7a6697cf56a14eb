/*
 * Builds exposure pingbacks for feed items and sends them as one batch through PingbackReporter.
 * reportFeedExposureAsync drops null or empty lists and otherwise wraps a call to
 * reportFeedExposureNow in a com7 handed to com5.e. reportFeedExposureNow forwards straight to
 * reportFeedExposure, which builds one map per item. Each map holds rpage, a block name, anchor_id
 * and t before PingbackReporter adds its common params. reportGuideBlock sends one fixed guide
 * block, and buildPicClickBlock only formats a click block name.
 */
package feed;

import android.text.TextUtils;

import analytics.PingbackReporter;

import cj0.com5;
import cj0.com6;
import cj0.com7;

import com.iqiyi.ishow.beans.calritec.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tracking.EventTracker;

import xj0.aux;

public class FeedPingback extends EventTracker {

    /**
     * feedItems must be non-null, since the loop reads it directly. An empty list builds no maps,
     * so nothing is sent.
     */
    public static void reportFeedExposure(String rpage, List<FeedItem> feedItems, String contentType) {
        // 构造上报数据
        List<Map<String, String>> blocks = new ArrayList<>();

        for(FeedItem feedItem: feedItems) {
            int type = feedItem.getType();
            // The block name joins a content-type prefix and the item type. An empty contentType
            // and type 1 give "follow_fvfollow_1"; contentType "video" and type 2 give
            // "bt_fvfollow_video_2".
            String block = TextUtils.isEmpty(contentType) ? "follow_fvfollow": "bt_fvfollow_" + contentType;
            block += "_" + type;
            String publishUserId = feedItem.getPublish_user_id();
            Map<String, String> params = new HashMap<>();
            params.put("rpage", rpage);
            params.put("block", block);
            params.put("anchor_id", publishUserId);
            params.put("t", "22");

            blocks.add(PingbackReporter.addCommonParams(params));
        }

        // 上报
        if (!blocks.isEmpty()) {
            PingbackReporter.sendBlockBatch(blocks);
        }
    }

    /**
     * The guard keeps null and empty lists away from the wrapped work, which calls
     * reportFeedExposure directly.
     */
    public static void reportFeedExposureAsync(String rpage, List<FeedItem> feedItems, String contentType) {
        if(feedItems == null || feedItems.isEmpty()){
            return;
        }

        com5.e(new com7<List<FeedItem>>() {
            @Override
            public void a(com6<List<FeedItem>> emitter) throws Exception {
                reportFeedExposureNow(rpage, feedItems, contentType);
            }
        }).E(aux.c())
                .z();

    }

    /**
     * One fixed map goes out: rpage "follow", block "guide_blk", plus the common params. params_v2
     * is never added to the batch.
     */
    public static void reportGuideBlock() {
        List<Map<String, String>> params2 = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "follow");
        params.put("block", "guide_blk");
        params.put("t", "22");
        Map<String, String> params_v2 = new HashMap<>();
        params_v2.put("rpage", "follow");
        params_v2.put("block", "guide_blk");
        params2.add(PingbackReporter.addCommonParams(params));
        if (!params2.isEmpty()) {
            PingbackReporter.sendBlockBatch(params2);
        }
    }

    /**
     * index is zero-based, so publisher "123" at index 0 gives "pic_clk_123_1".
     */
    public static String buildPicClickBlock(String publishUserId, int index) {
        return "pic_clk_" + publishUserId + "_" + (index + 1);
    }

    /**
     * The raw List is passed on unchecked. Any element that is not a FeedItem fails with a
     * ClassCastException in the loop of reportFeedExposure.
     */
    public static void reportFeedExposureNow(String rpage, List feedItems, String contentType) {
        reportFeedExposure(rpage, feedItems, contentType);
    }

}
