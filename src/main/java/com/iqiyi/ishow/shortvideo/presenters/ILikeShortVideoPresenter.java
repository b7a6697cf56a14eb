/*
 * Loads the liked short videos for the account's user id page by page into the shortVideos list
 * inherited from BaseShortVideoPresenter. loadData asks for the page after the stored one. A valid
 * reply records the server's page and total, then clears or extends shortVideos; on refresh it
 * rewinds to the first item and may start playback. Each request is stamped with a time, and
 * replies that isRequestStale flags are ignored. The presenter never reports itself expired, turns
 * off seeking, and getBlockKey supplies a per-index fallback key.
 */
package com.iqiyi.ishow.shortvideo.presenters;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.shortvideo.LikedShortVideoEntity;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.PlayerExceptionView;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;

import java.util.List;
import java.util.Locale;

import app.util4.NetworkUtils;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.feed4.FragmentListLoader;

import app.account2.ServiceConfig;

import app.net2.ApiHolder;

public class ILikeShortVideoPresenter extends BaseShortVideoPresenter {
    // I点赞的视频
    public ILikeShortVideoPresenter(Fragment fragment) {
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
        // Cleared before the request; every callback that is not stale calls updatePreloadIndex at
        // its end, on success and on failure alike.
        preloadIndex = -1;
        // Both callbacks capture this stamp; when isRequestStale reports it, they return before
        // touching page, the list or either callback.
        final long requestTime = updateRequestTime();
        // Requests page+1: with page at 0 the first call asks for page 1, and once the reply sets
        // page to 1 the next call asks for page 2.
        ApiHolder.getInstance().getService(QXApi.class).getLikedShortVideoList(ServiceConfig.getInstance().getConSource().getUserId(), page+1, pageSize)
                .enqueue(new Callback<ApiResponse<LikedShortVideoEntity>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<LikedShortVideoEntity>> call, Throwable t) {
                        if (isRequestStale(requestTime)) {
                            return;
                        }
                        errorCallback.error(t);
                        updatePreloadIndex();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<LikedShortVideoEntity>> call, Response<ApiResponse<LikedShortVideoEntity>> response) {
                        if (isRequestStale(requestTime)) {
                            return;
                        }
                        if (!FragmentListLoader.isValidResponse(response)) {
                            // An invalid response reports the server message as the error, or an
                            // empty string when the body is null.
                            if (errorCallback != null)
                                errorCallback.error(new Throwable(response.body() != null ? response.body().getMsg() : ""));
                        } else {
                            LikedShortVideoEntity.PageInfoModel pageInfo = response.body().getData().getPageInfo();
                            // Without page info the previous page and total are kept as they were.
                            if (pageInfo != null) {
                                page = pageInfo.getPage();
                                totalPages = pageInfo.getTotal();
                            }
                            if (refresh) {
                                ILikeShortVideoPresenter.this.shortVideos.clear();
                            }
                            ILikeShortVideoPresenter.this.shortVideos.addAll(response.body().getData().getItems());
                            if (refresh) {
                                currentIndex = 0;
                                // Playback of item 0 starts only on Wi-Fi or when isFlowPlayNoTip
                                // returns true; otherwise the list is filled but nothing plays.
                                if (NetworkUtils.getNetworkType(fragment.getContext()) == NetworkUtils.NetworkType.WIFI || PlayerExceptionView.isFlowPlayNoTip()) {
                                    playFromIndex(0);
                                }
                            }
                            if (responseCallback != null)
                                responseCallback.response(response.body().getData().getItems());
                        }
                        updatePreloadIndex();
                    }
                });
    }

    @Override
    public String getBlockKey() {
        String blockKey = super.getBlockKey();
        // Used only when the base key is blank; with current index 3 the result is
        // xc_fvlist*xc_fvlist_3, and the fixed Locale.CHINA keeps the %d formatting independent of
        // the device locale.
        return StringUtils.isBlank(blockKey) ? String.format(Locale.CHINA, "xc_fvlist*xc_fvlist_%d", getCurrentIndex()) : blockKey;
    }
}
