/*
 * Turns a rush-rank chat message into the page and seat names used in analytics, then reports them
 * through PingbackReporter. Five lookup methods share one branching scheme, keyed on
 * opInfo.noticeType. Two rank types choose a name by current_rank, and three top1 types choose by
 * whether chaseInfo is set. Each lookup returns "" when the bean, opInfo or noticeType is missing
 * or the type is not recognised. The send methods call these lookups and pass the strings on as a
 * page-show map or as sendClick arguments.
 */
package chat.rush;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.chat.ChatMessageRushRankList;

import analytics.PingbackReporter;

import java.util.HashMap;
import java.util.Map;

public class RushRankTracker {
    /**
     * Both rank notice types go through one branch, so the type alone does not pick the name. A
     * rank of 10 or lower gives the front name and anything higher gives the after name. For
     * example, a live_rank_after_top10 notice with current_rank 9 yields xc_pop1front, while rank
     * 11 yields xc_pop1after. For each top1 type, a non-null chaseInfo selects the "two" variant.
     */
    public static String popPage(ChatMessageRushRankList bean) {
        if (bean != null && bean.opInfo != null && !TextUtils.isEmpty(bean.opInfo.noticeType)) {
            String type = bean.opInfo.noticeType;
            if (TextUtils.equals(type, "live_rank_top2to10") || TextUtils.equals(type, "live_rank_after_top10")) {
                if (bean.opInfo != null) {
                    return bean.opInfo.current_rank <= 10 ? "xc_pop1front" : "xc_pop1after";
                }
            } else if (TextUtils.equals(type, "room_new_live_top1")) {
                return bean.opInfo.chaseInfo != null ? "xc_pop2twochang" : "xc_pop2otherchang";
            } else if (TextUtils.equals(type, "room_new_week_top1")) {
                return bean.opInfo.chaseInfo != null ? "xc_pop2twoweek" : "xc_pop2otherweek";
            } else if (TextUtils.equals(type, "room_new_total_top1")) {
                return bean.opInfo.chaseInfo != null ? "xc_pop2twototal" : "xc_pop2othertotal";
            }
        }
        // Also reached when noticeType is some other non-empty value; callers still get a usable
        // empty string, not null.
        return "";
    }

    /**
     * Uses the same branching as popPage, with tips names in place of pop names, so that the two
     * stay in step for the same bean.
     */
    public static String tipsPage(ChatMessageRushRankList bean) {
        if (bean != null && bean.opInfo != null && !TextUtils.isEmpty(bean.opInfo.noticeType)) {
            String type = bean.opInfo.noticeType;
            if (TextUtils.equals(type, "live_rank_top2to10") || TextUtils.equals(type, "live_rank_after_top10")) {
                if (bean.opInfo != null) {
                    return bean.opInfo.current_rank <= 10 ? "xc_tips1front" : "xc_tips1after";
                }
            } else if (TextUtils.equals(type, "room_new_live_top1")) {
                return bean.opInfo.chaseInfo != null ? "xc_tips2twochang" : "xc_tips2otherchang";
            } else if (TextUtils.equals(type, "room_new_week_top1")) {
                return bean.opInfo.chaseInfo != null ? "xc_tips2twoweek" : "xc_tips2otherweek";
            } else if (TextUtils.equals(type, "room_new_total_top1")) {
                return bean.opInfo.chaseInfo != null ? "xc_tips2twototal" : "xc_tips2othertotal";
            }
        }
        return "";
    }

    /**
     * Uses the same branching as tipsPage, and each name carries a _click suffix;
     * sendTipsClickStat pairs this with tipsPage for the same bean.
     */
    public static String tipsClickPage(ChatMessageRushRankList bean) {
        if (bean != null && bean.opInfo != null && !TextUtils.isEmpty(bean.opInfo.noticeType)) {
            String type = bean.opInfo.noticeType;
            if (TextUtils.equals(type, "live_rank_top2to10") || TextUtils.equals(type, "live_rank_after_top10")) {
                if (bean.opInfo != null) {
                    return bean.opInfo.current_rank <= 10 ? "xc_tips1front_click" : "xc_tips1after_click";
                }
            } else if (TextUtils.equals(type, "room_new_live_top1")) {
                return bean.opInfo.chaseInfo != null ? "xc_tips2twochang_click" : "xc_tips2otherchang_click";
            } else if (TextUtils.equals(type, "room_new_week_top1")) {
                return bean.opInfo.chaseInfo != null ? "xc_tips2twoweek_click" : "xc_tips2otherweeek_click";
            } else if (TextUtils.equals(type, "room_new_total_top1")) {
                return bean.opInfo.chaseInfo != null ? "xc_tips2twototal_click" : "xc_tips2othertotal_click";
            }
        }
        return "";
    }

