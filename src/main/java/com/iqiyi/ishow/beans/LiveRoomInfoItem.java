/*
 * Holds one live room's reply as Gson maps it: top-level fields come from snake_case JSON keys
 * through @SerializedName, and the nested static classes model sub-objects such as anchor, room,
 * mic seats, guides and extra room panels. A few derived methods combine fields. The background
 * getters and isLantaRen/isAudioLiveRoom read roomInfo, the role checks read userRoles, and the
 * multi-link checks read multiLinkMode, isInMultiLinkPk and multiLinkPkInfo. Two static tables
 * turn a numeric live category into a label, and that label into a menu key. Object fields whose
 * key is absent stay null or keep their initializer.
 */
package com.iqiyi.ishow.beans;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.chat.ChatMessageBirthPartyUpdate;
import com.iqiyi.ishow.beans.chat.ChatMessageHotRank;
import com.iqiyi.ishow.beans.chat.ChatMessageIxnoZaList;
import com.iqiyi.ishow.beans.chat.ChatMsgHourCountdownInfo;
import com.iqiyi.ishow.beans.multiPlayer.BossInfo;
import com.iqiyi.ishow.beans.multiPlayer.PelneVelSegment;
import com.iqiyi.ishow.beans.multiPlayer.MarriageSegment;
import com.iqiyi.ishow.beans.multiPlayer.MultiLinkPkInfo;

import java.util.ArrayList;
import java.util.List;

import collection2.SafeHashMap;

public class LiveRoomInfoItem {
    /**
     * Static lookup from a numeric live category to its display label, filled once by the static
     * block below. Only ids 1, 2, 3, 4, 21 and 22 have entries. Chained with menu_type_cate, id 1
     * gives "唱歌", and that label gives "singing".
     */
    public static SafeHashMap<Integer, String> LiveCate;
    /**
     * Second step of the category lookup, keyed by the labels stored in LiveCate. The label for id
     * 4 has an entry whose value is the empty string, so it is present but maps to "".
     */
    public static SafeHashMap<String, String> menu_type_cate;

    static {
        // The static block runs once, when the class is initialised, so both tables are filled
        // before any code can read them. The fields are public and non-final, so a later put or
        // reassignment changes the table for every reader.
        LiveCate = new SafeHashMap<>();
        LiveCate.put(1, "唱歌");
        LiveCate.put(2, "嗨聊");
        LiveCate.put(3, "热舞");
        LiveCate.put(4, "其他");
        LiveCate.put(21, "现场");
        LiveCate.put(22, "颜值");

        // Keys here repeat the LiveCate labels character for character, which lets a label read
        // from LiveCate be looked up directly. Changing a label in one table without the other
        // breaks that chain for that category.
        menu_type_cate = new SafeHashMap<>();
        menu_type_cate.put("唱歌", "singing");
        menu_type_cate.put("嗨聊", "hotchat");
        menu_type_cate.put("热舞", "hotdance");
        menu_type_cate.put("其他", "");
        menu_type_cate.put("现场", "live");
        menu_type_cate.put("颜值", "yanzhi");
    }

    /**
     * Carries only the viewer's show id, as an int (see UserInfo).
     */
    @SerializedName("user_info")
    public UserInfo userInfo;

    /**
     * Used by getLiveBackground only when the room is a LantaRen or audio live room and this value
     * is non-empty. In every other case the room's live image is used instead.
     */
    @SerializedName("live_bg_url")
    public String liveBgUrl;

    /**
     * Returned by getLiveMinorBackground, and only for a LantaRen room.
     */
    @SerializedName("minor_live_bg_url")
    public String minorLiveBgUrl;

    /**
     * Chooses the background in two steps. When isLantaRen or isAudioLiveRoom holds, a non-empty
     * liveBgUrl wins. Otherwise roomInfo's live image is used, and "" when roomInfo is null.
     * Example: room type "9" with liveBgUrl "a.png" gives "a.png". The same room with an empty
     * liveBgUrl falls back to getLiveImage, which can itself be null.
     */
    public String getLiveBackground() {
        if ((isLantaRen() || isAudioLiveRoom()) && !TextUtils.isEmpty(liveBgUrl)) {
            return liveBgUrl;
        } else {
            // getRoomInfo is called twice, but both calls read the same field, so the null test
            // protects the second call.
            return getRoomInfo() != null ? getRoomInfo().getLiveImage() : "";
        }
    }

    /**
     * Unlike getLiveBackground there is no fallback. Outside a LantaRen room, or when
     * minorLiveBgUrl is null or empty, the result is "", so this method never returns null.
     */
    public String getLiveMinorBackground() {
        return (isLantaRen() && !TextUtils.isEmpty(minorLiveBgUrl)) ? minorLiveBgUrl : "";
    }

    /**
     * Private and reached through getAnchorInfo and setAnchorInfo. It stays null when the reply
     * has no anchor_info object.
     */
    @SerializedName("anchor_info")
    private AnchorInfoBean anchorInfo;

    /**
     * Source for isLantaRen, isAudioLiveRoom and the background fallback. isAudioLivePresenter and
     * isAudioLiveOwner also return false while it is null, even when userRoles would match.
     */
    @SerializedName("room_info")
    private RoomInfoBean roomInfo;

    private PlayerBean player;

    /**
     * Read from the key "config" by its field name, by the same rule as player.
     */
    private ConfigBean config;

    /**
     * Parsed into the nested UserGuide tree. UserGuide.objectFromData can also build it from a
     * standalone JSON string.
     */
    @SerializedName("user_guide")
    public UserGuide user_guide;

    /**
     * Private; exposed through getPaopaoChat and setPaopaoChat, and printed by toString.
     */
    @SerializedName("paopao_chat")
    private String paopaoChat;

    public String getXcErf() {
        return xcErf;
    }

    public void setXcErf(String xcErf) {
        this.xcErf = xcErf;
    }

    /**
     * Starts as "", and Gson builds this class through its implicit no-argument constructor, so an
     * absent xc_erf key leaves "" rather than null. setXcErf(null) can still make it null.
     */
    @SerializedName("xc_erf")
    private String xcErf = "";

