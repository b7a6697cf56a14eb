/*
 * Holds a user or anchor profile that Gson fills from JSON by matching keys to field names, except
 * birthdayPartyDate, which reads the key birth_date. Most values, levels and counts included, stay
 * as strings, so callers parse them before any arithmetic. setUser overwrites a fixed subset of
 * fields from another instance and leaves the rest alone, while equals and hashCode look only at
 * user_id. Because the class is Serializable, any non-null field object must itself be
 * Serializable for Java serialization to succeed.
 */
package com.iqiyi.ishow.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MelmetorUser implements Serializable{
	/**
	 * The only input to equals and hashCode. Changing it while the object sits in a HashSet, or
	 * while it is a HashMap key, leaves it in the wrong bucket.
	 */
	private String user_id;
	private String show_id;
	private String is_live;

	//个人信息
	private String anchor_level;
	/**
	 * No setter exists, so only deserialization fills this value.
	 */
	@Deprecated
	private String anchor_level_icon;
	//主播类型, 0普通主播， 1超级主播，2台长，3国家级主播
	private String anchor_type;
	private String anchor_type_icon;
	private String audit_desc;
	/**
	 * An int, so a missing JSON key leaves 0 rather than null.
	 */
	private int audit_status;
	private String badge_icon;
	private String badge_level;
	private NobleEntity noble;
	private String frame_icon;
	private String bg_img;
	//当是主播的时候是：1， 当不是的时候是 0
	private String is_anchor;
	private String location;
	/**
	 * location_info and user_wearing_medal are public and have no accessors, so callers read and
	 * assign them directly.
	 */
	public LocationInfo location_info;
	/**
	 * Kept apart from birthday below: the JSON key birth_date lands here, and the key birthday
	 * lands in birthday.
	 */
	@SerializedName("birth_date")
	private String birthdayPartyDate; //生日趴接口使用
	private String birthday;
	private String nick_name;
	private String user_icon;
	private String constellation;
	/**
	 * Also an int, so an absent or null key reads as 0.
	 */
	private int show_anniv;
	private String signature;
	private String sex;
	private String charm_level;//魅力等级
	private String charm_icon;//魅力等级图标
	private String common_level;
	private String common_experience;
	private String unread_notice;//未读通知
	private String my_follow;
	private String follow_me;
	private String follow_live_num;
	private String fans_incr_num;
	private String ident_action;//是否赛事主播:1
	private SoundTagBean voice_info;//语音交友标签

	private String room_id;

	/**
	 * level_info and new_anchor_level_info have getters but no setters, so only deserialization
	 * sets them.
	 */
	private LevelInfo level_info;
	private NewAnchorLevelInfo new_anchor_level_info;
	public UserWearingMedal user_wearing_medal;

	/**
	 * Copies 16 fields from the argument, user_id included, so afterwards this object is equal to
	 * the argument. Fields such as charm_level, noble, anchor_type, level_info and location_info
	 * keep their current values. A null argument throws NullPointerException at the first getter.
	 * voice_info is assigned by reference, so later changes to that SoundTagBean show through both
	 * users.
	 */
	public void setUser(MelmetorUser melmetorUser){
		setUser_id(melmetorUser.getUser_id());
		setShow_id(melmetorUser.getShow_id());
		setIs_anchor(melmetorUser.getIs_anchor());
		setNick_name(melmetorUser.getNick_name());
		setUser_icon(melmetorUser.getUser_icon());
		setSex(melmetorUser.getSex());
		setLocation(melmetorUser.getLocation());
		setBirthday(melmetorUser.getBirthday());
		setBadge_level(melmetorUser.getBadge_level());
		setIs_live(melmetorUser.getIs_live());
		setRoom_id(melmetorUser.getRoom_id());
		setCommon_level(melmetorUser.getCommon_level());
		setCommon_experience(melmetorUser.getCommon_experience());
		setFollow_me(melmetorUser.getFollow_me());
		setMy_follow(melmetorUser.getMy_follow());
		setVoice_info(melmetorUser.getVoice_info());
	}

	/**
	 * Identity is user_id alone, so two users with null ids are equal. Null or any other type
	 * is never equal.
	 */
	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so this one check also rejects a null argument.
		if (!(obj instanceof MelmetorUser)) {
			return false;
		}
		return TextUtils.equals(user_id,((MelmetorUser)obj).user_id);
	}

	@Override
	public int hashCode() {
		// Null ids hash to 0, which keeps hashCode consistent with equals treating two null ids as
		// equal. For example, two users whose id is "1001" both return "1001".hashCode().
		return user_id == null ? 0 : user_id.hashCode();
	}

	/**
	 * Returns the deprecated field, which only deserialization sets.
	 */
	@Deprecated
	public String getAnchorLevelIcon()
	{
		return anchor_level_icon;
	}
	/**
	 * Like the deprecated icon, anchor_type_icon has no setter.
	 */
	public String getAnchorTypeIcon()
	{
		return anchor_type_icon;
	}
	
	public String getAnchor_level() {
		return anchor_level;
	}

	public String getAnchor_type() {
		return anchor_type;
	}

	public String getAudit_desc() {
		return audit_desc;
	}

	public int getAudit_status() {
		return audit_status;
	}

	public String getBadge_icon() {
		return badge_icon;
	}

	public String getBadge_level() {
		return badge_level;
	}

	public NobleEntity getNoble() {
		return noble;
	}

	/**
	 * Accessor names do not always match field names: bg_img is exposed as getBgImg and setBgImg,
	 * and ident_action as getIdentAction.
	 */
	public String getBgImg() {
		return bg_img;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBirthdayPartyDate() {
		return birthdayPartyDate;
	}

	public String getCharm_icon(){
		return charm_icon;
	}

	public String getCharm_level() {
		return charm_level;
	}

	public String getCommon_experience() {
		return common_experience;
	}

	/**
	 * common_level and common_experience come back as raw strings and are null when the key is
	 * absent.
	 */
	public String getCommon_level() {
		return common_level;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getFans_incr_num() {
		return fans_incr_num;
	}

	public String getFollow_live_num() {
		return follow_live_num;
	}

	public String getFollow_me() {
		return follow_me;
	}

	public String getFrame_icon() {
		return frame_icon;
	}

	public String getIdentAction() {
		return ident_action;
	}

	public String getIs_anchor() {
		return is_anchor;
	}

	public String getIs_live() {
		return is_live;
	}

	public LevelInfo getLevelInfo(){
		return level_info;
	}
	public String getLocation() {
		return location;
	}

	public String getMy_follow() {
		return my_follow;
	}

	public NewAnchorLevelInfo getNewAnchorLevelInfo() {
		return new_anchor_level_info;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getRoom_id() {
		return room_id;
	}

	public String getSex() {
		return sex;
	}

	public int getShow_anniv() {
		return show_anniv;
	}

	public String getShow_id() {
		return show_id;
	}

	public String getSignature() {
		return signature;
	}

	public String getUnread_notice() {
		return unread_notice;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public String getUser_id() {
		return user_id;
	}

	public SoundTagBean getVoice_info() {
		return voice_info;
	}

	public void setAnchor_level(String anchor_level) {
		this.anchor_level = anchor_level;
	}

	public void setAnchor_type(String anchor_type) {
		this.anchor_type = anchor_type;
	}

	public void setAudit_desc(String audit_desc) {
		this.audit_desc = audit_desc;
	}

	public void setBadge_icon(String badge_icon) {
		this.badge_icon = badge_icon;
	}

	public void setBadge_level(String badge_level) {
		this.badge_level = badge_level;
	}

	public void setBgImg(String bg_img) {
		this.bg_img = bg_img;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBirthdayPartyDate(String birthdayPartyDate) {
		this.birthdayPartyDate = birthdayPartyDate;
	}

	public void setCharm_icon(String charm_icon){
		this.charm_icon = charm_icon;
	}
	public void setCharm_level(String charm_level) {
		this.charm_level = charm_level;
	}

	public void setCommon_experience(String common_experience) {
		this.common_experience = common_experience;
	}

	public void setCommon_level(String common_level) {
		this.common_level = common_level;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public void setFollow_me(String follow_me) {
		this.follow_me = follow_me;
	}

	public void setFrame_icon(String frame_icon) {
		this.frame_icon = frame_icon;
	}

	public void setIs_anchor(String is_anchor) {
		this.is_anchor = is_anchor;
	}

	public void setIs_live(String is_live) {
		this.is_live = is_live;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMy_follow(String my_follow) {
		this.my_follow = my_follow;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setShow_anniv(int show_anniv) {
		this.show_anniv = show_anniv;
	}

	public void setShow_id(String show_id) {
		this.show_id = show_id;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setVoice_info(SoundTagBean voice_info) {
		this.voice_info = voice_info;
	}

	/**
	 * Static, so it can be created without a MelmetorUser. Both values arrive as strings and need
	 * parsing before any arithmetic.
	 */
	public static class PullNew implements Serializable{
		/**
		 * A missing key leaves null here, and Integer.parseInt on null or on non-digit text throws
		 * NumberFormatException.
		 */
		private String amount;//增长的或减少的个数
		private String action_type;//1-增加 2-减少

		public String getAction_type() {
			return action_type;
		}

		public String getAmount() {
			return amount;
		}

		public void setAction_type(String action_type) {
			this.action_type = action_type;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}
	}

	/**
	 * Not static, so each instance keeps a reference to its enclosing MelmetorUser. Java
	 * serialization of it writes that user too.
	 */
	public class LocationInfo implements Serializable{

		private String city;
		private String province;

		public String getCity() {
			return city;
		}

		public String getProvince() {
			return province;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setProvince(String province) {
			this.province = province;
		}

	}
}
