/*
 * Turns home-feed items into pingback parameter maps and sends them through PingbackReporter. Most
 * values come from the query string of a card's action URI: block, rseat, room_id, eventid, area
 * and bkt. rpage is usually "xiutv" plus the menu id. reportBlockShowAsync walks a mixed list,
 * builds one map per reported entry through appendReportParams, and sends them all in one batch.
 * The other public methods each check an item's type and send a single click map. No state is kept
 * between calls.
 */
package app.feed4;

import android.net.Uri;
import android.text.TextUtils;

import cj0.com5;
import cj0.com6;
import cj0.com7;

import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.beans.config.SubCategory;
import com.iqiyi.ishow.beans.shortvideo.BaseVideoBean;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.PingbackReporter;
import app.account2.ServiceConfig;
import app.log10.Logger2;

/**
 * 首页区块 pingback 上报工具类
 */
public class HomeBlockReporter {
    private static final String TAG = "con";

    /**
     * 包装 blockShow 上报参数并加入列表，空值字段不上报
     */
    private static void appendReportParams(String rpage, String block, String rseat, String r, String anchorId, String roomId,
                                          String rEventId, String rArea, String rBucket, List<Map<String, String>> blockShowInfoList) {
        // Every blockShow entry carries t=22. rpage and block are put even when null, while each
        // optional field below is left out when blank.
        Map<String, String> wrap = new HashMap<>();
        wrap.put("t", "22");
        wrap.put("rpage", rpage);
        wrap.put("block", block);
        if (!StringUtils.isBlank(rseat)) { wrap.put("rseat", rseat); }
        if (!StringUtils.isBlank(r)) { wrap.put("r", r); }
        if (!StringUtils.isBlank(anchorId)) { wrap.put("anchor_id", anchorId); }
        if (!StringUtils.isBlank(roomId)) { wrap.put("roomid", roomId); }
        if (!StringUtils.isBlank(rEventId)) { wrap.put("r_eventid", rEventId); }
        if (!StringUtils.isBlank(rArea)) { wrap.put("r_area", rArea); }
        if (!StringUtils.isBlank(rBucket)) { wrap.put("r_bkt", rBucket); }
        blockShowInfoList.add(wrap);
    }

