/*
 * Shows a paged contribution ranking list in the live room, plus a bottom bar with the logged-in
 * viewer's own rank. initView finds the views and calls initRefreshView, which turns on pull-up
 * loading only. Each loaded page reaches bindList, which appends its rows to items2, feeds them to
 * a single ContributionRecyclerAdapter and refreshes the viewer bar through bindUserRank. The
 * switch button dispatches notification 2249, which this view receives while it is attached to a
 * window. Both 2249 and 2319 clear items2 and reload page 1 with the current keyword, and pull-up
 * asks for the next page from pageInfo until the last one.
 */
package com.iqiyi.ishow.liveroom.audience;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.ContributionEntityBean;
import com.iqiyi.ishow.beans.PageInfoEntity;
import com.iqiyi.ishow.beans.audience.LiveRoomAudiencePageList;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;

import java.util.ArrayList;

import app.action.ActionRouter;
import audience.contribution.ContributionRecyclerAdapter;
import image3.ImageHelper;
import image3.ImageOptions;
import app.notify.NotificationCenter;
import app.liveroom.mic.ProfileAbsCardDialog;
import app.liveroom3.GiftItem2;
import app.account2.ServiceConfig;
import app.log10.DrawableUtils;
import app.util4.AppUtils;
import app.util4.BadgeUrls;
import app.util4.ImageUrls;

public class ContributionRankView extends LiveRoomBaseAudienceView implements NotificationCenter.Observer, PullToRefreshBase.OnRefreshListener {
    /**
     * Handed to the adapter when bindList first creates it; this class never calls it itself.
     */
    public ProfileAbsCardDialog.DismissListener listener;

    /**
     * Starts on RANK_TYPES[0]. The array is static and initialized when the class loads, so it is
     * ready here even though it is declared further down.
     */
    public ContributionRankView(Context context, GiftItem2 liveItem, String catalogueId, boolean isLandscape, int openRoomAt, ProfileAbsCardDialog.DismissListener listener) {
        this(context, liveItem, catalogueId, isLandscape, openRoomAt, RANK_TYPES[0], listener);
    }

    // Rank types chosen by the switch button: index 0 when off, 1 when on
    public static final String[] RANK_TYPES = new String[]{
            "1", "3"
    };

    public AppCompatTextView contributionButton;
    public RelativeLayout bottomUserInfoLayout;
    public AppCompatTextView rankText;
    public SimpleDraweeView rankIcon;
    public SimpleDraweeView contributionIcon;
    public SimpleDraweeView nobleFrameIcon;
    public AppCompatTextView contributionNameText;
    public SimpleDraweeView levelIcon;
    public SimpleDraweeView nobleLevelIcon;
    public SimpleDraweeView jalsaRiaLevelIcon;
    public SimpleDraweeView guardLevelIcon;
    public AppCompatTextView subTextView;
    public AppCompatTextView sumText;
    public LiveRoomSwitchButton switchButton;
    public AppCompatTextView unloginTipsText;

    public PullToRefreshVerticalRecyclerView refreshView;
    public LinearLayoutManager layoutManager;
    public int page3 = 1;
    /**
     * Rank of the logged-in viewer, parsed from the last bound page. It is -1 when the rank is
     * absent or not numeric, and only values above 0 get a badge or a number.
     */
    public int userRank = -1;
    /**
     * Paging info from the most recent bindList. It is null until the first page is bound, so
     * until then a pull-up only completes.
     */
    public PageInfoEntity pageInfo;
    /**
     * Built once from the first non-empty page, so its userRank and rewardInfo come from that
     * page; later pages only go through updateItems.
     */
    public ContributionRecyclerAdapter rankAdapter;
    /**
     * Rows from every page loaded since the last reset. bindList appends to it, and the 2249 and
     * 2319 handlers clear it before page 1 loads again.
     */
    public ArrayList<LiveRoomAudiencePageList.ItemsBean> items2 = new ArrayList<>();
    public RecyclerView recyclerView4;

