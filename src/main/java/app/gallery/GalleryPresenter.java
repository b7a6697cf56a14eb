/*
 * Sends profile and gallery requests through Retrofit and reports each outcome to an attached
 * ProfileEditView. Every request is enqueued asynchronously. Each callback maps success to one
 * view method, and maps both an unsuccessful body and a transport failure to another. setView
 * attaches the view and detachView clears it; callbacks check for null, so a response that arrives
 * after detach is dropped. The notification observer hook does nothing.
 */
package app.gallery;

import com.iqiyi.ishow.beans.GalleryItem;
import com.iqiyi.ishow.beans.PersonInfoConfEntity;
import com.iqiyi.ishow.beans.UserCoverImage;
import com.iqiyi.ishow.beans.UserEditProfileEntity;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.account2.ServiceConfig;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.widget.ProfileEditView;

public class GalleryPresenter implements NotificationCenter.Observer {

    public QXApi api;
    public ProfileEditView view;

    /**
     * The API service is fetched once from the shared ApiHolder and reused for every request.
     */
    public GalleryPresenter() {
        this.api = ApiHolder.getInstance().getService(QXApi.class);
    }

    public void setView(ProfileEditView view) {
        this.view = view;
    }

    /**
     * Requests already enqueued keep running, but their callbacks see the null view and report
     * nothing.
     */
    public void detachView() {
        this.view = null;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }

    /**
     * Success needs a non-null response, a body whose isSuccessful is true, and non-null data. The
     * view then gets the profile together with the requested userId. Any other outcome, including
     * onFailure, calls onCancel.
     */
    public void loadPersonInfo(final String userId) {
        api.getPersonInfo(userId).enqueue(new Callback<ApiResponse<UserEditProfileEntity>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserEditProfileEntity>> call, Response<ApiResponse<UserEditProfileEntity>> response) {
                if (response != null && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                    if (view != null) {
                        view.onProfileUpdated(response.body().getData(), userId);
                    }
                } else {
                    if (view != null) {
                        view.onCancel();
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<UserEditProfileEntity>> call, Throwable t) {
                if (view != null) {
                    view.onCancel();
                }
            }
        });
    }

    /**
     * Loaded config goes to onPersonInfoLoaded. A failed or empty response, or a network failure,
     * calls onUploadStarted instead.
     */
    public void loadPersonInfoConf() {
        api.getPersonInfoConf().enqueue(new Callback<ApiResponse<PersonInfoConfEntity>>() {
            @Override
            public void onResponse(Call<ApiResponse<PersonInfoConfEntity>> call, Response<ApiResponse<PersonInfoConfEntity>> response) {
                if (response != null && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                    if (view != null) {
                        view.onPersonInfoLoaded(response.body().getData());
                    }
                } else {
                    if (view != null) {
                        view.onUploadStarted();
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<PersonInfoConfEntity>> call, Throwable t) {
                if (view != null) {
                    view.onUploadStarted();
                }
            }
        });
    }

    /**
     * Unlike the other calls, success here does not require data in the body. On success the view
     * gets back the same type string that was requested; otherwise it gets onLoadFailed.
     */
    public void loadPersonalReward(final String type) {
        api.getPersonalReward(type).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null && response.body() != null && response.body().isSuccessful()) {
                    if (view != null) {
                        view.onTypeSelected(type);
                    }
                } else {
                    if (view != null) {
                        view.onLoadFailed();
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (view != null) {
                    view.onLoadFailed();
                }
            }
        });
    }

    /**
     * The test is written inverted. A missing response, body or data, or isSuccessful being false,
     * calls onDataRefresh. Otherwise the view gets back the GalleryItem that was passed in, not
     * anything read from the response.
     */
    public void deleteImage(String imageId, String userId, final GalleryItem item) {
        api.delGallery(imageId, userId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response == null || response.body() == null || !response.body().isSuccessful() || response.body().getData() == null) {
                    if (view != null) {
                        view.onDataRefresh();
                    }
                } else {
                    if (view != null) {
                        view.onGalleryItemPicked(item);
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (view != null) {
                    view.onDataRefresh();
                }
            }
        });
    }

    /**
     * The current account's token is read directly, so an account must be present when this is
     * called. A usable UserCoverImage goes to onCoverImageLoaded, and both failure paths call
     * onSaveSucceeded.
     */
    public void loadCovers(String imageId, final String userId) {
        api.getGallery(ServiceConfig.getInstance().getAccount().getToken(), imageId, userId).enqueue(new Callback<ApiResponse<UserCoverImage>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserCoverImage>> call, Response<ApiResponse<UserCoverImage>> response) {
                if (response == null || response.body() == null || !response.body().isSuccessful() || response.body().getData() == null) {
                    if (view != null) {
                        view.onSaveSucceeded();
                    }
                } else {
                    if (view != null) {
                        view.onCoverImageLoaded(response.body().getData());
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<UserCoverImage>> call, Throwable t) {
                if (view != null) {
                    view.onSaveSucceeded();
                }
            }
        });
    }

    /**
     * isCover is sent as the string 1 when true and as an empty string when false. imageId is not
     * sent; it is only handed back to the view. On success the view gets the old imageId together
     * with the server's new one. On either failure path it gets onCoverSelected with the old id.
     */
    public void uploadImage(final String imageId, String userId, boolean isCover) {
        api.uploadGallery(ServiceConfig.getInstance().getAccount().getToken(), userId, isCover ? "1" : "").enqueue(new Callback<ApiResponse<GalleryItem>>() {
            @Override
            public void onResponse(Call<ApiResponse<GalleryItem>> call, Response<ApiResponse<GalleryItem>> response) {
                if (response == null || response.body() == null || !response.body().isSuccessful() || response.body().getData() == null) {
                    if (view != null) {
                        view.onCoverSelected(imageId);
                    }
                } else {
                    if (view != null) {
                        view.onImageUploaded(imageId, response.body().getData().imageId);
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<GalleryItem>> call, Throwable t) {
                if (view != null) {
                    view.onCoverSelected(imageId);
                }
            }
        });
    }
}
