/*
 * A paged ranking panel made of a pull-up-to-load contributor list and a bottom bar that shows the
 * signed-in viewer's own rank, or a login prompt for guests. initView looks up the bottom-bar
 * views, sets up the refresh list and registers for notification 2319, and onDetachedFromWindow
 * removes that registration. Each page result arrives through bindList, which appends rows to
 * items, records pageInfo and the viewer's rank, and passes the whole list to a single
 * ContributionRecyclerAdapter created on the first non-empty page. onPullUpToRefresh uses pageInfo
 * to request the next page through the inherited loadPage with the current keyword.
 */
package audience.contribution;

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
import com.iqiyi.ishow.liveroom.audience.LiveRoomBaseAudienceView;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;

import java.util.ArrayList;

import app.account2.ServiceConfig;
import app.liveroom.mic.ProfileAbsCardDialog;
import app.liveroom3.GiftItem2;
import app.log10.DrawableUtils;
import app.notify.NotificationCenter;
import app.util4.BadgeUrls;
import app.util4.ImageUrls;
import image3.ImageHelper;
import image3.ImageOptions;

public class ContributionListView extends LiveRoomBaseAudienceView implements NotificationCenter.Observer, PullToRefreshBase.OnRefreshListener {

    public int page = 1;
    /**
     * Holds the last page info set by bindList. It stays null until the first result arrives, and
     * while it is null a pull-up just ends without loading.
     */
    public PageInfoEntity pageInfo;
    public PullToRefreshVerticalRecyclerView refreshView;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ContributionRecyclerAdapter adapter;
    /**
     * The viewer's rank as parsed in bindList. -1 means it was absent or not numeric, and any
     * value of zero or below makes the bottom bar show the not-on-list text.
     */
    public int rank = -1;
    public ProfileAbsCardDialog.DismissListener listener;
    /**
     * Collects rows across pages. bindList appends each page here, and the adapter receives a copy
     * of the full list.
     */
    public ArrayList<LiveRoomAudiencePageList.ItemsBean> items = new ArrayList<>();

    //已有榜单视图，初始化
    public RelativeLayout bottomUserInfoLayout;
    public AppCompatTextView rankText;
    public SimpleDraweeView rankIconView;
    public SimpleDraweeView userIconView;
    public SimpleDraweeView nobleFrameView;
    public AppCompatTextView nameText;
    public SimpleDraweeView charmLevelView;
    public SimpleDraweeView guardLevelView;
    public SimpleDraweeView nobleLevelView;
    public AppCompatTextView subTextView;
    public AppCompatTextView sumText;
    public AppCompatTextView unloginTipsView;

    /**
     * Delegates to the full constructor with a null roomId.
     */
    public ContributionListView(Context context, GiftItem2 giftItem, String anchorId, boolean isLandscape, int rewardType, ProfileAbsCardDialog.DismissListener listener) {
        this(context, giftItem, anchorId, isLandscape, rewardType, null, listener);
    }

    public ContributionListView(Context context, GiftItem2 giftItem, String anchorId, boolean isLandscape, int rewardType, String roomId, ProfileAbsCardDialog.DismissListener listener) {
        super(context, giftItem, anchorId, isLandscape, rewardType, roomId);
        this.listener=listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_single_contribution_list;
    }

    @Override
    public void initView() {
        super.initView();
        bottomUserInfoLayout = findViewById(R.id.layout_bottom_user_info);
        rankText = findViewById(R.id.tv_contribute_rank);
        rankIconView = findViewById(R.id.sdv_contribution_rank);
        userIconView = findViewById(R.id.iv_contribution_icon);
        nobleFrameView = findViewById(R.id.sdv_noble_frame);
        nameText = findViewById(R.id.tv_contribution_name);
        charmLevelView = findViewById(R.id.iv_level);
        guardLevelView = findViewById(R.id.iv_guard_level);
        nobleLevelView = findViewById(R.id.iv_noble_level);
        subTextView = findViewById(R.id.tv_contribution_sub_text);
        sumText = findViewById(R.id.tv_contribution_sum);
        unloginTipsView = findViewById(R.id.tv_unlogin_tips);
        // Clicks on the login tip go to onClick, which opens the login page only while the viewer
        // is signed out.
        unloginTipsView.setOnClickListener(this);

        //榜单列表初始化
        initRefreshList();
        // This registration for 2319 is matched by the removal in onDetachedFromWindow, so a
        // detached view stops reloading.
        NotificationCenter.getInstance().addObserver(this, 2319);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Drops the loaded rows and reloads from page 1 with the current keyword.
        if (id == 2319) {
            // Clearing items before loadPage(1) stops bindList's append from stacking the new page
            // 1 on top of the old rows.
            items.clear();
            //重新加载第一页
            loadPage(1,keyword);
        }
    }

    /**
     * 排行榜单无数据
     */
    @Override
    public void showEmptyState() {
        super.showEmptyState();
        // Completing the pull-up here takes the footer out of its loading state even when a page
        // returns no rows.
        refreshView.onPullUpRefreshComplete();
    }