    public ContributionRankView(Context context, GiftItem2 liveItem, String catalogueId, boolean isLandscape, int openRoomAt, String rankCatalogue, ProfileAbsCardDialog.DismissListener listener) {
        super(context, liveItem, catalogueId, isLandscape, openRoomAt, rankCatalogue);
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_fragment_jalsaria_ranking;
    }

    @Override
    public void initView() {
        super.initView();

        bottomUserInfoLayout = findViewById(R.id.layout_bottom_user_info);
        rankText = findViewById(R.id.tv_contribute_rank);
        rankIcon = findViewById(R.id.sdv_contribution_rank);
        contributionIcon = findViewById(R.id.iv_contribution_icon);
        nobleFrameIcon = findViewById(R.id.sdv_noble_frame);
        contributionNameText = findViewById(R.id.tv_contribution_name);
        levelIcon = findViewById(R.id.iv_level);
        guardLevelIcon = findViewById(R.id.iv_guard_level);
        nobleLevelIcon = findViewById(R.id.iv_noble_level);
        jalsaRiaLevelIcon = findViewById(R.id.iv_jalsaria_level);
        subTextView = findViewById(R.id.tv_contribution_sub_text);
        sumText = findViewById(R.id.tv_contribution_sum);
        contributionButton = findViewById(R.id.tv_contribution_btn);
        unloginTipsText = findViewById(R.id.tv_unlogin_tips);
        switchButton = findViewById(R.id.tv_contribution_switch);
        // Toggling does not reload here. It broadcasts 2249 with the new state and
        // didReceivedNotification does the reload, so any other observer of 2249 sees the same
        // toggle.
        switchButton.setOnToggleSwitchButtonListener(new LiveRoomSwitchButton.ToggleListener() {
            @Override
            public void onToggle(boolean isWeekRank) {

                NotificationCenter.getInstance().dispatch(2249, isWeekRank);
            }
        });
        // Taps go to onClick, which opens the login page only for a logged-out user.
        unloginTipsText.setOnClickListener(this);
        // Must run during initView, because bindList and showEmptyState use the refreshView and
        // recyclerView4 it sets up.
        initRefreshView();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        switch (id) {
            case 2249:
                if (args != null && args.length > 0 && args[0] != null) {
                    // Turns the boolean into an index into RANK_TYPES: true picks "3" and false
                    // picks "1".
                    int rank = (boolean) args[0] ? 1 : 0;
                    keyword = RANK_TYPES[rank];
                    // Hides any earlier empty or status view, and drops the old rows before
                    // loadPage so that page 1 is not appended after them.
                    emptyStateView.setVisibility(View.GONE);
                    pageStatusView.hide();
                    if (items2 != null) {
                        items2.clear();
                    }
                    loadPage(1, keyword);
                }
                break;
            // Same reset as the toggle, but keeps the current keyword.
            case 2319:
                pageStatusView.hide();
                items2.clear();
                loadPage(1, keyword);
                break;
        }
    }

    @Override
    public void showEmptyState() {
        super.showEmptyState();
        // Also marks the pull-up as complete, so a load that ends in the empty state stops the
        // footer.
        refreshView.onPullUpRefreshComplete();
    }

    @Override
    public void bindList(LiveRoomAudiencePageList list) {
        // Completes any pending pull-up before binding, whichever page arrived.
        refreshView.onPullUpRefreshComplete();
        pageInfo = list.pageInfo;

        try {
            // Integer.parseInt throws NumberFormatException on a null or non-numeric string, so
            // both become -1. For example "5" gives 5 and "" gives -1.
            userRank = list.login_user_rank == null ? -1 : Integer.parseInt(list.login_user_rank.rank);
        } catch (NumberFormatException e) {
            userRank = -1;
        }
        // bindUserRank reads userRank, so the parse above must come first.
        bindUserRank(list.login_user_rank);
        // An empty page clears the displayed rows only when items2 holds none.
        if (list.items == null || list.items.size() == 0) {
            if (items2.isEmpty()) {
                if (rankAdapter != null) {
                    rankAdapter.updateItems(null);
                }
                emptyStateView.setVisibility(View.VISIBLE);
            }
        } else {
            // Appends rather than replaces: with 20 rows shown, a second page of 20 makes 40.
            for (int i = 0; i < list.items.size(); i++) {
                items2.add(list.items.get(i));
            }
            if (rankAdapter == null) {
                // The adapter gets the items2 list itself, plus userRank, rewardInfo and listener
                // from this first non-empty page.
                rankAdapter = new ContributionRecyclerAdapter(getContext(), items2, userRank, list.rewardInfo, listener,true);
                recyclerView4.setAdapter(rankAdapter);
            } else {
                rankAdapter.updateItems(items2);
            }
            emptyStateView.setVisibility(View.GONE);
        }
    }