    /**
     * 批量上报 blockShow（异步执行）
     */
    public static void reportBlockShowAsync(List<Object> data) {
        // A null or empty list returns before any work is scheduled.
        if (data == null || data.isEmpty()) {
            return;
        }
        // The element references are copied into a new list before the callback runs. Later
        // additions or removals in the caller's list cannot change what the loop walks, but the
        // items themselves are shared.
        final List<Object> snapshot = new ArrayList<>();
        snapshot.addAll(data);

        com5.e(new com7<Object>() {
            @Override
            public void a(com6<Object> emitter) throws Exception {
                List<Map<String, String>> blockShowInfoList = new ArrayList<>();
                for (Object o : snapshot) {
                    // Entries that are not HomeGroupItem are skipped without any report.
                    if (!(o instanceof HomeGroupItem)) continue;
                    HomeGroupItem item = (HomeGroupItem) o;
                    int type = item.getType();
                    // 按类型处理
                    String rpage = null;
                    String block = null;
                    String rseat = null;
                    String r = null; // qipu_id
                    String anchorId = null;
                    String roomId = null;
                    String rEventId = null;
                    String rArea = null;
                    String rBucket = null;

                    // Single-card types 1, 2, 7, 11 and 12 take their fields from the action's
                    // query. For example, a query of block=b1&rseat=s2&room_id=9 gives block b1,
                    // rseat s2 and roomid 9. r is empty, so appendReportParams drops it.
                    if (type == 1
                            || type == 2
                            || type == 7
                            || type == 11
                            || type == 12) {
                        // A card with no card data or an empty action is skipped entirely, so
                        // nothing is reported and nothing is logged for it.
                        if (item.getCardItem() == null) continue;
                        String action = item.getCardItem().getAction();
                        if (TextUtils.isEmpty(action)) continue;
                        rpage = "xiutv" + item.getMenuId();
                        block = Uri.parse(action).getQueryParameter("block");
                        rseat = Uri.parse(action).getQueryParameter("rseat");
                        r = "";
                        roomId = Uri.parse(action).getQueryParameter("room_id");
                        rEventId = Uri.parse(action).getQueryParameter("eventid");
                        rArea = Uri.parse(action).getQueryParameter("area");
                        rBucket = Uri.parse(action).getQueryParameter("bkt");
                        anchorId = item.getCardItem().getUserId();
                    } else if (type == 3) {
                        if (item.getVideoItem() == null) continue;
                        rpage = "xiutv" + item.getMenuId();
                        block = rpage + "_" + item.getVideoItem().getHitRule();
                        r = item.getVideoItem().getQipuId();
                        anchorId = "";
                        roomId = "";
                    } else if (type == 0) {
                        // Only the first banner supplies rpage, block and rseat, however many
                        // banners the item holds.
                        if (item.getBannerItems() == null || item.getBannerItems().isEmpty()) continue;
                        rpage = item.getBannerItems().get(0).getRpage();
                        block = item.getBannerItems().get(0).getBlock();
                        rseat = item.getBannerItems().get(0).getRseat();
                        r = "";
                        anchorId = "";
                        roomId = "";
                    } else if (type == 4) {
                        // 每个视频单独加入上报列表，之后再上报一次卡片本身
                        if (item.getCardItem() == null) continue;
                        String action = item.getCardItem().getAction();
                        if (TextUtils.isEmpty(action)) continue;
                        rpage = "xiutv" + item.getMenuId();
                        block = Uri.parse(action).getQueryParameter("block");
                        rseat = Uri.parse(action).getQueryParameter("rseat");
                        roomId = Uri.parse(action).getQueryParameter("room_id");
                        rEventId = Uri.parse(action).getQueryParameter("eventid");
                        rArea = Uri.parse(action).getQueryParameter("area");
                        rBucket = Uri.parse(action).getQueryParameter("bkt");
                        anchorId = item.getCardItem().getUserId();
                        List<HomeGroupItem.VideoItem> videoList = item.getCardItem().getVideoInfo();
                        for (int i = 0, size = videoList.size(); i < size; i++) {
                            HomeGroupItem.VideoItem baseVideoBean = videoList.get(i);
                            // Each video entry reuses the card's block, rseat and other fields,
                            // with the video's qipu id as r. A card with three videos yields four
                            // entries: one per video, then one for the card itself.
                            appendReportParams(rpage, block, rseat, baseVideoBean.getQipuId(), anchorId, roomId, rEventId, rArea, rBucket, blockShowInfoList);
                        }
                        // Clearing r keeps the card's own entry from carrying the last video's
                        // qipu id.
                        r = "";
                    } else if (type == 9
                            || type == 13) {
                        // 卡片列表，每张卡片单独加入上报列表
                        List<CardItem> cardList = item.getCardItems();
                        if (cardList == null) continue;
                        for (CardItem cardItem : cardList) {
                            if (cardItem == null) continue;
                            String action = cardItem.getAction();
                            if (StringUtils.isBlank(action)) continue;
                            rpage = "xiutv" + item.getMenuId();
                            block = Uri.parse(action).getQueryParameter("block");
                            rseat = Uri.parse(action).getQueryParameter("rseat");
                            roomId = Uri.parse(action).getQueryParameter("room_id");
                            rEventId = Uri.parse(action).getQueryParameter("eventid");
                            rArea = Uri.parse(action).getQueryParameter("area");
                            rBucket = Uri.parse(action).getQueryParameter("bkt");
                            anchorId = cardItem.getUserId();
                            r = "";
                            appendReportParams(rpage, block, rseat, r, anchorId, roomId, rEventId, rArea, rBucket, blockShowInfoList);
                        }
                        // This skips the shared append and the log below. Each card in the list
                        // gets its entry, the group adds no extra entry, and these types are not
                        // logged.
                        continue;
                    } else {
                        // Any other type is not reported.
                        continue;
                    }
                    // 加入上报列表并输出日志
                    appendReportParams(rpage, block, rseat, r, anchorId, roomId, rEventId, rArea, rBucket, blockShowInfoList);
                    Logger2.logOff(TAG, "##blockShow##type=" + type
                            + ",rpage=" + rpage
                            + ",block=" + block
                            + ",rseat=" + rseat
                            + ",qipuId(r)=" + r
                            + ",anchor_id=" + anchorId
                            + ",roomid=" + roomId
                            + ",rEventId(r_eventid)=" + rEventId
                            + ",rArea(r_area)=" + rArea
                            + ",rBucket(r_bkt)=" + rBucket
                            + ",action=" + (item.getCardItem() != null ? item.getCardItem().getAction() : null)
                    );
                }
                // No batch is sent when nothing was collected. Each map is copied before
                // addCommonParams, the copy returned by that call is collected, and all entries go
                // out in one sendBlockBatch call.
                if (!blockShowInfoList.isEmpty()) {
                    List<Map<String, String>> props = new ArrayList<>();
                    for (int i = 0, size = blockShowInfoList.size(); i < size; i++) {
                        Map<String, String> map = blockShowInfoList.get(i);
                        Map<String, String> mapClone = new HashMap<>(map);
                        props.add(PingbackReporter.addCommonParams(mapClone));
                    }
                    PingbackReporter.sendBlockBatch(props);
                }
            }
        }).E(xj0.aux.c()).z();
    }

