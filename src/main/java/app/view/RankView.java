package app.view;

import com.iqiyi.melmetor.model.LiveRoomRankData;

import java.util.ArrayList;

/** A page that shows an anchor's rank lists; items is null when a list could not be loaded. */
public interface RankView {
    void onRankDataLoaded(ArrayList<LiveRoomRankData.LiveRoomRankItem> items, int type);
}