    /**
     * Ranks 1 to 3 load a badge image from BadgeUrls and hide the text. Any other value is shown
     * as text padded to two digits, so 7 becomes "07" and 12 stays "12". bindUserRank only calls
     * this with values above 0.
     */
    public final void renderRank(int i) {
        String resId = null;
        switch (i) {
            case 1:
                resId = BadgeUrls.getAuInfoCardUrl("rank_01_2x");
                break;
            case 2:
                resId = BadgeUrls.getAuInfoCardUrl("rank_02_2x");
                break;
            case 3:
                resId = BadgeUrls.getAuInfoCardUrl("rank_03_2x");
                break;
            default:
                rankText.setText(i < 10 ? "0" + i : i + "");
                rankText.setTextColor(getResources().getColor(R.color.contribution_text_selected_color));
                break;
        }
        // resId stays null only in the default case, and that null is what picks text over the
        // icon.
        if (TextUtils.isEmpty(resId)) {
            rankIcon.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
        } else {
            rankIcon.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.GONE);
            ImageHelper.displayUrlWithOptions(rankIcon, resId, new ImageOptions.ImageOptionsBuilder().setDisplayDelay(R.color.transparent).setActualScaleType(ScalingUtils.ScaleType.FIT_XY).build());
        }
    }

    /**
     * Checks in priority order: a set flag hides everything, a logged-out user gets the login tip,
     * and a null entity hides the bar. Otherwise every icon and text is set from entity. Each
     * optional icon shows only when its URL is non-empty and is hidden otherwise, so icons from an
     * earlier bind do not linger.
     */
    public final void bindUserRank(ContributionEntityBean.ContributionEntity entity) {
        if (flag) {
            bottomUserInfoLayout.setVisibility(View.GONE);
            unloginTipsText.setVisibility(View.GONE);
        } else if (!ServiceConfig.getInstance().getUserAccount().isLoggedIn()) {
            DrawableUtils.setVisibilityCompat(contributionNameText, false);
            DrawableUtils.setVisibilityCompat(subTextView, false);
            unloginTipsText.setText(Html.fromHtml(getResources().getString(R.string.contribution_unlogin_tips)));
            unloginTipsText.setVisibility(View.VISIBLE);
            bottomUserInfoLayout.setVisibility(View.GONE);
        } else if (entity == null) {
            bottomUserInfoLayout.setVisibility(View.GONE);
            return;
        } else {
            unloginTipsText.setVisibility(View.GONE);
            bottomUserInfoLayout.setVisibility(View.VISIBLE);
            DrawableUtils.setVisibilityCompat(contributionNameText, true);
            DrawableUtils.setVisibilityCompat(subTextView, true);


            // Shared by both avatar paths, so an empty URL and a loading image both show the
            // default avatar drawable.
            ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
                    .setProgressiveEnabled(true)
                    .setDisplayDelay(R.drawable.icon_user_default_avatar)
                    .setPlaceholderResId(R.drawable.icon_user_default_avatar)
                    .setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .build();
            if (!TextUtils.isEmpty(entity.userIconUrl)) {
                ImageHelper.displayUrlWithOptions(contributionIcon, ImageUrls.resolveUrl(entity.userIconUrl), imageOptions);
            } else {
                ImageHelper.displayResourceWithOptions(contributionIcon, R.drawable.icon_user_default_avatar, imageOptions);
            }
            // userRank comes from the same page in bindList. A value of 0 or -1 means not ranked
            // and shows the not-on-the-list text in the unselected colour.
            if (userRank > 0) {
                renderRank(userRank);
            } else {
                rankText.setText(getResources().getString(R.string.contribution_not_on_the_list));
                rankText.setTextColor(getResources().getColor(R.color.contribution_text_unselected_color));
                rankIcon.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(entity.badge_head_icon)) {
                nobleFrameIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrlWithOptions(nobleFrameIcon, entity.badge_head_icon, new ImageOptions.ImageOptionsBuilder().setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            } else {
                DrawableUtils.setVisibilityCompat(nobleFrameIcon, false);
            }
            if (!TextUtils.isEmpty(entity.guard_thumb_icon)) {
                guardLevelIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrlWithOptions(guardLevelIcon, entity.guard_thumb_icon,
                        new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            } else {
                DrawableUtils.setVisibilityCompat(guardLevelIcon, false);
            }
            if (!TextUtils.isEmpty(entity.charm_icon)) {
                levelIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrlWithOptions(levelIcon, entity.charm_icon, new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            } else {
                DrawableUtils.setVisibilityCompat(levelIcon, false);
            }

            if (!TextUtils.isEmpty(entity.badge_icon)) {
                nobleLevelIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrlWithOptions(nobleLevelIcon, entity.badge_icon,
                        new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            } else {
                DrawableUtils.setVisibilityCompat(nobleLevelIcon, false);
            }

            if (!TextUtils.isEmpty(entity.fansMedalUrl)) {
                jalsaRiaLevelIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrlWithOptions(jalsaRiaLevelIcon, entity.fansMedalUrl,
                        new ImageOptions.ImageOptionsBuilder().setAspectRatio(-1).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            } else {
                DrawableUtils.setVisibilityCompat(jalsaRiaLevelIcon, false);
            }

            // An empty nickname leaves the previous text in place.
            if (!TextUtils.isEmpty(entity.nickName)) {
                contributionNameText.setText(entity.nickName);
            }
            // The sum text is always hidden in this bar; the score goes into subTextView below.
            sumText.setVisibility(View.GONE);
            // Without a title the button is hidden.
            if (entity.btnActions != null && !TextUtils.isEmpty(entity.btnActions.title)) {
                contributionButton.setVisibility(View.VISIBLE);
                contributionButton.setText(entity.btnActions.title);
                // The listener captures this entity, so each bind installs a fresh listener for
                // its own entity. The action object is serialized to JSON before it goes to
                // ActionRouter.
                contributionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionRouter.getInstance().handleAction(getContext(), AppUtils.gson.toJson(entity.btnActions.getAction()), null);
                    }
                });
            } else {
                contributionButton.setVisibility(View.GONE);
            }
            // Decides subTextView visibility last, overriding the true set at the top of this
            // branch.
            if (!TextUtils.isEmpty(entity.new_format_score)) {
                subTextView.setText(entity.new_format_score);
                DrawableUtils.setVisibilityCompat(subTextView, true);
            } else {
                DrawableUtils.setVisibilityCompat(subTextView, false);
            }
        }
    }

    /**
     * Pull-down is disabled and pull-up is enabled, so only onPullUpToRefresh does any work. The
     * inner RecyclerView gets a vertical LinearLayoutManager.
     */
    public final void initRefreshView() {
        refreshView = findViewById(R.id.rv_contribution_list);
        refreshView.setPullLoadEnabled(true);
        refreshView.setPullRefreshEnabled(false);
        refreshView.setOnRefreshListener(this);

        recyclerView4 = refreshView.getRefreshableView();

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView4.setLayoutManager(layoutManager);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Loads the next page while it exists: page 2 of 3 loads page 3, page 3 of 3 just
        // completes. Before any bind sets pageInfo it just completes.
        if (pageInfo != null && pageInfo.getTotalPage() >= pageInfo.getPage() + 1) {
            loadPage(pageInfo.getPage() + 1, keyword);
        } else {
            this.refreshView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observers exist only while the view is attached, matching the removals in
        // onDetachedFromWindow. Notifications sent while it is detached are not received here.
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2249);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2249);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_unlogin_tips) {
            if (!ServiceConfig.getInstance().getUserAccount().isLoggedIn()) {
                ServiceConfig.getInstance().getPageNavigator().navigate(getContext(), "LOGIN");
            }
        }
    }

}
