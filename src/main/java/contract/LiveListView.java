package contract;

import android.view.View;
import com.iqiyi.ishow.beans.LiveBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import java.util.ArrayList;

/**
 * What the live list page (UserCenterILiveActivity) shows for its presenter: the replays and short videos loaded, and its refresh and item events.
 */
public interface LiveListView {
    void onReplayLoaded(ArrayList<LiveBase.RecentItems> items);

    void onShortVideoLoaded(ArrayList<LiveBase.RecentItems> items, int valisdCount);

    void onLoadFailed(String msg);

    void onRequestError(String msg);

    void onRightViewClicked(View aView);

    void onPullDownToRefresh(PullToRefreshBase refreshView);

    void onPullUpToRefresh(PullToRefreshBase refreshView);

    void onReplayItemClick(String userId, String liveId, String liveTitle, String rcover,
                                  String liveNickName, String rsize, String roomId, String rtime, String vid);

    void onLiveItemClick(int position, View v);

    void onItemChecked(boolean checked, String live_id, String vid);

    void onReload();

    void onRefreshFailed(String msg);
}
