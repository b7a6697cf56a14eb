/*
 * Shows one user's relation list (following, fans or guards) in a pull-to-refresh RecyclerView and
 * handles follow, unfollow and fan deletion from it. The intent's UserIntent sets userId and
 * listType, which pick the FollowPresenter load call, the title and the empty-state text. The
 * presenter reports back through the ActionCallback2 and RelationListener callbacks. Those
 * callbacks fill the shared relations list and update page and totalPage, which the scroll
 * listener reads to load the next page. Edit mode exists only on the current user's own fans list:
 * rows get checkboxes, and the checked user_ids are joined and sent to deleteFollowers2 after a
 * confirm dialog.
 */
package com.iqiyi.ishow.personalzone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.UserCenterRelation;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.homepage.QXListStateView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.ConfirmDialog;
import com.iqiyi.ishow.view.QXTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.PingbackReporter;
import app.base2.BaseTitleBarActivity;
import app.widget.DensityUtils;
import follow.FollowPresenter;
import app.net2.ApiHolder;
import app.relation.ActionCallback2;
import app.relation.RelationListener;
import app.router.SchemeUtils;
import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;
import user.relation.UserRelationAdapter;
import app.util4.ToastHelper;

public class BaseAnchorAttractActivity extends BaseTitleBarActivity implements ActionCallback2, RelationListener, PullToRefreshBase.OnRefreshListener {

    /**
     * The constant order is read by index in initData: type 0 is ATTENTION, 1 is FANS, 2 is GUARD.
     */
    public enum ListType {
        ATTENTION, FANS, GUARD
    }

    public String userId;
    public String nickName;
    public boolean isAnchor = false;
    /**
     * 1-based page number last requested or reported; onListLoaded overwrites it from PageInfo,
     * and a pull-down refresh or onToast resets it to 1.
     */
    public int page = 1;
    /**
     * Total page count reported by the server; 0 after a reset, so no extra page loads until a new
     * PageInfo arrives.
     */
    public int totalPage;
    public QXTitleBar titleBar;
    public TextView tipText;//title下面的一个tip
    public PullToRefreshVerticalRecyclerView pullRefreshList;

    public QXListStateView stateView;

    public FollowPresenter presenter;

    public ListType listType;