    public String getXcDlfs() {
        return xcDlfs;
    }

    public void setXcDlfs(String xcDlfs) {
        this.xcDlfs = xcDlfs;
    }

    /**
     * Same default rule as xcErf: "" when xc_dlfs is absent. It is the only one of the two
     * included in toString.
     */
    @SerializedName("xc_dlfs")
    private String xcDlfs = "";

    /**
     * Maps "room_inner_frame_url" to top and bottom URLs (RoomInnerFrameInfo). RoomExtraInfo maps
     * a key of the same name to a different type, ChatMessageBirthPartyUpdate.RoomInnerFrame, and
     * each is parsed from its own enclosing object.
     */
    @SerializedName("room_inner_frame_url")
    public RoomInnerFrameInfo room_inner_frame;

    /**
     * Plain int flags and counts like this one read as 0 when their key is absent, so 0 cannot be
     * told apart from missing.
     */
    @SerializedName("vote_player_index")
    public int votePlayerIndex;

    @SerializedName("enable_audience_link_mic")
    public int enableAudienceLinkMic;

    @SerializedName("up_mic_application_cnt")
    public int upMicAppCnt;

    @SerializedName("promote_gift")
    public AnchorExtension promoteGift;

    @SerializedName("share")
    public Share share;

    /**
     * Gson fills this list from "mic_list", or from the alternate key "mic_pos_list", so both
     * server spellings land in the same field.
     */
    @SerializedName(alternate = "mic_pos_list", value = "mic_list")
    public List<MicInfo> micList;

    /**
     * Checked by isOppositeMicNumVaild, which skips null entries and treats userId 0 as an empty
     * seat.
     */
    @SerializedName("opposite_mic_pos_list")
    public List<MicInfo> oppositeMicList;

    @SerializedName("group_battle_segment")
    public PelneVelSegment pelneVelSegment;

    /**
     * List of MarriageSegment entries from "all_segment"; null when the key is absent.
     */
    @SerializedName("all_segment")
    public List<MarriageSegment> allSegmentList;

    @SerializedName("agora_channel")
    public String agoraChannel;

    @SerializedName("token")
    public String token;

    @SerializedName("join_chat_id")
    public String joinChatId;

    @SerializedName("user_heart_beat")
    public String userHeartBeat;

    @SerializedName("eventid")
    public String eventid;

    /**
     * Read by isNormal (1), isMarriage (3) and isPelneVel (4). Any other value, including 0 when
     * the key is absent, makes all three false.
     */
    @SerializedName("multi_link_mode")
    public int multiLinkMode;

    /**
     * Only the value 1 counts, through isMultiLinkPk; isMultiLinkPking additionally needs
     * multiLinkPkInfo.
     */
    @SerializedName("is_in_multi_link_pk")
    public int isInMultiLinkPk;

    /**
     * Field name differs from the key: the JSON "multi_link_pk_switch" lands here.
     */
    @SerializedName("multi_link_pk_switch")
    public int openPKMode;

    @SerializedName("multi_link_pk_info")
    public MultiLinkPkInfo multiLinkPkInfo;

    @SerializedName("open_group_battle_mode")
    public int openPelneVelMode;

    /**
     * Durations kept as strings. The default index from the JSON is stored in pkDurIndex, which
     * starts at 0 when absent.
     */
    @SerializedName("multi_link_pk_dur_minutes")
    public List<String> pkDurList;

    @SerializedName("multi_link_pk_default_dur_idx")
    public int pkDurIndex = 0;

    @SerializedName("multi_link_pk_week_rank_punish_score")
    public int punishScore = 0;

    /**
     * Starts as "" so that, when the key is absent, it is empty rather than null.
     */
    @SerializedName("is_show_battle_icon")
    public String isShowBattleIcon = "";

    @SerializedName("rescue_product_tab")
    public String rescueProductTab;

    @SerializedName("rescue_product_id")
    public String rescueProductId;

    @SerializedName("bkt")
    public String bkt;

    @SerializedName("marriage_tips_interval")
    public int marriageTipsInterval;

    /**
     * Kept as a long, unlike marriageTipsInterval above, which is an int.
     */
    @SerializedName("match_fail_interval")
    public long matchFailInterval;

    @SerializedName("ignore_msg_list")
    public ArrayList<String> ignoreMsgList;

    /**
     * Declared as Object, so Gson builds a generic structure (maps, lists, strings, doubles or
     * booleans) that matches the JSON, not a typed bean. Readers must check its runtime type
     * before use.
     */
    @SerializedName("weekstar_rank_action")
    public Object weekStarAction;

    /**
     * A further background URL, kept apart from liveBgUrl; none of the getters here reads it.
     */
    @SerializedName("push_live_bg_url")
    public String pushLiveBgUrl;

    @SerializedName("interface_shield")
    public ArrayList<String> interfaceShield;

    @SerializedName("use_new_haticon_ui")
    public int useNewHaticonUi;

    public RoomExtraInfo roomExtraInfo;

    @SerializedName("alertType")
    public String alertType;

    /**
     * Kept as a raw Gson JsonElement (object, array, primitive or JsonNull), so its structure is
     * decoded after parsing rather than by this class.
     */
    @SerializedName("alertActions")
    public JsonElement alertActions;

    /**
     * Only the value 1 makes isPrivateLantaRen true.
     */
    @SerializedName("is_private_room")
    public int isPrivateRoom;
    /**
     * Read from "private_room_timestamp" as a long; 0 when absent.
     */
    @SerializedName("private_room_timestamp")
    public long prCreateTime;

    /**
     * Private and reached through getDropMsgList and setDropMsgList, which use camel-case names
     * unlike the field.
     */
    @SerializedName("drop_msg_list")
    private ArrayList<String> drop_msg_list;

    @SerializedName("boss_info")
    public BossInfo bossInfo;

    @SerializedName("more_live_guide_config")
    public MoreLiveGuideConfig moreLiveGuideConfig;

    /**
     * Has a getter but no setter, so outside this class it is filled only by Gson.
     */
    @SerializedName("gift_map_url")
    private String giftMapUrl;

