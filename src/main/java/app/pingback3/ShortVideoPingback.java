/*
 * Sends play and feed pingbacks for short videos on one page, through PingbackReporter and
 * EventTracker. The player calls onPlayStart and onPlayEnd. Both drop repeats that come within 100
 * ms, and an end is sent only after some start was accepted. veCode links a start to its end: it
 * is set at creation or by onNextVideo, kept for the first start when not blank, and rebuilt from
 * the video's qipu id on each later start. onPlayEnd also reports the time since the last accepted
 * start.
 */
package app.pingback3;

import com.google.gson.Gson;
import com.iqiyi.ishow.beans.shortvideo.BaseVideoBean;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.beans.video.VideoPingbackModel;
import com.iqiyi.ishow.utils.StringUtils;

import analytics.PingbackReporter;
import app.account2.ServiceConfig;
import app.network2.AnalyticsReporter;
import tracking.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class ShortVideoPingback implements VideoPrinoRix {
    public PageIdProvider pageId;
    /**
     * Times of the last accepted start and end, in epoch milliseconds; -1 means none yet.
     */
    public long lastStartTime = -1;
    public long lastEndTime = -1;
    /**
     * True until the first accepted start, which may reuse a preset veCode.
     */
    public boolean fistPlay = true;
    public String veCode = "";

    public static ShortVideoPingback create(PageIdProvider provider, String veCode) {
        ShortVideoPingback pingback = new ShortVideoPingback();
        pingback.pageId = provider;
        pingback.veCode = veCode;
        return pingback;
    }

    /**
     * A null entity sends nothing. reportStart passes event 2 and reportEnd passes 3. Without
     * recommendation data the pool id falls back to "normal".
     */
    public void reportEvent(int event, ShortVideoEntity videoEntity) {
        if (videoEntity == null) {
            return;
        }
        String qipgid = videoEntity.getQipuId();
        String veCode = this.veCode;
        PingbackReporter.sendShortVideoPingback(
                event,
                qipgid,
                veCode,
                StringUtils.nullToEmpty(pageId != null ? pageId.getId() : null),
                StringUtils.nullToEmpty(videoEntity.getRecpb() == null ? "normal" : videoEntity.getRecpb().getPoolId()),
                StringUtils.nullToEmpty(videoEntity.getRecpb() == null ? null : videoEntity.getRecpb().getModelId()),
                StringUtils.nullToEmpty(videoEntity.getRecpb() == null ? null : StringUtils.nullToEmpty(videoEntity.getRecpb().getR_eventid()))
        );
    }

    public String getVeCode() {
        return veCode;
    }

    public void reportStart(ShortVideoEntity videoEntity) {
        reportEvent(2, videoEntity);
    }

    public void reportEnd(ShortVideoEntity videoEntity) {
        reportEvent(3, videoEntity);
    }

    /**
     * The list moves on to another video: its signature becomes the veCode that the pingbacks
     * sent before it plays carry.
     */
    public void onNextVideo(BaseVideoBean next) {
        if (next instanceof ShortVideoEntity) {
            updateVeCode((ShortVideoEntity) next);
        }
    }

    public void updateVeCode(ShortVideoEntity videoEntity) {
        if (videoEntity == null) {
            return;
        }
        veCode = AnalyticsReporter.createSignature(videoEntity.getQipuId());
    }

    @Override
    public void onPlayStart(BaseVideoBean model, VideoPingbackModel videoPingbackModel) {
        // A start less than 100 ms after the last accepted start is dropped; lastStartTime moves
        // only once the model is a ShortVideoEntity.
        if (System.currentTimeMillis() - lastStartTime < 100) {
            return;
        }

        if (!(model instanceof ShortVideoEntity)) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        // Example: create(provider, "abc") followed by two starts sends "abc" with the first start
        // and a signature of the second video's qipu id with the second. A blank preset is
        // replaced on the first start too.
        if (fistPlay) {
            if (StringUtils.isBlank(veCode)) {
                veCode = AnalyticsReporter.createSignature(((ShortVideoEntity) model).getQipuId());
            }
            fistPlay = false;
        } else {
            veCode = AnalyticsReporter.createSignature(((ShortVideoEntity) model).getQipuId());
        }
        // Seconds already played at start, or 0 when no pingback model is given.
        int startTp = videoPingbackModel != null ? videoPingbackModel.getPassSec() : 0;
        int startPt = videoPingbackModel != null ? videoPingbackModel.getPassSecBabel() : 0;

        PingbackReporter.sendShortVideoStartPingback(
                ((ShortVideoEntity) model).getQipuId(),
                veCode,
                StringUtils.nullToEmpty(pageId != null ? pageId.getId() : null),
                ((ShortVideoEntity) model).getRecpb() == null ? "normal" : ((ShortVideoEntity) model).getRecpb().getPoolId(),
                ((ShortVideoEntity) model).getRecpb() == null ? "" : ((ShortVideoEntity) model).getRecpb().getModelId(),
                startTp,
                ((ShortVideoEntity) model).getRecpb() == null ? "" : StringUtils.nullToEmpty(((ShortVideoEntity) model).getRecpb().getR_eventid())
        );

        // A second start report goes to EventTracker with the same veCode and qipu id, and with
        // empty strings where recommendation data is missing.
        Map<String, String> pbStartG = new HashMap<>();
        ShortVideoEntity.RecPbModel recpb = ((ShortVideoEntity) model).getRecpb();
        pbStartG.put("plyerm", "vod");
        pbStartG.put("tag_end", "2");
        pbStartG.put("ve", StringUtils.nullToEmpty(veCode));
        pbStartG.put("r", ((ShortVideoEntity) model).getQipuId());
        pbStartG.put("e", null == recpb?"":recpb.getR_eventid());
        pbStartG.put("bkt", null == recpb?"":recpb.getR_bkt());
        EventTracker.sendPlayStart(pbStartG);
    }

    @Override
    public void onPlayEnd(BaseVideoBean model, VideoPingbackModel videoPingbackModel) {
        // No end is reported before any start was accepted; lastStartTime is not reset afterwards,
        // so a later end still measures from that same start.
        if (lastStartTime < 0) {
            return;
        }

        if (System.currentTimeMillis() - lastEndTime < 100) {
            return;
        }

        if (!(model instanceof ShortVideoEntity)) {
            return;
        }
        lastEndTime = System.currentTimeMillis();
        int endTp = videoPingbackModel != null ? videoPingbackModel.getEndtp() : 0;
        int passSec = videoPingbackModel != null ? videoPingbackModel.getPassSec() : 0;
        int endPt = videoPingbackModel != null ? videoPingbackModel.getPassSecBabel() : 0;

        PingbackReporter.sendShortVideoEnd(
                ((ShortVideoEntity) model).getQipuId(),
                veCode,
                StringUtils.nullToEmpty(pageId != null ? pageId.getId() : null),
                ((ShortVideoEntity) model).getRecpb() == null ? "normal" : ((ShortVideoEntity) model).getRecpb().getPoolId(),
                ((ShortVideoEntity) model).getRecpb() == null ? "" : ((ShortVideoEntity) model).getRecpb().getModelId(),
                endTp,
                passSec,
                ServiceConfig.getInstance().getConSource().getValue(),
                ((ShortVideoEntity) model).getVideoId(),
                ((ShortVideoEntity) model).getRecpb() == null ? "" : new Gson().toJson(((ShortVideoEntity) model).getRecpb()),
                ((ShortVideoEntity) model).getRecpb() == null ? "" : StringUtils.nullToEmpty(((ShortVideoEntity) model).getRecpb().getR_eventid())
        );

        Map pbEndG = new HashMap();
        // Milliseconds since the last accepted start: a start at 10,000 and an end at 25,000 give
        // "15000".
        pbEndG.put("tm", (lastEndTime - lastStartTime) + "");
        pbEndG.put("pt", endPt + "");
        pbEndG.put("e", StringUtils.nullToEmpty((((ShortVideoEntity) model).getRecpb() == null ? "" : ((ShortVideoEntity) model).getRecpb().getR_eventid())));
        pbEndG.put("r_source", StringUtils.nullToEmpty(((ShortVideoEntity) model).getRecpb() == null ? "" : ((ShortVideoEntity) model).getRecpb().getR_source()));
        pbEndG.put("tag_end", "2");
        pbEndG.put("bkt", StringUtils.nullToEmpty(((ShortVideoEntity) model).getRecpb() != null ? ((ShortVideoEntity) model).getRecpb().getR_bkt() : ""));
        pbEndG.put("ve", StringUtils.nullToEmpty(veCode));
        pbEndG.put("r", StringUtils.nullToEmpty(((ShortVideoEntity) model).getQipuId()));
        pbEndG.put("plyerm", "vod");
        EventTracker.sendPlayEnd(pbEndG);
    }

    /**
     * Static; reports a feed item shown on page "xc_fvplay". A null entity is allowed and sends
     * "normal" as al_id, with defaults in the other fields.
     */
    public static void reportFeedView(ShortVideoEntity entity, String xcErf) {
        Map<String, String> pingbackParamsMap = new HashMap<>();

        String pg_al_id = StringUtils.nullToEmpty(entity == null ? "normal" : entity.getRecpb() == null ? "normal" : entity.getRecpb().getPoolId());
        String pg_r = StringUtils.nullToEmpty(entity == null ? "" : entity.getQipuId());
        String pg_model_id = StringUtils.nullToEmpty(entity == null ? "" : entity.getRecpb() == null ? "" : entity.getRecpb().getModelId());
        String pg_live_status = StringUtils.nullToEmpty(entity == null ? "" : String.valueOf(entity.getOnLive()));
        String r_eventid = StringUtils.nullToEmpty(entity == null ? null : entity.getRecpb() == null ? null : entity.getRecpb().getR_eventid());

        pingbackParamsMap.put("rpage", "xc_fvplay");
        pingbackParamsMap.put("al_id", pg_al_id);
        pingbackParamsMap.put("r", pg_r);
        pingbackParamsMap.put("model_id", pg_model_id);
        pingbackParamsMap.put("xc_erf", StringUtils.nullToEmpty(xcErf));
        pingbackParamsMap.put("live_status", pg_live_status);
        pingbackParamsMap.put("r_eventid", r_eventid);

        PingbackReporter.sendPageShowWithParams(pingbackParamsMap);
    }

    /**
     * Supplies the page id sent with each play pingback; a null provider or id goes through
     * nullToEmpty instead.
     */
    public interface PageIdProvider {
        public String getId();
    }
}
