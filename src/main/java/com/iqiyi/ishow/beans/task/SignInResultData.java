/*
 * Models a sign-in result bound by Gson: check-in status and day, a popup flag, a reward list, an
 * app promotion, a button and tips. AppPromoteBean and its ActionBean each offer objectFromData to
 * parse a JSON string. ActionBean.toJSONString writes an action back out, so an action can travel
 * as text and be rebuilt.
 */
package com.iqiyi.ishow.beans.task;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignInResultData {

	@SerializedName("app_promote")
	public AppPromoteBean app_promote;

	@SerializedName("check_in_status")
	public int checkInStatus;

	@SerializedName("is_show_popup_prompt")
	public int is_show_popup_prompt;

	@SerializedName("check_in_day")
	public int checkInDay;

	@SerializedName("reward")
	public List<RewardBean> reward;

	@SerializedName("button")
	public Button button;

	@SerializedName("tips")
	public String tips;

	/**
	 * num and is_treasure_key are ints and read as 0 when missing; the other fields are Strings.
	 */
	public static class RewardBean{

		@SerializedName("type")
		public String type;

		@SerializedName("num")
		public int num;

		@SerializedName("unit")
		public String unit;

		@SerializedName("pic_name")
		public String picName;

		@SerializedName("pic")
		public String pic;

		@SerializedName("is_treasure_key")
		public int is_treasure_key;


	}

	public static class AppPromoteBean {

		private String tips;
		private String title;
		/**
		 * These fields have no annotations, so Gson binds them from the tips, title and action
		 * keys.
		 */
		private ActionBean action;

		public static AppPromoteBean objectFromData(String str) {

			return new Gson().fromJson(str, AppPromoteBean.class);
		}

		public ActionBean getAction() {
			return action;
		}

		public String getTips() {
			return tips;
		}

		public String getTitle() {
			return title;
		}

		public void setAction(ActionBean action) {
			this.action = action;
		}

		public void setTips(String tips) {
			this.tips = tips;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public static class ActionBean {
			private String actionType;
			private String id;
			private String appurl;
			private String url;

			public static ActionBean objectFromData(String str) {

				// Same parsing as AppPromoteBean.objectFromData: null or empty input gives null,
				// and malformed JSON throws.
				return new Gson().fromJson(str, ActionBean.class);
			}

			public String getActionType() {
				return actionType;
			}

			public String getAppurl() {
				return appurl;
			}

			public String getId() {
				return id;
			}

			public String getUrl() {
				return url;
			}

			public void setActionType(String actionType) {
				this.actionType = actionType;
			}

			public void setAppurl(String appurl) {
				this.appurl = appurl;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String toJSONString() {
				// Gson leaves out null fields by default, so an action with only id "7" set
				// becomes {"id":"7"}, and objectFromData on that string rebuilds the same values.
				return new Gson().toJson(this);
			}
		}
	}

	public static class Button {
		@SerializedName("title")
		public String title;

		/**
		 * Reuses AppPromoteBean.ActionBean, so button and promotion actions share one shape and
		 * both serialize through toJSONString.
		 */
		@SerializedName("action")
		public AppPromoteBean.ActionBean action;

	}

}