    /**
     * Role codes kept as strings and compared with String.equals through contains. An entry such
     * as "05" or " 5" does not match "5".
     */
    @SerializedName("user_roles")
    public List<String> userRoles;

    /**
     * True only for isPrivateRoom == 1. It does not check isLantaRen, so the flag on a room of
     * another type still returns true.
     */
    public boolean isPrivateLantaRen() {
        return isPrivateRoom == 1;
    }

    public String getPaopaoChat() {
        return paopaoChat;
    }

    public void setPaopaoChat(String paopaoChat) {
        this.paopaoChat = paopaoChat;
    }

    public AnchorInfoBean getAnchorInfo() {
        return anchorInfo;
    }

    public void setAnchorInfo(AnchorInfoBean anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    public RoomInnerFrameInfo getRoom_inner_frame() {
        return room_inner_frame;
    }

    public void setRoom_inner_frame(RoomInnerFrameInfo room_inner_frame) {
        this.room_inner_frame = room_inner_frame;
    }

    public RoomInfoBean getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfoBean roomInfo) {
        this.roomInfo = roomInfo;
    }

    public PlayerBean getPlayer() {
        return player;
    }

    public void setPlayer(PlayerBean player) {
        this.player = player;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object's list.
     */
    public ArrayList<String> getDropMsgList() {
        return drop_msg_list;
    }

    public void setDropMsgList(ArrayList<String> drop_msg_list) {
        this.drop_msg_list = drop_msg_list;
    }

    public String getGiftMapUrl() {
        return giftMapUrl;
    }

    @Override
    public String toString() {
        // Prints only six fields: xcDlfs, anchorInfo, roomInfo, player, config and paopaoChat. Mic
        // lists, link modes and the other fields do not appear in logs. PlayerBean has no toString
        // of its own, so player prints in the default Object form.
        return "LiveRoomInfoItem{" +
                "xcDlfs='" + xcDlfs + '\'' +
                ", anchorInfo=" + anchorInfo +
                ", roomInfo=" + roomInfo +
                ", player=" + player +
                ", config=" + config +
                ", paopaoChat=" + paopaoChat +
                '}';
    }

    /**
     * Board shown in the room, with position and colour all read as strings.
     */
    public static class BoardInfo {
        /**
         * Reports empty when any one of text, bgUrl, xPos or yPos is null or "", so a board with
         * text but no position counts as empty. enable, boardId and textColor are not consulted.
         */
        public boolean isEmpty() {
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(bgUrl) || TextUtils.isEmpty(xPos) || TextUtils.isEmpty(yPos)) {
                return true;
            }
            return false;
        }
        /**
         * Kept as a string flag rather than a boolean or int.
         */
        @SerializedName("enable")
        public String enable;
        @SerializedName("board_id")
        public String boardId;
        @SerializedName("bg_url")

        public String bgUrl;
        @SerializedName("x")
        public String xPos;
        @SerializedName("y")
        public String yPos;
        @SerializedName("text")
        public String text;
        /**
         * Defaults to "000000" when text_color is absent; isEmpty ignores it.
         */
        @SerializedName("text_color")
        public String textColor = "000000";
    }

    /**
     * Compares the room type with ROOM_TYPE_MULTIPLAYER_AUDIO ("9"), using the constant as the
     * receiver. A null room type therefore gives false rather than a NullPointerException, and
     * "09" does not match.
     */
    public boolean isLantaRen() {
        return roomInfo != null && RoomInfoBean.ROOM_TYPE_MULTIPLAYER_AUDIO.equals(roomInfo.getRoomType());
    }

    /**
     * Reads RoomInfoBean's private liveMode directly, which Java allows because it is a nested
     * class of this one. Only live_mode 2 is accepted.
     */
    public boolean isAudioLiveRoom() {
        return roomInfo != null && roomInfo.liveMode == 2;
    }

    /**
     * True when userRoles holds "5" or "11". roomInfo must also be non-null even though its
     * content is not read, so a reply without room_info never yields a presenter.
     */
    public boolean isAudioLivePresenter() {
        return roomInfo != null && userRoles != null && !userRoles.isEmpty() && (userRoles.contains("5") || userRoles.contains("11"));
    }

    /**
     * Returns 1 or 0 instead of a boolean, from the presence of "12" in userRoles. Unlike the
     * checks on either side, it does not require roomInfo.
     */
    public int isAudioLiveHost() {
        return userRoles != null && !userRoles.isEmpty() && userRoles.contains("12") ? 1 : 0;
    }

    /**
     * Tests "5" alone. Because isAudioLivePresenter accepts "5" under the same roomInfo guard,
     * every owner by this test is also a presenter.
     */
    public boolean isAudioLiveOwner() {
        return roomInfo != null && userRoles != null && !userRoles.isEmpty() && userRoles.contains("5");
    }

    // The first opposite mic must be taken and at least five must be taken
    public boolean isOppositeMicNumVaild() {
        // An absent or empty list returns false at once, so a room without opposite mics never
        // passes.
        if (oppositeMicList != null && !oppositeMicList.isEmpty()) {
            int size = oppositeMicList.size();
            int validCnt = 0;
            for (int i = 0; i< size ; ++i) {
                MicInfo info = oppositeMicList.get(i);
                // A null entry neither counts nor fails, even at index 0. Only a non-null first
                // entry with userId 0 ends the check early.
                if (info != null) {
                    if (i == 0 && 0 == info.userId) {
                        return false;
                    }
                    if (0 != info.userId) {
                        validCnt++;
                    }
                }
            }
            // The count includes the first entry. Example: userIds 8, 3, 0, 4, 6, 9, 0 give
            // validCnt 5 and true. The same list with 0 first returns false inside the loop before
            // counting finishes.
            return (validCnt >= 5);
        }
        return false;
    }

    /**
     * Only the value 1 counts; 0 when the key is absent.
     */
    public boolean isMultiLinkPk() {
        return 1 == isInMultiLinkPk;
    }

    /**
     * Mode 4. The three mode checks each test one value of multiLinkMode, so at most one of them
     * is true.
     */
    public boolean isPelneVel() {
        return 4 == multiLinkMode;
    }

    public boolean isMarriage() {
        return 3 == multiLinkMode;
    }