    public UserRelationAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    /**
     * The rows currently shown, mutated in place (cleared, refilled, appended, checked flags
     * flipped) and then announced to the adapter with notifyDataSetChanged.
     */
    public List<UserCenterRelation.UserRelationPerson> relations = new ArrayList<UserCenterRelation.UserRelationPerson>();
    /**
     * Created lazily by showEditButton, so it stays null unless this is the current user's fans
     * list.
     */
    public TextView editButton;
    public LinearLayout editLayout;
    public TextView selectAllButton;
    public TextView deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before loadData, because loadData switches on listType.
        initData();
        setContentView(R.layout.activity_anchor_attract_list);
        // The first request always asks for page 1 with a page size of 20, the same size used by
        // every later request.
        loadData(page, 20);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The guard tip is refreshed on every start, but only when the viewer is logged in as
        // someone other than the anchor whose guards are listed; requestGuard gets the viewer id
        // first and the anchor id second.
        if (listType == ListType.GUARD) {
            if (isAnchor && !StringUtils.equalsNullable(ApiHolder.getInstance().getAuthParam().getUserId(), userId)) {
                tipText.setVisibility(View.VISIBLE);
                presenter.requestGuard(ApiHolder.getInstance().getAuthParam().getUserId(), userId);
            } else
                tipText.setVisibility(View.GONE);
        }
    }

    public final void initData() {

        presenter = new FollowPresenter(this);

        // Every field below stays at its default when the intent carries no UserIntent, so
        // listType is left null.
        UserIntent userIntent = parseIntent(getIntent(), UserIntent.class);
        if (userIntent != null) {
            this.userId = userIntent.getUser_id();
            this.nickName = userIntent.getNick_name();
            this.isAnchor = userIntent.isIs_anchor();
            // An out-of-range type makes the array lookup throw ArrayIndexOutOfBoundsException.
            this.listType = ListType.values()[userIntent.getType()];
        }
    }

    public final void loadData(int page, int pageSize) {
        switch (listType) {
            case FANS:
                presenter.loadAnchorFollowers(userId, page, pageSize);
                break;
            case ATTENTION:
                presenter.loadAnchorAttentions(userId, page, pageSize);
                break;
            case GUARD:
                // Guard lists take no page arguments; the literal "level" is passed instead, and
                // the scroll listener never asks for more guard pages.
                presenter.loadGuardList(userId, "level");
                break;
        }
    }

    @Override
    public void pluginMinAppsconfig() {
        super.pluginMinAppsconfig();
        String title = "";
        switch (listType) {
            case GUARD:
                title = getString(R.string.ta_guards);
                break;
            case ATTENTION:
                title = getString(R.string.ta_followers);
                break;
            case FANS:
                title = getString(R.string.ta_fans);
                break;
        }
        getTitleBar().setTitle(title);
        // The title text goes to getTitleBar(), while the layout's own title_bar view is hidden.
        findViewById(R.ViewIds.title_bar).setVisibility(View.GONE);
    }


    public final int getCheckedCount() {
        int count = 0;
        for (int i = 0; i < relations.size(); i++) {
            if (relations.get(i).is_checked)
                count++;
        }
        return count;
    }

    public final String getCheckedUserIds() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < relations.size(); i++) {
            if (relations.get(i).is_checked)
                sb.append(relations.get(i).user_id + ",");
        }
        // Trims the trailing comma: checked ids "a" and "b" build "a,b," and return "a,b"; with
        // nothing checked the result is "".
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
    }

    public final void toggleSelectAll() {
        // If any row is unchecked, all rows become checked; only when every row is already checked
        // are all rows cleared. For example, 2 of 3 checked gives 3 of 3, and an empty list leaves
        // selectAll false.
        boolean selectAll = false;
        for (int i = 0; i < relations.size(); i++) {
            if (!relations.get(i).is_checked) {
                selectAll = true;
                break;
            }
        }
        for (int i = 0; i < relations.size(); i++) {
            relations.get(i).is_checked = selectAll;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            refreshEditMode();
        }
        // The label describes the next action: after checking every row it reads "取消全选", after
        // clearing them "全选".
        selectAllButton.setText(selectAll ? "取消全选" : "全选");

    }


    @Override
    public void onListLoaded(boolean isEmpty, List<UserCenterRelation.UserRelationPerson> list, PageInfo pageInfo) {
        if (isEmpty) {
            // An empty result ends here, so the pull-down spinner and paging state are left
            // untouched.
            stateView.showHideTip();
        } else {
            if (null != pageInfo) {
                page = pageInfo.page;
                totalPage = pageInfo.total_page;
            }
            pullRefreshList.onPullDownRefreshComplete();
            stateView.hide();
            // page has already been replaced from pageInfo, so this branch means the server
            // answered for the first page.
            if (page == 1) {
                // A first page is blank when the list is null or empty, or, for non-guard lists,
                // when PageInfo is missing or its total is 0.
                if ((listType != ListType.GUARD && (pageInfo == null || pageInfo.total <= 0)) || list == null || list.size() <= 0) {
                    int imgResId = R.drawable.bg_attention_default_img;
                    int textResId = listType == ListType.FANS ? R.string.no_fans_tip : (listType == ListType.GUARD ? R.string.user_zone_hisguard_empty : R.string.no_attention_tip);
                    showEmptyState(imgResId, textResId);
                } else {
                    relations.clear();
                    relations.addAll(list);

                    // The adapter is built once; later first-page loads only refill relations and
                    // notify it.
                    if (adapter == null) {
                        adapter = new UserRelationAdapter(this, relations, listType == ListType.ATTENTION, this);
                        // Checkboxes and the edit button appear only when the fans being listed
                        // belong to the logged-in user.
                        if (listType == ListType.FANS && StringUtils.equalsNullable(userId, ServiceConfig.getInstance().getUserSource().getCurrentUserId())) {
                            adapter.setCheckable(true);
                            showEditButton("编辑", editClickListener);
                        }

                        recyclerView.setAdapter(adapter);
                        layoutManager = new LinearLayoutManager(this);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter.notifyDataSetChanged();

                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Later pages are appended; a null list here would throw inside addAll.
                relations.addAll(list);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMoreLoaded(final List<UserCenterRelation.UserRelationPerson> list, PageInfo pageInfo) {
        // Next-page results go through the same path as a non-empty first load, and page and
        // totalPage come from the new PageInfo.
        onListLoaded(false, list, pageInfo);
    }

    @Override
    public void onRefreshStart(String msg) {
        if (StringUtils.isBlank(msg)) {
            // A blank message is replaced by the fixed text about a failed fan deletion before the
            // toast is shown.
            msg = "删除粉丝失败，请重试！";
        }
        ToastHelper.showText(msg);
    }


    @Override
    public void onRefreshFinished() {
        tipText.setText(R.string.user_zone_hisguard_conopent);
    }

    @Override
    public void registerNotifications() {
    }

    @Override
    public void unRegisterNotifications() {
    }

    @Override
    public void showGlobalDialog(int id, Object... args) {
        LantaRenDialogs.showDialog(this, args);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    @Override
    public void findViews() {
        titleBar = findViewById(R.ViewIds.title_bar);
        tipText = findViewById(R.ViewIds.tv_list_tip);
        pullRefreshList = findViewById(R.ViewIds.user_list);
        stateView = findViewById(R.ViewIds.state_view);
        editLayout = findViewById(R.ViewIds.follower_edit_layout);
        selectAllButton = findViewById(R.ViewIds.follower_selectall);
        deleteButton = findViewById(R.ViewIds.follower_del);

        pullRefreshList.setPullRefreshEnabled(true);
        pullRefreshList.setOnRefreshListener(this);
        recyclerView = pullRefreshList.getRefreshableView();


        // The tip row is visible only for guard lists; onStart may hide it again when the viewer
        // owns the list.
        tipText.setVisibility(listType == ListType.GUARD ? View.VISIBLE : View.GONE);
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ApiHolder.getInstance().getAuthParam().isLoggedIn()) {
                    // Tapping the tip only starts the login flow when nobody is logged in;
                    // otherwise it does nothing.
                    ServiceConfig.getInstance().getLoginSource().startLogin(getApplicationContext(), "");
                }
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Count and ids are read from the same checked rows, so confirmDelete sees a total
                // that matches the id list.
                confirmDelete(getCheckedCount(), false, getCheckedUserIds());
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Guard lists are loaded in one request and never page.
                if (listType == ListType.GUARD) return;
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null && adapter.getItemCount() != 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // Loads more once the last item is on screen: with 20 items, 8 children
                    // visible and the first at position 12, 8 + 12 >= 20, so page 2 is requested
                    // if totalPage is at least 2.
                    if (visibleItemCount + layoutManager.findFirstVisibleItemPosition() >= totalItemCount && page < totalPage) {
                        // page is bumped before the request so further scroll events do not ask
                        // for the same page again.
                        page++;
                        loadData(page, 20);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        titleBar.setText(listType == ListType.ATTENTION ? R.string.ta_followers : (listType == ListType.GUARD ? R.string.ta_guards : R.string.ta_fans));
        stateView.showLoading();
    }


    @Override
    public void onToast(String msg) {
        ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, msg);
        // A successful action resets paging and reloads page 1, leaving edit mode first if the
        // edit button currently reads "取消".
        page = 1;
        totalPage = 0;
        if (editButton != null && editButton.getText().equals("取消"))
            editButton.performClick();
        loadData(1, 20);
    }

    @Override
    public void onError(String msg) {
        stateView.hide();
        // The retry view appears only when no rows are shown; with rows present only the toast is
        // shown.
        if (adapter == null || adapter.getItemCount() < 1) {
            tipText.setVisibility(View.GONE);
            stateView.showRetry();
        }
        ToastHelper.showText(msg);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // totalPage is cleared so the scroll listener requests no more pages until the new first
        // page reports its count.
        page = 1;
        totalPage = 0;
        loadData(page, 20);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onEmpty() {
        tipText.setText(R.string.user_zone_hisguard_open);
    }

    @Override
    public void onResult(String uid, boolean follow) {
        // Taps on a row's action are ignored before the first load and while rows are being
        // selected.
        if (adapter == null || adapter.isSelectMode())
            return;
        // A single-row delete passes isRelation as true, which picks the short confirmation text
        // instead of the counted one.
        confirmDelete(1, true, uid);
    }

    public final void confirmDelete(int total, boolean isRelation, String userIds) {
        // Nothing to delete: a warning toast is shown and no dialog opens.
        if (total < 1 || StringUtils.isBlank(userIds)) {
            ToastHelper.showShortRes(R.string.user_center_follower_warning);
            return;
        }
        // The long form formats the checked count into the text, for example 3 for three checked
        // fans.
        String msg = isRelation ? getString(R.string.user_center_follower_delete_tips_short) : String.format(getString(R.string.user_center_follower_delete_tips), total);
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // userIds is the comma-joined list from getCheckedUserIds, or a single uid
                        // from onResult.
                        presenter.deleteFollowers2(userIds);
                    }
                })
                .show();
    }

    @Override
    public void onRelationUpdated(String msg, boolean follow) {
        // Blank messages get a default failure text chosen by the requested action: follow or
        // unfollow.
        if (StringUtils.isBlank(msg)) {
            if (follow) {
                msg = "关注失败，请稍后重试！";
            } else {
                msg = "取消关注失败，请稍后重试！";
            }
        }
        ToastHelper.showText(msg);
    }

    @Override
    public void onFollowChanged(int position, boolean follow) {
        // position must be a valid index into relations; the row's is_follow becomes "1" or "0".
        UserCenterRelation.UserRelationPerson item = relations.get(position);
        item.is_follow = follow ? "1" : "0";
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, follow ? "关注成功" : "取消关注成功");

    }

    @Override
    public void onItemAction(int pos, final String userId, final boolean follow) {
        // Follow and unfollow both require a login; without one only the login flow starts.
        if (!ApiHolder.getInstance().getAuthParam().isLoggedIn()) {
            ServiceConfig.getInstance().getLoginSource().startLogin(this, "");
            return;
        }
        // follow is the row's current state: not following means follow now and send a click
        // pingback; following asks for confirmation before unfollowing.
        if (!follow) {
            presenter.followAnchor(this, userId, pos);

            Map<String, String> pingbackBlockdata = new HashMap<>();
            pingbackBlockdata.put("rpage", "xc_center_follow");
            pingbackBlockdata.put("block", "xc_myfollow");
            pingbackBlockdata.put("rseat", "xc_myfollow_follow");
            PingbackReporter.sendClickEvent(pingbackBlockdata);
        } else {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setTitle(R.string.attention_dialog_title);
            dialog.setOkListener(new ConfirmDialog.OkListener() {

                @Override
                public void onOkBtnClicked() {
                    // The unfollow request is skipped if presenter is null, but the dialog is
                    // still dismissed.
                    if (presenter != null)
                        presenter.unfollow(userId, pos);

                    dialog.dismiss();
                }
            });
            dialog.getCancelView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * 编辑模式下点击item只刷新编辑状态，不进行跳转
     */
    @Override
    public void onActionDone(String userId, String isLiving, boolean follow) {
        if (adapter.isSelectMode() && adapter.isCheckable()) {
            refreshEditMode();
            return;
        }
        Map<String, String> pingbackBlockdata = new HashMap<>();
        pingbackBlockdata.put("rpage", "xc_center_fans");
        pingbackBlockdata.put("block", "xc_myfans");
        pingbackBlockdata.put("rseat", "xc_myfans_ancher");
        PingbackReporter.sendClickEvent(pingbackBlockdata);
        // A live user ("1") opens the live room with filter data for the fans block; any other
        // value opens the user's space.
        if ("1".equals(isLiving)) {
            QXRoute.toLiveRoomActivity(this, new LiveRoomIntent(null, userId, SchemeUtils.buildFilterJson("xc_myfans", "xc_myfans_ancher"), "xc_myfans"));
        } else {
            ServiceConfig.getInstance().getPageSource().openUserSpace(this, userId);
        }
    }

    /**
     * Hides the guard tip so that only the blank image and text are shown.
     */
    public final void showEmptyState(int img, int tip) {
        tipText.setVisibility(View.GONE);
        stateView.showBlank();
        stateView.setBlankImage(img);
        stateView.setBlankText(tip);
    }


    /**
     * 显示界面右上方Edit按钮
     */
    public final void showEditButton(String text, View.OnClickListener listener) {
        // Runs at most once; later calls keep the existing button and its listener.
        if (editButton != null)
            return;
        editButton = new TextView(this);
        editButton.setText(text);
        editButton.setTextSize(14);
        editButton.setGravity(Gravity.CENTER);
        editButton.setOnClickListener(listener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(this, 50),
                DensityUtils.dpToPx(this, 50));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The button is added only when the title bar has a right-hand container, which is then
        // made visible.
        if (titleBar.getRightBtnContainer() != null) {
            titleBar.getRightBtnContainer().addView(editButton);
            titleBar.getRightBtnContainer().setVisibility(View.VISIBLE);
        }
    }

    public View.OnClickListener editClickListener = new View.OnClickListener() { // 绑定点击事件
        @Override
        public void onClick(View v) {
            // Only the edit button toggles select mode, so onToast's performClick on it also exits
            // the mode.
            if (v == editButton) {
                adapter.setSelectMode(!adapter.isSelectMode());
                // Pull-to-load is disabled while rows are being selected and enabled again on
                // exit.
                pullRefreshList.setPullLoadEnabled(!adapter.isSelectMode());
                editButton.setText(adapter.isSelectMode() ? "取消" : "编辑");
                refreshEditMode();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 非目标用户不到删除按钮
     */
    public final void refreshEditMode() {
        if (!adapter.isCheckable())
            return;
        // For example, 5 rows with 2 checked give an enabled "删除(2)" button and the label "全选";
        // with no rows checked the button reads "删除" and is disabled.
        if (adapter.isSelectMode()) {
            editLayout.setVisibility(View.VISIBLE);
            int count = 0;
            for (int i = 0; i < relations.size(); i++) {
                if (relations.get(i).is_checked)
                    count++;
            }
            updateDeleteButton("删除" + (count > 0 ? "(" + count + ")" : ""), count > 0);
            // An empty list also counts as all selected, because 0 equals the list size.
            selectAllButton.setText(count == relations.size() ? "取消全选" : "全选");
        } else {
            editLayout.setVisibility(View.GONE);
            // Leaving select mode clears every checked flag, so the next session starts with
            // nothing selected.
            for (int i = 0; i < relations.size(); i++) {
                relations.get(i).is_checked = false;
            }

        }
    }

    public final void updateDeleteButton(String text, boolean enable) {
        // Blank text leaves the button unchanged; otherwise the color, enabled state and text
        // change together.
        if (StringUtils.isBlank(text))
            return;
        deleteButton.setTextColor(getResources().getColor(enable ? R.color.gray_333 : R.color.grey));
        deleteButton.setEnabled(enable);
        deleteButton.setText(text);
    }
}
