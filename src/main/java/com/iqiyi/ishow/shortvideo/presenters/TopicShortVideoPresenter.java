/*
 * Loads the videos of one topic page by page into the shared shortVideos list. The topic id is
 * read once from ShortVideoListState when the presenter is built, and loadData refuses to run
 * without it. Each request asks for the page after the stored one. A valid reply records page and
 * total_page, then replaces or extends the list, and on refresh restarts at the first item.
 * Replies that isRequestStale flags against the stamp from updateRequestTime are ignored.
 */
package com.iqiyi.ishow.shortvideo.presenters;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.beans.topic.TopicDetail;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.PlayerExceptionView;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;

import java.util.List;

import app.shortvideo.ShortVideoListState;

import app.util4.NetworkUtils;

import app.net2.ApiHolder;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.feed4.FragmentListLoader;

public class TopicShortVideoPresenter extends BaseShortVideoPresenter {
    /**
     * Read only in the constructor; a later change in ShortVideoListState does not reach this
     * presenter.
     */
    public String topicId;

    // 主题视频列表
    public TopicShortVideoPresenter(Fragment fragment) {
        super(fragment);
        this.topicId = ShortVideoListState.getInstance().getTopicId();
    }

    @Override
    public boolean isSingleItem() {
        return false;
    }

    @Override
    public boolean isSeekEnabled() {
        return false;
    }

    @Override
    public boolean isExpired(boolean forceRefresh) {
        return false;// always
    }

    @Override
    public void loadData(final boolean refresh, final ResponseCallback<List<ShortVideoEntity>> responseCallback, final ErrorCallback errorCallback) {
        // A blank id reports error Params! and returns before the preload index or request stamp
        // are changed and before any request is sent.
        if (StringUtils.isBlank(topicId)) {
            if (errorCallback != null) {
                errorCallback.error(new Throwable("error Params!"));
            }
            return;
        }

        preloadIndex = -1;
        final long requestTime = updateRequestTime();

        // page+1 is the next page: after a reply carrying page 2, the following load requests page
        // 3.
        ApiHolder.getInstance().getService(QXApi.class).getTopicDetail(topicId, page+1, pageSize)
                .enqueue(new Callback<ApiResponse<TopicDetail>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<TopicDetail>> call, Throwable t) {
                        if (isRequestStale(requestTime)) {
                            return;
                        }
                        // The callback gets an empty Throwable; the throwable from the call is not
                        // passed on.
                        errorCallback.error(new Throwable());
                        updatePreloadIndex();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<TopicDetail>> call, Response<ApiResponse<TopicDetail>> response) {
                        if (isRequestStale(requestTime)) {
                            return;
                        }
                        if (!FragmentListLoader.isValidResponse(response)) {
                            if (errorCallback != null)
                                errorCallback.error(new Throwable(response.body() != null ? response.body().getMsg() : ""));
                        } else {
                            PageInfo pageInfo = response.body().getData().pageInfo;
                            if (pageInfo != null) {
                                // Only a reply with pageInfo moves page and totalPages; otherwise
                                // both keep their earlier values.
                                page = pageInfo.page;
                                totalPages = pageInfo.total_page;
                            }
                            if (refresh) {
                                TopicShortVideoPresenter.this.shortVideos.clear();
                            }
                            TopicShortVideoPresenter.this.shortVideos.addAll(response.body().getData().videoList);
                            if (refresh) {
                                currentIndex = 0;
                                // Autoplay of item 0 happens only on Wi-Fi or when isFlowPlayNoTip
                                // returns true.
                                if (NetworkUtils.getNetworkType(fragment.getContext()) == NetworkUtils.NetworkType.WIFI || PlayerExceptionView.isFlowPlayNoTip()) {
                                    playFromIndex(0);
                                }
                            }
                            // The callback receives only this page's videoList, not the merged
                            // list.
                            if (responseCallback != null)
                                responseCallback.response(response.body().getData().videoList);
                        }
                        updatePreloadIndex();
                    }
                });
    }
}
