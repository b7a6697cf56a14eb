/*
 * Holds a flat set of int codes that name page-level actions, each a public compile-time constant
 * with no behavior attached; nothing in the class reads, dispatches or checks them. The 190 values
 * are pairwise distinct and fall between 102 and 297, and they are declared in no numeric order,
 * so a code's place in the list says nothing about its value. Java inlines static final int
 * constants into the code that uses them, so a changed value reaches callers only after those
 * callers are recompiled.
 */
package org.velreren.video.module.action.qypage;

import androidx.annotation.Keep;

@Keep
public final class IQYPageAction {

    /**
     * Before adding a code, search the whole list rather than the nearby lines, because the values
     * are unsorted and the next free number is not simply one past the last line. Values inside
     * the range that are still unused include 100, 101, 103, 104, 158, 159, 160 and 180, and every
     * value above 297 is free.
     */
    public static final int ACTION_GET_SAVE_LIVE_CATEGORY_ID = 206;
    public static final int ACTION_PREPARE_LAYOUT = 165;
    public static final int ACTION_SUBSCRIBE_AND_SHOW_VIP_DIALOG = 279;
    public static final int ACTION_SHOW_INTEREST_SELECT_PAGE = 278;
    /**
     * The liked-related codes form the run 275, 276, 277, but 276 is declared much further down as
     * ACTION_CHANGE_LIKED, so checking only these lines would miss it.
     */
    public static final int ACTION_RESET_LIKED = 277;
    public static final int ACTION_IS_LIKED = 275;
    public static final int ACTION_CHECK_SCORE_ICON = 166;
    public static final int ACTION_IS_FIRST_TAB = 167;
    public static final int ACTION_GET_IS_SUPPORT_ROUND_SCREENT = 286;
    public static final int ACTION_IS_FIRST_TAB_V2 = 294;
    public static final int ACTION_GET_DISCOVERY_FRAGMENT = 238;
    public static final int ACTION_GOTO_I_SHOW_PAGE = 211;
    public static final int ACTION_HUGE_SCREEN_AD_UI_SET_FINISHED = 173;
    public static final int ACTION_NEW_INSTANCE_CARD_ACTION_FINDER = 194;
    public static final int ACTION_SERVICE_CARD_ORDER_CHANGE = 195;
    public static final int ACTION_SHOW_PUSH_SWITCH_DIALOG = 129;
    public static final int ACTION_SET_SERVICE_ORDER_CHANGE_STR = 152;
    /**
     * These three are declared in descending order, 142, 141, 140. Callers see only the values, so
     * reordering these lines is harmless, while editing a number changes the contract.
     */
    public static final int ACTION_INIT_TIMESTAMP_LOCAL_SITE_CHANGED = 142;
    public static final int ACTION_INIT_TIMESTAMP_CHANGED = 141;
    public static final int ACTION_INIT_LOCAL_SITE_CHANGED = 140;
    public static final int ACTION_HOT_FROM_S2_SET_RPAGE = 222;
    public static final int ACTION_HOT_FROM_S2_GET_LAST_RPAGE = 223;
    public static final int ACTION_IMAX_AD_PLAYER_LAYER = 224;
    public static final int ACTION_IS_PLAY_FOR_IMAX_AD = 125;
    public static final int ACTION_IMAX_AD_PLAYER = 128;
    public static final int ACTION_SHOW_BILLBOARD_WEBVIEW = 183;
    public static final int ACTION_JUMP_TO_CLOUD_CINEMA = 291;
    public static final int ACTION_NEW_INSTANCE_REC_APP_DOWNLOAD_DIALOG = 182;
    public static final int ACTION_GET_THEME_STYLE_COLOE = 281;
    public static final int ACTION_AD_SAVE_GALLERY = 280;
    public static final int ACTION_GET_RECOMMEND_CACHE_KEY = 230;
    public static final int ACTION_IS_HTTP_DNS_CATEGORY = 231;
    public static final int ACTION_GET_BD_TASK_COMPLETE_POPWINDOW = 232;
    public static final int ACTION_FORWARD_TO_SWAN = 233;
    /**
     * Subscribe-related codes sit at 120, 121 and 122, with 122 declared far below as
     * ACTION_CANCEL_SUBSCRIBE_MOVIE.
     */
    public static final int ACTION_SUBSCRIBE_MOVIE = 121;
    public static final int ACTION_IS_SUBSCRIBE_MOVIE = 120;
    public static final int ACTION_SHOW_NEGATIVE_DIALOG_WITH_LISTENER = 243;
    public static final int ACTION_SHOW_NEGATIVE_DIALOG = 240;
    public static final int ACTION_UPDATE_BOOK_INFO = 253;
    public static final int ACTION_GET_HOT_SPOT_CURRENT_TAB_TYPE = 254;
    public static final int ACTION_SET_HOT_SPOT_TITLE_BAR_VISIBLE = 255;
    public static final int ACTION_DISCOVERY_NOTIFY_NEW_REDDOT_INFO = 252;
    /**
     * At 102 this is the smallest code declared here; nothing in the class enforces a lower or
     * upper bound.
     */
    public static final int ACTION_SHOW_REDDOT_SERVICE = 102;
    public static final int ACTION_GET_TOP_MENU_HEIGHT = 269;
    public static final int ACTION_SET_MAIN_TITLE_BAR_VISIBLE = 268;
    public static final int ACTION_HUGE_AD_JUMP_PLUGIN = 203;
    public static final int ACTION_PAGE_TIPS_VISIT_TAB = 202;
    /**
     * Its value 205 sits directly before the matching getter code 206, which is declared at the
     * top of the list.
     */
    public static final int ACTION_SET_SAVE_LIVE_CATEGORY_ID = 205;
    public static final int ACTION_BUILD_PINGBACK_SOURCE_URL = 197;
    public static final int ACTION_OPEN_INSIDE_WEBVIEW = 198;
    public static final int ACTION_NOTIFY_HOME_PAGE_TEENAGER_MODE_CHANGED = 201;
    public static final int ACTION_FINISH_SECOND_FLOOR_ANIM = 244;
    public static final int ACTION_ON_KEY_BACK_SECOND_FLOOR = 246;
    public static final int ACTION_OPEN_PLAYER = 199;
    public static final int ACTION_INIT_CARD_APPLICATION = 176;
    public static final int ACTION_GET_TOP_NAVI_SKIN_COLOR = 260;
    public static final int ACTION_NOTIFY_HOME_RED_DOT = 236;
    public static final int ACTION_INIT_HOME_DATA_CONTROLLER = 149;
    public static final int ACTION_SET_HOME_DATA_CACHE_TIME = 150;
    public static final int ACTION_GET_PAGE_INTENT_HELPER = 146;
    /**
     * The hot-launch pair uses 111 for the setter and 112 for the query, declared here in the
     * reverse of numeric order.
     */
    public static final int ACTION_IS_HOT_LAUNCH = 112;
    public static final int ACTION_SET_HOT_LAUNCH = 111;
    public static final int ACTION_GET_PAGEID = 116;
    public static final int ACTION_SET_SEARCH_FROM_TYPE = 117;
    public static final int ACTION_CLEAR_SKIN = 106;
    public static final int ACTION_DOWNLOAD_DUBI_SKIN_PKG = 161;
    public static final int ACTION_CLEAR_MESSAGE_DOT = 105;
    public static final int ACTION_CLEAR_NAVIGATION_REDDOT = 143;
    public static final int ACTION_SEND_PING_BACK_FOR_BI_SWTICH = 168;
    public static final int ACTION_IS_RESERVED = 274;
    public static final int ACTION_COLLECT_PUSH_BEHAVIOR = 245;
    public static final int ACTION_COLLECT_SEARCH_BEHAVIOR = 237;
    public static final int ACTION_NOTIFY_INVITATION = 110;
    public static final int ACTION_OPEN_SHARE_WEBVIEW = 272;
    public static final int ACTION_HANDLE_PLAY_RECORD_PAGE_GUIDE = 248;
    public static final int ACTION_SYNC_LAST_PLAY_RECORD = 292;
    public static final int ACTION_PRELOAD_THEATRE = 258;
    public static final int ACTION_PINGBACK_SWITCH = 137;
    public static final int ACTION_IS_SEARCH_TOP_HOME_UI = 130;
    public static final int ACTION_PINGBACK_CLICK = 138;
    public static final int ACTION_SHOW_FILM_TICKETS_WEBVIEW = 186;
    public static final int ACTION_GET_PRELOAD_XML_VIEW = 229;
    public static final int ACTION_COLLECT_PAGE_QOS_BIZ_TRACE = 289;
    public static final int ACTION_GET_SEARCH_FROM_TYPE = 118;
    public static final int ACTION_IS_TABLET_DEVICE = 257;
    public static final int ACTION_NOTIFY_UPDATE_AD_ID = 123;
    public static final int ACTION_START_ARTICLE_PUBLISH = 124;
    public static final int ACTION_GET_PAGESTORAGE = 145;
    public static final int ACTION_DISMISS_POPUP_FOR_CHATROOM_MAIN = 288;
    public static final int ACTION_SHOW_POPUP_FOR_CHATROOM_MAIN = 287;
    public static final int ACTION_RELEASE_POPUP_FOR_CHATROOM = 295;
    public static final int ACTION_INFLATE_MAIN_ASYNC = 239;
    public static final int ACTION_MAIN_PAGE_LAUNCH_NODE = 214;
    public static final int ACTION_MAIN_PAGE_LAUNCH_REMOVE_SYNC_BARRIER = 215;
    public static final int ACTION_INTENT_TO_CATEGORY_DETAIL_ACTIVITY = 148;
    /**
     * The calendar codes come in two pairs: 270 and 271 without the player suffix, and 296 and 297
     * with it. The add and delete codes of each pair are adjacent numbers.
     */
    public static final int ACTION_DELETE_CALENDAR_EVENT = 271;
    /**
     * At 297 this is the largest code in the class, so a new code placed after the current highest
     * would start at 298.
     */
    public static final int ACTION_DELETE_CALENDAR_EVENT_FOR_PLAYER = 297;
    public static final int ACTION_IS_BIND_RECOMMEND_PAGE_DATA = 217;
    public static final int ACTION_REQUEST_MP_LIVE = 247;
    public static final int ACTION_SHOW_JOIN_ACTION_TIPS = 133;
    public static final int ACTION_SET_BI_PARAMS = 225;
    public static final int ACTION_DISMISS_JOIN_ACTION_TIPS = 134;
    public static final int ACTION_GET_HAS_FULL_SCREEN = 283;
    public static final int ACTION_ADD_CALENDAR_EVENT_FOR_PLAYER = 296;
    public static final int ACTION_GET_NAVIGATION_LIFECYCLE = 156;
    public static final int ACTION_NOTIFY_REDDOT = 155;
    public static final int ACTION_FIRST_OUT_PLAYER = 213;
    public static final int ACTION_CREATE_CARD_FRAGMENT = 144;
    public static final int ACTION_CREATE_CARD_PAGE = 157;
    public static final int ACTION_JUMP_TO_BAIDU_TICKET_PAGE_WITH_PASSPORT = 179;
    public static final int ACTION_GET_BI_PARAMS = 226;
    public static final int ACTION_GET_RECALL_USER_REWARD_DATA = 273;
    public static final int ACTION_OPEN_CATEGORY_REC_PAGE = 190;
    public static final int ACTION_HUGE_SCREEN_AD_UI_INIT_DATA = 172;
    public static final int ACTION_FLUSH_HUGE_SCREEN_AD_UI = 171;
    public static final int ACTION_TRIGGER_DATASET_OBSERVER_CHANGED = 151;
    /**
     * The user add and remove codes take the adjacent values 114 and 115.
     */
    public static final int ACTION_ADD_USER = 114;
    public static final int ACTION_REMOVE_USER = 115;
    public static final int ACTION_CANCEL_SUBSCRIBE_MOVIE = 122;
    public static final int ACTION_NOTIFY_BAIKE_CARD_V3_PAGE_PLAYER_VISIBLITY_CHANGED = 221;
    public static final int ACTION_START_FEED_PUBLISHER = 127;
    public static final int ACTION_SET_HOT_SPOT_FULL_SCREEN_CLEAN_MODE = 264;
    public static final int ACTION_CHANGE_LIKED = 276;
    public static final int ACTION_REPORT_MSG = 131;
    public static final int ACTION_LOCAL_HAS_FOLLOWED = 126;
    public static final int ACTION_CAN_SHOW_REC_APP_DOWNLOAD_DIALOG = 181;
    public static final int ACTION_GET_HOME_NAV_HEIGHT = 282;
    public static final int ACTION_IS_VIP_NEED_REQUEST_REDDOT = 107;
    /**
     * The name is used as spelled, and renaming a public constant breaks every caller that refers
     * to it by name. Its value 285 is separate from the non-V2 code 281, just as
     * ACTION_IS_FIRST_TAB_V2 uses 294 alongside 167.
     */
    public static final int ACTION_GET_THEME_STYLE_COLOE_V2 = 285;
    public static final int ACTION_ADD_CALENDAR_EVENT = 270;
    public static final int ACTION_GET_BOOKSHELF_FRAGMENT = 293;
    public static final int ACTION_DOWNLOAD_IMAGE = 290;
    public static final int ACTION_CARD_VIDEO_SET_IN_TRIAL_WATCH_END_STATE = 250;
    public static final int ACTION_GET_JETPACK_FRAGMENT = 228;
    public static final int ACTION_RESET_TOPMENU_CACHE_INFO = 200;
    public static final int ACTION_GET_HAS_POPUP_WINDOW_FOR_CAHTROOM = 261;
    public static final int ACTION_REQUEST_FIRST_SIGN_IN = 256;
    public static final int ACTION_PINGBACK_DOUBLE_CLICK = 139;
    public static final int ACTION_BASE_CARD_ON_CLICK_TMP = 189;
    public static final int ACTION_TO_VIP_CLUB_PAGE = 109;
    public static final int ACTION_TO_VIP_RECOMMEND_PAGE = 108;
    public static final int ACTION_GET_PARAMS_HOT_FOLLOW_FLOW = 241;
    public static final int ACTION_GET_PARAMS_HOT_REC_DIVERSION = 242;
    public static final int ACTION_IS_JOIN_ACTION_TIPS_SHOWING = 135;
    public static final int ACTION_CREATE_BAIKE_CARD_V3_PAGE = 207;
    public static final int ACTION_CREATE_BAIKE_CARD_V3_PAGE_WITH_CALLBACK = 220;
    public static final int ACTION_BIZ_TRACE = 227;
    public static final int ACTION_GET_SERVICE_CARD_ORDER = 196;
    public static final int ACTION_CARD_VIDEO_IS_IN_TRIAL_WATCH_END_STATE = 249;
    public static final int ACTION_GET_CHANNEL_SUPPORT_GRADIENT = 284;
    public static final int ACTION_DISCOVERY_GET_INIT_REDDOT_MSG_INFO_LIST = 251;
    /**
     * ACTION_CREATE_CARDV3_PAGE uses 132, while the similarly named baike card page codes use 207,
     * 216 and 220, so codes with similar names are not grouped by value.
     */
    public static final int ACTION_CREATE_CARDV3_PAGE = 132;