    public boolean isNormal() {
        return 1 == multiLinkMode;
    }

    /**
     * Needs both isInMultiLinkPk == 1 and a non-null multiLinkPkInfo whose pk status is 1. The
     * flag alone, or the status alone, returns false.
     */
    public boolean isMultiLinkPking() {
        if (isMultiLinkPk()) {
            if (multiLinkPkInfo != null && 1 == multiLinkPkInfo.getPkStatus()) {
                return true;
            }
        }
        return false;
    }

    public static class UserGuide {


        /**
         * Kept as a string rather than a boolean, together with day.
         */
        private String is_show_guide;
        private String day;
        private GuideLineBean guide_line;

        /**
         * Creates a new Gson for each call and parses str into a UserGuide. A null or empty str
         * gives null, while malformed JSON throws Gson's JsonSyntaxException.
         */
        public static UserGuide objectFromData(String str) {

            return new Gson().fromJson(str, UserGuide.class);
        }

        public String getIs_show_guide() {
            return is_show_guide;
        }

        public void setIs_show_guide(String is_show_guide) {
            this.is_show_guide = is_show_guide;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public GuideLineBean getGuide_line() {
            return guide_line;
        }

        public void setGuide_line(GuideLineBean guide_line) {
            this.guide_line = guide_line;
        }

        /**
         * A named line of guide actions, read from "line_name" and "action_line".
         */
        public static class GuideLineBean {

            private String line_name;
            private List<ActionLineBean> action_line;

            /**
             * Same parsing pattern as UserGuide.objectFromData, scoped to one guide line.
             */
            public static GuideLineBean objectFromData(String str) {

                return new Gson().fromJson(str, GuideLineBean.class);
            }

            public String getLine_name() {
                return line_name;
            }

            public void setLine_name(String line_name) {
                this.line_name = line_name;
            }


            public List<ActionLineBean> getAction_line() {
                return action_line;
            }

            public void setAction_line(List<ActionLineBean> action_line) {
                this.action_line = action_line;
            }

            /**
             * One step of a guide line. action_id, day_show_times and wait_time are ints that read
             * as 0 when absent.
             */
            public static class ActionLineBean {

                private int action_id;
                private Button button;
                private String pic;
                private int day_show_times;
                private int wait_time;

                /**
                 * Parses a standalone step with a fresh Gson, with the same null and error
                 * behaviour as the other objectFromData methods.
                 */
                public static ActionLineBean objectFromData(String str) {

                    return new Gson().fromJson(str, ActionLineBean.class);
                }

                public int getWait_time() {
                    return wait_time;
                }

                public void setWait_time(int wait_time) {
                    this.wait_time = wait_time;
                }

                public int getDay_show_times() {
                    return day_show_times;
                }

                public void setDay_show_times(int day_show_times) {
                    this.day_show_times = day_show_times;
                }

                public int getAction_id() {
                    return action_id;
                }

                public void setAction_id(int action_id) {
                    this.action_id = action_id;
                }

                public Button getButton() {
                    return button;
                }

                public void setButton(Button button) {
                    this.button = button;
                }

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }


                /**
                 * Only wraps the action the step's button carries.
                 */
                public static class Button {

                    private Action action;

                    public Action getAction() {
                        return action;
                    }

                    public void setAction(Action action) {
                        this.action = action;
                    }


                    public static class Action {

                        @SerializedName("actionType")
                        public String actionType;

                        public String block;

                        @SerializedName("room_id")
                        public String room_id;

                        public String rseat;

                        public String url;

                    }
                }
            }
        }
    }

    /**
     * Field names differ from the keys: "gift_pic" goes to icon and "desc" to price. Searching by
     * JSON key must go through the annotations.
     */
    public static class Reward {
        @SerializedName("gift_pic")
        public String icon;
        @SerializedName("gift_num")
        public String num;
        @SerializedName("desc")
        public String price;
        @SerializedName("gift_name")
        public String name;
        @SerializedName("right_corner")
        public String rightCorner;
    }

    /**
     * Thresholds read as ints, each 0 when its key is absent.
     */
    public static class RecommendEnter {
        @SerializedName("watch_time")
        public int watchTime;
        @SerializedName("day_show_times")
        public int dayShowTimes;
        @SerializedName("show_days")
        public int showDays;
    }

    /**
     * Rewards list used with task and show times; the Reward entries keep their gift fields as
     * strings.
     */
    public static class WatchSecondsRewards {
        @SerializedName("task_time")
        public int taskTime;
        @SerializedName("show_time")
        public int showTime;
        @SerializedName("bg_url")
        public String bgUrl;
        @SerializedName("rewards")
        public ArrayList<Reward> rewards;
    }

    /**
     * Reuses AlertAction.Action, so the action carries only url and actionType.
     */
    public static class MultiLinkMicRank {
        @SerializedName("is_open")
        public int is_open;
        @SerializedName("action")
        public AlertAction.Action action;
    }

    /**
     * One entry of RoomExtraInfo.watchTimeInfo, with time and step as ints.
     */
    public static class WatchTimeInfo{
        @SerializedName("time")
        public int time;

        @SerializedName("step")
        public int step;
    }

    /**
     * pop_type is a string while type is an int; they are separate keys and are not derived from
     * each other.
     */
    public static class PopTimeInfo{
        @SerializedName("pop_time")
        public int popTime;

        @SerializedName("pop_type")
        public String popType;

        @SerializedName("type")
        public int type;

    }

    /**
     * Mixes public fields read directly with private ones behind accessors. fansLevel starts as
     * "", while fansFollow, fansStatus and liveScore start null when absent.
     */
    public static class RoomExtraInfo {
        @SerializedName("board_info")
        public BoardInfo boardInfo;
        @SerializedName("peak_level_entrance")
        public PeakLevelEntrance peakLevelEntrance;
        @SerializedName("hot_rank_info")
        public HotRankInfo hotRankInfo;
        /**
         * Read from "special_light_border" as an int and exposed through getLightBorder and
         * setLightBorder.
         */
        @SerializedName("special_light_border")
        private int lightBorder;
        @SerializedName("fans_follow")
        private String fansFollow;
        @SerializedName("fans_level")
        private String fansLevel = "";
        @SerializedName("fans_status")
        private String fansStatus;
        /**
         * Public, yet also reached through setLitePlayWebView and getLitePlayWebView below, which
         * read and write this same field.
         */
        @SerializedName("liteplay_webview")
        public LitePlayWebView liteplayWebview;

