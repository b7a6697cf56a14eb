/*
 * Describes one reward of a multi-task result. Its snake_case field names match JSON keys
 * directly, so Gson binds them without annotations. objectFromData parses a JSON string in one
 * call.
 */
package com.iqiyi.ishow.beans.task;

import com.google.gson.Gson;

public class MultiTaskReward {
	private String reward_pic_url;
	private String task_title;
	/**
	 * An Object, so Gson fills it with a generic map or list and the caller must convert it.
	 */
	private Object action;
	private int medal_id;
	private int reward_num;
	private String reward_name;
	private int reward_type;

	public static MultiTaskReward objectFromData(String str) {

		// Builds a new Gson on each call; a null or empty string yields null, and malformed JSON
		// throws JsonSyntaxException, so callers must handle both.
		return new Gson().fromJson(str, MultiTaskReward.class);
	}

	public Object getAction() {
		return action;
	}

	public int getMedal_id() {
		return medal_id;
	}

	public String getReward_name() {
		return reward_name;
	}

	public int getReward_num() {
		return reward_num;
	}

	public String getReward_pic_url() {
		return reward_pic_url;
	}

	public int getReward_type() {
		return reward_type;
	}

	public String getTask_title() {
		return task_title;
	}

	public void setAction(Object action) {
		this.action = action;
	}

	public void setMedal_id(int medal_id) {
		this.medal_id = medal_id;
	}

	public void setReward_name(String reward_name) {
		this.reward_name = reward_name;
	}

	public void setReward_num(int reward_num) {
		this.reward_num = reward_num;
	}

	public void setReward_pic_url(String reward_pic_url) {
		this.reward_pic_url = reward_pic_url;
	}

	public void setReward_type(int reward_type) {
		this.reward_type = reward_type;
	}

	public void setTask_title(String task_title) {
		this.task_title = task_title;
	}
}
