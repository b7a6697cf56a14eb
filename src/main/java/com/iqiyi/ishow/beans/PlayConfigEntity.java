/*
 * Models a live room's play configuration parsed from JSON: button icons in several groupings,
 * pop-up bubble messages, tool lists, outside floating buttons and a few integer switches.
 * ButtonIcon and ButtonItem keep their click action as a raw JsonObject and read keys such as
 * actionType from it on demand, returning empty strings when a key is absent. PopMsg describes a
 * bubble by style constant, timing and optional button. OutsideIcon bundles the coin-task switch,
 * the plugin download button and the send-gift button, which isShowCoinTask and isShowSendGift
 * test.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayConfigEntity implements IQXEntity {

	@SerializedName("disable_msg")
	public String disableMsg;

	@SerializedName("button_pop_msgs")
	public List<PopMsg> buttonPopMsgs;

	@SerializedName("button_icon")
	public List<ButtonIcon> buttonIcons;

	@SerializedName("more_icons")
	public AnchorMoreIcons anchorMoreIcons;

	@SerializedName("outside_icon")
	public OutsideIcon outsideIcon;

	public static class AnchorMoreIcons implements  IQXEntity{
		@SerializedName("tools_icons")
		public List<ButtonIcon> toolsIcons;

		@SerializedName("play_icons")
		public List<ButtonIcon> playIcons;
	}

	/**
	 * Stays 0 when newer_watch_task_status is missing.
	 */
	@SerializedName("newer_watch_task_status")
	public int watchTaskStatus;

	/**
	 * Nested list: each inner list is its own group of ButtonIcon entries, kept in JSON order.
	 */
	@SerializedName("more_icon")
	public List<List<ButtonIcon>> moreIcons;

	@SerializedName("outside_icons")
	public List<ButtonIcon> outsideIcons;

	@SerializedName("button_msg")
	public List<ButtonIcon> buttonMsgs;

	/*
	* 主播端添加道具面板
	* */
	@SerializedName("place_holder_tools")
	public int placeHolderTools;

	public String tips;





	public static class ButtonItem implements IQXEntity {
		public String name;
		public JsonObject action;

		/**
		 * Returns an empty string both when action is null and when it lacks actionType, so
		 * callers cannot tell those cases apart. A present actionType is read with getAsString,
		 * which throws for a non-primitive value such as an object or array.
		 */
		public String getActionType() {
			if(action == null){
				return "";
			}
			String type = "";
			if(action.has("actionType")){
				type = action.get("actionType").getAsString();
			}
			return type;
		}

		/**
		 * Turns the whole action object back into JSON text so it can be passed on unchanged;
		 * returns an empty string when there is no action.
		 */
		public String getActionStr(){
			if(action == null){
				return "";
			}
			return action.toString();
		}
	}

	public static class ButtonIcon implements  IQXEntity{

		public int id;
		public int resId;
		public String icon;
		public String name;
		public boolean isSelect;
		@SerializedName("pop_msg")
		// 人气值的悬浮气泡
		public PopMsg popMsg;
		@SerializedName("reward_pop_msg")
		// 打赏主播弹出气泡
		public PopMsg rewardPopMsg;
		public JsonObject action;
		/**
		 * Starts as true. Because ButtonIcon has a no-arg constructor, Gson runs this initializer
		 * and keeps true when the JSON omits canShow.
		 */
		public boolean canShow  = true;


		@SerializedName("news_tips")
		public NewsTip newsTips;

		@SerializedName("corner_tips")
		public CorenerTip cornerTips;

		@SerializedName("outside")
		public String outside;// 默认为1是外面的icon,0是更多里面的

		@SerializedName("red_tips")
		public int redTips;

		@SerializedName("red_tips_time")
		public int redTipsTime;


		/**
		 * Only a pingback of exactly 1 counts; 0 (the default) and any other value give false.
		 */
		public boolean isPingback(){
			return 1 == pingback;
		}

		public int pingback; // 1 点击后去掉new事件回传给后端    0 不需要，默认0
		public String nameColor;

		public String getActionType(){
			if(action == null){
				return "";
			}
			String type = "";
			if(action.has("actionType")){
				type = action.get("actionType").getAsString();
			}
			return type;
		}

		public String getActionStr(){
			if(action == null){
				return "";
			}
			return action.toString();
		}

		/**
		 * Reads any top-level key of action as a string. For example, getQueryParam("room_id") on
		 * {"room_id":"12"} gives "12"; a missing action or key gives "".
		 */
		public String getQueryParam(String key){
			String value = "";
			if(action != null && action.has(key)){
				value =  action.get(key).getAsString();
			}
			return value;
		}
		@SerializedName("disable")
		public int disable;// 1：按钮置灰，不能点击

		// 有子类型的按钮
		public List<ButtonItem> items;

		public ButtonIcon(){

		}
		/**
		 * Constructors for icons built in code rather than parsed. This one and the next set a
		 * remote icon string; the int overload stores a resource id in resId and leaves icon null.
		 */
		public ButtonIcon(int id,String icon,String name){
			this.id =id;
			this.icon =icon;
			this.name =name;
		}

		public ButtonIcon(int id,String icon,String name,String color){
			this.id =id;
			this.icon =icon;
			this.name =name;
			this.nameColor =color;
		}

		public ButtonIcon(int id,int icon,String name){
			this.id =id;
			this.resId =icon;
			this.name =name;
		}

	}

	/**
	 * showStype picks one of the STYLE_ constants and starts at STYLE_NORMAL. Gson keeps that
	 * value when show_type is absent, because the implicit no-arg constructor runs the
	 * initializer.
	 */
	public static class PopMsg {
		public static final int STYLE_NORMAL = 1;
		public static final int STYLE_IMG = 2;
		public static final int STYLE_BUTTON = 3;
		public static final int STYLE_IMG_BUTTON = 4;
		public static final int STYLE_IMG_ONLY = 5;
		public String msg;

		@SerializedName("update_time")
		public String  updateTime;

		@SerializedName("tips_show_time")
		public int  tipsShowTime;

		@SerializedName("show_days")
		public  int showDays;

		@SerializedName("day_show_times")
		public  int dayShowTimes;

		public String idstr;
		
		@SerializedName("watch_time")
		public  int  watchTime;

		public int weight;

		//1-展现为文字 2-展现为图片
		@SerializedName("show_type")
		public int showStype = STYLE_NORMAL;

		public String icon;

		public float iconWidth;

		public float iconHeight;

		@SerializedName("triangle_color")
		public String triangleColor;

		//按钮显示的文字
		@SerializedName("button_text")
		public String buttonText;

		//跳转正则 客户端根据该正则进行跳转
		public String action;

		@SerializedName("button_id")
		public int button_id;

		/**
		 * Debug text. iconWidth, iconHeight and triangleColor are not included, so add new fields
		 * here if they should appear in logs.
		 */
		@Override
		public String toString() {
			return "PopMsg{" +
					"msg='" + msg + '\'' +
					", updateTime='" + updateTime + '\'' +
					", tipsShowTime=" + tipsShowTime +
					", showDays=" + showDays +
					", dayShowTimes=" + dayShowTimes +
					", idstr='" + idstr + '\'' +
					", watchTime=" + watchTime +
					", weight=" + weight +
					", showStype=" + showStype +
					", icon='" + icon + '\'' +
					", buttonText='" + buttonText + '\'' +
					", action='" + action + '\'' +
					", button_id='" + button_id + '\'' +
					'}';
		}
	}


	public static class NewsTip implements IQXEntity {
		public String color;
		public String text;
		@SerializedName("update_time")
		public String updateTime;
	}
	public static class CorenerTip implements IQXEntity {
		public String pic;
	}


	/**
	 * Referenced by OutsideIcon.downloadButton; the explicit no-arg constructor is what Gson uses
	 * to create it.
	 */
	public static class downloadInfo{
		public int id;
		public String name;
		public String icon;
		@SerializedName("pop_msg")
		public PopMsg popMsg;

		public downloadInfo() {
		}

	}

	/**
	 * Send-gift button payload: ids stay strings, while price, counts and types are ints and
	 * leastTime is a long.
	 */
	public static class GiftInfo {
		@SerializedName("gift_id")
		public String giftId;
		@SerializedName("host_id")
		public String hostId;
		@SerializedName("guest_id")
		public String guestId;
		public int id;
		public String name;
		public int price;
		public String icon;
		@SerializedName("pop_msg")
		public PopMsg popMsg;
		@SerializedName("money_type")
		public int moneyType;
		@SerializedName("send_type")
		public int sendType;
		@SerializedName("combo_num")
		public int comboNum;
		@SerializedName("shake_effect")
		public int shakeEffec;
		@SerializedName("combo_effect")
		public String comboEffect;
		@SerializedName("least_time")
		public long leastTime;	// 0 不连送	非0需要连击才能送出的礼物
		@SerializedName("manager_user_id")
		public String managerUserId;
	}

	// 直播间礼物等悬浮按钮
	public static class OutsideIcon {

		@SerializedName("show_coin_task")
		public int showCoinTask;

		@SerializedName("plugin_download_icon")
		public downloadInfo downloadButton;

		@SerializedName("send_gift_button")
		public GiftInfo sendGiftButton;

	}

	/**
	 * 0 表示不显示， 1 表示显示
	 * 直播间金币任务的icon
	 */
	public boolean isShowCoinTask () {
		// False whenever outside_icon was absent; otherwise only a value of exactly 1 turns it on.
		return outsideIcon != null && 1 == outsideIcon.showCoinTask;
	}

	public boolean isShowSendGift() {
		// Depends only on whether send_gift_button arrived as an object, not on any of its fields.
		return outsideIcon != null && null != outsideIcon.sendGiftButton;
	}

	/**
	 * Typed form of an action. Unlike ButtonIcon.action, parsing keeps only these named keys.
	 */
	public static class Action implements IQXEntity {
		@SerializedName("actionType")
		public String actionType;
		@SerializedName("room_id")
		public String room_id;
		public String block;
		public String rseat;
		public String url;
	}
}
