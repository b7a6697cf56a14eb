/*
 * Loads short videos from the shortVideoMyVideos endpoint page by page into the shared shortVideos
 * list. Each call asks for page+1. A valid reply updates page and totalPages from page_info and
 * clears the list on refresh. It then appends a copy of the returned items and hands that same
 * copy to the response callback. Replies to an older request stamp are dropped, and every other
 * reply ends with updatePreloadIndex.
 */
package com.iqiyi.ishow.shortvideo.presenters;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.LiveRecord;
import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.PlayerExceptionView;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import app.util4.NetworkUtils;

import app.net2.ApiHolder;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.feed4.FragmentListLoader;

public class UserShortVideoPresenter extends BaseShortVideoPresenter {
    // 我的视频
    public UserShortVideoPresenter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public boolean isExpired(boolean forceRefresh) {
        return false;// always
    }

    @Override
    public boolean isSeekEnabled() {
        return false;
    }

    @Override
    public void loadData(final boolean refresh, final ResponseCallback<List<ShortVideoEntity>> responseCallback, final ErrorCallback errorCallback) {
        preloadIndex = -1;
        // Both callbacks capture this stamp; after a newer loadData call, isRequestStale makes
        // this reply return early.
        final long requestTime = updateRequestTime();
        // With page at 0 this requests page 1; a reply carrying page 1 then makes the next call
        // request page 2.
        ApiHolder.getInstance().getService(QXApi.class).shortVideoMyVideos(page+1, pageSize)
                .enqueue(new Callback<ApiResponse<LiveRecord>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<LiveRecord>> call, Throwable t) {
                        if (isRequestStale(requestTime)) {
                            return;
                        }
                        // Failures report a Throwable without a message instead of t.
                        errorCallback.error(new Throwable());
                        updatePreloadIndex();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<LiveRecord>> call, Response<ApiResponse<LiveRecord>> response) {
                        if (isRequestStale(requestTime)) {
                            return;
                        }
                        if (!FragmentListLoader.isValidResponse(response)) {
                            if (errorCallback != null)
                                errorCallback.error(new Throwable(response.body() != null ? response.body().getMsg() : ""));
                        } else {
                            PageInfo pageInfo = response.body().getData().page_info;
                            if (pageInfo != null) {
                                page = pageInfo.page;
                                totalPages = pageInfo.total_page;
                            }
                            if (refresh) {
                                UserShortVideoPresenter.this.shortVideos.clear();
                            }
                            // Copies items into a new list, so the list appended here and the one
                            // given to responseCallback are the same snapshot, separate from the
                            // response object.
                            ArrayList<ShortVideoEntity> newVideos = new ArrayList<>(response.body().getData().items);
                            UserShortVideoPresenter.this.shortVideos.addAll(newVideos);
                            if (refresh) {
                                // On refresh the index goes back to 0, and playback starts there
                                // only on Wi-Fi or when isFlowPlayNoTip returns true.
                                currentIndex = 0;
                                if (NetworkUtils.getNetworkType(fragment.getContext()) == NetworkUtils.NetworkType.WIFI || PlayerExceptionView.isFlowPlayNoTip()) {
                                    playFromIndex(0);
                                }
                            }
                            if (responseCallback != null)
                                responseCallback.response(newVideos);
                        }
                        // Runs after both the success and the invalid-response paths, pairing with
                        // the reset at the start of loadData.
                        updatePreloadIndex();
                    }
                });
    }
}