    /**
     * 卡片点击上报
     */
    public static void reportCardClick(HomeGroupItem item) {
        // Returns without reporting if the item, its card or its action is missing. Unlike
        // blockShow, rseat, block and anchor_id are put even when null, and no roomid or r is
        // sent.
        if (item == null || item.getCardItem() == null) return;
        String rpage = "xiutv" + item.getMenuId();
        String action = item.getCardItem().getAction();
        if (TextUtils.isEmpty(action)) return;
        String block = Uri.parse(action).getQueryParameter("block");
        String rseat = Uri.parse(action).getQueryParameter("rseat");
        String anchorId = item.getCardItem().getUserId();

        Map<String, String> params = new HashMap<>();
        params.put("rpage", rpage);
        params.put("block", block);
        params.put("rseat", rseat);
        params.put("anchor_id", anchorId);

        PingbackReporter.sendClickEvent(new HashMap<>(params));
    }

    /**
     * 卡片点击上报（带后缀）
     * @param item 点击数据
     * @param extra 自定义后缀  比如Rseat+extra
     */
    public static void reportCardClickWithSuffix(HomeGroupItem item, String extra) {
        if (item == null) return;
        Map<String, String> params = new HashMap<>();

        int type = item.getType();
        // rpage prefers the card's getBSRpage value. It falls back to "xiutv" plus the menu id
        // when the card is null or that value is empty.
        String rpage = item.getCardItem() != null ? item.getCardItem().getBSRpage() : "";
        if (TextUtils.isEmpty(rpage)) {
            rpage = "xiutv" + item.getMenuId();
        }
        // Only types 22 and 23 are reported by this method.
        if (!(type == 22 || type == 23)) {
            return;
        }

        if (item.getCardItem() == null) return;
        String action = item.getCardItem().getAction();
        if (TextUtils.isEmpty(action)) return;

        String block = Uri.parse(action).getQueryParameter("block");
        // The suffix is joined with an underscore, so rseat s1 with extra 2 becomes s1_2.
        String rseat = Uri.parse(action).getQueryParameter("rseat") + "_" + extra;
        String roomid = Uri.parse(action).getQueryParameter("room_id");
        String uid = item.getCardItem().getUserId();
        String rEventId = Uri.parse(action).getQueryParameter("eventid");
        String rArea = Uri.parse(action).getQueryParameter("area");
        String rBucket = Uri.parse(action).getQueryParameter("bkt");

        params.put("rpage", rpage);
        params.put("block", block);
        params.put("rseat", rseat);
        params.put("anchor_id", uid);
        params.put("roomid", roomid);
        if (!StringUtils.isBlank(rEventId)) { params.put("r_eventid", rEventId); }
        if (!StringUtils.isBlank(rArea)) { params.put("r_area", rArea); }
        if (!StringUtils.isBlank(rBucket)) { params.put("r_bkt", rBucket); }

        PingbackReporter.sendClickEvent(new HashMap<>(params));
    }

    /**
     * 卡片上报（按类型过滤）
     */
    public static void reportCardExposure(HomeGroupItem item) {
        if (item == null) return;
        Map<String, String> params = new HashMap<>();

        int type = item.getType();
        String rpage = "xiutv" + item.getMenuId();
        // The type set differs from blockShow's: it adds 4 and 21 and excludes 3, 9 and 13.
        if (!(type == 1
                || type == 2
                || type == 4
                || type == 7
                || type == 11
                || type == 12
                || type == 21)) {
            return;
        }

        if (item.getCardItem() == null) return;
        String action = item.getCardItem().getAction();
        if (TextUtils.isEmpty(action)) return;

        String block = Uri.parse(action).getQueryParameter("block");
        String rseat = Uri.parse(action).getQueryParameter("rseat");
        String roomid = Uri.parse(action).getQueryParameter("room_id");
        String uid = item.getCardItem().getUserId();
        String rEventId = Uri.parse(action).getQueryParameter("eventid");
        String rArea = Uri.parse(action).getQueryParameter("area");
        String rBucket = Uri.parse(action).getQueryParameter("bkt");

        params.put("rpage", rpage);
        params.put("block", block);
        params.put("rseat", rseat);
        params.put("anchor_id", uid);
        params.put("roomid", roomid);
        if (!StringUtils.isBlank(rEventId)) { params.put("r_eventid", rEventId); }
        if (!StringUtils.isBlank(rArea)) { params.put("r_area", rArea); }
        if (!StringUtils.isBlank(rBucket)) { params.put("r_bkt", rBucket); }

        // The map is sent with sendClickEvent, the same call the click reporters use.
        PingbackReporter.sendClickEvent(new HashMap<>(params));
    }

