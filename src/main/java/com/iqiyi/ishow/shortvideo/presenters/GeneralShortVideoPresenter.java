/*
 * Loads the recommended short-video feed for the account user id and youth-mode value, without
 * paging: each load returns one batch that replaces the list on refresh and is appended otherwise.
 * Loads are stamped and checked for staleness as in the base presenter, and preloading is held off
 * until a callback ends. Expiry counts from the start of the last load, and back flag 10000 marks
 * the recommendation flow, which enables preloading and builds block keys from the current item's
 * recommendation pool.
 */
package com.iqiyi.ishow.shortvideo.presenters;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.PlayerExceptionView;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;

import java.util.List;
import java.util.Locale;

import app.util4.NetworkUtils;

import app.net2.ApiHolder;

import outcome.ApiResponse;

import app.youth.YouthModeManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.feed4.FragmentListLoader;

import app.account2.ServiceConfig;

public class GeneralShortVideoPresenter extends BaseShortVideoPresenter {

    public long cacheExpireMs;
    public long refreshIntervalMs;
    public boolean isFirstPage = true;
    public boolean isLoadingMore = false;

    public GeneralShortVideoPresenter(Fragment fragment) {
        super(fragment);
        // Timeouts are set only after the base constructor, which may already have started
        // playback of a seeded item.
        initTimeouts();
    }

    public final void initTimeouts() {
        // 600000 ms, ten minutes, used when expiry ignores the refresh interval.
        cacheExpireMs = 600000L;
        // The configured interval is multiplied by 1000, e.g. 30 gives 30000 ms.
        refreshIntervalMs = ServiceConfig.getInstance().getConSource().getRefreshInterval() * 1000;
    }

    @Override
    public void loadData(boolean refresh, final ResponseCallback<List<ShortVideoEntity>> callback, final ErrorCallback errorCallback) {
        final long requestId = updateRequestTime();
        // Blocks shouldPreload until a callback restores preloadIndex.
        preloadIndex = -1;
        ApiHolder.getInstance().getService(QXApi.class).getShortVideoList(ServiceConfig.getInstance().getConSource().getUserId(), YouthModeManager.getInstance().getYouthModeValue()).enqueue(
                new Callback<ApiResponse<List<ShortVideoEntity>>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<List<ShortVideoEntity>>> call, Throwable t) {
                        if (isRequestStale(requestId)) {
                            return;
                        }
                        if (errorCallback != null) {
                            // The original network error is passed on unchanged.
                            errorCallback.error(t);
                        }
                        updatePreloadIndex();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<List<ShortVideoEntity>>> call,
                                           Response<ApiResponse<List<ShortVideoEntity>>> response) {
                        if (isRequestStale(requestId)) {
                            return;
                        }

                        if (!FragmentListLoader.isValidResponse(response)) {
                            if (errorCallback != null) {
                                errorCallback.error(new Throwable(response.body() != null ? response.body().getMsg() : ""));
                            }
                        } else {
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
                            // The callback gets only this batch, while shortVideos holds
                            // everything loaded.
                            callback.response(response.body().getData());
                        }
                        updatePreloadIndex();
                    }
                });
    }

    @Override
    public boolean isExpired(boolean useRefreshInterval) {
        // Never expired before the first load; e.g. with a load at 5000 ms and the ten-minute
        // window, it expires once elapsed realtime passes 605000 ms.
        return lastLoadTime > 0 && SystemClock.elapsedRealtime() > lastLoadTime + (useRefreshInterval ? refreshIntervalMs : cacheExpireMs);
    }

    @Override
    public String getBlockKey() {
        String bkey = super.getBlockKey();
        if (StringUtils.isBlank(bkey)) {
            if (getBackFlag() == 10000) {
                ShortVideoEntity data = getShortVideo(getCurrentIndex());
                // Without a current item or its pool the key stays blank, so an empty string is
                // returned.
                if (data != null && data.getRecpb() != null) {
                    // Pool p1 at index 2 gives stream_p1*stream_p1_2.
                    bkey = String.format(Locale.CHINA, "stream_%s*stream_%s_%d", data.getRecpb().getPoolId(), data.getRecpb().getPoolId(), getCurrentIndex());
                }
            } else {
                bkey = "dakai";
            }
        }
        return bkey;
    }

    @Override
    public boolean canPreload() {
        // Only back flag 10000 preloads; isNonRecommendFlow is its exact opposite.
        return getBackFlag() == 10000;
    }

    @Override
    public boolean isNonRecommendFlow() {
        return getBackFlag() != 10000;
    }
}
