/*
 * Loads and changes follow and guard relations for an anchor through the QXApi service, and
 * reports each outcome to the one RelationListener given to the constructor. Each public method
 * first checks its inputs and, when they are blank or not positive, reports at once without a
 * request. Otherwise it enqueues one asynchronous call, and the callbacks check the view for null
 * before using it. List loads report either data or an error message. requestGuard only tells
 * found (onRefreshFinished) apart from everything else (onEmpty). The follow and unfollow methods
 * report back the list position they were given.
 */
package follow;

import android.content.Context;

import com.iqiyi.ishow.beans.AnchorGuradEntity;
import com.iqiyi.ishow.beans.UserCenterRelation;
import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.follow2.FollowRequests;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import app.relation.RelationListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowPresenter {
    /**
     * Not final, so it can be nulled to stop delivery; every callback checks it before use.
     */
    public RelationListener view;

    public FollowPresenter(RelationListener view) {
        this.view = view;
    }

    public void loadGuardList(String type, String anchorEt2Id) {
        // A blank type or anchor id is reported as a generic load failure without touching the
        // network.
        if (StringUtils.isBlank(type) || StringUtils.isBlank(anchorEt2Id)) {
            if (view != null) {
                view.onError("加载失败，请稍后重试！");
            }
            return;
        }
        ApiHolder.getInstance()
                .getService(QXApi.class)
                .getAnchorGuardList(type, anchorEt2Id)
                .enqueue(new Callback<ApiResponse<List<UserCenterRelation.UserRelationPerson>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<UserCenterRelation.UserRelationPerson>>> call, Response<ApiResponse<List<UserCenterRelation.UserRelationPerson>>> response) {
                        // Success is checked at two levels: first the HTTP status with a parsed
                        // body, then the API-level flag inside the body. Both failure branches
                        // pass response.message(), which is the HTTP reason phrase, not text from
                        // the body.
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().isSuccessful()) {
                                if (view != null) {
                                    // Passes null as the second argument because this call returns
                                    // a plain list with no page data.
                                    view.onMoreLoaded(response.body().getData(), null);
                                }
                            } else {
                                if (view != null) {
                                    view.onError(response.message());
                                }
                            }
                        } else {
                            if (view != null) {
                                view.onError(response.message());
                            }
                        }
                    }

                    // Network failures get a fixed error message.
                    @Override
                    public void onFailure(Call<ApiResponse<List<UserCenterRelation.UserRelationPerson>>> call, Throwable t) {
                        if (view != null) {
                            view.onError("网络不稳定，请稍后重试！");
                        }
                    }
                });
    }

    public void requestGuard(String type, String anchorEt2Id) {
        // Unlike loadGuardList, invalid input ends in onEmpty, the same outcome as having no
        // guard.
        if (StringUtils.isBlank(type) || StringUtils.isBlank(anchorEt2Id)) {
            if (view != null) {
                view.onEmpty();
            }
            return;
        }
        ApiHolder.getInstance()
                .getService(QXApi.class)
                .requestGuardRelation(type,anchorEt2Id)
                .enqueue(new Callback<ApiResponse<AnchorGuradEntity>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<AnchorGuradEntity>> call, Response<ApiResponse<AnchorGuradEntity>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // A guard counts as present only when the API call succeeds and the
                            // returned entity has a non-blank name. For example, a success with an
                            // empty name still ends in onEmpty.
                            if (response.body().isSuccessful() && !StringUtils.isBlank(response.body().getData().getEntityName())) {
                                if (view != null) {
                                    view.onRefreshFinished();
                                }
                            } else {
                                if (view != null) {
                                    view.onEmpty();
                                }
                            }
                        } else {
                            if (view != null) {
                                view.onEmpty();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<AnchorGuradEntity>> call, Throwable t) {
                        if (view != null) {
                            // A network failure is also folded into onEmpty, so the view cannot
                            // tell it apart from having no guard.
                            view.onEmpty();
                        }
                    }
                });
    }

    public void loadAnchorFollowers(String type, int page, int pageSize) {
        // page and pageSize must both be at least 1. For example, (type "x", page 0, pageSize 20)
        // reports onError before any request is made.
        if (StringUtils.isBlank(type) || page <= 0 || pageSize <= 0) {
            if (view != null) {
                view.onError("加载失败，请稍后重试！");
            }
            return;
        }

        ApiHolder.getInstance()
                .getService(QXApi.class)
                .getAnchorFollowers(type, page, pageSize)
                .enqueue(new Callback<ApiResponse<UserCenterRelation>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<UserCenterRelation>> call, Response<ApiResponse<UserCenterRelation>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().isSuccessful()) {
                                if (view != null) {
                                    // Passes three parts of the returned relation to onListLoaded:
                                    // its isHidden flag, its items and its page_info.
                                    view.onListLoaded(response.body().getData().isHidden(),response.body().getData().items, response.body().getData().page_info);
                                }
                            } else {
                                if (view != null) {
                                    view.onError(response.message());
                                }
                            }
                        } else {
                            if (view != null) {
                                view.onError(response.message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<UserCenterRelation>> call, Throwable t) {
                        if (view != null) {
                            view.onError("网络不稳定，请稍后重试！");
                        }
                    }
                });
    }

    public void loadAnchorAttentions(String type, int page, int pageSize) {
        // Same checks and reporting as loadAnchorFollowers; only the QXApi endpoint differs.
        if (StringUtils.isBlank(type) || page <= 0 || pageSize <= 0) {
            if (view != null) {
                view.onError("加载失败，请稍后重试！");
            }
            return;
        }

        ApiHolder.getInstance()
                .getService(QXApi.class)
                .getAnchorAttentions(type, page, pageSize)
                .enqueue(new Callback<ApiResponse<UserCenterRelation>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<UserCenterRelation>> call, Response<ApiResponse<UserCenterRelation>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().isSuccessful()) {
                                if (view != null) {
                                    view.onListLoaded(response.body().getData().isHidden(),response.body().getData().items, response.body().getData().page_info);
                                }
                            } else {
                                if (view != null) {
                                    view.onError(response.message());
                                }
                            }
                        } else {
                            if (view != null) {
                                view.onError(response.message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<UserCenterRelation>> call, Throwable t) {
                        if (view != null) {
                            view.onError("网络不稳定，请稍后重试！");
                        }
                    }
                });
    }

    public void deleteFollowers2(String ids) {
        // A blank id string returns silently, with no view callback at all.
        if (StringUtils.isBlank(ids)) return;
        ApiHolder.getInstance().getService(QXApi.class)
                .deleteFollowers(ids)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // Success here is judged only by the HTTP status, and the body's own
                        // success flag is not read. A failure goes to onRefreshStart with the HTTP
                        // reason phrase.
                        if (response.isSuccessful()) {
                            if (view != null) {
                                view.onToast("删除成功！");
                            }
                        } else {
                            if (view != null) {
                                view.onRefreshStart(response.message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        if (view != null) {
                            view.onRefreshStart("删除失败，请稍后重试！");
                        }
                    }
                });
    }


    /**
     * No input check. Only a successful response with a successful body counts as unfollowed at
     * `pos`; other responses report like a network failure.
     */
    public void unfollow(String uid, int pos) {
        // The second argument is the same fixed source string that followAnchor passes.
        Call<ApiResponse> call = ApiHolder.getInstance().getService(QXApi.class).friendshipDestroy(
                uid,"torvotix"
        );
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                    if (view != null) {
                        view.onFollowChanged(pos, false);
                    }
                } else if (view != null) {
                    view.onRelationUpdated("", false);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (view != null) {
                    view.onRelationUpdated("", false);
                }
            }
        });
    }

    public void followAnchor(Context context, String anchorId, int pos) {
        // A null context or a blank anchor id returns with no callback.
        if (context == null || StringUtils.isBlank(anchorId)) return;
        // Delegates to FollowRequests with 0 and the fixed source string. Success marks the row at
        // pos as followed, and an error reports an empty id with true.
        FollowRequests.followUserWithSource(anchorId, 0, "torvotix", new ResponseCallback<FollowResultBean>() {
            @Override
            public void response(FollowResultBean bean) {
                if (view != null) {
                    view.onFollowChanged(pos, true);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable throwable) {
                if (view != null) {
                    view.onRelationUpdated("", true);
                }
            }
        });
    }
}
