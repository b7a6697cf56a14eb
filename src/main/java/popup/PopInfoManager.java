/*
 * Keeps a static, shared queue of home-page popups and an index into it, and walks the queue one
 * entry at a time. fetchPopInfos loads the list from the API, replaces the queue, resets the index
 * to 0 and shows the first entry. showNextPop turns the current entry into a notification:
 * "activity" entries post event 2289 with the entry itself, and "checkin" entries may post event
 * 2067 with their extra data. Nothing here moves past an "activity" entry; CommonAdDialog
 * increments the index on dismissal and calls showNextPop again.
 */
package popup;

import com.iqiyi.ishow.beans.HomePopInfo;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.account2.ServiceConfig;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import outcome.ApiResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopInfoManager implements NotificationCenter.Observer {

    public static ArrayList<HomePopInfo> popInfos = new ArrayList<>();
    public static int popIndex = 0;//当前弹框的位置

    public static void showNextPop() {
        // An index at or past the end means the queue is finished, and nothing is posted.
        if (popIndex < popInfos.size()) {
            HomePopInfo info = popInfos.get(popIndex);//取出广告弹框信息
            // A null entry stops the walk without advancing the index.
            if(info==null)return;
            // The entry's id must be non-null here; entries with any other id post nothing and
            // leave the index unchanged.
            if (info.id.equals("activity")) {
                NotificationCenter.getInstance().notifyObservers(2289, info);//通知HomepageFragment展示广告弹框
            } else if (info.id.equals("checkin")) {
                if (ServiceConfig.getInstance().getConSource().isLoggedIn()) {
                    // For a logged-in user the index moves on and the next entry is shown at once;
                    // the extra check below still runs when the recursive call returns.
                    popIndex++;
                    showNextPop();
                }
                if (info.extra != null) {
                    // Only an isCheckIn value of exactly "0" posts event 2067.
                    if ("0".equals(info.extra.isCheckIn)) {
                        NotificationCenter.getInstance().notifyObservers(2067, info.extra);//通知HomepageFragment展示签到弹框
                    }
                }

            }
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }

    /**
     * 获取弹框数据
     */
    public void fetchPopInfos() {
        ApiHolder.getInstance()
                .getService(QXApi.class)
                .getHomePopInfo()
                .enqueue(new Callback<ApiResponse<ArrayList<HomePopInfo>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ArrayList<HomePopInfo>>> call, Response<ApiResponse<ArrayList<HomePopInfo>>> response) {

                        // Only a successful body with non-null data replaces the queue; a failed
                        // or empty response keeps the previous list and index.
                        if (response != null && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                            // Clear, reset and refill happen in this order so that showNextPop
                            // starts from the first new entry.
                            getPopInfos().clear();
                            PopInfoManager.popIndex = 0;
                            getPopInfos().addAll(response.body().getData());
                            showNextPop();
                        }

                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ArrayList<HomePopInfo>>> call, Throwable t) {

                    }
                });
    }

    /**
     * Returns the live static list as a raw ArrayList, so the clear and addAll above act on the
     * shared queue.
     */
    public static ArrayList getPopInfos() {
        return popInfos;
    }

}
