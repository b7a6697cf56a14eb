package app.presenter;

import com.iqiyi.ishow.beans.LiveBase;
import com.iqiyi.ishow.beans.LiveRecord;
import com.iqiyi.ishow.mobileapi.QXApi;

import java.util.ArrayList;

import app.net2.ApiHolder;
import app.net2.ResultMapper;
import contract.LiveListView;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The "my lives" page (UserCenterILiveActivity): loads the user's replays and short videos a page
 * at a time and deletes the selected ones. A page that loads goes to the view; a failed load
 * tells it why (offline when the request did not arrive); a delete reloads the page when done and
 * reports its failure otherwise.
 */
public class LiveListPresenter {

    /** The replays, read as the list items the page shows (the same fields as a short video's). */
    public interface ReplayService {
        @FormUrlEncoded
        @POST("/v2/room/get_user_live_replay.json")
        Call<ApiResponse<LiveRecord>> getUserLiveReplay(@Field("user_id") String userId,
                                                        @Field("page") int page,
                                                        @Field("page_size") int pageSize);
    }

    public final LiveListView view;

    public LiveListPresenter(LiveListView view) {
        this.view = view;
    }

    public void loadRecentLives(String userId, int page, int pageSize) {
        ApiHolder.getInstance().getService(ReplayService.class).getUserLiveReplay(userId, page, pageSize)
                .enqueue(new PageCallback() {
                    @Override
                    public void onPage(LiveRecord record) {
                        view.onReplayLoaded(record.items != null ? record.items : new ArrayList<LiveBase.RecentItems>());
                    }
                });
    }

    /** Page 1 starts at offset 0. */
    public void loadMyVideos(int page, int pageSize) {
        ApiHolder.getInstance().getService(QXApi.class).shortVideoMyVideos((page - 1) * pageSize, pageSize)
                .enqueue(new PageCallback() {
                    @Override
                    public void onPage(LiveRecord record) {
                        view.onShortVideoLoaded(record.items != null ? record.items : new ArrayList<LiveBase.RecentItems>(),
                                record.online_video_count);
                    }
                });
    }

    /** replayIds as the page sends them ("[a, b]"); the request carries the user's auth itself. */
    public void deleteLive(String authCookie, String replayIds) {
        ApiHolder.getInstance().getService(QXApi.class).userDeleteLiveReplay(replayIds)
                .enqueue(new Callback<ApiResponse<String>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                        onDeleted(ResultMapper.fromResponse(response));
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
                        view.onLoadFailed(ResultMapper.fromThrowable(t).message);
                    }
                });
    }

    /** ids comma-joined. */
    public void deleteShortVideo(String ids) {
        ApiHolder.getInstance().getService(QXApi.class).shortVideoDelete(ids)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        onDeleted(ResultMapper.fromResponse(response));
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        view.onLoadFailed(ResultMapper.fromThrowable(t).message);
                    }
                });
    }

    private void onDeleted(ResultMapper.Result2 result) {
        if (result.success) {
            view.onReload();
        } else {
            view.onLoadFailed(result.message);
        }
    }

    private abstract class PageCallback implements Callback<ApiResponse<LiveRecord>> {

        public abstract void onPage(LiveRecord record);

        @Override
        public void onResponse(Call<ApiResponse<LiveRecord>> call, Response<ApiResponse<LiveRecord>> response) {
            ResultMapper.Result2 result = ResultMapper.fromResponse(response);
            if (!result.success || response.body().getData() == null) {
                view.onRequestError(result.message);
                return;
            }
            onPage(response.body().getData());
        }

        @Override
        public void onFailure(Call<ApiResponse<LiveRecord>> call, Throwable t) {
            view.onRefreshFailed(ResultMapper.fromThrowable(t).message);
        }
    }
}