    /**
     * The blank line above splits the list but has no meaning; the constants below belong to the
     * same single set of distinct values as those above.
     */
    public static final int ACTION_UPDATE_TOP_MENU_TAB = 147;
    public static final int ACTION_CREATE_BKTW_PICTURE = 136;
    /**
     * The pause and resume codes take adjacent values, 208 and 209, followed by 210 on the next
     * line.
     */
    public static final int ACTION_HUGE_ADS_VIDEO_PAUSE = 208;
    public static final int ACTION_HUGE_ADS_VIDEO_RESUME = 209;
    public static final int ACTION_JUMP_TO_ACTION_INDEX = 210;
    public static final int ACTION_SET_TEENAGER_MODE = 204;
    public static final int ACTION_SHOW_IF_NEED_BY_INDEX = 169;
    public static final int ACTION_HAS_POP_SHOWING = 187;
    public static final int ACTION_SEND_PUSH_STATISTICS = 259;
    public static final int ACTION_SEND_REWARD_PAY_RESULT = 153;
    public static final int ACTION_SHOW_REWARD_DIALOG = 154;
    public static final int ACTION_HANDLE_CLICK_AD_TMP = 188;
    /**
     * The send-trace codes 234 and 235 are separate from ACTION_BIZ_TRACE at 227 and
     * ACTION_COLLECT_PAGE_QOS_BIZ_TRACE at 289, so a receiver has to treat each of these numbers
     * as its own case.
     */
    public static final int ACTION_SEND_BIZ_TRACE = 234;
    public static final int ACTION_SEND_BIZ_TRACE_LIST = 235;
    public static final int ACTION_SEND_PINGBACK_POP_LOW = 218;
    public static final int ACTION_SEND_BATCH_PINGBACK = 191;
    public static final int ACTION_HUGE_AD_REGISTER_NAVI_CHANGE = 212;
    public static final int ACTION_JUMP_TO_MOVIE_DETAIL_BY_TK_URI = 178;
    public static final int ACTION_REPORT_CRASH_BIZ_ERROR = 119;
    public static final int ACTION_JUMP_TO_MAIN_FTK_URI = 185;
    public static final int ACTION_JUMP_TO_CINEMA_DETAIL_BY_TK_URI = 184;
    public static final int ACTION_CREATE_ANCHOR_BAIKE_CARD_V3_PAGE = 216;
    public static final int ACTION_GET_SHOW_POPUP_FOR_CHATROOM = 262;
    public static final int ACTION_HAS_FOLLOWED = 113;
    /**
     * The three image-flow codes take the consecutive values 162, 163 and 164, declared in that
     * order.
     */
    public static final int ACTION_GET_DOMAIN_MAP_FOR_IMAGE_FLOW = 162;
    public static final int ACTION_REQUST_DOMAIN_LIST_FOR_IMAGE_FLOW = 163;
    public static final int ACTION_SAVE_VERSION_FOR_IMAGE_FLOW = 164;
    public static final int ACTION_SHOW_IF_NEED_BY_INDEX_DELAY = 170;
    public static final int ACTION_LIVE_CENTER_NOTIFY_ICON = 174;
    public static final int ACTION_REQUEST_LOCATION = 175;
    public static final int ACTION_SET_HAS_SEARCHED = 219;
    public static final int ACTION_JUMP_TO_CINEMA_LIST_BY_TK_URI = 177;
    public static final int ACTION_SET_PLUGIN_VISIT_TIME = 263;
    /**
     * ACTION_REPORT_CLICK_WITH_ID is 193 and is declared before ACTION_REPORT_CLICK at 192, so
     * this pair is also listed out of numeric order.
     */
    public static final int ACTION_REPORT_CLICK_WITH_ID = 193;
    public static final int ACTION_REPORT_CLICK = 192;
    /**
     * The last three declarations take the consecutive values 265, 266 and 267. The register and
     * unregister codes are adjacent, 266 and 267.
     */
    public static final int ACTION_BAIDU_TASK_OBSERVE_PLAY_VIEWPORT_CHANGED = 265;
    public static final int ACTION_BAIDU_TASK_REGISTER_OBSERVE_PLAY_TIME = 266;
    public static final int ACTION_BAIDU_TASK_UNREGISTER_OBSERVE_PLAY_TIME = 267;
}
