package com.iqiyi.ishow.beans.task;

import java.util.List;

/**
 * What upgrading the war pass's level gives: the popup's message, the full-level unlock text and
 * the rewards. Public fields named after the JSON keys.
 */
public class UpgradeLevelRewardDetail {
    public String upgrade_level_popup_msg;
    public String unlock_full_level_desc_v2;
    public List<MultiClassReward> reward_list;
}
