/*
 * Wraps the list of hour-rank entries parsed from the total_hour_rank key. toString prints only
 * the inherited opInfo field.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatMessageIxnoZaList extends IQXChatMessage<ChatMessageIxnoZaList.OpInfoBean> {

    @Override
    public String toString() {
        return "ChatMessageIxnoZaList{" +
                "opInfo=" + opInfo +
                '}';
    }

    @Override
    public void notifyMessage() {

    }

    public static class OpInfoBean extends OpInfo {

        @SerializedName("total_hour_rank")
        public List<RankListItem> rankList;
    }

    public static class RankListItem {
        public String anchor_id;
        public String nick_name;
        public String user_icon;
        public String hot_value;
        public int rank;
        public int is_live;
    }
}