        @SerializedName("live_score")
        private String liveScore;

        /**
         * Type reused from ChatMessageBirthPartyUpdate, so this panel and that chat message share
         * one barrage shape.
         */
        @SerializedName("barrage")
        public ChatMessageBirthPartyUpdate.Barrage barrage;

        /**
         * Not the same type as the outer room_inner_frame, although the JSON key has the same
         * name.
         */
        @SerializedName("room_inner_frame_url")
        public ChatMessageBirthPartyUpdate.RoomInnerFrame roomInnerFrame;
        @SerializedName("activity_webview")
        public ActivityWebView activityWebview;

        @SerializedName("watch_seconds_rewards")
        public WatchSecondsRewards watchSecondsRewards;

        @SerializedName("room_gift_guide")
        public RoomGiftGuide roomGiftGuide;

        @SerializedName("recommend_enter")
        public RecommendEnter recommendEnter;

        @SerializedName("multi_link_mic_rank")
        public MultiLinkMicRank multiLinkMicRank;

        /**
         * Read as an int; 0 when absent.
         */
        @SerializedName("cumulative_seconds")
        public int cumulativeSeconds;

        /**
         * Read from the key "qxtd_watch_times" into a list of time and step pairs.
         */
        @SerializedName("qxtd_watch_times")
        public List<WatchTimeInfo> watchTimeInfo;

        @SerializedName("pop_time_info")
        public List<PopTimeInfo> popTimeInfo;

        @SerializedName("recommend_anchor_flag")
        public int recommendAnchorFlag;

        /**
         * Its showTimes and watchTime are Integer, not int, so they stay null when absent.
         */
        @SerializedName("huawei_login_guide")
        public HwChannelLoginGuide hwLoginGuide;

        public ActivityWebView getActivityWebview() {
            return activityWebview;
        }

        public void setActivityWebview(ActivityWebView activityWebview) {
            this.activityWebview = activityWebview;
        }

        public String getLiveScore() {
            return liveScore;
        }

        public void setLiveScore(String liveScore) {
            this.liveScore = liveScore;
        }

        public String getFansStatus() {
            return fansStatus;
        }

        public String getFansLevel() {
            return fansLevel;
        }

        public void setFansLevel(String fansLevel) {
            this.fansLevel = fansLevel;
        }

        public void setFansStatus(String fansStatus) {
            this.fansStatus = fansStatus;
        }

        public String getFansFollow() {
            return fansFollow;
        }

        public void setFansFollow(String fansFollow) {
            this.fansFollow = fansFollow;
        }

        public int getLightBorder() {
            return lightBorder;
        }

        public void setLightBorder(int lightBorder) {
            this.lightBorder = lightBorder;
        }

        /**
         * Setter and getter named LitePlayWebView for the field liteplayWebview; both touch the
         * public field directly.
         */
        public void setLitePlayWebView(LitePlayWebView webView) {
            this.liteplayWebview = webView;
        }

        public LitePlayWebView getLitePlayWebView() {
            return liteplayWebview;
        }
    }

    /**
     * Price and original price are kept as strings, so formatting and any arithmetic are left to
     * the reader.
     */
    public static class AnchorExtension {
        @SerializedName("name")
        public String name;
        @SerializedName("price")
        public String price;
        @SerializedName("ori_price")
        public String oriPrice;
        @SerializedName("pic")
        public String pic;
    }

    /**
     * Wrapper that holds only a URL; LitePlayWebView has the same shape but is a separate type.
     */
    public static class ActivityWebView {
        @SerializedName("url")
        public String url;
    }

    public static class LitePlayWebView {
        @SerializedName("url")
        public String url;
    }

    /**
     * Title plus an action. Its nested Action type is also used by MultiLinkMicRank.
     */
    public static class AlertAction {
        @SerializedName("title")
        public String title;
        @SerializedName("action")
        public Action action;

        public static class Action {
            @SerializedName("url")
            public String url;
            @SerializedName("actionType")
            public String actionType;
        }
    }

    /**
     * popMsg reuses PlayConfigEntity.PopMsg; watchTime is an int that is 0 when absent.
     */
    public static class RoomGiftGuide {
        @SerializedName("gift_icon")
        public String giftIcon;

        @SerializedName("pop_msg")
        public PlayConfigEntity.PopMsg popMsg;

        @SerializedName("watch_time")
        public int watchTime;
    }

    /**
     * interval is kept as a string; total_hour_rank fills rankListItems with entries of
     * ChatMessageIxnoZaList.RankListItem.
     */
    public static class HotRankInfo {
        @SerializedName("rank_desc")
        public String rankDesc;

        @SerializedName("action_url")
        public String actionUrl;

        @SerializedName("interval")
        public String interval;

        @SerializedName("new_anchor_level_icon")
        public String new_anchor_level_icon;

        @SerializedName("anchor_level_icon")
        public String anchor_level_icon;

        @SerializedName("anchor_true_love_icon")
        public String anchor_true_love_icon;

        @SerializedName("anchor_level")
        public String anchor_level;

        @SerializedName("rank_desc_bgc")
        public ChatMessageHotRank.BackgroundInfo rank_desc_bgc;

        @SerializedName("popup_info")
        public ChatMsgHourCountdownInfo popupInfo;

        @SerializedName("total_hour_rank")
        public List<ChatMessageIxnoZaList.RankListItem> rankListItems;

        /**
         * Leaves out rankListItems, so the hour-rank list does not appear in logs.
         */
        @Override
        public String toString() {
            return "HotRankInfo{" +
                    "actionUrl='" + actionUrl +
                    "'rankDesc='" + rankDesc + '\'' +
                    ", interval='" + interval + '\'' +
                    ", new_anchor_level_icon='" + new_anchor_level_icon + '\'' +
                    ", anchor_level_icon='" + anchor_level_icon + '\'' +
                    ", anchor_true_love_icon='" + anchor_true_love_icon + '\'' +
                    ", anchor_level='" + anchor_level + '\'' +
                    ", rank_desc_bgc=" + rank_desc_bgc +
                    ", popupInfo=" + popupInfo +
                    '}';
        }
    }

