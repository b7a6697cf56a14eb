/*
 * Holds a user's role and display data as public Gson fields, with role flags as ints and a nested
 * pair of message limits.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class UsersRoles {//个人主页房间数据结构
	/**
	 * String fields start as "", so a missing key leaves them empty rather than null; an explicit
	 * JSON null still sets null.
	 */
	@SerializedName("user_id")
	public String userId = "";
	@SerializedName("nick_name")
	public String nickName = "";
	@SerializedName("user_icon")
	public String userIcon = "";
	@SerializedName("badge_level")
	public int badgeLevel;
	@SerializedName("guard_level")
	public int guardLevel;// 1普通守护2守护
	@SerializedName("is_anchor")
	public int isAnchor;
	@SerializedName("is_admin")
	public int isAdmin;//显示标志 公司管理员
	@SerializedName("is_admin_temp")
	public int isAdminTemp;//显示标志 临时管理员
	@SerializedName("is_manager")
	public int isManager;//房间管理 专属管理员
	@SerializedName("is_super_admin")
	public int isSuperAdmin;//超级管理员
	@SerializedName("is_field_control")
	public int isFieldControl;//场控
	@SerializedName("msg_show_type")
	public int msgShowType;//1代表除普通守护以外不屏蔽进房
	/**
	 * Null when msg_limit_level is missing; its two ints default to 0.
	 */
	@SerializedName("msg_limit_level")
	public MsgLimitLevel msgLimitLevel;
	@SerializedName("short_id")
	public String shortId = "";
	@SerializedName("show_id")
	public String showId = "";
	@SerializedName("user_level")
	public String userLevel = "";
	@SerializedName("charm_level")
	public String charmLevel = "";
	@SerializedName("update_nickname_guide")
	public String updateNicknameGuide;
	/**
	 * grade and vipGrade are doubles, unlike the int levels and the string user_level and
	 * charm_level.
	 */
	@SerializedName("grade")
	public double grade;
	@SerializedName("vip_grade")
	public double vipGrade;



	public static class MsgLimitLevel {

		/**
		 * 公屏发言
		 */
		@SerializedName("public_chat")
		public int publicChat = 0;

		/**
		 * 飞屏
		 */
		@SerializedName("fly_screen")
		public int flyScreen = 0;

	}
}
