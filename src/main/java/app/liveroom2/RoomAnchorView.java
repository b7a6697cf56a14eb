package app.liveroom2;

import com.iqiyi.ishow.beans.LiveRoomAudienceItem;
import com.iqiyi.ishow.beans.chat.ChatMessageHotRank;
import com.iqiyi.ishow.beans.chat.ChatMessageIxnoZaList;

import java.util.ArrayList;

public interface RoomAnchorView extends ContextProvider {
    void setAnchorName2(String emcee_name);

    void setAudienceNum(String audienceNum);

    void setJalsaRiaStatus(String status);

    void setAudienceAdapter(ArrayList<LiveRoomAudienceItem> itemList);

    void setAttentionStatus(String status);

    void setAttentionStatus(boolean isFlow);

    void refreshAttention();

    void setFeedBackBtn(boolean show);

    void showNotice(Object annContent);

    void clearAudience();

    String getAnchorId();

    void showHotRank(ChatMessageHotRank flyScreenMessage, boolean b);

    void showIxnoZa(ChatMessageIxnoZaList flyScreenMessage);

    void showFollowTip(String chatTips);

    /** The anchor's extra data changed (event 2126): the view reloads it. */
    void onExtraDataChanged();
}
