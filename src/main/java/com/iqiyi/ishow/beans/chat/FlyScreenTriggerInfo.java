/*
 * Message registered under 600200 whose payload extends the base OpInfo, so it carries the two
 * chat content blocks plus a level, a count, two URLs and a tip type; the fields have no
 * annotations, so their snake-case names are the JSON keys.
 */
package com.iqiyi.ishow.beans.chat;

public class FlyScreenTriggerInfo extends IQXChatMessage<FlyScreenTriggerInfo.OpInfoBean> {

    public static class OpInfoBean extends OpInfo {
        public int lv;
        public int num;
        public String remained_num_url;
        public String fly_screen_tip_url;
        public String tip_type;
    }

    @Override
    public void notifyMessage() {

    }
}
