/*
 * Sends follow, unfollow and profile-loading requests for a personal space screen and reports the
 * outcomes to its view. Each request runs asynchronously. Every callback that updates the view
 * first returns early once detach has been called, then checks the view for null. A successful
 * unfollow also broadcasts the user id through NotificationCenter.
 */
package app.follow3;

import com.iqiyi.ishow.beans.UserProfileInfo;
import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.follow2.FollowRequests;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;

import outcome.ApiResponse;

import personalspace2.PersonalSpaceView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人空间页, *关注动作* 相关的逻辑
 */
public class FollowPresenter {

    public PersonalSpaceView view;
    /**
     * Set only by detach and not reset here, so once detached the presenter stays silent.
     */
    public boolean detached;

    public FollowPresenter(PersonalSpaceView view) {
        this.view = view;
        detached = false;
    }

    /**
     * Dispatches on the flag: true sends a follow request and false an unfollow request.
     */
    public void setFollow(String id, boolean follow) {
        if (follow) {
            follow(id);
        } else {
            unfollow(id);
        }
    }
    
    public final void follow(String id) {
        // Follow goes through FollowRequests with a fixed source number and string. On success it
        // only triggers the view's refresh-complete callback, and on failure it shows the error's
        // message.
        FollowRequests.followUserWithSource(id, 4, "torvotix", new ResponseCallback<FollowResultBean>() {
            @Override
            public void response(FollowResultBean data) {
                if (isDetached()) {
                    return;
                }
                if (getView() != null) {
                    getView().onRefreshComplete();
                }
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable error) {
                if (isDetached()) {
                    return;
                }
                if (getView() != null) {
                    getView().showErrorMessage(error.getMessage());
                }
            }
        });
    }

    public final void unfollow(final String id) {
        ApiHolder.getInstance().getService(QXApi.class).friendshipDestroy(id, "torvotix").enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (isDetached()) return;

                // Success needs an HTTP success, a non-null body and the body's own success flag.
                // Otherwise the body's message, or an empty string when there is no body, is
                // passed to showNickname.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                    if (getView() != null) {
                        getView().showEmptyState();
                    }
                    // Observers of event 2167 receive the unfollowed id, and this runs even when
                    // the view is null.
                    NotificationCenter.getInstance().notifyObservers(2167, id);
                } else {
                    if (getView() != null) {
                        getView().showNickname(response.body() == null? "" : response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable error) {
                if (isDetached()) return;
                if (getView() != null) {
                    // A network failure passes an empty string to showNickname.
                    getView().showNickname("");
                }
            }
        });
    }

    public void loadPersonalSpace(String userId) {
        ApiHolder.getInstance().getService(QXApi.class).getPersonalSpaceInfo(userId).enqueue(new Callback<ApiResponse<PersonalSpaceBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<PersonalSpaceBean>> call, Response<ApiResponse<PersonalSpaceBean>> response) {
                if (isDetached()) {
                    return;
                }
                // Uses the same three-part success test as unfollow. On success the body's data
                // goes to showPersonalSpace; otherwise the body's message, or an empty string,
                // goes to showMessage.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                    if (getView() != null) {
                        getView().showPersonalSpace(response.body().getData());
                    }
                } else {
                    if (getView() != null) {
                        getView().showMessage(response.body() == null ? "" : response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PersonalSpaceBean>> call, Throwable t) {
                if (isDetached()) {
                    return;
                }
                if (getView() != null) {
                    getView().showMessage("");
                }
            }
        });
    }

    /**
     * Requests still in flight complete, but their callbacks no longer touch the view.
     */
    public void detach() {
        this.detached = true;
    }

    private PersonalSpaceView getView() {
        return view;
    }

    private boolean isDetached() {
        return detached;
    }

    public void loadUserProfile(String passportId) {
        ApiHolder.getInstance().getService(QXApi.class).userProfileInfo(passportId, "", "", "", "").enqueue(new Callback<ApiResponse<UserProfileInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserProfileInfo>> call, Response<ApiResponse<UserProfileInfo>> response) {
                if (isDetached()) {
                    return;
                }
                // Unlike the other requests, this checks only for a non-null data payload, not the
                // body's success flag. Any other outcome, including failure, leaves the view
                // unchanged.
                if (response != null && response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    if (getView() != null) {
                        getView().showUserProfile(response.body().getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserProfileInfo>> call, Throwable t) {
            }
        });
    }
}
