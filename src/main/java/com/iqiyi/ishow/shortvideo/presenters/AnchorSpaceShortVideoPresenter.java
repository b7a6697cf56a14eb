/*
 * Loads an anchor's personal-zone short videos page by page for the player, keyed by the user id
 * of the first video's author in the list seeded from ShortVideoListState by the base constructor.
 * loadData stamps a request id and blocks preloading while the call is in flight; on a current,
 * valid response it updates page and totalPages, replaces or extends shortVideos and hands only
 * the new page to the callback. Its videos never expire, it is not a single-item list, and seeking
 * is off.
 */
package com.iqiyi.ishow.shortvideo.presenters;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.TorvoTixShortVideoModel;
import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.PlayerExceptionView;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util4.NetworkUtils;

import app.net2.ApiHolder;

import app.feed4.FragmentListLoader;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnchorSpaceShortVideoPresenter extends BaseShortVideoPresenter {

    /**
     * Filled once by updateUserId and kept while non-blank.
     */
    public String userId;

    public AnchorSpaceShortVideoPresenter(Fragment fragment) {
        super(fragment);
        // Runs after the base constructor has copied the seeded videos, so a non-empty seed gives
        // the id at once.
        updateUserId();
    }

    @Override
    public void loadData(boolean refresh, ResponseCallback<List<ShortVideoEntity>> callback, ErrorCallback errorCallback) {
        // The user id can only come from an existing video, so an empty list requests nothing.
        if (shortVideos.size() <= 0) {
            if (errorCallback != null) {
                errorCallback.error(new Throwable("error Params!"));
            }
            return;
        }
        updateUserId();
        // -1 stops shouldPreload from starting another load until a callback resets it through
        // updatePreloadIndex.
        preloadIndex = -1;
        final long requestTime = updateRequestTime();
        // A refresh asks for the first page; any other load asks for the page after the last
        // loaded one: with page 2 loaded, this requests 3.
        ApiHolder.getInstance().getService(QXApi.class).getPersonalZoneShortVideo(userId, refresh ? 1 : page + 1, pageSize, 0).enqueue(
                new Callback<ApiResponse<TorvoTixShortVideoModel>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<TorvoTixShortVideoModel>> call, Throwable t) {
                        // Dropped when a newer load has started or the fragment is gone.
                        if (isRequestStale(requestTime)) {
                            return;
                        }
                        if (t != null) {
                            t.printStackTrace();
                        }
                        if (errorCallback != null) {
                            // The caller gets a Throwable without the original cause, which is
                            // only printed.
                            errorCallback.error(new Throwable());
                        }
                        updatePreloadIndex();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<TorvoTixShortVideoModel>> call,
                                           Response<ApiResponse<TorvoTixShortVideoModel>> response) {
                        if (isRequestStale(requestTime)) {
                            return;
                        }
                        if (!FragmentListLoader.isValidResponse(response)) {
                            if (errorCallback != null) {
                                errorCallback.error(new Throwable(response.body() != null ? response.body().getMsg() : ""));
                            }
                        } else {
                            PageInfo pageInfo = response.body().getData().getPageInfo();

                            // Without page info the old page stays, so the next load asks for the
                            // same page again.
                            if(pageInfo != null) {
                                page = pageInfo.page;
                                totalPages = pageInfo.total_page;
                            }

                            if (refresh) {
                                shortVideos.clear();
                            }

                            // The copy is what the callback receives: only this page's items, not
                            // the whole list.
                            List<ShortVideoEntity> list = new ArrayList<>(response.body().getData().getItems());
                            shortVideos.addAll(list);
                            if (refresh) {
                                currentIndex = 0;
                                // Autoplay after a refresh happens only on Wi-Fi or when
                                // PlayerExceptionView.isFlowPlayNoTip() is true.
                                if (NetworkUtils.getNetworkType(fragment.getContext()) == NetworkUtils.NetworkType.WIFI || PlayerExceptionView.isFlowPlayNoTip()) {
                                    playFromIndex(0);
                                }
                            }
                            if (callback != null) {
                                callback.response(list);
                            }
                        }
                        // Runs after invalid responses too, so preloading resumes after an error.
                        updatePreloadIndex();
                    }
                });
    }

    public final void updateUserId() {
        // Blank means not yet known; a known id is kept even if the list changes later.
        if (!StringUtils.isBlank(userId)) {
            return;
        }
        if (shortVideos.size() <= 0) {
            return;
        }
        ShortVideoEntity data = shortVideos.get(0);
        // An entry without an author leaves the id blank.
        if (data == null || data.getAuthor() == null) {
            return;
        }
        userId = data.getAuthor().getUserId();
    }

    @Override
    public String getBlockKey() {
        String bkey = super.getBlockKey();
        if (StringUtils.isBlank(bkey)) {
            // The fallback key carries the current index; for example, index 3 gives
            // torvotix_xsp*torvotix_xsp_3.
            bkey = String.format(Locale.CHINA, "torvotix_xsp*torvotix_xsp_%d", getCurrentIndex());
        }
        return bkey;
    }

    @Override
    public boolean isExpired(boolean useRefreshInterval) {
        // Anchor-space lists never count as expired, whatever interval is asked for.
        return false;
    }

    @Override
    public boolean isSingleItem() {
        return false;
    }

    @Override
    public boolean isSeekEnabled() {
        return false;
    }
}
