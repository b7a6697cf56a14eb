/*
 * Shows an anchor's short videos in a two-column paged grid, with a status view for the loading,
 * empty and retry states. setAnchorInfo stores the anchor and starts a page-1 load. loadVideos
 * fetches a page, and its callback goes to onVideosLoaded or handleLoadError; those paths end in
 * finishLoading, which clears the reloading and loadingMore flags. Pulling up asks for the next
 * page only while neither flag is set and pages remain. Like-state notifications patch the
 * matching entry in videoList in place, and a cover click hands a copy of the list without replays
 * to the player.
 */
package app.personalspace;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.TorvoTixShortVideoModel;
import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.calritec.PublishIntentBase;
import com.iqiyi.ishow.beans.personalspace.AnchorInfoBean;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.ShortVideoIntent;
import com.iqiyi.ishow.homepage.UserVideoActivity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;

import app.notify.NotificationCenter;
import app.account2.ServiceConfig;
import app.analytics.Analytics;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.log10.DrawableUtils;
import app.net2.ApiHolder;
import app.shortvideo.ShortVideoListState;
import app.util4.ToastHelper;
import outcome.ApiResponse;
import shortvideo.feed.ShortVideoAdapter;
import ui.dialog3.CommonTipDialog;
import ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnchorShortVideoFragment extends BaseFragment implements ShortVideoAdapter.OnItemActionListener, PullToRefreshBase.OnRefreshListener<RecyclerView>, NotificationCenter.Observer {
    // Posted when the like state of a short video changes
    private static final int LIKE_STATUS_CHANGED = 2273;

    public PullToRefreshVerticalRecyclerView refreshContainer;
    public RecyclerView recyclerView;
    public CommonPageStatusView statusView;

    public TextView publishButton;

    /**
     * Paging state from the last response that carried one; it gives the next page number, the
     * total page count and the paging passed to the player's list state.
     */
    public PageInfo pageInfo;
    /**
     * Items gathered across pages; cleared when page 1 arrives and handed to the adapter, and its
     * indexes are used as adapter positions when a like update arrives.
     */
    public ArrayList<ShortVideoEntity> videoList = new ArrayList<>();
    public ShortVideoAdapter adapter;
    public GridLayoutManager layoutManager;
    public AnchorInfoBean anchorInfo;
    /**
     * reloading is set while a page-1 load for a new anchor runs, and loadingMore while a
     * next-page request runs; either one blocks onPullUpToRefresh, and finishLoading clears both.
     */
    public boolean reloading = false;
    public boolean loadingMore = false;
    /**
     * Set and cleared only in updateEmptyText; showEmptyState reads it to decide
     * whether to show the publish button.
     */
    public boolean isOwnSpace = false;

    /**
     * The argument bundle stays empty; the anchor comes later through setAnchorInfo.
     */
    public static AnchorShortVideoFragment newInstance() {
        AnchorShortVideoFragment fragment = new AnchorShortVideoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rv_with_status_view;
    }

    @Override
    public void bindViews(View parent) {
        super.bindViews(parent);
        refreshContainer = parent.findViewById(R.id.ptr_container);
        recyclerView = refreshContainer.getRefreshableView();
        statusView = parent.findViewById(R.id.status_view);
        setupRecyclerView();
        setupStatusView();
        loadVideos(1);
    }

    public final void setupRecyclerView() {
        // Only pull-up paging is used: pull-down refresh is off, and loading more goes to
        // onPullUpToRefresh.
        refreshContainer.setPullRefreshEnabled(false);
        refreshContainer.setPullLoadEnabled(true);
        refreshContainer.setScrollLoadEnabled(true);
        refreshContainer.setOnRefreshListener(this);
        adapter = new ShortVideoAdapter(getContext());
        adapter.setListener(this);
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (adapter == null) {
                    return;
                }
                // Even layout positions sit in the left column. With centerSpace 10 and margin 12,
                // an even item gets left 12 and right 5, and an odd item gets left 5 and right 12,
                // so the columns are 10 apart and each outer edge gets 12.
                int centerSpace = (int) getResources().getDimension(R.dimen.short_video_grid_center_space);
                int margin = (int) getResources().getDimension(R.dimen.short_video_item_margin_space);
                outRect.bottom = centerSpace;
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.left = margin;
                    outRect.right = centerSpace / 2;
                } else {
                    outRect.left = centerSpace / 2;
                    outRect.right = margin;
                }
            }
        });
    }

    public final void setupStatusView() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) statusView.getLayoutParams();
        params.height = DensityUtils.dip2px(getContext(), 240f);
        params.gravity = Gravity.TOP;
        statusView.setLayoutParams(params);
        statusView.setRetryStatusImg(new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 133f), DensityUtils.dip2px(getContext(), 133f)));
        statusView.setEmptyStatusImg(new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 133f), DensityUtils.dip2px(getContext(), 133f)));
        statusView.setEmptyStatusIVAlpha(255f);
        // Runs before the button is styled, so the empty text already reflects whether this is the
        // viewer's own space.
        updateEmptyText();
        publishButton = statusView.getSubEmptyTextView();
        publishButton.setBackgroundResource(R.drawable.xufei_button_bg);
        publishButton.setTextColor(Color.parseColor("#bd67ff"));
        publishButton.setPadding(DensityUtils.dip2px(context, 22f), DensityUtils.dip2px(context, 6f), DensityUtils.dip2px(context, 22f), DensityUtils.dip2px(context, 6f));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) publishButton.getLayoutParams();
        publishButton.setText("发布视频");
        // A publish is refused with a dialog while QXRoute.is1V1Call is set and with a toast
        // during a live show; otherwise it starts with page flag 1.
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QXRoute.is1V1Call) {
                    new CommonTipDialog.CommonTipBuilder().setContent("当前正在通话中，无法进行该操作！").show(getChildFragmentManager());
                    return;
                }
                if (QXRoute.isOnShow) {
                    ToastHelper.showText("直播中不能发动态哦~");
                } else {
                    openPublish(1);
                }
            }
        });
        // Hidden until showEmptyState finds the space is the viewer's own.
        DrawableUtils.setVisibilityCompat(publishButton, false);
    }

    /**
     * The space counts as the viewer's own only when the anchor has a user ID, the viewer is
     * logged in, the build is not a debug build and both IDs match ignoring case; any other case
     * keeps the generic text and isOwnSpace false.
     */
    public final void updateEmptyText() {
        int emptyText = R.string.melmetor_no_little_video_tips;
        isOwnSpace = false;
        if (anchorInfo != null && !TextUtils.isEmpty(anchorInfo.getUserId())
                && ServiceConfig.getInstance().getAccountService().isLoggedIn() && !RuntimeUtils.getDebugBuild()
                && ServiceConfig.getInstance().getAccountService().getUserId().compareToIgnoreCase(anchorInfo.getUserId()) == 0) {
            emptyText = R.string.melmetor_no_little_my_video_tips;
            isOwnSpace = true;
        }
        statusView.setEmptyText(emptyText);
    }

    /**
     * Does nothing for the same instance or when the fragment has no context. Otherwise it sets
     * reloading so pull-up paging waits for page 1, hides the list behind the loading view and
     * requests page 1.
     */
    public void setAnchorInfo(AnchorInfoBean info) {
        if (anchorInfo != info && getContext() != null) {
            anchorInfo = info;
            updateEmptyText();
            reloading = true;
            if (statusView != null) {
                statusView.showLoading();
            }
            DrawableUtils.setVisibility(recyclerView, View.INVISIBLE);
            loadVideos(1);
        }
    }

    /**
     * Requests one page of 20 items. With no anchor or a blank user ID it returns without a
     * request, so no callback runs and the flags stay as they are.
     */
    public final void loadVideos(int page) {
        if (anchorInfo == null) {
            return;
        }
        String userId = anchorInfo.getUserId();
        if (StringUtils.isBlank(userId)) {
            return;
        }
        ApiHolder
            .getInstance()
            .getService(QXApi.class)
            .getPersonalZoneShortVideo(userId, page, 20, 1)
            .enqueue(new Callback<ApiResponse<TorvoTixShortVideoModel>>() {
                @Override
                public void onResponse(Call<ApiResponse<TorvoTixShortVideoModel>> call, Response<ApiResponse<TorvoTixShortVideoModel>> response) {
                    // Only a successful HTTP response whose body also reports success counts as
                    // loaded; otherwise the body's message, or an empty string when there is no
                    // body, goes to the error path.
                    if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                        onVideosLoaded(response.body().getData());
                    } else {
                        handleLoadError(response.body() == null ? "" : response.body().getMsg(), page);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<TorvoTixShortVideoModel>> call, Throwable t) {
                    handleLoadError("", page);
                }
            });
    }

    /**
     * A failed page 1 swaps the list for the retry view. A failed later page keeps the items
     * already shown, toasts the server message or a default text if that message is blank, and
     * re-enables the list that onPullUpToRefresh disabled.
     */
    public final void handleLoadError(String msg, int page) {
        if (page == 1) {
            showNetworkError();
        } else {
            if (context != null) {
                ToastHelper.showText(StringUtils.isBlank(msg) ? context.getString(R.string.msg_response_error) : msg);
            }
            recyclerView.setEnabled(true);
            finishLoading();
        }
    }

    public final void onVideosLoaded(TorvoTixShortVideoModel model) {
        // A null model quietly ends a next-page load but shows the empty state for a first load.
        if (model == null) {
            if (loadingMore) {
                recyclerView.setEnabled(true);
                finishLoading();
            } else {
                showEmptyState();
            }
            return;
        }
        // Page info is replaced only when the response carries it, so an earlier value may decide
        // the branches below.
        if (model.getPageInfo() != null) {
            pageInfo = model.getPageInfo();
        }
        if (getContext() == null) {
            return;
        }
        statusView.hide();
        DrawableUtils.setVisibilityCompat(publishButton, false);
        recyclerView.setVisibility(View.VISIBLE);
        // Items on page 1 replace the list and items on later pages are appended, so page 2 with
        // 20 items grows 20 entries to 40. An empty page 1 or missing page info shows the empty
        // state; an empty later page only ends the loading.
        if ((model.getItems() != null) && (model.getItems().size() > 0) && pageInfo != null) {
            List<TorvoTixShortVideoModel.VideoItem> items = model.getItems();
            if (pageInfo.page == 1) {
                videoList.clear();
            }
            videoList.addAll(items);
            recyclerView.setEnabled(true);
            adapter.setItems(videoList, false);
            adapter.notifyDataSetChanged();
            finishLoading();
        } else if (pageInfo == null || pageInfo.page == 1) {
            showEmptyState();
        } else {
            recyclerView.setEnabled(true);
            finishLoading();
        }
    }

    @Override
    public void onNormalCoverClick(List<ShortVideoEntity> srcData, int clickPos, int recPos, String rSource, String position, View coverView) {
        if (srcData == null || pageInfo == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        ArrayList<ShortVideoEntity> data = new ArrayList<>();
        for (int i = 0; i < srcData.size(); i++) {
            ShortVideoEntity shortVideoEntity = srcData.get(i);
            // Replays are left out of the list handed to the player. recPos moves down once for
            // each replay before it, so it still points at the same entry: with [replay, video,
            // video] and recPos 2, it becomes 1 in the two-item list.
            if (shortVideoEntity.isReplay()) {
                if (recPos > i) {
                    recPos--;
                }
            } else {
                data.add(shortVideoEntity);
            }
        }
        // Shared list state is filled before navigation, giving the player the list, positions and
        // paging; the intent carries page flag 1 and the anchor's ID.
        ShortVideoListState.getInstance().update(data, clickPos, recPos, pageInfo.page, pageInfo.page_size, "");
        ShortVideoIntent shortVideoIntent = new ShortVideoIntent(clickPos);
        shortVideoIntent.setPage_flag(1);
        shortVideoIntent.setUser_id(anchorInfo.getUserId());
        QXRoute.toShortVideoPlayerActivity(getContext(), shortVideoIntent, 0);
    }

    @Override
    public void onVideoClick(ShortVideoEntity item) {
        // Only replay items are handled here; they open the anchor's replay list with the anchor's
        // ID, name and icon.
        if (getContext() == null || item == null || !item.isReplay() || anchorInfo == null) {
            return;
        }
        String userId = anchorInfo.getUserId();
        String userName = anchorInfo.getNickName();
        String userIcon = anchorInfo.getUserIcon();
        UserVideoActivity.launch(getContext(), UserVideoActivity.VideoListType.ANCHOR_REPLAY_TYPE,
                getContext().getString(R.string.video_list_title),
                userId, userName, userIcon);
    }

    /**
     * The publish button is shown only on the viewer's own space, and it is hidden again the next
     * time onVideosLoaded gets a model.
     */
    public final void showEmptyState() {
        statusView.showEmpty();
        if (isOwnSpace) {
            DrawableUtils.setVisibilityCompat(publishButton, true);
        }
        recyclerView.setVisibility(View.INVISIBLE);
        finishLoading();
    }

    public final void showNetworkError() {
        statusView.showRetry();
        recyclerView.setVisibility(View.INVISIBLE);
        finishLoading();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Returns while any load is running, so the same page is not requested twice.
        if (reloading || loadingMore) {
            return;
        }
        // At page 2 of 3, page 3 is requested and the list stays disabled until the response. At
        // page 3 of 3, or with no page info yet, the container is told there is no more data.
        if (pageInfo != null && pageInfo.page < pageInfo.total_page) {
            loadingMore = true;
            recyclerView.setEnabled(false);
            loadVideos(pageInfo.page + 1);
        } else {
            refreshContainer.setHasMoreData(false);
        }
    }

    /**
     * The pull-up footer is completed only for next-page loads, and both flags are cleared each
     * time so paging can resume.
     */
    public final void finishLoading() {
        if (loadingMore) {
            refreshContainer.onPullUpRefreshComplete();
        }
        reloading = false;
        loadingMore = false;
    }

    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, LIKE_STATUS_CHANGED);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, LIKE_STATUS_CHANGED);
    }

    @Override
    public void didReceivedNotification(int id, Object... objects) {
        // Expects objects[0] to be a map holding the string values qipuId, liked and count; a
        // missing or blank value drops the update.
        if (id != LIKE_STATUS_CHANGED) return;
        if (objects == null || objects.length == 0) return;
        Map<String, String> params = (Map<String, String>) objects[0];
        String qipuId = params.get("qipuId");
        String liked = params.get("liked");
        String count = params.get("count");
        if (StringUtils.isBlank(qipuId) || StringUtils.isBlank(liked) || StringUtils.isBlank(count)) {
            return;
        }
        // Only the first entry with the same qipuId is updated. The like count is set only when
        // the entry has stats, and the row is redrawn only when its index is below the adapter's
        // item count.
        for (int i = 0; i < videoList.size(); i++) {
            if (qipuId.equals(videoList.get(i).getQipuId())) {
                videoList.get(i).setLiked(liked);
                if (videoList.get(i).getStat() != null) {
                    videoList.get(i).getStat().setLikeCount(count);
                }
                if (adapter != null && adapter.getItemCount() > i) {
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    public void openPublish(int pageFlag) {
        // Starts the publish flow with the given page flag, then reports the guide click for this
        // page.
        ServiceConfig.getInstance().getPublishService().startPublish(context, this, 0, new PublishIntentBase(pageFlag), null, null, null);
        Analytics.sendClick(getRpageKey(), "guide_blk", "pub_guide_clk");
    }
}
