/*
 * Builds analytics parameter maps for the follow-live and zbfollow screens and hands them to
 * PingbackReporter as single click events, a page-show event, or batches of block records. Cover
 * taps and status changes go out as click events. Block exposures are collected into a list of
 * maps, each completed by PingbackReporter.addCommonParams, and the list is sent through
 * sendBlockBatch. Every method is static and no state is shared between calls.
 */
package app.follow2;

import android.net.Uri;

import cj0.com5;
import cj0.com6;
import cj0.com7;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.beans.topic.TopicPostBlock;
import com.iqiyi.ishow.utils.StringUtils;

import analytics.PingbackReporter;

import app.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowLiveTracker extends Analytics {


    /**
     * Sends one click record for a tap on a card cover, tagged with the card's block, its user id
     * as anchor_id, and its room id. A null card sends nothing.
     */
    public static void reportFollowCover(CardItem cardItem) {
        if(cardItem == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("rpage", "follow_live");
        params.put("block", cardItem.getBlock());
        params.put("rseat", "cover_clk");
        params.put("anchor_id", cardItem.getUserId());
        params.put("roomid", cardItem.getRoomId());

        PingbackReporter.sendClickEvent(params);
    }

    /**
     * Turns a mixed list of HomeGroupItem and TopicPostBlock entries into block-exposure maps and
     * sends them as one batch. Null or empty input returns before com5.e is called.
     */
    public static void reportFollowLiveBlocks(List<Object> items) {
        if(items == null || items.isEmpty()) {
            return;
        }
        // Copies the caller's list first, so the loop inside a() runs over this snapshot and is
        // unaffected by later edits to the original list.
        final List<Object> list = new ArrayList<>(items);
        com5.e(new com7<Object>() {
            @Override
            public void a(com6<Object> emitter) throws Exception {
                List<Map<String, String>> sendMaps = new ArrayList<>();
                // Items of any other type, and HomeGroupItems whose CardItem is null, add no
                // entries and are dropped by the isEmpty check below.
                for (Object item : list) {
                    Map<String, String> params = new HashMap<>();
                    if (item instanceof HomeGroupItem) {
                        HomeGroupItem homeGroupItem = (HomeGroupItem) item;
                        CardItem cardItem = homeGroupItem.getCardItem();
                        if(cardItem == null) {
                            continue;
                        }
                        params.put("t", "22");
                        params.put("rpage", "follow_live");
                        params.put("block", cardItem.getBlock());
                        params.put("anchor_id", cardItem.getUserId());
                        params.put("roomid", cardItem.getRoomId());
                        // The card action is parsed as a URI, and only its event_id, area and bkt
                        // query values are forwarded, renamed with an r_ prefix and added only
                        // when non-blank. For example, an action with query ?event_id=e1&bkt=b2
                        // adds r_eventid=e1 and r_bkt=b2, while area is absent and adds nothing.
                        String action = cardItem.getAction();
                        if(!StringUtils.isBlank(action)) {
                            Uri uri = Uri.parse(action);
                            String r_eventid = uri.getQueryParameter("event_id");
                            String r_area = uri.getQueryParameter("area");
                            String r_bkt = uri.getQueryParameter("bkt");

                            if(!StringUtils.isBlank(r_eventid)) {
                                params.put("r_eventid", r_eventid);
                            }
                            if(!StringUtils.isBlank(r_area)) {
                                params.put("r_area", r_area);
                            }
                            if(!StringUtils.isBlank(r_bkt)) {
                                params.put("r_bkt", r_bkt);
                            }
                        }
                    } else if (item instanceof TopicPostBlock) {
                        TopicPostBlock postBlock = (TopicPostBlock) item;
                        params.put("t", "22");
                        // Topic blocks take rpage and block from the post block itself instead of
                        // the fixed follow_live page.
                        params.put("rpage", postBlock.getPageName());
                        params.put("block", postBlock.getBlockName());
                    }
                    if(!params.isEmpty()) {
                        sendMaps.add(params);
                    }
                }

                // If no item qualified, no batch request is sent at all.
                if(sendMaps.isEmpty()) {
                    return;
                }


                // Each map is copied into a new HashMap before addCommonParams, so the common
                // fields go into a fresh map rather than into the ones built above.
                List<Map<String, String>> params = new ArrayList<>();
                for (Map<String, String> item : sendMaps) {
                    params.add(PingbackReporter.addCommonParams(new HashMap<>(item)));
                }
                PingbackReporter.sendBlockBatch(params);

            }
        }).E(xj0.aux.c()).z();


    }

    /**
     * Sends a one-entry block batch for the zbfollow page, mapping position 0, 2000 and 2001 to
     * three block names. Any other position keeps block at its initial value.
     */
    public static void reportZbfollowBlock(int position) {
        String block = "";
        switch (position) {
            case 0:
                block = "zbfollow_live";
                break;
            case 2000:
                block = "zbfollow_gz";
                break;
            case 2001:
                block = "zbfollow_wkgd";
                break;
        }
        // The single map still goes through addCommonParams and sendBlockBatch, so it has the same
        // shape as the batches from reportFollowLiveBlocks.
        List<Map<String, String>> sendMaps = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "zbfollow");
        params.put("block", block);
        params.put("t", "22");
        sendMaps.add(PingbackReporter.addCommonParams(params));
        PingbackReporter.sendBlockBatch(sendMaps);
    }

    /**
     * Reports a zbfollow click whose block and rseat depend on whether status is 2000 or 2001,
     * with live_status set to 1 when isLive is true and 0 otherwise. Any other status leaves both
     * block and rseat at their initial values.
     */
    public static void reportLiveStatusChange(int status, boolean isLive) {
        String block = "";
        String rseat = "";
        if(status == 2000) {
            block = "zbfollow_gz";
            rseat ="zbfollow_gz_tx";
        }
        if(status == 2001) {
            block = "zbfollow_wkgd";
            rseat ="zbfollow_wkgd_tx";
        }
        // The map returned by buildClickParams is written to directly, so it must accept put.
        Map<String, String> params = PingbackReporter.buildClickParams("zbfollow", block, rseat);
        params.put("live_status", isLive ? "1" : "0");
        PingbackReporter.sendClickEvent(params);
    }

    /**
     * Page-show event for zbfollow, sent separately from the block exposures sent by
     * reportZbfollowBlock.
     */
    public static void reportZbfollowPage() {
        PingbackReporter.sendPageShow("zbfollow");
    }

}