    /**
     * Entry shown for the peak level. is_update is an int, send_time a string, and the background
     * reuses ChatMessageHotRank.BackgroundInfo.
     */
    public static class PeakLevelEntrance {
        @SerializedName("is_update")
        public int isUpdate;

        @SerializedName("rank_desc")
        public String rankDesc;

        @SerializedName("action_url")
        public String actionUrl;

        @SerializedName("new_anchor_level_icon")
        public String newAnchorLevelIcon;

        @SerializedName("send_time")
        public String send_time;

        @SerializedName("user_peak_level_index")
        private String userPeakLevelIndex;

        @SerializedName("rank_desc_bgc")
        public ChatMessageHotRank.BackgroundInfo rank_desc_bgc;
    }

    /**
     * Carries only show_id, as an int. AnchorInfoBean keeps its show id as a string.
     */
    public static class UserInfo {
        @SerializedName("show_id")
        public int showId;
    }

    public static class MicInfo {
        @SerializedName("add_time")
        public long addTime;
        public long charm;
        @SerializedName("charm_color")
        public String charmColor;
        @SerializedName("effect_url")
        public String effectUrl;
        public int status;

        @SerializedName("ext_status")
        public int extStatus;
        @SerializedName("hat_icon")
        public String hatIcon;
        @SerializedName("multi_link_head_icon_v2")
        public String headIcon;
        @SerializedName("id")
        public long id;
        public long intimacy;
        /**
         * A plain boolean that Gson fills from an "isSelected" key if present. deepClone always
         * resets it to false.
         */
        public boolean isSelected;
        @SerializedName("min_intimacy")
        public long minIntimacy;
        @SerializedName("mic_status")
        public int micStatus;
        @SerializedName("marriage_effect_name")
        public String marriageEffectName;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("pos_id")
        public int posId;
        public int sex;
        @SerializedName("selected_user_id")
        public long selectedUserId;
        @SerializedName("show_min_intimacy")
        public boolean showMinIntimacy;
        @SerializedName("show_id")
        public int showId;
        @SerializedName("android_star_pic")
        public String starPic;

        @SerializedName("role_id")
        public long roleId;

        /**
         * roleId 2; the three role tests each compare roleId with one literal.
         */
        public boolean isGuest() {
            return roleId == 2;
        }

        /**
         * roleId 1.
         */
        public boolean isHost() {
            return roleId == 1;
        }

        /**
         * roleId 5.
         */
        public boolean isOwner() {
            return roleId == 5;
        }

        /**
         * Read from "dead_ttl"; the field name differs from the key.
         */
        @SerializedName("dead_ttl")
        public long ttl;
        @SerializedName("update_time")
        public long updateTime;
        @SerializedName("user_icon")
        public String userIcon;
        @SerializedName("user_id")
        public long userId;

        /**
         * Copies eleven fields: roleId, nickName, addTime, charm, id, posId, showId, status,
         * updateTime, userIcon and userId. Display and effect fields such as hatIcon, headIcon,
         * effectUrl, intimacy and micStatus come back at their defaults, and isSelected is set to
         * false. Each copied field is a primitive or a String, so the copy shares no mutable
         * object with the source.
         */
        public MicInfo deepClone() {
            MicInfo info = new MicInfo();
            info.roleId = this.roleId;
            info.nickName = this.nickName;
            info.addTime = this.addTime;
            info.charm = this.charm;
            info.id = this.id;
            info.posId = this.posId;
            info.showId = this.showId;
            info.status = this.status;
            info.updateTime = this.updateTime;
            info.userIcon = this.userIcon;
            info.userId = this.userId;
            info.isSelected = false;

            return info;
        }

        /**
         * Lists most fields but leaves out charmColor, micStatus and starPic.
         */
        @Override
        public String toString() {
            return "MicInfo{" +
                    "nickName='" + nickName + '\'' +
                    ", charm=" + charm +
                    ", sex=" + sex +
                    ", selectedUserId=" + selectedUserId +
                    ", intimacy=" + intimacy +
                    ", showMinIntimacy=" + showMinIntimacy +
                    ", minIntimacy=" + minIntimacy +
                    ", marriageEffectName='" + marriageEffectName + '\'' +
                    ", hatIcon='" + hatIcon + '\'' +
                    ", headIcon='" + headIcon + '\'' +
                    ", id=" + id +
                    ", userIcon='" + userIcon + '\'' +
                    ", posId=" + posId +
                    ", userId=" + userId +
                    ", showId=" + showId +
                    ", roleId=" + roleId +
                    ", status=" + status +
                    ", extStatus=" + extStatus +
                    ", addTime=" + addTime +
                    ", updateTime=" + updateTime +
                    ", effectUrl='" + effectUrl + '\'' +
                    ", ttl=" + ttl +
                    ", isSelected=" + isSelected +
                    '}';
        }
    }

    /**
     * Fields have no annotations, so the keys match the field names, and every field except ext is
     * a string.
     */
    public static class VallaRexInfoBean {

        public String user_id;

        public String room_id;

        public String nick_name;

        public String role;

        public String mob_layout_id;

        public String room_type;

        public VallaRexExtBean ext;
    }

    /**
     * Title, description and URL, read from keys spelled like the fields.
     */
    public static class Share {
        public String title;
        public String desc;
        public String url;
    }

    /**
     * Every field is a String, including levels and ids, so numeric JSON values are read into
     * strings by Gson. head_icon, background_icon and qipu_id map to camel-case fields.
     */
    public static class AnchorInfoBean {
        @SerializedName("anchor_level")
        private String anchorLevel;
        @SerializedName("user_icon")
        private String userIcon;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("nick_name")
        private String nickName;
        private String sex;
        @SerializedName("common_level")
        private String commonLevel;
        @SerializedName("badge_level")
        private String badgeLevel;
        @SerializedName("show_id")
        private String showId;
        @SerializedName("room_id")
        private String roomId;
        private String location;

