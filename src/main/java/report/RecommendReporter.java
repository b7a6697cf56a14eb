/*
 * Sends one click pingback for the play-function button of a comment source model, together with
 * the recommendation fields from its recpb; a null model sends nothing.
 */
package report;

import com.iqiyi.ishow.beans.comment.CommentSourceModel;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.utils.StringUtils;

import analytics.PingbackReporter;

import java.util.HashMap;
import java.util.Map;

public class RecommendReporter{
    public static void report(CommentSourceModel model) {
        if (model == null) {
            return;
        }
        Map<String,String> def = new HashMap<>();
        ShortVideoEntity.RecPbModel recPb = model.getRecpb();

        def.put("rpage", "xc_fvplay");
        def.put("block", "playfunction");
        def.put("rseat","playfunction_DBPLbutton");
        def.put("r",model.getQipuId());
        // Without recpb, al_id is "normal" and the other recommendation fields are ""; with recpb,
        // each value goes through nullToEmpty.
        def.put("al_id",recPb == null ? "normal" : StringUtils.nullToEmpty(recPb.getPoolId()));
        def.put("r_eventid",recPb == null ? "" : StringUtils.nullToEmpty(recPb.getR_eventid()));
        def.put("r_source",recPb == null ? "" : StringUtils.nullToEmpty(recPb.getR_source()));
        def.put("r_bkt",recPb == null ? "": StringUtils.nullToEmpty(recPb.getR_bkt()));
        PingbackReporter.sendClickEvent(def);
    }
}