    /**
     * 列表数据展示
     */
    @Override
    public void bindList(LiveRoomAudiencePageList result) {
        // The pull-up is finished before anything else, so every result, including an empty one,
        // ends the loading state.
        refreshView.onPullUpRefreshComplete();
        pageInfo = result.pageInfo;
        try {
            // A missing login_user_rank and a rank string that is null, empty or not a number all
            // leave rank at -1. For example, "12" gives 12, while "" or "-" reaches the catch and
            // gives -1.
            rank = result.login_user_rank == null ? -1 : Integer.parseInt(result.login_user_rank.rank);
        } catch (NumberFormatException e) {
            rank = -1;
        }
        if (result.items == null || result.items.size() == 0) {
            //无列表数据
            emptyStateView.setVisibility(View.VISIBLE);
            // An empty page returns here, so the adapter and bottom bar keep what earlier pages
            // set. If the first page is empty, neither the adapter nor the bottom bar is ever
            // filled.
            return;
        }
        //重新列表赋值
        for (int i = 0; i < result.items.size(); i++) {
            // Rows are appended, not replaced, which is how pull-up paging accumulates: 20 rows on
            // page 1 plus 20 on page 2 give 40 items.
            items.add(result.items.get(i));
        }
        // The adapter is built once, with the rank and rewardInfo of the first non-empty result.
        // Later pages only replace its items through updateItems, so a different rank or
        // rewardInfo in a later result does not reach the list rows.
        if (adapter == null) {
            adapter = new ContributionRecyclerAdapter(getContext(), items, rank, result.rewardInfo,listener,false);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateItems(items);
        }

        emptyStateView.setVisibility(View.GONE);
        //用户榜单数据
        setBottomUserInfoLayout(result.login_user_rank);
    }