    /**
     * 分类 点击
     */
    public static void reportSortClick(HomeGroupItem.PlayCateItem item, String menuId) {
        if (item == null) return;
        String rpage = "xiutv" + menuId;
        String block = "sort_blk";
        // Category id "0" becomes cate_all unless cateTag is "1". So id 0 with tag 1 gives cate_0,
        // and id 12 gives cate_12.
        String rseat = "cate_" + (TextUtils.equals(item.getCateId(),"0") && !TextUtils.equals(item.cateTag,"1")? "all" : item.getCateId());
        PingbackReporter.sendClick(rpage, block, rseat);
    }

    /**
     * 卡片 点击
     */
    public static void reportRoomCardClick(CardItem item, String menuId, int type, int rseat) {
        if (item == null) return;
        Map<String, String> params = new HashMap<>();

        String rpage = "xiutv" + menuId;

        // Only types 9 and 13, the card-list types, are reported here.
        if (!(type == 9 || type == 13)) {
            return;
        }
        String action = item.getAction();
        if (TextUtils.isEmpty(action)) return;

        String block = Uri.parse(action).getQueryParameter("block");
        String rseat_value = Uri.parse(action).getQueryParameter("rseat");
        String roomid = Uri.parse(action).getQueryParameter("room_id");
        String uid = item.getUserId();
        String rEventId = Uri.parse(action).getQueryParameter("eventid");
        String rArea = Uri.parse(action).getQueryParameter("area");
        String rBucket = Uri.parse(action).getQueryParameter("bkt");

        params.put("rpage", rpage);
        params.put("block", block);
        // The rseat sent is the one read from the action query.
        params.put("rseat", rseat_value);
        params.put("anchor_id", uid);
        params.put("roomid", roomid);
        if (!StringUtils.isBlank(rEventId)) { params.put("r_eventid", rEventId); }
        if (!StringUtils.isBlank(rArea)) { params.put("r_area", rArea); }
        if (!StringUtils.isBlank(rBucket)) { params.put("r_bkt", rBucket); }

        PingbackReporter.sendClickEvent(new HashMap<>(params));
    }

    public static void reportTabClick(String tabSource, SubCategory category) {
        // Only tabSource "multi_link" is reported. tabSource must not be null, because equals is
        // called on it.
        if (!tabSource.equals("multi_link")) {
            return;
        }
        String bSource = ServiceConfig.getInstance().getConSource().getPingbackSource();
        // Sends rpage "xiutv" plus tabSource, block "tab" and the category key, along with the
        // configured pingback source.
        PingbackReporter.sendClickWithAnchor("xiutv" + tabSource, "tab", category.key, bSource);
    }

    /**
     * 视频卡片点击上报
     */
    public static void reportVideoItemClick(HomeGroupItem item, int parentIndex, int position) {
        if (item == null) return;
        Map<String, String> params = new HashMap<>();

        int type = item.getType();
        String rpage = "xiutv" + item.getMenuId();
        String block = "";
        // For type 4, parentIndex picks one video from the card's list, and an out-of-range index
        // reports nothing. block uses the card's hit rule, not the video's.
        if (type == 4) {
            if (item.getCardItem() == null) return;
            List<HomeGroupItem.VideoItem> videoList = item.getCardItem().getVideoInfo();
            if (videoList.isEmpty()) return;
            if (parentIndex < 0 || parentIndex >= videoList.size()) return;
            BaseVideoBean baseVideoBean = videoList.get(parentIndex);
            if (baseVideoBean == null) return;
            block = rpage + "_" + item.getCardItem().getHitRule();
            params.put("r", baseVideoBean.getQipuId());
            params.put("anchor_id", item.getCardItem().getUserId());
        } else if (type == 3) {
            if (item.getVideoItem() == null) return;
            block = rpage + "_" + item.getVideoItem().getHitRule();
            params.put("r", item.getVideoItem().getQipuId());
        } else {
            return;
        }

        // The rseat appends the position to the block. Block xiutv5_hot at position 2 gives
        // xiutv5_hot_2.
        String rseat = block + "_" + position;

        params.put("rpage", rpage);
        params.put("block", block);
        params.put("rseat", rseat);

        PingbackReporter.sendClickEvent(new HashMap<>(params));
    }
}
