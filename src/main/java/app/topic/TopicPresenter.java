/*
 * Fetches topic detail pages and the topic square list through Retrofit and hands each outcome to
 * a TopicView. Each load enqueues an asynchronous call. On success the parsed data is stored in
 * topicDetail or topicList and passed to onTopicLoaded. Network failures, missing bodies and
 * unsuccessful responses go to onLoadError.
 */
package app.topic;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.topic.TopicDetail;
import com.iqiyi.ishow.beans.topic.TopicList;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.net2.ApiHolder;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicPresenter {
    public QXApi api;
    public TopicView view;
    public TopicList topicList;
    public TopicDetail topicDetail;

    public TopicPresenter(TopicView view) {
        api = ApiHolder.getInstance().getService(QXApi.class);
        this.view = view;
    }

    public void loadTopicDetail(String topicCode, int page) {
        // Requests the given page of topicCode with 12 entries per page.
        api.getTopicDetail(topicCode, page, 12).enqueue(new Callback<ApiResponse<TopicDetail>>() {
            @Override
            public void onResponse(Call<ApiResponse<TopicDetail>> call, Response<ApiResponse<TopicDetail>> response) {
                // With no body the view is told the load failed.
                if (response == null || response.body() == null) {
                    view.onLoadError();
                    return;
                }
                // Only a successful response that carries data counts as loaded, and each such
                // response replaces the stored topicDetail.
                if (response.body().isSuccessful() && response.body().getData() != null) {
                    topicDetail = response.body().getData();
                    view.onTopicLoaded(topicDetail);
                } else {
                    // Code E00301 shows the server's message instead of the generic error, and any
                    // other failure code calls onLoadError.
                    if (TextUtils.equals(response.body().getCode(), "E00301")) {
                        view.showMessage(response.body().getMsg());
                    } else {
                        view.onLoadError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<TopicDetail>> call, Throwable t) {
                view.onLoadError();
            }
        });
    }

    public void loadTopicList(int page) {
        api.getTopicSquareList(5, String.valueOf(page), "5")
                .enqueue(new Callback<ApiResponse<TopicList>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<TopicList>> call, Response<ApiResponse<TopicList>> response) {
                        // A missing body, an unsuccessful status or null data all end in
                        // onLoadError, the same as a network failure.
                        if (response != null && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                            topicList = response.body().getData();
                            // An empty inner list calls onEmpty, while a null inner list is still
                            // passed to onTopicLoaded.
                            if (topicList.topicList != null && topicList.topicList.isEmpty()) {
                                view.onEmpty();
                            } else {
                                view.onTopicLoaded(topicList);
                            }
                        } else {
                            view.onLoadError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<TopicList>> call, Throwable t) {
                        view.onLoadError();
                    }
                });
    }
}
