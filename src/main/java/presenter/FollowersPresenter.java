package presenter;

import com.iqiyi.ishow.beans.attention.MyFollowersBean;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.base2.ErrorCallback;
import app.callback3.FollowListener;
import app.follow2.FollowRequests;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The server side of MyFollowersFragment: the pages of the followed anchors (type 2000) or of the
 * visit history (2001), and a follow from a row. A page goes to onFollowersLoaded; a refused page
 * to onFollowAdded with the server's message and code 0, one with no answer with code 1 (the page
 * shows its error state). A follow that succeeds is told to the page by FollowRequests' follow
 * notification (2162), which marks the row followed; one that fails hands its message to
 * onFollowStateChanged.
 */
public class FollowersPresenter {
    public static final int PAGE_SIZE = 20;

    public final FollowListener view;

    public FollowersPresenter(FollowListener view) {
        this.view = view;
    }

    public void loadPage(int type, int page) {
        ApiHolder.getInstance().getService(QXApi.class).getMyFollowList(type, page, PAGE_SIZE)
                .enqueue(new Callback<ApiResponse<MyFollowersBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<MyFollowersBean>> call, Response<ApiResponse<MyFollowersBean>> response) {
                        ApiResponse<MyFollowersBean> body = response.body();
                        if (body != null && body.isSuccessful() && body.getData() != null) {
                            view.onFollowersLoaded(body.getData());
                        } else {
                            view.onFollowAdded(body != null ? body.getMsg() : response.message(), 0);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<MyFollowersBean>> call, Throwable t) {
                        view.onFollowAdded(null, 1);
                    }
                });
    }

    public void follow(final String userId, final int position) {
        FollowRequests.followUserSimple(userId, 0, null, new ErrorCallback() {
            @Override
            public void error(Throwable throwable) {
                view.onFollowStateChanged(throwable.getMessage(), position);
            }
        });
    }
}
