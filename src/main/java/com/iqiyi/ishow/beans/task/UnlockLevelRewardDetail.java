/*
 * Holds reward-unlock data read straight from public fields: two reward lists with their titles,
 * price, button and notice texts, and two int flags, is_new_user and is_first_unlock, each 0 when
 * absent.
 */
package com.iqiyi.ishow.beans.task;

import java.util.List;

public class UnlockLevelRewardDetail {
    public List<MultiClassReward> can_receive_reward_list;
    public String can_receive_reward_title;
    public List<MultiClassReward> reward_all_list;
    public String reward_all_title;
    public String normal_price_desc;
    public String unlock_button_text;
    public String first_unlock_desc;// 首次解锁提示
    public String unlock_rewad_title_img;
    public String button_tips;
    public int is_new_user;
    public String old_user_normal_price_desc;
    public String new_unlock_popup_msg;
    public String new_user_end_time;
    public String unlock_all_reward_desc;
    public int is_first_unlock;
}
