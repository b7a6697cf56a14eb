/*
 * Carries reminder data: a gift fragment, war tips, a check-in value and public reward flags,
 * bound by Gson from keys equal to the field names. Gson reads fields, not accessors, so renaming
 * isCheckin or setCheckin leaves binding intact, while renaming has_checkin breaks it.
 */
package com.iqiyi.ishow.beans.task;

public class NewRemindBean {

    private GiftFragment fragment;
    private WarTips war_tips;
    /**
     * Exposed through isCheckin, which returns this raw int rather than a boolean, so callers
     * compare the value themselves.
     */
    private int has_checkin;
    /**
     * has_war_reward and has_reward are Strings while has_treasure is an int, so they are tested
     * in different ways.
     */
    public String has_war_reward;
    public String has_reward;
    public int has_treasure;

    public GiftFragment getFragment() {
        return fragment;
    }

    public void setFragment(GiftFragment fragment) {
        this.fragment = fragment;
    }

    public int isCheckin() {
        return has_checkin;
    }

    public void setCheckin(int has_checkin) {
        this.has_checkin = has_checkin;
    }

    public WarTips getWar_tips() {
        return war_tips;
    }

    public void setWar_tips(WarTips war_tips) {
        this.war_tips = war_tips;
    }

    public class GiftFragment {
        private String fragment_id;
        private String fragment_gift_tab;
        private String tips;

        public String getFragment_id() {
            return fragment_id;
        }

        public void setFragment_id(String fragment_id) {
            this.fragment_id = fragment_id;
        }

        public String getFragment_gift_tab() {
            return fragment_gift_tab;
        }

        public void setFragment_gift_tab(String fragment_gift_tab) {
            this.fragment_gift_tab = fragment_gift_tab;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    /**
     * Holds is_show and day_show_times as ints and tips and update_time as Strings.
     */
    public static class WarTips {
        public int is_show;
        public String tips;
        public int day_show_times;
        public String update_time;
    }
}
