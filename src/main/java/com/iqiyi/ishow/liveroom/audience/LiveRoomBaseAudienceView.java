/*
 * Base for audience-list panels in a live room. It inflates a layout with a list container, a page
 * status view, an empty-state view and a content root, then requests an audience page through
 * RoomAudienceRequest and passes a successful result to the subclass through bindList. The data
 * constructor stores the account, room and target user, shows loading and fetches page 1 at once;
 * the XML constructors only inflate. Retry, reload and loadPage all use the same request, and its
 * callback saves the response's isUser value in page, which later requests send back as a separate
 * argument.
 */
package com.iqiyi.ishow.liveroom.audience;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.iqiyi.ishow.beans.audience.LiveRoomAudiencePageList;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.QXEmptyStateView;

import java.util.List;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.liveroom3.GiftItem2;
import app.notify.NotificationCenter;

public abstract class LiveRoomBaseAudienceView extends FrameLayout implements View.OnClickListener {
    public RecyclerView recyclerView;
    public String targetUserId;

    public CommonPageStatusView pageStatusView;
    public QXEmptyStateView emptyStateView;
    public List<LiveRoomAudiencePageList.ItemsBean> items;
    /**
     * Holds isUser from the last successful response and is sent in the next request; it is
     * separate from loadPage's page parameter.
     */
    public int page = 0;
    public View contentRoot;
    /**
     * sourceType starts as an empty string so the equals call in onClick cannot throw; userId is
     * copied from accountInfo in the data constructor.
     */
    public String sourceType = "", userId = null;
    public int roomId;
    public GiftItem2 accountInfo;
    public boolean flag;
    public String keyword;

    public LiveRoomBaseAudienceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Makes no request and leaves accountInfo null, which loadPage dereferences.
     */
    public LiveRoomBaseAudienceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        targetUserId = null;
        initView();
    }

    public LiveRoomBaseAudienceView(Context context, GiftItem2 accountInfo, String targetUserId, boolean flag, int roomId) {
        this(context, accountInfo,targetUserId,flag,roomId,null);
    }
    public LiveRoomBaseAudienceView(Context context, GiftItem2 accountInfo, String targetUserId, boolean flag, int roomId,String keyword) {
        super(context);
        this.accountInfo = accountInfo;
        this.targetUserId = targetUserId;
        this.flag = flag;
        this.roomId = roomId;
        this.keyword =keyword;
        // accountInfo must be non-null; it is read before the view is inflated.
        userId = this.accountInfo.getUserId();
        initView();
        // initView must run first because it assigns pageStatusView. Loading stays visible until
        // the callback hides it or shows retry.
        pageStatusView.showLoading();
        loadPage(1, keyword);
    }


    public void initView() {
        // A subclass layout must contain page_status, which is dereferenced below. Container is
        // kept only if it is a RecyclerView; otherwise recyclerView stays null.
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this);
        View v = findViewById(R.ViewIds.Container);
        if (v instanceof RecyclerView) {
            recyclerView = (RecyclerView) v;
        }
        pageStatusView = findViewById(R.ViewIds.page_status);
        emptyStateView = findViewById(R.ViewIds.iv_audience_empty);
        contentRoot = findViewById(R.ViewIds.rl_content_root);
        pageStatusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                // Retries with the keyword given at construction, unlike reload, which passes
                // null.
                loadPage(1,keyword);
            }
        });
    }

    public void reload(int page) {
        // Always loads without a keyword.
        loadPage(page,null);
    }


    public void loadPage(int page, final String keyword) {
        // The target user falls back to the account's own user id when none was given.
        RoomAudienceRequest.fetchAudienceListDetailed(
                String.valueOf(roomId), keyword, accountInfo.getRoomId(),
                page, targetUserId == null ? accountInfo.getUserId() : targetUserId,
                accountInfo.getAnchorId(), this.page, accountInfo.getAudiencePageSize(),
                new RoomAudienceRequest.AudienceListCallback() {
                    @Override
                    public void onSuccess(LiveRoomAudiencePageList pageList) {
                        // A missing context returns early and the page status stays as it was.
                        // A null pageList hides the content and offers retry.
                        if (getContext() == null) {
                            return;
                        }
                        if (pageList == null) {
                            showEmptyState();
                            return;
                        }
                        // Saves isUser for the next request before the list is bound.
                        LiveRoomBaseAudienceView.this.page = pageList.isUser;
                        pageStatusView.hide();
                        // Showing contentRoot undoes an earlier showEmptyState.
                        if (null != contentRoot)
                            contentRoot.setVisibility(VISIBLE);
                        bindList(pageList);
                    }

                    @Override
                    public void onError() {
                        showEmptyState();
                    }
                });
    }

    /**
     * Hides the content and switches the status view to retry; its handler reloads page 1 with the
     * construction keyword.
     */
    public void showEmptyState() {
        contentRoot.setVisibility(GONE);
        pageStatusView.showRetry();
    }

    public int getLayoutRes() {
        return R.layout.item_fragment_audiencelist;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    public abstract void bindList(LiveRoomAudiencePageList pageList);

    public void setOnDialogClose(DialogCloseListener listener) {
        this.dialogCloseListener = listener;
    }

    /**
     * Acts only on the right-action view when the source type is 60020. A logged-in user triggers
     * notification 1990, and if the view's tag is a JsonObject with actionType, that JSON is
     * routed as an action. A logged-out user is asked to log in, which needs the context to be a
     * FragmentActivity.
     */
    public void onClick(View view) {
        if (view.getId() == R.ViewIds.tv_right_action) {
            if (sourceType.equals("60020")) {
                if (ServiceConfig.getInstance().getConSource().isLoggedIn()) {
                    NotificationCenter.getInstance().dispatch(1990);
                    if (view.getTag() != null && view.getTag() instanceof JsonObject) {
                        JsonObject jsonObject = (JsonObject) view.getTag();
                        if (jsonObject.has("actionType")) {
                            ActionRouter.getInstance().handleAction(getContext(), jsonObject.toString(), null);
                        }
                    }
                } else {
                    // Exceptions from the login request are caught and printed, so the click does
                    // not propagate them.
                    try {
                        if (getContext() != null && getContext() instanceof FragmentActivity) {
                            ServiceConfig.getInstance().getAuxSource().requestLogin((FragmentActivity) getContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    public DialogCloseListener dialogCloseListener;

    public interface DialogCloseListener {
        void close();
    }
}
