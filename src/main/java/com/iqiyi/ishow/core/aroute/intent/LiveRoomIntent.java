/*
 * Carries the parameters for opening a live room: room and anchor ids, stream address, which
 * panels to show, entry source and tracking fields. They are filled either by one of the
 * constructors or field by field through setters. Room id, user id and stream address each have
 * two backing fields. Their getters read the snake_case field first and fall back to the camelCase
 * one when it is blank, so whichever key was filled wins. Some String getters turn null into ""
 * and others return the raw field, so callers must check which kind they are using.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.core.route.bean.BaseIntent;
import com.iqiyi.ishow.utils.StringUtils;

public class LiveRoomIntent extends BaseIntent {

    public LiveRoomIntent() {
    }

    // fallback when room_id is blank
    private String roomId;
    /**
     * Every constructor writes this field and none writes roomId; no code here assigns roomId,
     * which is only read as the fallback in getRoom_id.
     */
    private String room_id;

    // fallback when user_id is blank
    private String anchorId;
    /**
     * Set by every constructor except the no-argument one and the two that take
     * update_live_room_force, so those leave getUser_id to fall back to anchorId.
     */
    private String user_id;

    /**
     * Defaults to false; only the two constructors that take it and its setter change it.
     */
    private boolean update_live_room_force;
    private String aspect_ratio;
    /**
     * show_input, show_gift, show_anchor_info, show_daka and show_fans, like attention_anchor
     * below, read back as "" when null.
     */
    private String show_input;
    private String show_gift;
    private String show_jalsaria_rank;
    private String show_jalsaria;
    private String show_anchor_info;

    private String show_daka;


    private String show_fans;

    private String attention_anchor;

    //vip进场特效
    private boolean showVipPack;

    private String stream_name;
    private String is_fullscreen;

    // fallback when rtmp is blank
    private String rtmpurl;
    /**
     * Read first by getRtmp; no code here assigns rtmpurl, which is used only when this field is
     * blank.
     */
    private String rtmp;

    /**
     * Public with no accessor, so code outside reads and writes it directly; token below is the
     * same.
     */
    public String channel_id;

    private String from;

    //是否要后返回到首页
    private boolean backmainPage;
    //是否是从外链 其他App跳转过来的
    private boolean isExternal;

    /**
     * No constructor sets this, so it stays -1 unless setTo_private_room is called, which lets a
     * caller tell an unset value from any other value passed in.
     */
    private int to_private_room = -1;

    public String token;

    private String r_eventid;

    /**
     * Set only by the two constructors that take e between user_id and block, or by setE.
     */
    private String e;
    private String sourceType;

    /**
     * A null value reads as "", so callers can compare it without a null check. getShow_jalsaria,
     * getShow_jalsaria_rank, getStream_name and getIs_fullscreen have no such guard and can
     * return null.
     */
    public String getAspect_ratio() {
        return aspect_ratio == null ? "" : aspect_ratio;
    }

    public void setAspect_ratio(String aspect_ratio) {
        this.aspect_ratio = aspect_ratio;
    }


    /**
     * rotate_id is declared after its accessors and has no null guard, so this can return null.
     */
    public String getRotate_id() {
        return rotate_id;
    }

    public void setRotate_id(String rotate_id) {
        this.rotate_id = rotate_id;
    }

    private String rotate_id;

    /**
     * Picks rtmp unless StringUtils.isBlank judges it blank, otherwise rtmpurl, and passes the
     * pick through nullToEmpty; for example rtmp "" and rtmpurl "u" gives "u".
     */
    public String getRtmp() {
        return StringUtils.nullToEmpty(StringUtils.isBlank(rtmp) ? rtmpurl : rtmp);
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }


    public boolean isUpdate_live_room_force() {
        return update_live_room_force;
    }

    public void setUpdate_live_room_force(boolean update_live_room_force) {
        this.update_live_room_force = update_live_room_force;
    }

    public String getShow_input() {
        return show_input == null ? "" : show_input;
    }

    public void setShow_input(String show_input) {
        this.show_input = show_input;
    }

    /**
     * showGiftPanel is a separate field from show_gift: this getter returns it raw, while
     * getShow_gift maps null to "".
     */
    public String getShowGiftPanel() {
        return showGiftPanel;
    }

    public void setShowGiftPanel(String showGiftPanel) {
        this.showGiftPanel = showGiftPanel;
    }

    private String showGiftPanel;

    public String getShow_gift() {
        return show_gift == null ? "" : show_gift;
    }

    public void setShow_gift(String show_gift) {
        this.show_gift = show_gift;
    }

    public String getShow_jalsaria() {
        return show_jalsaria;
    }

    public void setShow_jalsaria(String show_jalsaria) {
        this.show_jalsaria = show_jalsaria;
    }

    public String getShow_anchor_info() {
        return show_anchor_info == null ? "" : show_anchor_info;
    }

    public void setShow_anchor_info(String show_anchor_info) {
        this.show_anchor_info = show_anchor_info;
    }

    public String getShow_daka() {
        return show_daka == null ? "" : show_daka;
    }

    public void setShow_daka(String show_daka) {
        this.show_daka = show_daka;
    }

    public boolean isShowVipPack() {
        return showVipPack;
    }

    public void setShowVipPack(boolean showVipPack) {
        this.showVipPack = showVipPack;
    }

    public String getShow_fans() {
        return show_fans == null ? "" : show_fans;
    }

    public void setShow_fans(String show_fans) {
        this.show_fans = show_fans;
    }


    public String getAttention_anchor() {
        return attention_anchor == null ? "" : attention_anchor;
    }

    public void setAttention_anchor(String attention_anchor) {
        this.attention_anchor = attention_anchor;
    }

    public String getShow_jalsaria_rank() {
        return show_jalsaria_rank;
    }

    public void setShow_jalsaria_rank(String show_jalsaria_rank) {
        this.show_jalsaria_rank = show_jalsaria_rank;
    }

    public String getStream_name() {
        return stream_name;
    }

    public void setStream_name(String stream_name) {
        this.stream_name = stream_name;
    }


    public String getIs_fullscreen() {
        return is_fullscreen;
    }

    public void setIs_fullscreen(String is_fullscreen) {
        this.is_fullscreen = is_fullscreen;
    }

    /**
     * Overrides the base getter to map a null inherited block to ""; setBlock at the end writes
     * the same field.
     */
    @Override
    public String getBlock() {
        return block == null ? "" : block;
    }

    public String getInit_ext() {
        return init_ext;
    }

    public void setInit_ext(String init_ext) {
        this.init_ext = init_ext;
    }

    private String init_ext;


    public String getIsFromDailySignIn() {
        return isFromDailySignIn;
    }

    public void setIsFromDailySignIn(String isFromDailySignIn) {
        this.isFromDailySignIn = isFromDailySignIn;
    }

    private String isFromDailySignIn;

    /**
     * Leaves user_id null, so getUser_id returns the anchorId fallback.
     */
    public LiveRoomIntent(String room_id, boolean update_live_room_force, String block){
        this.room_id=room_id;
        this.block=block;
        this.update_live_room_force=update_live_room_force;
    }

    /**
     * The only constructor that sets both from and isExternal.
     */
    public LiveRoomIntent(String room_id, String user_id, String block, String from, boolean isExternal) {
        this.room_id = room_id;
        this.user_id = user_id;
        this.block = block;
        this.from = from;
        this.isExternal = isExternal;
    }

    public LiveRoomIntent(String room_id, boolean update_live_room_force) {
        this.room_id = room_id;
        this.update_live_room_force = update_live_room_force;
    }


    /**
     * Order is room_id, user_id, e, block, from; all five are Strings, so swapping e and block
     * with the block-third constructors still compiles.
     */
    public LiveRoomIntent(String room_id, String user_id, String e, String block, String from) {
        this.room_id = room_id;
        this.user_id = user_id;
        this.e = e;
        this.block = block;
        this.from = from;
    }

    public LiveRoomIntent(String room_id, String user_id, String e, String block) {
        this.room_id = room_id;
        this.user_id = user_id;
        this.e = e;
        this.block = block;
    }

    public LiveRoomIntent(String room_id, String user_id) {
        this.room_id = room_id;
        this.user_id = user_id;
    }

    public LiveRoomIntent(String room_id, String user_id, String block, boolean isExternal) {
        this.room_id = room_id;
        this.user_id = user_id;
        this.block = block;
        this.isExternal = isExternal;
    }
    /**
     * Same as the four-argument form above, with showVipPack inserted before isExternal.
     */
    public LiveRoomIntent(String room_id, String user_id, String block,boolean showVipPack, boolean isExternal) {
        this.room_id = room_id;
        this.user_id = user_id;
        this.block = block;
        this.showVipPack = showVipPack;
        this.isExternal = isExternal;
    }

    /**
     * Here the third String is show_gift, not block as in the other constructors where a String
     * follows user_id.
     */
    public LiveRoomIntent(String room_id, String user_id, String show_gift) {
        this.room_id = room_id;
        this.user_id = user_id;
        this.show_gift = show_gift;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isExternal() {
        return isExternal;
    }

    /**
     * Named setExternal because the field is isExternal; it writes the flag that isExternal()
     * reads.
     */
    public void setExternal(boolean external) {
        isExternal = external;
    }

    public boolean isBackmainPage() {
        return backmainPage;
    }

    public void setBackmainPage(boolean backmainPage) {
        this.backmainPage = backmainPage;
    }


    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getReturnBaseline() {
        return returnBaseline;
    }

    public void setReturnBaseline(String returnBaseline) {
        this.returnBaseline = returnBaseline;
    }

    private String returnBaseline;


    /**
     * Returns room_id unless it is blank, else roomId, through nullToEmpty; for example room_id ""
     * and roomId "123" gives "123".
     */
    public String getRoom_id() {
        return StringUtils.nullToEmpty(StringUtils.isBlank(room_id) ? roomId : room_id);
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    /**
     * Same pick as getRoom_id: user_id unless blank, else anchorId, through nullToEmpty.
     */
    public String getUser_id() {
        return StringUtils.nullToEmpty(StringUtils.isBlank(user_id) ? anchorId : user_id);
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Reads and writes the inherited eventid field.
     */
    public String getR_eventid() {
        return eventid;
    }

    public void setR_eventid(String eventid) {
        this.eventid = eventid;
    }


    @Override
    public String getRseat() {
        return rseat;
    }

    @Override
    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public int getTo_private_room() {
        return to_private_room;
    }

    public void setTo_private_room(int to_private_room) {
        this.to_private_room = to_private_room;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void setBlock(String block) {
        this.block = block;
    }

}