    //榜单排行tab
    public final void setRankText(int rank) {
        // Takes a one-based rank. Ranks 1 to 3 map to badge images, and any other rank becomes
        // text padded to two digits in the selected colour, so 7 shows "07" and 12 shows "12".
        String tabUrl = null;
        if (rank == 1) {
            tabUrl = BadgeUrls.getAuInfoCardUrl("rank_01_2x");
        } else if (rank == 2) {
            tabUrl = BadgeUrls.getAuInfoCardUrl("rank_02_2x");
        } else if (rank == 3) {
            tabUrl = BadgeUrls.getAuInfoCardUrl("rank_03_2x");
        } else {
            if (rank < 10) {
                rankText.setText("0" + rank);
            } else {
                rankText.setText(rank + "");
            }
            rankText.setTextColor(getResources().getColor(R.color.contribution_text_selected_color));
        }
        // Whether the badge or the text shows depends only on getting a non-empty URL, the same
        // rule the row adapter uses.
        if (TextUtils.isEmpty(tabUrl)) {
            rankIconView.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
        } else {
            rankIconView.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.GONE);

            ImageHelper.displayUrlWithOptions(rankIconView, tabUrl, new ImageOptions.ImageOptionsBuilder()
                    .setDisplayDelay(R.color.transparent)
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .build()
            );
        }
    }

    //列表用户排行信息展示
    public final void setBottomUserInfoLayout(ContributionEntityBean.ContributionEntity userRank) {
        // When the inherited flag is set, both the bottom bar and the login tip are hidden and no
        // user data is read.
        if (flag) {
            bottomUserInfoLayout.setVisibility(View.GONE);
            unloginTipsView.setVisibility(View.GONE);
            return;
        }
        // A signed-out viewer gets the login tip whatever userRank holds, and the name and
        // subtitle views are hidden too.
        if (!ServiceConfig.getInstance().getAccountService().isLogin()) {
            //未登录
            DrawableUtils.setVisibilityCompat(nameText,false);
            DrawableUtils.setVisibilityCompat(subTextView,false);
            // The tip string is parsed as HTML, so markup in the resource renders as styled text.
            unloginTipsView.setText(Html.fromHtml(getResources().getString(R.string.contribution_unlogin_tips)));
            unloginTipsView.setVisibility(View.VISIBLE);
            bottomUserInfoLayout.setVisibility(View.GONE);
        } else {
            // A signed-in viewer without rank data gets a hidden bar, and the login tip keeps
            // whatever visibility it had.
            if (userRank == null){
                bottomUserInfoLayout.setVisibility(View.GONE);
                return;
            }
            //已登录
            unloginTipsView.setVisibility(View.GONE);
            bottomUserInfoLayout.setVisibility(View.VISIBLE);
            DrawableUtils.setVisibilityCompat(nameText,true);
            DrawableUtils.setVisibilityCompat(subTextView,true);
            // One options object serves both branches, so an avatar loaded from a URL and the
            // fallback avatar both use the default avatar as placeholder and center-crop scaling.
            ImageOptions options = new ImageOptions.ImageOptionsBuilder()
                    .setProgressiveEnabled(true)
                    .setDisplayDelay(R.drawable.icon_user_default_avatar)
                    .setPlaceholderResId(R.drawable.icon_user_default_avatar)
                    .setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .build();
            if (!TextUtils.isEmpty(userRank.userIconUrl)) {
                ImageHelper.displayUrlWithOptions(userIconView, ImageUrls.formatUrl(userRank.userIconUrl), options);
            } else {
                ImageHelper.displayResourceWithOptions(userIconView, R.drawable.icon_user_default_avatar, options);
            }
            // This reads the rank field set by bindList, not userRank. Zero or a negative value
            // shows the not-on-list text in the unselected colour.
            if (rank > 0) {
                setRankText(rank);
            } else {
                rankText.setText(getResources().getString(R.string.contribution_not_on_the_list));
                rankText.setTextColor(getResources().getColor(R.color.contribution_text_unselected_color));
            }
            // The noble frame, guard, charm and noble level images each appear only when their URL
            // is non-empty and are hidden otherwise. The level images load with an aspect ratio of
            // -1 and fit-center scaling.
            if (!TextUtils.isEmpty(userRank.badge_head_icon)) {
                nobleFrameView.setVisibility(VISIBLE);
                ImageHelper.displayUrlWithOptions(nobleFrameView, userRank.badge_head_icon, new ImageOptions.ImageOptionsBuilder()
                        .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .build());
            } else {
                DrawableUtils.setVisibilityCompat(nobleFrameView,false);
            }

            if (!TextUtils.isEmpty(userRank.guard_thumb_icon)) {
                guardLevelView.setVisibility(VISIBLE);
                ImageHelper.displayUrlWithOptions(guardLevelView, userRank.guard_thumb_icon, new ImageOptions.ImageOptionsBuilder()
                        .setAspectRatio(-1.0f)
                        .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .build());
            } else {
                DrawableUtils.setVisibilityCompat(guardLevelView,false);
            }

            if (!TextUtils.isEmpty(userRank.charm_icon)) {
                charmLevelView.setVisibility(VISIBLE);
                ImageHelper.displayUrlWithOptions(charmLevelView, userRank.charm_icon, new ImageOptions.ImageOptionsBuilder()
                        .setAspectRatio(-1.0f)
                        .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .build());
            } else {
                DrawableUtils.setVisibilityCompat(charmLevelView,false);
            }

            if (!TextUtils.isEmpty(userRank.badge_icon)) {
                nobleLevelView.setVisibility(VISIBLE);
                ImageHelper.displayUrlWithOptions(nobleLevelView, userRank.badge_icon, new ImageOptions.ImageOptionsBuilder()
                        .setAspectRatio(-1.0f)
                        .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .build());
            } else {
                DrawableUtils.setVisibilityCompat(nobleLevelView,false);
            }

            // An empty nickname leaves nameText showing its previous text instead of clearing it.
            if (!TextUtils.isEmpty(userRank.nickName)) {
                nameText.setText(userRank.nickName);
            }
            if (!TextUtils.isEmpty(userRank.title)) {
                subTextView.setText(userRank.title);
                DrawableUtils.setVisibilityCompat(subTextView,true);
            } else {
                DrawableUtils.setVisibilityCompat(subTextView,false);
            }
            // A score of exactly "0" hides the sum. An empty or null score changes nothing, so
            // sumText keeps its earlier text and visibility.
            if (!TextUtils.isEmpty(userRank.new_format_score)) {
                // 当值为0时不显示
                if (userRank.new_format_score.equals("0")) {
                    sumText.setVisibility(View.GONE);
                } else {
                    sumText.setVisibility(View.VISIBLE);
                    sumText.setText(userRank.new_format_score);
                }
            }
        }
    }

    public final void initRefreshList() {
        // Only pull-up loading is enabled and pull-down refresh is off, so the empty
        // onPullDownToRefresh is never reached through pulling.
        refreshView = findViewById(R.id.rv_contribution_list);
        refreshView.setPullLoadEnabled(true);
        refreshView.setPullRefreshEnabled(false);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page is loaded only while the total page count is at least page + 1. On page 2
        // of 3 it requests page 3; on page 3 of 3 it just ends the pull-up.
        if (pageInfo != null && pageInfo.getTotalPage() >= pageInfo.getPage() + 1) {
            loadPage(pageInfo.getPage() + 1,keyword);
        } else {
            this.refreshView.onPullUpRefreshComplete();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both conditions must hold, so when a signed-in viewer clicks the tip, only the base
        // handler runs.
        if (v.getId() == R.id.tv_unlogin_tips && !ServiceConfig.getInstance().getAccountService().isLogin()) {
            ServiceConfig.getInstance().getPageRouter().startPage(getContext(), "LOGIN");
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Matches the registration made in initView.
        NotificationCenter.getInstance().removeObserver(this, 2319);
    }

}
