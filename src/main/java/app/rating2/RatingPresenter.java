/*
 * Loads a rating summary and the current user's rating for a uid, and submits a score, each
 * through a RatingApi call carrying the account auth token. Each method first checks its input and
 * reports an error to RatingView2 without any request when the token or uid is empty. Otherwise it
 * enqueues an asynchronous Retrofit call. The outcome, whether success, an unsuccessful body or a
 * transport failure, ends in one callback from that method's success/error pair on the view.
 */
package app.rating2;

import android.text.TextUtils;

import com.iqiyi.ishow.rating.RatingApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.account2.ServiceConfig;
import app.net2.ApiHolder;
import outcome.ApiResponse;

public class RatingPresenter {
    /**
     * Set once in the constructor; every guard and callback reports here.
     */
    public RatingView2 view;
    public RatingApi ratingApi;

    public RatingPresenter(RatingView2 view) {
        // The service is fetched once from the shared ApiHolder and reused by all three requests.
        this.ratingApi = ApiHolder.getInstance().getService(RatingApi.class);
        this.view = view;
    }

    public void fetchRatingTotal(String uid) {
        // The token is read fresh on each call, so a login or logout between calls takes effect;
        // an empty token or uid fails at once with no network request.
        if (TextUtils.isEmpty(ServiceConfig.getInstance().getAccount().getAuthToken()) || TextUtils.isEmpty(uid)) {
            view.showTotalError("获取主播综分失败");
            return;
        }

        ratingApi.getRattingTotal(ServiceConfig.getInstance().getAccount().getAuthToken(), uid)
                .enqueue(new Callback<ApiResponse<RatingTotal>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<RatingTotal>> call, Response<ApiResponse<RatingTotal>> response) {
                        if (response == null) {
                            view.showTotalError(("response is null."));
                            return;
                        }
                        // A present body that reports isSuccessful false is treated like a missing
                        // one, so the view never receives data from a rejected reply.
                        if (response.body() == null || !response.body().isSuccessful()) {
                            view.showTotalError(("response.body is null."));
                            return;
                        }
                        RatingTotal data = response.body().getData();

                        view.showRatingTotal(data);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<RatingTotal>> call, Throwable t) {
                        // Transport failures such as no connection, a timeout or an unparseable
                        // reply land here; the Throwable is not passed to the view.
                        view.showTotalError(("获取主播综分失败(Throwable)"));
                    }
                });
    }

    public void fetchMineRating(String uid) {
        if (TextUtils.isEmpty(ServiceConfig.getInstance().getAccount().getAuthToken()) || TextUtils.isEmpty(uid)) {
            view.showMineRatingError("获取主播打分失败");
            return;
        }
        // Same guard and flow as fetchRatingTotal, but results go to the showMineRating and
        // showMineRatingError pair.
        ratingApi.getMineRatting(ServiceConfig.getInstance().getAccount().getAuthToken(), uid)
                .enqueue(new Callback<ApiResponse<MineRatingResult>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<MineRatingResult>> call, Response<ApiResponse<MineRatingResult>> response) {
                        if (response == null) {
                            view.showMineRatingError(("response is null."));
                            return;
                        }
                        if (response.body() == null || !response.body().isSuccessful()) {
                            view.showMineRatingError(("response.body is null."));
                            return;
                        }

                        MineRatingResult result = response.body().getData();

                        view.showMineRating(result);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<MineRatingResult>> call, Throwable t) {
                        view.showMineRatingError(("获取主播打分(Throwable)"));
                    }
                });
    }


    public void submitRating(String uid, int score) {
        // Only negative scores are rejected locally: -1 reports an error with no request, while 0
        // or 5 are sent.
        if (TextUtils.isEmpty(ServiceConfig.getInstance().getAccount().getAuthToken()) || TextUtils.isEmpty(uid)
                || score < 0) {
            view.showRatingError("评分失败");
            return;
        }
        ratingApi.markAnchor(ServiceConfig.getInstance().getAccount().getAuthToken(), uid, score).
                enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response == null) {
                            view.showRatingError("评分失败");
                            return;
                        }
                        if (response.body() != null && response.body().isSuccessful()) {
                            // Reports the score that was sent, not a value returned by the server.
                            view.onRatingSubmitted(score);
                        } else {
                            // A failed reply that has a body passes the server's own message to
                            // the view; only a missing body falls back to the fixed text.
                            if (response.body() != null)
                                view.showRatingError(response.body().getMsg());
                            else
                                view.showRatingError("评分失败");
                        }

                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        // Transport failures end in the same fixed message as the local guard.
                        view.showRatingError("评分失败");

                    }
                });

    }


}
