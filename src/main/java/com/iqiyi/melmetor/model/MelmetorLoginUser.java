/*
 * Holds the result of a login: new-user flags, the user id and profile, guide and reward data, and
 * a live tab value. Each field is set and read through its own accessor, except the two reward
 * beans. Those are written by setGift_guide and setVip_guide and read back by getRewards_beans and
 * getVip_guide.
 */
package com.iqiyi.melmetor.model;

import com.iqiyi.ishow.beans.MelmetorUser;
import com.iqiyi.ishow.beans.task.PluginRewardsBean;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so any object held in these fields must
 * itself support serialization whenever it is non-null.
 */
public class MelmetorLoginUser implements Serializable {
	private int is_new;
	private String user_id;
	/**
	 * Starts as an empty MelmetorUser, so getUser_info is non-null unless null is set explicitly.
	 */
	private MelmetorUser user_info=new MelmetorUser();
	private MelmetorUser.PullNew pull_new;
	private NewUserGuide new_user_guide;
	private PluginRewardsBean plugin_down_rewards;
	private PluginRewardsBean plugin_vip_rewards;
	private int live_tab;
	private int is_new_user_for_task;
	

	/**
	 * Plain holder with public fields and no accessors; the outer class exposes it through
	 * getNew_user_guide and setNew_user_guide.
	 */
	public static class NewUserGuide {
		public String h5_url;
		public String coin;
		public String icon;
		public String anchor_id;
	}
	/**
	 * Stores into plugin_down_rewards, so the value set here comes back from getRewards_beans, not
	 * from a getter named after gift_guide.
	 */
	public void setGift_guide(PluginRewardsBean gift_guide) {
		this.plugin_down_rewards = gift_guide;
	}
	public void setVip_guide(PluginRewardsBean vip_guide) {
		this.plugin_vip_rewards = vip_guide;
	}
	public int getLiveTab() {
		return live_tab;
	}



	public void setLiveTab(int live_tab) {
		this.live_tab = live_tab;
	}



	public int getIs_new_user_for_task() {
		return is_new_user_for_task;
	}



	public void setIs_new_user_for_task(int is_new_user_for_task) {
		this.is_new_user_for_task = is_new_user_for_task;
	}



	public int getIs_new() {
		return is_new;
	}



	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}



	public String getUser_id() {
		return user_id;
	}



	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}



	public MelmetorUser getUser_info() {
		return user_info;
	}



	public void setUser_info(MelmetorUser user_info) {
		this.user_info = user_info;
	}



	public MelmetorUser.PullNew getPull_new() {
		return pull_new;
	}



	public void setPull_new(MelmetorUser.PullNew pull_new) {
		this.pull_new = pull_new;
	}

	public NewUserGuide getNew_user_guide() {
		return new_user_guide;
	}
	public void setNew_user_guide(NewUserGuide new_user_guide) {
		this.new_user_guide = new_user_guide;
	}
	public PluginRewardsBean getRewards_beans() {
		return plugin_down_rewards;
	}
	public PluginRewardsBean getVip_guide() {
		return plugin_vip_rewards;
	}
}
