/*
 * Shows a contribution rank list with a bottom bar for the signed-in user's own rank and profile.
 * Construction inflates the layout and shows the progress view, and initViews then requests page 1
 * through loadPage. loadPage picks the vote endpoint or the regular rank endpoint depending on
 * voteMode. Each successful response goes first to applyData, which appends the page's entries to
 * items and hands them to the ContributionAdapter, and then to showUserInfo, which fills the
 * bottom bar. Pulling up loads the next page according to pageInfo. The retry button clears the
 * list and starts again from page 1.
 */
package app.contribution;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.ContributionEntityBean;
import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.QXEmptyStateView;

import java.util.ArrayList;

import app.account2.ServiceConfig;
import app.widget.DensityUtils;
import app.liveroom.mic.ProfileAbsCardDialog;
import app.log10.DrawableUtils;
import app.net2.ApiHolder;
import app.util4.BadgeUrls;
import app.util4.ImageUrls;
import image3.ImageHelper;
import image3.ImageOptions;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps the Contribution Rank list.
 */
public class ContributionRankView extends RelativeLayout implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    public Context context;
    public String rankType;
    public String activityId;
    public String roomId;
    public ProfileAbsCardDialog.DismissListener sessionInfo;
    public boolean openProfile;

    /**
     * Sent as the mode argument of the regular rank request.
     */
    public int rankMode = 0;
    public boolean showBottomInfo = true;
    /**
     * Chooses the vote endpoint in loadPage, and is also passed to the adapter as its useRoomStyle
     * flag.
     */
    public boolean voteMode = false;
    public String voteId = "";

    /**
     * Paging data from the latest non-null response, read by onPullUpToRefresh to decide whether
     * another page exists.
     */
    public PageInfo pageInfo;
    public ContributionAdapter adapter;
    /**
     * Entries from every page loaded so far, in arrival order. The adapter copies this list on
     * each refresh.
     */
    public ArrayList<ContributionEntityBean.ContributionEntity> items;


    public TextView scoreView;
    public TextView tipsView;


    public Button tipButton = null;
    public View progressView = null;
    public QXEmptyStateView emptyStateView;
    public SimpleDraweeView avatarView;
    public TextView subTextView;
    public SimpleDraweeView nobleFrameView;
    public TextView nameView;
    public TextView sumView;
    public TextView rankView;
    public SimpleDraweeView rankIconView;
    public SimpleDraweeView levelIconView;
    public SimpleDraweeView guardLevelView;
    public SimpleDraweeView nobleLevelView;
    public TextView unloginTipsView;

    public PullToRefreshVerticalRecyclerView pullRefreshList;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    /**
     * The user's rank minus one, as handed to the adapter. It stays -1 until a logged-in response
     * arrives.
     */
    public int userRank = -1;
    public ContributionEntityBean.RewardInfo rewardInfo = null;

    public View bottomUserInfoLayout;
    public View bottomLayoutShadow;
    /**
     * Both limits stay -1 until initRankOffsets fills them. After that they are not recomputed.
     */
    public int topLimit = -1;
    public int otherLimit = -1;

    public boolean highlightRank = false;
    public FragmentManager fragmentManager;

    /**
     * @param hideBottomInfo if <code>true</code>, hide user info at the bottom.
     */
    public ContributionRankView(Context context, String rankType, String activityId, String roomId, int mode, boolean useOrientation, boolean hideBottomInfo, ProfileAbsCardDialog.DismissListener sessionInfo, boolean openProfile) {
        // The fields must all be set before initViews, because initViews starts the first request,
        // which reads activityId, roomId, rankType, rankMode and voteMode.
        super(context);
        // An empty rank type is rejected as well as a null one.
        if (TextUtils.isEmpty(rankType)) {
            throw new NullPointerException("rank type can't be null.");
        }
        this.voteMode = false;
        this.items = new ArrayList<>();
        this.context = context;
        this.rankType = rankType;
        this.activityId = activityId;
        this.roomId = roomId;
        this.rankMode = mode;
        this.highlightRank = useOrientation;
        this.showBottomInfo = !hideBottomInfo;
        this.sessionInfo = sessionInfo;
        this.openProfile = openProfile;
        initViews();
    }

    public ContributionRankView(Context context, String voteId, String activityId) {
        // Vote mode leaves rankType, roomId, sessionInfo and openProfile unset, and keeps
        // showBottomInfo at its default of true.
        super(context);
        this.voteMode = true;
        this.items = new ArrayList<>();
        this.context = context;
        this.activityId = activityId;
        this.voteId = voteId;
        initViews();
    }


    public final void showUserInfo(ContributionEntityBean contributionTopData) {
        if (!TextUtils.isEmpty(contributionTopData.showScore)) {
            // A score of "120" is shown as "- 120 -".
            scoreView.setText(String.format("- %s -", contributionTopData.showScore));
            scoreView.setVisibility(VISIBLE);
        } else {
            scoreView.setVisibility(GONE);
        }

        // Logged-out users see a sign-in hint in place of the profile rows. The bottom bar's own
        // visibility is left as it was.
        if (!ServiceConfig.getInstance().getUserSource().isLoggedIn()) {
            rankView.setVisibility(GONE);
            avatarView.setVisibility(GONE);
            subTextView.setVisibility(GONE);
            sumView.setVisibility(GONE);
            nameView.setVisibility(GONE);
            unloginTipsView.setVisibility(VISIBLE);
            unloginTipsView.setText(Html.fromHtml(getResources().getString(R.string.contribution_unlogin_tips)));
        } else {
            // The score line above has already been updated before this early return.
            if (null == contributionTopData.userInfo) {
                bottomUserInfoLayout.setVisibility(GONE);
                bottomLayoutShadow.setVisibility(GONE);
                return;
            } else {
                bottomUserInfoLayout.setVisibility(VISIBLE);
                bottomLayoutShadow.setVisibility(VISIBLE);
            }
            unloginTipsView.setVisibility(GONE);
            nameView.setVisibility(VISIBLE);
            rankView.setVisibility(VISIBLE);

            // refreshRank ends in updateRankView, which sets the bottom bar from showBottomInfo,
            // so the VISIBLE set just above holds only when showBottomInfo is true.
            refreshRank(StringUtils.toInt(getRankText(contributionTopData)));
            avatarView.setVisibility(VISIBLE);
            subTextView.setVisibility(VISIBLE);
            sumView.setVisibility(VISIBLE);
            ImageOptions optons = new ImageOptions.ImageOptionsBuilder()
                    .setProgressiveEnabled(true)
                    .setPlaceholderResId(R.drawable.icon_user_default_avatar)
                    .setFailureResId(R.drawable.icon_user_default_avatar)
                    .setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
            // Without an icon URL the default avatar is drawn, the same image used as placeholder
            // and failure image.
            if (!TextUtils.isEmpty(contributionTopData.userInfo.userIconUrl)) {
                ImageHelper.displayUrlWithOptions(avatarView, ImageUrls.resolveUrl(contributionTopData.userInfo.userIconUrl), optons);
            } else {
                ImageHelper.displayResourceWithOptions(avatarView, R.drawable.icon_user_default_avatar, optons);
            }

            // Each of the four badge images below is shown only when its URL is non-empty, and is
            // hidden otherwise.
            if (!TextUtils.isEmpty(contributionTopData.userInfo.badge_head_icon)) {
                nobleFrameView.setVisibility(VISIBLE);
                ImageOptions nobleFrameOptions = new ImageOptions.ImageOptionsBuilder().setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
                ImageHelper.displayUrlWithOptions(nobleFrameView, contributionTopData.userInfo.badge_head_icon, nobleFrameOptions);
            } else {
                DrawableUtils.setVisibilityCompat(nobleFrameView, false);
            }

            if (!TextUtils.isEmpty(contributionTopData.userInfo.guard_thumb_icon)) {
                guardLevelView.setVisibility(VISIBLE);
                ImageHelper.displayUrlWithOptions(guardLevelView, contributionTopData.userInfo.guard_thumb_icon,
                        new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1f).
                                setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            } else {
                DrawableUtils.setVisibilityCompat(guardLevelView, false);
            }

            if (!TextUtils.isEmpty(contributionTopData.userInfo.charm_icon)) {
                levelIconView.setVisibility(VISIBLE);
                ImageHelper.displayUrlWithOptions(levelIconView, contributionTopData.userInfo.charm_icon,
                        new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1f).
                                setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            } else {
                DrawableUtils.setVisibilityCompat(levelIconView, false);
            }


            if (!TextUtils.isEmpty(contributionTopData.userInfo.badge_icon)) {
                nobleLevelView.setVisibility(VISIBLE);
                ImageHelper.displayUrlWithOptions(nobleLevelView, contributionTopData.userInfo.badge_icon,
                        new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1f).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            } else {
                DrawableUtils.setVisibilityCompat(nobleLevelView, false);
            }

            nameView.setText(contributionTopData.userInfo.nickName);
            if (!TextUtils.isEmpty(contributionTopData.userInfo.title)) {
                subTextView.setText(contributionTopData.userInfo.title);
                DrawableUtils.setVisibilityCompat(subTextView, true);
            } else {
                DrawableUtils.setVisibilityCompat(subTextView, false);
            }
            // A score of "0" hides the sum. An empty score leaves sumView visible with whatever
            // text it held before.
            if (!TextUtils.isEmpty(contributionTopData.userInfo.new_format_score)) {
                if (contributionTopData.userInfo.new_format_score.equals("0")) {
                    sumView.setVisibility(GONE);
                } else {
                    sumView.setVisibility(VISIBLE);
                    sumView.setText(contributionTopData.userInfo.new_format_score);
                }
            }
        }
    }

    public final void showRankBadge(int rank) {
        String rankUrl = null;
        // Ranks 1 to 3 get a badge image. Any other rank is shown as text padded to two digits, so
        // 7 becomes "07" and 12 stays "12".
        switch (rank) {
            case 1:
                rankUrl = BadgeUrls.getAuInfoCardUrl("rank_01_2x");
                break;
            case 2:
                rankUrl = BadgeUrls.getAuInfoCardUrl("rank_02_2x");
                break;
            case 3:
                rankUrl = BadgeUrls.getAuInfoCardUrl("rank_03_2x");
                break;
            default:
                rankView.setText(rank < 10 ? "0" + rank : rank + "");
                rankView.setTextColor(getResources().getColor(R.color.contribution_text_unselected_color));
                break;
        }
        // An empty URL, which is always the case for ranks past 3, shows the text view and hides
        // the image.
        if (TextUtils.isEmpty(rankUrl)) {
            rankIconView.setVisibility(GONE);
            rankView.setVisibility(VISIBLE);
        } else {
            rankIconView.setVisibility(VISIBLE);
            rankView.setVisibility(GONE);
            ImageHelper.displayUrlWithOptions(rankIconView, rankUrl,
                    new ImageOptions.ImageOptionsBuilder().setDisplayDelay(R.color.transparent).
                            setActualScaleType(ScalingUtils.ScaleType.FIT_XY).build());
        }
    }

    public void initRankOffsets(int screenHeight) {
        // Runs only once: after both limits are non-negative, later calls return at once.
        if (topLimit >= 0 && otherLimit >= 0) {
            return;
        }
        topLimit = computeRankIndex(screenHeight);

        // The height left below the list title, that is, the screen height minus the title height
        // and its top margin.
        int h1 = screenHeight
                - getResources().getDimensionPixelSize(R.dimen.liveroom_contribution_list_title_height)
                - getResources().getDimensionPixelSize(R.dimen.liveroom_contribution_list_title_margin_top);
        otherLimit = computeRankIndex(h1);
    }

    /**
     * Index of the list row in which the given height runs out.
     */
    public final int computeRankIndex(int remainingHeight) {
        // Example with the first three rows at 100 px, other rows at 50 px, and 420 px of height:
        // the first loop leaves 320, 220 and 120. The second loop leaves 70 at index 3, 20 at
        // index 4, and -30 at index 5, so the method returns 5.
        int result = -1;
        int loop = 0;
        // The first three rows are measured with the top-three item height.
        while (loop < 3) {
            remainingHeight -= getResources().getDimensionPixelSize(R.dimen.liveroom_contribution_list_top3_item_height);
            if (remainingHeight <= 0) {
                result = loop;
                break;
            }
            loop++;
        }
        // Index 3 onward is measured with the ordinary item height. This loop is only entered when
        // height is still left after the first three rows.
        loop = 3;
        while (remainingHeight > 0) {
            remainingHeight -= getResources().getDimensionPixelSize(R.dimen.liveroom_contribution_list_oth_item_height);
            if (remainingHeight <= 0) {
                result = loop;
                break;
            }
            loop++;
        }
        return result;
    }

    /**
     * Shows the user's rank, or the not-on-the-list text.
     */
    public final void updateRankView(int rankPosition) {
        // Ranks below 1 count as not on the list. In that branch the badge image keeps its current
        // visibility.
        if (rankPosition > 0) {
            showRankBadge(rankPosition);
        } else {
            rankView.setText(getResources().getString(R.string.contribution_not_on_the_list));
            rankView.setTextColor(getResources().getColor(R.color.contribution_text_unselected_color));
        }
        bottomUserInfoLayout.setVisibility(showBottomInfo ? VISIBLE : GONE);
        bottomLayoutShadow.setVisibility(showBottomInfo ? VISIBLE : GONE);
    }

    /**
     * Updates the rank shown for the current user.
     */
    public final void refreshRank(int rankPosition) {
        // Logged-out users always see the not-on-the-list text, whatever rank is passed in.
        if (!ServiceConfig.getInstance().getUserSource().isLoggedIn()) {
            bottomUserInfoLayout.setVisibility(showBottomInfo ? VISIBLE : GONE);
            bottomLayoutShadow.setVisibility(showBottomInfo ? VISIBLE : GONE);
            rankView.setText(getResources().getString(R.string.contribution_not_on_the_list));
            rankView.setTextColor(getResources().getColor(R.color.contribution_text_unselected_color));
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        // Both orientations end in the same call.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            updateRankView(rankPosition);
        } else {//竖屏
            updateRankView(rankPosition);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Loads only while pages remain. For example, on page 2 of 3 it requests page 3, while on
        // page 3 of 3, or before any pageInfo has arrived, it just stops the spinner.
        if (null != pageInfo && pageInfo.total_page >= pageInfo.page + 1) {
            loadPage(pageInfo.page + 1);
        } else {
            pullRefreshList.onPullUpRefreshComplete();
        }
    }

    public final void loadContributionList(int page) {
        QXApi mobileApi = ApiHolder.getInstance().getService(QXApi.class);
        // Returns at once. The result arrives in the callback below.
        Call<ApiResponse<ContributionEntityBean>> call = mobileApi.getContributionList(
                activityId, roomId, rankType, page, rankMode);

        call.enqueue(new Callback<ApiResponse<ContributionEntityBean>>() {
            @Override
            public void onFailure(Call<ApiResponse<ContributionEntityBean>> call, Throwable t) {

                // A failed request keeps the rows already loaded, shows the retry button, and
                // hides the empty state and the bottom bar.
                tipButton.setVisibility(VISIBLE);
                progressView.setVisibility(GONE);
                emptyStateView.setVisibility(GONE);
                bottomUserInfoLayout.setVisibility(View.GONE);
                bottomLayoutShadow.setVisibility(View.GONE);
                pullRefreshList.onPullUpRefreshComplete();
            }

            @Override
            public void onResponse(Call<ApiResponse<ContributionEntityBean>> call, Response<ApiResponse<ContributionEntityBean>> response) {
                progressView.setVisibility(GONE);
                // A response without a body or data stops the pull-up spinner and shows the retry
                // button; the list and the empty state stay as they were.
                if (null == response.body() || null == response.body().getData()) {
                    tipButton.setVisibility(VISIBLE);
                    pullRefreshList.onPullUpRefreshComplete();
                    return;
                }
                // applyData runs first so that the list and pageInfo are updated before the bottom
                // bar is filled. showUserInfo runs even when applyData returns early for an empty
                // page.
                applyData(response.body().getData());
                showUserInfo(response.body().getData());
            }
        });
    }

    public final String getRankText(ContributionEntityBean topBean) {
        // Falls back to "1" when there is no user info. applyData subtracts one from this value,
        // so the fallback yields 0 there, while showUserInfo passes the 1-based value to
        // refreshRank.
        return null != topBean && null != topBean.userInfo ? topBean.userInfo.rank : "1";
    }

    public final void loadVoteContributionList(int page) {
        QXApi mobileApi = ApiHolder.getInstance().getService(QXApi.class);
        // The vote request needs only the activity, the vote id and the page. Room and rank mode
        // are not sent.
        Call<ApiResponse<ContributionEntityBean>> call = mobileApi.getVoteContributionList(
                activityId, voteId, page);

        call.enqueue(new Callback<ApiResponse<ContributionEntityBean>>() {
            @Override
            public void onFailure(Call<ApiResponse<ContributionEntityBean>> call, Throwable t) {

                tipButton.setVisibility(VISIBLE);
                progressView.setVisibility(GONE);
                emptyStateView.setVisibility(GONE);
                bottomUserInfoLayout.setVisibility(View.GONE);
                bottomLayoutShadow.setVisibility(View.GONE);
                pullRefreshList.onPullUpRefreshComplete();
            }

            @Override
            public void onResponse(Call<ApiResponse<ContributionEntityBean>> call, Response<ApiResponse<ContributionEntityBean>> response) {
                // Handles the response the same way as loadContributionList.
                progressView.setVisibility(GONE);
                if (null == response.body() || null == response.body().getData()) {
                    tipButton.setVisibility(VISIBLE);
                    pullRefreshList.onPullUpRefreshComplete();
                    return;
                }
                applyData(response.body().getData());
                showUserInfo(response.body().getData());
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button hides itself so that it can reappear only if the new request fails.
        if (id == R.id.btn_tip_btn) {//tip btn
            tipButton.setVisibility(GONE);
            retry();
        } else if (id == R.id.layout_bottom_user_info) {
            // Only logged-out users get the login dialog. The context must be a FragmentActivity,
            // or the cast fails.
            if (ServiceConfig.getInstance().getUserSource().isLoggedIn()) {
                return;
            }
            ServiceConfig.getInstance().getLoginSource().openLoginDialog((FragmentActivity) context);
        }
    }

    /**
     * initialization recyclerview.
     */
    public final void initRecyclerView() {
        pullRefreshList = (PullToRefreshVerticalRecyclerView) findViewById(R.id.rv_contribution_list);
        // Only pulling up is active, so new data comes from next-page loads, never from a
        // pull-down refresh.
        pullRefreshList.setPullLoadEnabled(true);
        pullRefreshList.setPullRefreshEnabled(false);
        pullRefreshList.setOnRefreshListener(this);

        recyclerView = pullRefreshList.getRefreshableView();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated directly into this view, so the findViewById calls below search
        // its children.
        inflater.inflate(R.layout.item_fragment_contribution_list, this, true);

        bottomUserInfoLayout = findViewById(R.id.layout_bottom_user_info);
        bottomLayoutShadow = findViewById(R.id.bottom_layout_shadow);
        scoreView = (TextView) findViewById(R.id.tv_contribution_value);
        tipsView = (TextView) findViewById(R.id.tv_contribution_tips);

        tipButton = (Button) findViewById(R.id.btn_tip_btn);
        tipButton.setOnClickListener(this);

        progressView = findViewById(R.id.rl_rank_progress);
        emptyStateView = (QXEmptyStateView) findViewById(R.id.iv_contribution_empty);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_contribution_icon);
        nobleFrameView = (SimpleDraweeView) findViewById(R.id.sdv_noble_frame);
        nameView = (TextView) findViewById(R.id.tv_contribution_name);
        subTextView = (TextView) findViewById(R.id.tv_contribution_sub_text);
        sumView = (TextView) findViewById(R.id.tv_contribution_sum);
        rankView = (TextView) findViewById(R.id.iv_contribution_rank);
        rankIconView = (SimpleDraweeView) findViewById(R.id.sdv_contribution_rank);

        levelIconView = (SimpleDraweeView) findViewById(R.id.iv_level);
        guardLevelView = (SimpleDraweeView) findViewById(R.id.iv_guard_level);
        nobleLevelView = (SimpleDraweeView) findViewById(R.id.iv_noble_level);

        unloginTipsView = (TextView) findViewById(R.id.tv_unlogin_tips);
        bottomUserInfoLayout.setOnClickListener(this);

        // Views and listeners must exist before loadPage, because the callbacks use them.
        initRecyclerView();
        progressView.setVisibility(VISIBLE);
        loadPage(1);
    }

    public final void applyData(ContributionEntityBean contribution) {
        // Stops the pull-up spinner first, so every path below, including the empty one, ends the
        // loading state.
        pullRefreshList.onPullUpRefreshComplete();
        // A null response keeps the previous pageInfo.
        if (null != contribution) pageInfo = contribution.pageInfo;

        if (null != contribution && null != contribution.leftAction && !TextUtils.isEmpty(contribution.leftAction.title)) {
            tipsView.setVisibility(VISIBLE);
            tipsView.setText(contribution.leftAction.title);
        } else {
            tipsView.setVisibility(GONE);
        }
        // An empty page shows the empty state and hides the score. This also happens on a later
        // page that comes back empty, and the rows already held are kept.
        if (null == contribution || null == contribution.items || contribution.items.size() == 0) {
            emptyStateView.setVisibility(VISIBLE);

            scoreView.setVisibility(GONE);
            return;
        }
        // put all the data of one page into list
        for (int i = 0; i < contribution.items.size(); i++) {
            items.add(contribution.items.get(i));
        }

        if (null == adapter) {
            if (ServiceConfig.getInstance().getUserSource().isLoggedIn()) {
                // The server rank starts at 1, so rank "5" is stored as 4.
                userRank = StringUtils.toInt(getRankText(contribution)) - 1;
                initRankOffsets(DensityUtils.getScreenHeight());
                // The first page creates the adapter and attaches it. Logged-out users get rank
                // -1.
                adapter = new ContributionAdapter(getContext(), items, userRank, contribution.rewardInfo, sessionInfo, openProfile, voteMode);
            } else {
                adapter = new ContributionAdapter(getContext(), items, -1, contribution.rewardInfo, sessionInfo, openProfile, voteMode);
            }
            recyclerView.setAdapter(adapter);
        } else {
            if (ServiceConfig.getInstance().getUserSource().isLoggedIn()) {
                userRank = StringUtils.toInt(getRankText(contribution)) - 1;
                initRankOffsets(DensityUtils.getScreenHeight());
                // Later pages pass the whole accumulated list, which the adapter copies again. The
                // adapter keeps the rewardInfo of the page that created it, while later values are
                // stored only in this view's rewardInfo field.
                adapter.refreshItems(items, userRank);
            } else {
                adapter.refreshItems(items, -1);
            }
        }
        emptyStateView.setVisibility(GONE);
        rewardInfo = contribution.rewardInfo;
    }

    public void retry() {
        // Rows already held are cleared before page 1 is requested again.
        items.clear();
        if (null != adapter) {
            // The adapter is emptied as well, so no rows show while page 1 reloads. It keeps the
            // last userRank.
            adapter.refreshItems(items, userRank);
        }
        progressView.setVisibility(VISIBLE);
        loadPage(1);
    }

    public void loadPage(int page) {
        // Sends every page request, including the first and each retry, to the endpoint that
        // matches the constructor used.
        if (voteMode) {
            loadVoteContributionList(page);
        } else {
            loadContributionList(page);
        }
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