        @SerializedName("head_icon")
        private String headIcon;
        @SerializedName("background_icon")
        private String backgroundIcon;
        @SerializedName("qipu_id")
        private String qipuId;
        @SerializedName("is_follow")
        private String isFollow;
        @SerializedName("new_state")
        private String newState;

        public String getAnchorLevel() {
            return anchorLevel;
        }

        public String getBackgroundIcon() {
            return backgroundIcon;
        }

        public String getBadgeLevel() {
            return badgeLevel;
        }

        public String getCommonLevel() {
            return commonLevel;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public String getIsFollow() {
            return isFollow;
        }

        public String getLocation() {
            return location;
        }

        public String getNewState() {
            return newState;
        }

        public String getNickName() {
            return nickName;
        }

        public String getQipuId() {
            return qipuId;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getSex() {
            return sex;
        }

        public String getShowId() {
            return showId;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserId() {
            return userId;
        }

        public void setAnchorLevel(String anchorLevel) {
            this.anchorLevel = anchorLevel;
        }

        public void setBadgeLevel(String badgeLevel) {
            this.badgeLevel = badgeLevel;
        }

        public void setCommonLevel(String commonLevel) {
            this.commonLevel = commonLevel;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public void setIsFollow(String isFollow) {
            this.isFollow = isFollow;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setNewState(String newState) {
            this.newState = newState;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setQipuId(String qipuId) {
            this.qipuId = qipuId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setShowId(String showId) {
            this.showId = showId;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Leaves out headIcon, backgroundIcon, qipuId and newState.
         */
        @Override
        public String toString() {
            return "AnchorInfoBean{" +
                    "userIcon='" + userIcon + '\'' +
                    ", userId=" + userId +
                    ", nickName='" + nickName + '\'' +
                    ", sex='" + sex + '\'' +
                    ", location='" + location + '\'' +
                    ", commonLevel=" + commonLevel +
                    ", badgeLevel=" + badgeLevel +
                    ", showId=" + showId +
                    ", isFollow=" + isFollow +
                    ", anchorLevel='" + anchorLevel + '\'' +
                    ", roomId='" + roomId + '\'' +
                    '}';
        }
    }

    /**
     * Holds only the rank tab list, with RankTabBean entries.
     */
    public static class ConfigBean {

        @SerializedName("rank_tab")
        private List<RankTabBean> rankTab;

        public List<RankTabBean> getRankTab() {
            return rankTab;
        }

        public void setRankTab(List<RankTabBean> rankTab) {
            this.rankTab = rankTab;
        }

        @Override
        public String toString() {
            return "ConfigBean{" +
                    "rankTab=" + rankTab +
                    '}';
        }
    }

    /**
     * can_rotate is kept as a string rather than a boolean.
     */
    public static class PlayerBean {
        @SerializedName("can_rotate")
        private String canRotate;

        public String getCanRotate() {
            return canRotate;
        }

        public void setCanRotate(String canRotate) {
            this.canRotate = canRotate;
        }
    }

    /**
     * Room data. roomType is compared with the string constants below, so those constants must
     * stay strings, not ints.
     */
    public static class RoomInfoBean {
        public static final String ROOM_TYPE_SINGER_COMPETITION = "8";
        public static final String ROOM_TYPE_MUSICIAN = "6";
        public static final String ROOM_TYPE_VARIETY_SHOW = "5";
        /**
         * The value isLantaRen compares roomType with.
         */
        public static final String ROOM_TYPE_MULTIPLAYER_AUDIO = "9";

        @SerializedName("room_type")
        private String roomType;
        @SerializedName("chat_id")
        private String chatId;
        @SerializedName("room_id")
        private String roomId;
        @SerializedName("is_ugc")
        private String isUgc;
        @SerializedName("p_id")
        private String pId;
        @SerializedName("welcome_msg")
        private String welcomeMsg;
        @SerializedName("notice_msg")
        private String noticeMsg;
        @SerializedName("live_title")
        private String liveTitle;
        @SerializedName("live_id")
        private String liveId;
        @SerializedName("live_image")
        private String liveImage;
        @SerializedName("room_user_stat")
        private RoomUserStatBean roomUserStat;
        @SerializedName("stream_rtmp")
        private String streamRtmp;
        /**
         * Read from "mic_link" as a plain string. The structured data for the same link is in
         * vallaRexInfo, read from "mic_link_info".
         */
        @SerializedName("mic_link")
        private String vallaRex;
        /**
         * An int, the same key type as the outer LiveCate table; it has a getter but no setter.
         */
        @SerializedName("live_cate")
        private int liveCate;
        @SerializedName("is_fullscreen")
        private String isFullScreen;
        @SerializedName("aspect_ratio")
        private String aspectRatio;
        @SerializedName("channel")
        private String channel;
        @SerializedName("end_msg")
        private String endMsg;
        @SerializedName("stream_name")
        private String streamName;
        /**
         * Has a getter only, so after parsing it changes only through reflection.
         */
        @SerializedName("first_live_cate_id")
        private int firstLiveCateId;
        @SerializedName("mute_status")
        private int muteStatus;

        @SerializedName("mic_link_info")
        private VallaRexInfoBean vallaRexInfo;

        /**
         * Has no accessor; the outer class reads it directly in isAudioLiveRoom, where 2 is the
         * value tested.
         */
        @SerializedName("live_mode")
        private int liveMode;

        public VallaRexInfoBean getVallaRexInfo() {
            return vallaRexInfo;
        }

        public void setVallaRexInfo(VallaRexInfoBean vallaRexInfo) {
            this.vallaRexInfo = vallaRexInfo;
        }

        public int getMuteStatus() {
            return muteStatus;
        }

        public void setMuteStatus(int muteStatus) {
            this.muteStatus = muteStatus;
        }

        public int getFirstLiveCateId() {
            return firstLiveCateId;
        }

        public String getStreamName() {
            return streamName;
        }

        public void setStreamName(String streamName) {
            this.streamName = streamName;
        }

        public String getAspectRatio() {
            return aspectRatio;
        }

        public void setAspectRatio(String aspectRatio) {
            this.aspectRatio = aspectRatio;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getEndMsg() {
            return endMsg;
        }

        public void setEndMsg(String endMsg) {
            this.endMsg = endMsg;
        }

        public int getLiveCate() {
            return liveCate;
        }

        public String getIsFullScreen() {
            return isFullScreen;
        }

        public void setIsFullScreen(String isFullScreen) {
            this.isFullScreen = isFullScreen;
        }

        public String getStreamRtmp() {
            return streamRtmp;
        }

        public void setStreamRtmp(String streamRtmp) {
            this.streamRtmp = streamRtmp;
        }

        public RoomUserStatBean getRoomUserStat() {
            return roomUserStat;
        }

        public void setRoomUserStat(RoomUserStatBean roomUserStat) {
            this.roomUserStat = roomUserStat;
        }

        public String getLiveImage() {
            return liveImage;
        }

        public void setLiveImage(String liveImage) {
            this.liveImage = liveImage;
        }

        public String getLiveId() {
            return liveId;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public String getLiveTitle() {
            return liveTitle;
        }

        public void setLiveTitle(String liveTitle) {
            this.liveTitle = liveTitle;
        }

        public String getRoomType() {
            return roomType;
        }

        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }

        public String getChatId() {
            return chatId;
        }

        public void setChatId(String chatId) {
            this.chatId = chatId;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getIsUgc() {
            return isUgc;
        }

        public void setIsUgc(String isUgc) {
            this.isUgc = isUgc;
        }

        public String getPId() {
            return pId;
        }

        public void setPId(String pId) {
            this.pId = pId;
        }

        public String getWelcomeMsg() {
            return welcomeMsg;
        }

        public void setWelcomeMsg(String welcomeMsg) {
            this.welcomeMsg = welcomeMsg;
        }

        public String getNoticeMsg() {
            return noticeMsg;
        }

        public void setNoticeMsg(String noticeMsg) {
            this.noticeMsg = noticeMsg;
        }

        public String getVallaRex() {
            return vallaRex;
        }

        public void setVallaRex(String vallaRex) {
            this.vallaRex = vallaRex;
        }

        /**
         * Prints pId and roomId, among others, but leaves out vallaRexInfo, liveMode, muteStatus,
         * firstLiveCateId, streamName, channel, endMsg, aspectRatio and isFullScreen.
         */
        @Override
        public String toString() {
            return "RoomInfoBean{" +
                    "roomType='" + roomType + '\'' +
                    ", chatId='" + chatId + '\'' +
                    ", roomId=" + roomId +
                    ", isUgc=" + isUgc +
                    ", pId=" + pId +
                    ", welcomeMsg='" + welcomeMsg + '\'' +
                    ", noticeMsg='" + noticeMsg + '\'' +
                    ", liveTitle='" + liveTitle + '\'' +
                    ", liveId='" + liveId + '\'' +
                    ", liveImage='" + liveImage + '\'' +
                    ", roomUserStat=" + roomUserStat +
                    ", streamRtmp='" + streamRtmp + '\'' +
                    ", vallaRex=" + vallaRex +
                    "', live_cate=" + liveCate +
                    '}';
        }

        /**
         * Both counts are strings. onlineNum is read from "new_online_num", not from a key named
         * after the field.
         */
        public static class RoomUserStatBean {
            @SerializedName("total_num")
            private String totalNum;
            @SerializedName("new_online_num")
            private String onlineNum;

            public String getOnlineNum() {
                return onlineNum;
            }

            public void setOnlineNum(String onlineNum) {
                this.onlineNum = onlineNum;
            }

            public String getTotalNum() {
                return totalNum;
            }

            public void setTotalNum(String totalNum) {
                this.totalNum = totalNum;
            }

            @Override
            public String toString() {
                return "RoomUserStatBean{" +
                        "totalNum=" + totalNum +
                        ", onlineNum=" + onlineNum +
                        '}';
            }
        }
    }

    /**
     * Guide timing values as ints, each 0 when absent; toString prints all four.
     */
    public static class MoreLiveGuideConfig {

        @SerializedName("tips_show_time")
        public int tipsShowTime;
        @SerializedName("watch_time")
        public int watchTime;
        @SerializedName("day_show_times")
        public int dayShowTimes;
        @SerializedName("show_days")
        public int showDays;

        @Override
        public String toString() {
            return "MoreLiveGuideConfig{" +
                    "tipsShowTime=" + tipsShowTime +
                    ", watchTime=" + watchTime +
                    ", dayShowTimes=" + dayShowTimes +
                    ", showDays=" + showDays +
                    '}';
        }
    }

    /**
     * Fields are Integer, so they are null when absent, and unboxing one into an int would throw a
     * NullPointerException. The toString label differs from the class name.
     */
    public static class HwChannelLoginGuide {

        @SerializedName("show_times")
        public Integer showTimes;
        @SerializedName("h5_url")
        public String h5LoginEntrancePageUrl;
        @SerializedName("watch_time")
        public Integer watchTime;

        @Override
        public String toString() {
            return "HwChannelLoginGuideConfig{" +
                    "watchTime=" + watchTime +
                    ", showTimes=" + showTimes +
                    ", h5LoginEntrancePageUrl='" + h5LoginEntrancePageUrl + '\'' +
                    '}';
        }
    }

    /**
     * Plain fields with no annotations, so "top_url" and "bottom_url" are the keys.
     */
    public static class RoomInnerFrameInfo {

        private String top_url;
        private String bottom_url;

        public String getTop_url() {
            return top_url;
        }

        public void setTop_url(String top_url) {
            this.top_url = top_url;
        }

        public String getBottom_url() {
            return bottom_url;
        }

        public void setBottom_url(String bottom_url) {
            this.bottom_url = bottom_url;
        }


        /**
         * True when at least one of the two URLs is non-empty. Example: top "" and bottom "b.png"
         * give true, while both null give false.
         */
        public boolean hasBorder() {
            return !TextUtils.isEmpty(getBottom_url()) || !TextUtils.isEmpty(getTop_url());
        }
    }



}