    /**
     * For the three top1 types, chaseInfo is not consulted. Each returns its fixed "two" name
     * whatever chaseInfo holds, and only the rank types still branch on current_rank.
     */
    public static String noEnghPage(ChatMessageRushRankList bean) {
        if (bean != null && bean.opInfo != null && !TextUtils.isEmpty(bean.opInfo.noticeType)) {
            String type = bean.opInfo.noticeType;
            if (TextUtils.equals(type, "live_rank_top2to10") || TextUtils.equals(type, "live_rank_after_top10")) {
                if (bean.opInfo != null) {
                    return bean.opInfo.current_rank <= 10 ? "xc_pop1front_noengh" : "xc_pop1after_noengh";
                }
            } else if (TextUtils.equals(type, "room_new_live_top1")) {
                return "xc_pop2twochang_noengh";
            } else if (TextUtils.equals(type, "room_new_week_top1")) {
                return "xc_pop2twoweek_noengh";
            } else if (TextUtils.equals(type, "room_new_total_top1")) {
                return "xc_pop2twototal_noengh";
            }
        }
        return "";
    }

    /**
     * Each name ends in an underscore because sendSuccessStat appends the index directly. For
     * example, room_new_week_top1 with index 2 becomes xc_pop2twoweek_success_2.
     */
    public static String successPage(ChatMessageRushRankList bean) {
        if (bean != null && bean.opInfo != null && !TextUtils.isEmpty(bean.opInfo.noticeType)) {
            String type = bean.opInfo.noticeType;
            if (TextUtils.equals(type, "live_rank_top2to10") || TextUtils.equals(type, "live_rank_after_top10")) {
                if (bean.opInfo != null) {
                    return bean.opInfo.current_rank <= 10 ? "xc_pop1front_success_" : "xc_pop1after_success_";
                }
            } else if (TextUtils.equals(type, "room_new_live_top1")) {
                return "xc_pop2twochang_success_";
            } else if (TextUtils.equals(type, "room_new_week_top1")) {
                return "xc_pop2twoweek_success_";
            } else if (TextUtils.equals(type, "room_new_total_top1")) {
                return "xc_pop2twototal_success_";
            }
        }
        return "";
    }

    public static void sendPopStat(ChatMessageRushRankList bean) {
        // The map holds a single entry, rpage, so the page-show report carries no other fields.
        Map<String, String> params = new HashMap<>();
        // An unrecognised or missing notice still sends a report, with rpage set to "".
        params.put("rpage", popPage(bean));
        PingbackReporter.sendPageShowWithParams(params);
    }

    public static void sendTipsStat(ChatMessageRushRankList bean) {
        Map<String, String> params = new HashMap<>();
        params.put("rpage", tipsPage(bean));
        PingbackReporter.sendPageShowWithParams(params);
    }

    public static void sendTipsClickStat(ChatMessageRushRankList bean) {
        // tipsPage fills both the first and second arguments of sendClick, and tipsClickPage
        // supplies the third.
        PingbackReporter.sendClick(tipsPage(bean), tipsPage(bean), tipsClickPage(bean));
    }

    public static void sendSuccessStat(ChatMessageRushRankList bean, int index) {
        // An index of -1 selects the noEngh name; any other value is appended to the success
        // prefix. If successPage returns "" (unknown type), the third argument is just the digits,
        // e.g. index 3 gives "3".
        PingbackReporter.sendClick(popPage(bean), popPage(bean), index == -1 ? noEnghPage(bean) : successPage(bean) + index);
    }
}
