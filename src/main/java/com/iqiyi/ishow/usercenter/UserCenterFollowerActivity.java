/*
 * Displays a user's followers as a paged list, ten rows per page, fetched from RelationPresenter
 * with the account's auth cookie. When the viewer opens their own follower list, it also lets them
 * select rows and remove those followers. The presenter reports back through the UserRelationView
 * callbacks (showRelationList, showError, showEmpty, setFollowState, onUserRemoved), and the
 * adapter reports row taps, long presses and follow-button clicks through RelationActionListener.
 * relationList, currentPage, pageInfo, editMode and allSelected are shared by the scroll listener,
 * the presenter callbacks and the edit controls: page 1 replaces the list and later pages append
 * to it. onCreate must look up the views and create relationList before parseIntentData builds the
 * adapter over that list and wires the listeners.
 */
package com.iqiyi.ishow.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.UserCenterRelation;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.CommonToActivityIntent;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.usercenter.xListView.XListView;
import com.iqiyi.ishow.usermsgcenter.UserMessageActivity;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.PingbackReporter;
import app.widget.RelationPresenter;
import app.widget.UserRelationView;
import app.account2.ServiceConfig;
import app.util4.DateUtils2;
import app.util4.ToastHelper;

public class UserCenterFollowerActivity extends BaseTitleActivity
        implements UserRelationView, XListView.OnRefreshListener,
        UserRelationAdapter.RelationActionListener, View.OnClickListener {
    public String title = "";
    public UserRelationAdapter adapter;
    public RelationPresenter presenter;
    public String userId;
    public List<UserCenterRelation.UserRelationPerson> relationList;
    public XListView listView;
    /**
     * 1-based number of the last page requested. The scroll listener increments it before each
     * request, and onCreate, onRefresh, onReload and showEmpty reset it to 1, so showRelationList
     * can tell a first page from an appended one.
     */
    public int currentPage = 1;
    /**
     * Row index saved by onFollowClick; setFollowState later writes the new follow flag into this
     * row.
     */
    public int clickedPosition;
    /**
     * Paging data from the latest showRelationList. It stays null until the first page arrives,
     * which keeps the scroll listener from requesting more.
     */
    public PageInfo pageInfo;
    /**
     * Centred spinner added below the list while a next page loads; showRelationList and showError
     * remove it.
     */
    public LinearLayout footerView;
    /**
     * One map reused for every click pingback; each send overwrites the same three keys first.
     */
    public Map<String, String> statParams = new HashMap<>();
    public LinearLayout editLayout;
    public TextView deleteButton;
    public TextView selectAllButton;
    /**
     * True while rows are selectable. setEditMode takes the opposite value: passing false shows
     * the selection controls.
     */
    public boolean editMode = false;
    public boolean allSelected = false;
    /**
     * Set in parseIntentData; onRightViewClicked, setEditMode and refreshSelectionState do nothing
     * while it is false.
     */
    public boolean isSelfProfile = false;
    public CommonToActivityIntent commonIntent;

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Load the next page once the end of the loaded pages (plus header and footer) is visible
            if (firstVisibleItem + visibleItemCount == 2 + currentPage * 10) {
                if (pageInfo != null) {
                    // Pages past total_page are never requested. ++currentPage advances before the
                    // call so showRelationList appends instead of clearing; with page 1 loaded,
                    // the sum reaches 12 and page 2 is requested.
                    if (currentPage < pageInfo.total_page) {
                        listView.addFooterView(footerView);
                        presenter.loadFollowers(userId, ++currentPage, 10, ServiceConfig.getInstance().getAccount().getAuthCookie());
                    }
                }
            }
        }
    };

    /**
     * A long press removes one follower: the count is fixed at 1, is_fake is passed as true so the
     * short confirmation text is used, and the single user id becomes the id list.
     */
    @Override
    public void onLongPress(final String userId, boolean is_fake) {
        deleteUsers(1, true, userId);
    }

    @Override
    public void onRelationClick(String userId, boolean is_fake, boolean is_living) {
        // In the viewer's own list, a tap on an is_fake row only recounts the checked rows; any
        // other tap logs a click and opens the live room if the user is live, otherwise their
        // profile.
        if (is_fake && isSelfProfile) {
            refreshSelectionState();
        } else {
            statParams.put("rpage", "xc_center_fans");
            statParams.put("block", "xc_myfans");
            statParams.put("rseat", "xc_myfans_ancher");
            PingbackReporter.sendClickEvent(statParams);
            if (is_living) {
                LiveRoomIntent intent = new LiveRoomIntent(null, userId, null, "xc_center_fans");
                QXRoute.toLiveRoomActivity(this, intent);
            } else ServiceConfig.getInstance().getRouter().toUserProfile(this, userId);
        }
    }

    /**
     * Also used by deleteUsers to show its nothing-selected warning.
     */
    @Override
    public void onFollowResult(String msg, int length) {
        Toast.makeText(this, msg, length).show();
    }

    @Override
    public void onFollowClick(int position, final String userId, final String is_follow) {
        // Logged-out users are sent to login and no follow state changes.
        if (!ServiceConfig.getInstance().getAccount().isLogin()) {
            ServiceConfig.getInstance().getRouter().toLogin(this);
        } else {
            clickedPosition = position;
            // An existing follow ("1") needs confirmation in a dialog before unfollowing;
            // otherwise the follow request goes out at once with a click pingback.
            if ("1".equals(is_follow)) {
                final ConfirmDialog dialog = new ConfirmDialog(this.getActivity());
                dialog.setTitle(R.string.attention_dialog_title);
                dialog.setOkListener(new ConfirmDialog.OkListener() {
                    @Override
                    public void onOkBtnClicked() {
                        if (null != presenter) presenter.unfollow(userId);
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
            } else {
                presenter.follow(userId);
                statParams.put("rpage", "xc_center_fans");
                statParams.put("block", "xc_myfans");
                statParams.put("rseat", "xc_myfans_follow");
                PingbackReporter.sendClickEvent(statParams);
            }
        }
    }

    /**
     * Joins the user_id of every checked row with commas and trims the last comma: checked ids a
     * and c give "a,c", and nothing checked gives an empty string.
     */
    public String getSelectedUserIds() {
        StringBuffer ids = new StringBuffer("");
        if (relationList != null) {
            for (int i = 0; i < relationList.size(); i++) {
                if (relationList.get(i).is_checked) ids.append(relationList.get(i).user_id + ",");
            }
        }
        return ids.toString().substring(0, ids.toString().length() > 0 ? ids.toString().length() - 1 : 0);
    }

    /**
     * Number of checked rows; 0 when the list is null or empty.
     */
    public int getCheckedCount() {
        int count = 0;
        if (relationList != null) {
            for (int i = 0; i < relationList.size(); i++) {
                if (relationList.get(i).is_checked) count++;
            }
        }
        return count;
    }

    /**
     * Chooses the user and title from the launch intent, decides isSelfProfile, then builds the
     * adapter over the shared relationList and wires the list and button listeners. An exception
     * while reading the intent is only printed, so the adapter setup below still runs.
     */
    public void parseIntentData() {
        boolean isShowNewFans = false;
        try {
            commonIntent = parseIntent(getIntent(), CommonToActivityIntent.class);
            if (commonIntent != null) {
                // userId keeps the account id set in onCreate unless the intent names a user.
                if (!TextUtils.isEmpty(commonIntent.getUser_id())) userId = commonIntent.getUser_id();
                if (!TextUtils.isEmpty(commonIntent.getTitle())) {
                    title = commonIntent.getTitle();
                    setTitle(title);
                } else setTitle(R.string.user_center_followers_title);
                // It is the viewer's own list only when the intent's user is the logged-in account
                // and the new-fans flag is off.
                if (StringUtils.equalsNullable(userId, ServiceConfig.getInstance().getAccount().getUserId()) &&
                        !commonIntent.isShowNewFans()) {
                    isSelfProfile = true;
                }
                isShowNewFans = commonIntent.isShowNewFans();
            }
            if (isSelfProfile) {
                // The edit button starts disabled; setEditMode enables it once rows exist.
                setRightViewEnabled(false);
                setRightText(getString(R.string.user_center_follower_edit), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new UserRelationAdapter(this, relationList, R.layout.user_center_relation_editable_item);
        adapter.setCheckable(isSelfProfile);
        adapter.setShowTime(isShowNewFans);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(scrollListener);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Builds the footer spinner, looks up views, sets userId to the logged-in account, then lets
     * parseIntentData override it before the first page request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_follower);

        // The spinner is 30x30 inside a 50x50 slot, centred in a horizontal row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(50, 50);
        footerView = new LinearLayout(this);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ishow_common_progress));
        footerView.addView(progressBar, layoutParams);
        footerView.setGravity(Gravity.CENTER);

        setTitleBarColor(R.color.white);
        listView = (XListView) findViewById(R.id.follower_listView);
        editLayout = (LinearLayout) findViewById(R.id.follower_edit_layout);
        deleteButton = (TextView) findViewById(R.id.follower_del);
        selectAllButton = (TextView) findViewById(R.id.follower_selectall);
        relationList = new ArrayList<>();
        userId = ServiceConfig.getInstance().getAccount().getUserId();
        presenter = new RelationPresenter(this);
        // Must follow the view lookups and the list creation, because it builds the adapter over
        // relationList and sets listeners on listView and both buttons.
        parseIntentData();
        showLoadingView();
        currentPage = 1;
        // Pull gestures stay off until a page is shown; showListState turns pull-to-refresh on.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        presenter.loadFollowers(userId, currentPage, 10, ServiceConfig.getInstance().getAccount().getAuthCookie());
        UserMessageActivity.markTabAsRead("1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeLoadingView();
    }

    /**
     * Pull-to-refresh restarts from page 1, so the next showRelationList replaces the list.
     */
    @Override
    public void onRefresh() {
        listView.setRefreshTime(DateUtils2.getCurrentDateTime());
        currentPage = 1;
        presenter.loadFollowers(userId, currentPage, 10, ServiceConfig.getInstance().getAccount().getAuthCookie());
    }

    /**
     * Same first-page reload as onRefresh, without stamping the refresh time.
     */
    @Override
    public void onReload() {
        currentPage = 1;
        presenter.loadFollowers(userId, currentPage, 10, ServiceConfig.getInstance().getAccount().getAuthCookie());
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "xc_center_fans");
        PingbackReporter.sendPageShowWithParams(params);
    }

    /**
     * Toggles selection mode: setEditMode receives the value before the flip, so from false it
     * enters selection mode and editMode becomes true, and from true it leaves.
     */
    @Override
    public void onRightViewClicked(View rightView) {
        if (!isSelfProfile) return;
        setEditMode(editMode);
        editMode = !editMode;
    }

    @Override
    public void onUserRemoved(String nickName) {
        ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, nickName);
    }

    /**
     * Stops the loading animation and the list's refresh and load-more indicators, and recounts
     * the selection.
     */
    @Override
    public void showError(String message) {
        stopLoadingAnimation();
        refreshSelectionState();
        if (null != listView) {
            // A failed next-page load leaves the spinner footer attached; drop it and step the
            // page back so scrolling can request it again.
            if (listView.removeFooterView(footerView) && currentPage > 1) currentPage--;
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /**
     * Leaves selection mode and clears every check mark: editMode false then setEditMode(true)
     * unchecks all rows and hides the edit bar. It then reloads page 1 behind the loading view.
     */
    @Override
    public void showEmpty() {
        showLoadingView();
        allSelected = false;
        editMode = false;
        refreshSelectionState();
        setEditMode(!editMode);
        currentPage = 1;
        presenter.loadFollowers(userId, currentPage, 10, ServiceConfig.getInstance().getAccount().getAuthCookie());
    }

    /**
     * Asks for confirmation, then passes the comma-separated ids to presenter.removeFans. is_fake
     * picks the short text; otherwise the count fills the delete-tips string, so three selected
     * rows show it with 3. Cancel does nothing.
     */
    public void deleteUsers(int count, boolean is_fake, final String ids) {
        String deleteTips;
        // Nothing selected, or no ids, only shows a warning.
        if (count < 1 || TextUtils.isEmpty(ids)) {
            onFollowResult(getString(R.string.user_center_follower_warning), Toast.LENGTH_SHORT);
        } else {
            if (is_fake) {
                deleteTips = getString(R.string.user_center_follower_delete_tips_short);
            } else {
                deleteTips = String.format(getString(R.string.user_center_follower_delete_tips), count);
            }
            new AlertDialog.Builder(this)
                    .setMessage(deleteTips)
                    .setNegativeButton(getString(R.string.user_center_follower_cancle), null)
                    .setPositiveButton(getString(R.string.user_center_follower_delete), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (null != presenter) presenter.removeFans(ServiceConfig.getInstance().getAccount().getAuthCookie(), ids);
                        }
                    })
                    .show();
        }
    }

    /**
     * Empty text leaves the button untouched; otherwise the colour follows enable, gray_333 when
     * enabled and grey when not.
     */
    public void updateDeleteButton(String text, boolean enable) {
        if (deleteButton != null && !TextUtils.isEmpty(text)) {
            deleteButton.setTextColor(getResources().getColor(enable ? R.color.gray_333 : R.color.grey));
            deleteButton.setEnabled(enable);
            deleteButton.setText(text);
        }
    }

    public void updateSelectAllText(String text) {
        if (selectAllButton != null && !TextUtils.isEmpty(text)) {
            selectAllButton.setText(text);
        }
    }

    /**
     * Shows a success toast, then writes "1" or "0" into the row stored in clickedPosition, so it
     * depends on a prior onFollowClick.
     */
    @Override
    public void setFollowState(String nickName, boolean is_follow) {
        ToastHelper.showLayoutMessage(R.layout.qiyi_toast_style, (is_follow ? "关注成功" : "取消关注成功"));
        relationList.get(clickedPosition).is_follow = is_follow ? "1" : "0";
        adapter.notifyDataSetChanged();
    }

    /**
     * Checks or unchecks every loaded row and relabels both buttons. With isChecked true and 7
     * rows, the delete button shows the delete text plus "(7)" and is enabled. Unchecking, or an
     * empty list, gives the plain text and a disabled button. Nothing happens when relationList is
     * null.
     */
    public void setAllChecked(boolean isChecked) {
        if (relationList != null) {
            boolean enable = false;
            for (int i = 0; i < relationList.size(); i++) {
                relationList.get(i).is_checked = isChecked;
            }
            adapter.notifyDataSetChanged();
            updateSelectAllText(getString(isChecked ? R.string.user_center_follower_unselectall : R.string.user_center_follower_selectall));
            int checkedCount = isChecked && relationList.size() > 0 ? relationList.size() : 0;
            updateDeleteButton(
                    getString(R.string.user_center_follower_delete) + (checkedCount > 0 ? "(" + checkedCount + ")" : ""),
                    checkedCount > 0 ? true : enable);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.follower_selectall) {
            // allSelected flips on each tap; refreshSelectionState also resets it when rows are
            // checked one at a time.
            allSelected = !allSelected;
            setAllChecked(allSelected);
        } else if (id == R.id.follower_del) {
            deleteUsers(getCheckedCount(), false, getSelectedUserIds());
        }
    }

    /**
     * Page 1 replaces the list and later pages append. The footer spinner is dropped and the
     * selection recounted. setEditMode(!editMode) reapplies the current mode to the new rows:
     * outside selection mode it unchecks all rows and enables the edit button only when the list
     * has rows.
     */
    @Override
    public void showRelationList(ArrayList<UserCenterRelation.UserRelationPerson> data, PageInfo pageInfo) {
        if (currentPage == 1) relationList.clear();
        relationList.addAll(data);
        this.pageInfo = pageInfo;
        listView.removeFooterView(footerView);
        refreshSelectionState();
        setEditMode(!editMode);
        if (relationList.size() > 0) showListState();
        else showEmptyState();

        if (null != listView) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /**
     * Works only in selection mode on the viewer's own list. Example: 3 of 5 rows checked give the
     * delete text plus "(3)", enabled, with the select-all label. When every row is checked,
     * including an empty list where 0 equals 0, allSelected becomes true and the button offers
     * unselect-all.
     */
    public void refreshSelectionState() {
        if (!isSelfProfile) return;
        int checkedCount = 0;
        if (relationList != null && editMode) {
            for (int i = 0; i < relationList.size(); i++) {
                if (relationList.get(i).is_checked) checkedCount++;
            }
            updateDeleteButton(
                    getString(R.string.user_center_follower_delete) + (checkedCount > 0 ? "(" + checkedCount + ")" : ""),
                    checkedCount > 0);
            if (checkedCount != relationList.size()) {
                allSelected = false;
                updateSelectAllText(getString(R.string.user_center_follower_selectall));
            } else {
                allSelected = true;
                updateSelectAllText(getString(R.string.user_center_follower_unselectall));
            }
        }
    }

    /**
     * The argument is the opposite of the resulting mode. False shows the edit bar and checkboxes
     * with a cancel button. True hides them, unchecks every row through setAllChecked and shows
     * the edit button, enabled only when rows exist.
     */
    public void setEditMode(boolean edit) {
        if (!isSelfProfile) return;
        if (!edit) {
            setRightText(getString(R.string.user_center_follower_cancle), true);
            if (adapter != null && editLayout != null) {
                adapter.setSelectMode(true);
                adapter.notifyDataSetChanged();
                editLayout.setVisibility(View.VISIBLE);
            }
        } else {
            setRightViewEnabled(relationList != null && relationList.size() != 0);
            setRightText(getString(R.string.user_center_follower_edit), true);
            if (adapter != null && editLayout != null) {
                adapter.setSelectMode(false);
                setAllChecked(false);
                editLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When reached from showRelationList on the viewer's own list, setEditMode has already
     * notified the adapter, so only other lists notify it here.
     */
    public final void showListState() {
        removeLoadingView();
        listView.setVisibility(View.VISIBLE);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        if (isSelfProfile) return;
        adapter.notifyDataSetChanged();
    }

    /**
     * New-fans mode and untitled lists both show user_center_follower_empty; titled lists use
     * user_center_follower_empty02.
     */
    public final void showEmptyState() {
        listView.setVisibility(View.GONE);
        if (commonIntent != null && commonIntent.isShowNewFans()) {
            setLoadingProgress(R.drawable.blankpage_img_smaillfail, R.string.user_center_follower_empty);
        } else if (!TextUtils.isEmpty(title)) setLoadingProgress(R.drawable.blankpage_img_smaillfail, R.string.user_center_follower_empty02);
        else setLoadingProgress(R.drawable.blankpage_img_smaillfail, R.string.user_center_follower_empty);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }
}
