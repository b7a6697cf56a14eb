/*
 * Opens one short video by qipu id and, unless restricted, later moves on to a general short video
 * list. The first loadData fetches that single video and makes it the only entry in shortVideos.
 * Once that succeeds, the loaded flag sends later calls to loadVideoList. That method fetches a
 * list by user id and youth mode value and either replaces the current list or appends to it. When
 * restricted, later calls return at once instead. Both requests stamp a time and drop replies that
 * isRequestStale flags.
 */
package com.iqiyi.ishow.shortvideo.presenters;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.core.aroute.intent.ShortVideoIntent;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.PlayerExceptionView;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;

import java.util.List;

import app.util4.NetworkUtils;

import app.net2.ApiHolder;

import app.youth.YouthModeManager;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.feed4.FragmentListLoader;

import app.account2.ServiceConfig;

public class SingleShortVideoPresenter extends BaseShortVideoPresenter {
    /**
     * Id of the one video to fetch; read from the intent, and left null when the intent is null.
     */
    public String qipuId;
    /**
     * Set only after the single-video request succeeds, so a failed first attempt is repeated on
     * the next loadData.
     */
    public boolean loaded = false;
    public boolean restricted;// qipuId只播这个id，而不是加载所在的列表

    @Override
    public boolean isExpired(boolean forceRefresh) {
        return false;// always
    }

    @Override
    public boolean isSeekEnabled() {
        return false;
    }

    @Override
    public boolean isSingleItem() {
        return true;
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return !restricted;
    }

    // 单个视频，承载qipuId跳转
    public SingleShortVideoPresenter(Fragment fragment, ShortVideoIntent intent) {
        super(fragment);
        this.intent = intent;
        if (intent != null) {
            this.qipuId = intent.getQipu_id();
            // True unless the back flag is 10006 or 10007; for example flag 10006 gives false,
            // which enables autoplay and the follow-up list load.
            this.restricted = intent.getBack_flag() != 10006 && intent.getBack_flag() != 10007;
        }
        // Empties the shared list so the fetched video becomes its only entry.
        shortVideos.clear();
    }

    @Override
    public void loadData(boolean refresh, final ResponseCallback<List<ShortVideoEntity>> responseCallback, final ErrorCallback errorCallback) {
        final long requestTime = updateRequestTime();
        preloadIndex = -1;
        // Until loaded is true, every call repeats the single-video request and the refresh flag
        // has no effect.
        if (!loaded) {
            ApiHolder.getInstance().getService(QXApi.class).getShortVideoInfo(qipuId)
                    .enqueue(new Callback<ApiResponse<ShortVideoEntity>>() {
                        @Override
                        public void onFailure(Call<ApiResponse<ShortVideoEntity>> call, Throwable t) {
                            if (isRequestStale(requestTime)) {
                                return;
                            }
                            errorCallback.error(t);
                            updatePreloadIndex();
                        }

                        @Override
                        public void onResponse(Call<ApiResponse<ShortVideoEntity>> call, Response<ApiResponse<ShortVideoEntity>> response) {
                            if (isRequestStale(requestTime)) {
                                return;
                            }
                            if (!FragmentListLoader.isValidResponse(response)) {
                                if (errorCallback != null)
                                    errorCallback.error(new Throwable(response.body() != null ? response.body().getMsg() : ""));
                            } else {
                                // Cleared on every successful fetch, so the list holds exactly the
                                // returned video at index 0.
                                shortVideos.clear();
                                shortVideos.add(response.body().getData());
                                currentIndex = 0;
                                if (NetworkUtils.getNetworkType(fragment.getContext()) == NetworkUtils.NetworkType.WIFI || PlayerExceptionView.isFlowPlayNoTip()) {
                                    playFromIndex(0);
                                }
                                responseCallback.response(shortVideos);
                                // From here on, loadData either goes to loadVideoList or stops
                                // when restricted.
                                loaded = true;
                            }
                            updatePreloadIndex();
                        }
                    });
        } else {
            // Restricted presenters return here without calling either callback, so the list stays
            // at the single video.
            if (restricted) {
                return;
            }
            loadVideoList(requestTime, refresh, responseCallback, errorCallback);
        }
    }

    /**
     * Takes the stamp from loadData instead of making its own, so staleness is judged against the
     * call that led here.
     */
    public final void loadVideoList(long requestTime, boolean refresh, ResponseCallback<List<ShortVideoEntity>> responseCallback, ErrorCallback errorCallback) {
        ApiHolder.getInstance().getService(QXApi.class).getShortVideoList(ServiceConfig.getInstance().getConSource().getUserId(), YouthModeManager.getInstance().getYouthModeValue())
                .enqueue(new Callback<ApiResponse<List<ShortVideoEntity>>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<List<ShortVideoEntity>>> call, Throwable t) {
                        if (isRequestStale(requestTime)) {
                            return;
                        }
                        // Failure reports an empty Throwable rather than the throwable from the
                        // call.
                        errorCallback.error(new Throwable());
                        updatePreloadIndex();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<List<ShortVideoEntity>>> call, Response<ApiResponse<List<ShortVideoEntity>>> response) {
                        if (isRequestStale(requestTime)) {
                            return;
                        }
                        if (!FragmentListLoader.isValidResponse(response)) {
                            if (errorCallback != null)
                                errorCallback.error(new Throwable(response.body() != null ? response.body().getMsg() : ""));
                        } else {
                            // A refresh replaces the whole list, including the single video;
                            // otherwise the returned items are appended after it.
                            if (refresh) {
                                shortVideos.clear();
                            }
                            shortVideos.addAll(response.body().getData());
                            if (refresh) {
                                currentIndex = 0;
                                if (NetworkUtils.getNetworkType(fragment.getContext()) == NetworkUtils.NetworkType.WIFI || PlayerExceptionView.isFlowPlayNoTip()) {
                                    playFromIndex(0);
                                }
                            }
                            responseCallback.response(response.body().getData());
                        }
                        updatePreloadIndex();
                    }
                });
    }
}
