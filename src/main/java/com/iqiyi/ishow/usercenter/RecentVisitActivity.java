/*
 * Shows the user's recently visited anchors, using a paged server history when logged in and a
 * locally stored record list otherwise, and falls back to a recommended-anchor list when there is
 * no history. Server results arrive through NotificationCenter callbacks in
 * didReceivedNotification, which fill the shared visitItems list that the UserCenterAdapter
 * renders. Edit mode, entered from the title bar's right button, turns the rows into checkboxes
 * and lets the user select rows and delete them. The scroll listener pages further history in,
 * pull-down refresh restarts at page one, and reloadOnRestart decides whether returning from a
 * live room reloads the list.
 */
package com.iqiyi.ishow.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.PingbackReporter;
import app.base2.BaseTitleBarActivity;
import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;
import app.adapter.OnItemClickListener;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.widget.RecommendAnchorAdapter;
import app.widget.UserCenterAdapter;
import app.widget.VisitRecordManager;

import com.iqiyi.ishow.beans.PageInfoEntity;
import com.iqiyi.ishow.beans.RecentVisitData;
import com.iqiyi.ishow.beans.RecommondAnchorItem;
import com.iqiyi.ishow.beans.UserCenterData;
import com.iqiyi.ishow.beans.VisitRecord;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.LinearLayoutManagerWrapper;
import com.iqiyi.ishow.view.QXEditableTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RecentVisitActivity extends BaseTitleBarActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    public QXEditableTitleBar titleBar;
    public RelativeLayout historyLayout;
    public PullToRefreshVerticalRecyclerView refreshView;
    public RecyclerView recordRecyclerView;
    public RecyclerView anchorRecyclerView;
    public LinearLayout editBar;
    public TextView selectAllText, deleteText;
    public LinearLayout loginLayout;
    /**
     * Shows its loading state from findViews until showListView or showEmptyView hides it.
     */
    public CommonPageStatusView statusView;
    /**
     * Created lazily by showListView and bound to visitItems itself, so later changes to the list
     * only need a notify call.
     */
    public UserCenterAdapter adapter;
    public RecommendAnchorAdapter anchorAdapter;

    /**
     * Set when a live room is opened from this page and cleared in onResume. Because onRestart
     * runs before onResume on return, the flag set by the click is still visible there.
     */
    public boolean reloadOnRestart;

    /**
     * One list serves both modes: server items (RecentVisitItem) when logged in, local VisitRecord
     * items for guests.
     */
    public ArrayList<UserCenterData> visitItems = new ArrayList<>();
    /**
     * canLoadMore gates scroll paging and is false while editing, so rows do not shift under a
     * selection.
     */
    public boolean canLoadMore = true, editMode = false;
    /**
     * Stays null until the first history page arrives and is reset to null by the 2021 case. While
     * it is null, scroll paging does nothing.
     */
    public PageInfoEntity pageEntity;
    public int pageIndex = 1;
    /**
     * Used only as the count of recommended anchors to request; history pages are requested 10 at
     * a time.
     */
    public static int pageSize = 12;

    public ArrayList<RecommondAnchorItem> anchorItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_recent_visit);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (!reloadOnRestart) {
            return;
        }
        loadRecentVisits();
    }

    /**
     * Requests the next history page when the last row scrolls into view.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.Adapter adapterIn = recyclerView.getAdapter();
            if (null == adapterIn || adapterIn.getItemCount() == 0) {
                return;
            } else if (canLoadMore) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // totalItems is really the number of attached child views, and lastItem is the
                // total item count.
                int totalItems = layoutManager.getChildCount(), lastItem = layoutManager.getItemCount();
                //若页面滑动到底端
                if (totalItems + layoutManager.findFirstVisibleItemPosition() >= lastItem) {
                    if (pageEntity != null) {
                        if (pageIndex < pageEntity.getTotalPage()) { //若该页不是最后一页
                            adapter.showFooterProgress(true);
                            // pageIndex is incremented before the request, so the 2176 result is
                            // appended rather than replacing the list.
                            ShowRequests.loadVisitHistory(ServiceConfig.getInstance().getConSource().getUserId(), (++pageIndex), 10);
                        }
                    }
                }

            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    @Override
    public void findViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setText(getString(R.string.user_info_btn_recent_visit));
        titleBar.getRightBtnContainer().setOnClickListener(this);
        titleBar.setViewVisible(R.id.back_btn, true);
        titleBar.setViewVisible(R.id.right_btn_container, true);
        titleBar.setEditState(true);
        historyLayout = findViewById(R.id.recent_visit_page_have_history_relativelayout);
        refreshView = findViewById(R.id.fragment_recent_visit_page_have_history);
        refreshView.setOnRefreshListener(this);
        refreshView.setPullRefreshEnabled(true);
        anchorRecyclerView = findViewById(R.id.fragment_recent_visit_page_have_no_history_listview);
        anchorRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));

        editBar = (LinearLayout) findViewById(R.id.recent_visit_page_have_history_LinearLayout);
        selectAllText = (TextView) findViewById(R.id.activity_recent_visit_cancel_all);
        deleteText = (TextView) findViewById(R.id.activity_recent_visit_cancel_delete);
        loginLayout = (LinearLayout) findViewById(R.id.fragment_page_recent_visit_login);
        statusView = (CommonPageStatusView) findViewById(R.id.recent_visit_statusview);
        statusView.showLoading();
        // The list inside the pull-to-refresh wrapper is the one that gets the adapter and the
        // paging listener.
        recordRecyclerView = refreshView.getRefreshableView();
        recordRecyclerView.addOnScrollListener(scrollListener);
        deleteText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        loadRecentVisits();
    }

    /**
     * Logged-in loads only send the request, and the 2176 notification fills the list. Guest loads
     * hand the locally stored records to ShowRequests.saveVisitRecords and fill the list from its
     * callback.
     */
    public final void loadRecentVisits() {
        if (ServiceConfig.getInstance().getConSource().isLogin()) {
            pageIndex = 1;
            ShowRequests.loadVisitHistory(ServiceConfig.getInstance().getConSource().getUserId(), pageIndex, 10);
        } else {
            List<VisitRecord> records = new ArrayList<VisitRecord>();
            records.addAll(VisitRecordManager.getInstance().queryRecords(this));
            ShowRequests.saveVisitRecords(new ShowRequests.VisitRecordCallback<List<VisitRecord>>() {
                @Override
                public void onFailure3() {
                    showEmptyView();
                }

                @Override
                public void onSuccess(List<VisitRecord> data) {
                    // The list is cleared and notified before the new data is added, so the
                    // adapter never sees stale rows mixed with the new ones.
                    visitItems.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    visitItems.addAll(data);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    if (data.size() == 0) {
                        showEmptyView();
                    } else {
                        showListView();
                    }
                }
            }, records);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (!ServiceConfig.getInstance().getConSource().isLogin()) {
            loadRecentVisits();
            this.refreshView.onPullDownRefreshComplete();
            return;
        }
        pageIndex = 1;
        ShowRequests.loadVisitHistory(ServiceConfig.getInstance().getConSource().getUserId(), pageIndex, 10);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    public boolean allSelected = false;
    /**
     * Number of checked rows, shown in the delete label as "Delete(n)".
     */
    public int selectedCount = 0;
    public int unselectableCount = 0;

    /**
     * Selects or clears every selectable row and updates both action labels. Example: 8 rows, of
     * which 2 are type 5, gives unselectableCount 2 and selectedCount 6. A row is also counted as
     * unselectable when no adapter exists yet.
     */
    public final void toggleSelectAll() {
        if (!allSelected) {
            unselectableCount = 0;
            for (int i = 0; i < visitItems.size(); i++) {
                UserCenterData visit = visitItems.get(i);
                // type 5 items cannot be selected
                if (visit.getType() != 5 && adapter != null) {
                    adapter.setSelected(visit, Boolean.TRUE);
                } else {
                    unselectableCount++;
                }
            }
            selectedCount = visitItems.size() - unselectableCount;
            allSelected = true;
            selectAllText.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_cancel_all));
        } else {
            for (int i = 0; i < visitItems.size(); i++) {
                UserCenterData visit = visitItems.get(i);
                if (visit.getType() != 5 && adapter != null) {
                    adapter.setSelected(visit, Boolean.FALSE);
                }
            }
            allSelected = false;
            selectAllText.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_select_all));
            selectedCount = 0;
            unselectableCount = 0;
        }
        if (selectedCount > 0) {
            deleteText.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_delete) + "(" + selectedCount + ")");
            deleteText.setSelected(true);
        } else {
            deleteText.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_delete));
            deleteText.setSelected(false);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onItemClick(ViewGroup parent, View view, UserCenterData visitItem, int position) {
        boolean isLive = true;
        // In edit mode a tap toggles the row's checkbox and keeps selectedCount, the delete label
        // and the select-all label in step.
        if (editMode) {
            if (view == null) {
                // Without a row view, a fresh one is inflated so the checkbox check below still
                // has a view to read.
                view = getActivity().getLayoutInflater().inflate(R.layout.user_center_common_item, null);
            }
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cancel_attention_item_selected);
            if (checkBox.isChecked()) {
                // The floor at zero keeps the count from going negative after a select-all that
                // skipped rows.
                if (selectedCount > 0) {
                    selectedCount--;

                }
                if (selectedCount > 0) {
                    deleteText.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_delete) + "(" + selectedCount + ")");
                    deleteText.setSelected(true);
                } else {
                    deleteText.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_delete));
                    deleteText.setSelected(false);
                }
                checkBox.setChecked(false);
                if (adapter != null) {
                    adapter.setSelected(visitItem, Boolean.FALSE);
                }
            } else {
                selectedCount++;
                deleteText.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_delete) + "(" + selectedCount + ")");
                deleteText.setSelected(true);
                checkBox.setChecked(true);
                if (adapter != null) {
                    adapter.setSelected(visitItem, Boolean.TRUE);
                }
            }

            // The comparison uses the full list size, unselectable rows included.
            if (selectedCount != visitItems.size()) {
                allSelected = false;
                selectAllText.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_select_all));
            } else {
                allSelected = true;
                selectAllText.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_cancel_all));
            }

        } else {
            // Outside edit mode the tap opens the anchor's live room. Type 2 rows are server items
            // and type 6 rows are local records. Any other type opens anchor "0" with isLive left
            // true.
            String anchorId = "0";
            int type = visitItem.getType();
            if (2 == type) {
                RecentVisitData.RecentVisitItem item = (RecentVisitData.RecentVisitItem) visitItem;
                anchorId = item.anchorId;
                isLive = "1".equals(item.isLive);
            } else if (6 == type) {
                VisitRecord item = (VisitRecord) visitItem;
                anchorId = item.anchorId;
                isLive = item.status == 1;
            }
            // Only a live room triggers a reload on return, since live state is what the list
            // sorts by.
            reloadOnRestart = isLive;
            QXRoute.toLiveRoomActivity(getActivity(), new LiveRoomIntent(null, anchorId, "16090119", false), isLive);
        }
        if (null != adapter) {
            adapter.setSelectable(editMode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the checked rows. Logged in, it sends the selected rooms to the server; as a guest,
     * it removes them from the local store.
     */
    public final void deleteSelected() throws JSONException {
        if (ServiceConfig.getInstance().getConSource().isLogin()) {
            String anchorIds = null;
            int removeCount = 0;
            for (int i = 0; i < visitItems.size(); i++) {
                UserCenterData visitItem = visitItems.get(i);
                if (visitItem instanceof RecentVisitData.RecentVisitItem) {
                    RecentVisitData.RecentVisitItem item = (RecentVisitData.RecentVisitItem) visitItem;
                    // The server delete is keyed by roomId, not anchorId, joined with commas, e.g.
                    // "r1,r2".
                    String anchorId = item.roomId;
                    if (adapter.isSelected(visitItem)) {
                        if (anchorIds == null) {
                            anchorIds = anchorId;
                        } else {
                            anchorIds += "," + anchorId;
                        }
                        visitItems.remove(i);
                        adapter.notifyDataSetChanged();
                        // Stepping back re-checks the index that the next row has just shifted
                        // into. Example: with rows A and B both selected, A is removed at 0, i
                        // returns to 0, and B is removed there too.
                        i--;
                        removeCount++;
                    }
                }
            }
            if (removeCount == 0) {
                // With nothing selected the page stays in edit mode.
                return;
            } else {
                // Only the flag and pull-to-refresh change here. The title bar, edit bar and
                // adapter selectability are restored in the 2021 branch.
                editMode = false;
                refreshView.setPullRefreshEnabled(true);
                ShowRequests.deleteVisitHistory2(anchorIds);
            }
        } else {
            List<UserCenterData> deleteItems = new ArrayList<>();
            for (int i = 0; i < visitItems.size(); i++) {
                UserCenterData visitItem = visitItems.get(i);
                // The cast holds because the guest list is filled from the saveVisitRecords
                // callback with VisitRecord items.
                if (adapter.isSelected(visitItem)) {
                    VisitRecordManager.getInstance().deleteRecord(this, (VisitRecord) visitItem);
                    // Rows are collected and removed after the loop so the indices stay valid
                    // while iterating.
                    deleteItems.add(visitItem);
                }
            }
            editMode = false;
            refreshView.setPullRefreshEnabled(true);
            titleBar.setEditState(true);
            titleBar.setViewVisible(R.id.back_btn, true);
            editBar.setVisibility(View.GONE);
            visitItems.removeAll(deleteItems);
            adapter.setSelectable(editMode);
            adapter.notifyDataSetChanged();

            if (visitItems.size() == 0) {
                showEmptyView();
            }
        }
    }

    /**
     * Switches between browsing and editing. Entering resets the selection counters and disables
     * paging and pull refresh, and leaving clears the adapter's selection and re-enables them.
     */
    public final void toggleEditMode() {
        if (editMode) {
            editMode = false;
            canLoadMore = true;
            if (null != editBar) {
                editBar.setVisibility(View.GONE);
            }
            if (null != titleBar) {
                titleBar.setEditState(true);
                titleBar.setViewVisible(R.id.back_btn, true);
            }
            if (null != refreshView) {
                refreshView.setPullRefreshEnabled(true);
            }
            if (null != adapter) {
                adapter.clearSelection();
            }
        } else {
            editMode = true;
            canLoadMore = false;
            selectedCount = 0;
            selectAllText.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_select_all));
            allSelected = false;

            if (null != titleBar) {
                titleBar.setEditState(false);
                titleBar.setViewVisible(R.id.back_btn, false);
            }
            if (null != editBar) {
                editBar.setVisibility(View.VISIBLE);
            }
            if (null != deleteText) {
                deleteText.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_delete));
                deleteText.setSelected(false);
                deleteText.setOnClickListener(this);
            }
            if (null != refreshView) {
                refreshView.setPullRefreshEnabled(false);
            }
        }
        unselectableCount = 0;

        if (null != adapter) {
            adapter.setSelectable(editMode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Swaps the history list for the recommendation list and hides the edit button, since there is
     * nothing to edit. The anchors requested here come back as notification 2177.
     */
    public final void showEmptyView() {
        historyLayout.setVisibility(View.GONE);
        anchorRecyclerView.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
        statusView.hide();
        titleBar.setViewVisible(R.id.right_btn_container, false);
        ShowRequests.loadRecommendAnchors(pageSize);
    }

    /**
     * Shows the history and re-enables the edit button, and creates the adapter on first use.
     */
    public final void showListView() {
        historyLayout.setVisibility(View.VISIBLE);
        anchorRecyclerView.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        statusView.hide();
        titleBar.setViewVisible(R.id.right_btn_container, true);
        titleBar.setEditState(true);
        if (null == adapter) {
            adapter = new UserCenterAdapter(this, visitItems);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view,
                                        Object object, int position) {
                    RecentVisitActivity.this.onItemClick(parent, view, (UserCenterData) object, position);
                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view,
                                               Object object, int position) {
                    return false;
                }
            });
            recordRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Hides the footer spinner that the scroll listener turned on before requesting a page.
        adapter.showFooterProgress(false);
    }

    /**
     * Builds the recommendation list from the 2177 payload. values[0] is copied rather than used
     * directly.
     */
    public final void showRecommendList(Object... values) {
        if (values == null || values[0] == null) return;
        ArrayList<RecommondAnchorItem> list = new ArrayList<>();
        list.addAll((ArrayList<RecommondAnchorItem>) values[0]);
        anchorItems = list;
        // A blank item is put at position 0 as a header row, which is why taps at position 0 are
        // ignored below.
        anchorItems.add(0, new RecommondAnchorItem());
        anchorAdapter = new RecommendAnchorAdapter(getActivity(), anchorItems, "visit");
        anchorRecyclerView.setAdapter(anchorAdapter);
        anchorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object object, int position) {
                if (position == 0) return;
                RecommondAnchorItem item = (RecommondAnchorItem) object;
                String id = item.getAnchorId();
                // The last argument is true only when the anchor has live info and its full-live
                // flag is "0".
                QXRoute.toLiveRoomActivity(getActivity(), new LiveRoomIntent(null, id, "16090119", false), item.getLiveInfo() != null && "0".equals(item.getLiveInfo().getIsFullLive()));

                reloadOnRestart = true;
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object object, int position) {
                return false;
            }
        });
    }

    @Override
    public void pluginMinAppsconfig() {
        super.pluginMinAppsconfig();
        getTitleBar().setTitle(getString(R.string.user_info_btn_recent_visit));
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2176);
        NotificationCenter.getInstance().addObserver(this, 1943);
        NotificationCenter.getInstance().addObserver(this, 2177);
        NotificationCenter.getInstance().addObserver(this, 1944);
        NotificationCenter.getInstance().addObserver(this, 2021);
        NotificationCenter.getInstance().addObserver(this, 1930);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2176);
        NotificationCenter.getInstance().removeObserver(this, 1943);
        NotificationCenter.getInstance().removeObserver(this, 2177);
        NotificationCenter.getInstance().removeObserver(this, 1944);
        NotificationCenter.getInstance().removeObserver(this, 2021);
        NotificationCenter.getInstance().removeObserver(this, 1930);
    }

    @Override
    public void didReceivedNotification(int operation, Object... values) {
        super.didReceivedNotification(operation, values);
        switch (operation) {
            case 2021: {
                // leave edit mode and reload the history
                titleBar.setEditState(true);
                titleBar.setViewVisible(R.id.back_btn, true);
                editBar.setVisibility(View.GONE);
                if (null != adapter) {
                    adapter.setSelectable(false);
                }
                canLoadMore = true;
                // The page count is read only when the index is past page one and the list is
                // empty. In that case the empty view is shown instead of reloading.
                if (pageIndex != 1 && visitItems.size() == 0 && pageIndex >= pageEntity.getTotalPage()) {
                    showEmptyView();
                } else {
                    pageIndex = 1;
                    pageEntity = null;
                    ShowRequests.loadVisitHistory(ServiceConfig.getInstance().getConSource().getUserId(), pageIndex, 10);
                }
            }
            break;
            case 2176: {
                // a page of visit history: items and page info
                if (values == null || values[0] == null)
                    return;
                // Page one replaces the list and ends a pending pull refresh, while later pages
                // are appended.
                if (pageIndex == 1) {
                    visitItems.clear();
                    refreshView.onPullDownRefreshComplete();
                }
                // values[0] holds the items and values[1] holds the PageInfoEntity.
                visitItems.addAll((ArrayList<UserCenterData>) values[0]);
                if (pageIndex == 1) {
                    // Only page one is sorted, so appended pages keep the server's order below it.
                    Collections.sort(visitItems, visitComparator);
                }
                pageEntity = (PageInfoEntity) values[1];

                if (visitItems.size() > 0) {
                    showListView();
                } else {
                    showEmptyView();
                }
            }
            break;
            case 2177: {
                // recommended anchors
                showRecommendList(values);
            }
            break;
        }
    }

    /**
     * Orders live items before non-live ones. Pairs of different types compare as equal, and
     * Collections.sort is stable, so ties keep their order.
     */
    public Comparator<UserCenterData> visitComparator = new Comparator<UserCenterData>() {

        @Override
        public int compare(UserCenterData lhs, UserCenterData rhs) {
            if ((lhs instanceof RecentVisitData.RecentVisitItem) && (rhs instanceof RecentVisitData.RecentVisitItem)) {
                RecentVisitData.RecentVisitItem lhsItem = (RecentVisitData.RecentVisitItem) lhs;
                RecentVisitData.RecentVisitItem rhsItem = (RecentVisitData.RecentVisitItem) rhs;
                // An empty live flag becomes "-1". Since '-' sorts before digits, such items fall
                // below "0".
                String liveStateLhs = TextUtils.isEmpty(lhsItem.isLive) ? "-1" : lhsItem.isLive;
                String liveStateRhs = TextUtils.isEmpty(rhsItem.isLive) ? "-1" : rhsItem.isLive;
                // Arguments are reversed for descending order. Example: lhs "1" and rhs "0" gives
                // "0".compareTo("1") < 0, so the live lhs comes first.
                return liveStateRhs.compareTo(liveStateLhs);
            } else if ((lhs instanceof VisitRecord) && (rhs instanceof VisitRecord)) {
                VisitRecord lhsItem = (VisitRecord) lhs;
                VisitRecord rhsItem = (VisitRecord) rhs;
                // Descending by status, so status 1 (live) records precede status 0.
                return rhsItem.status - lhsItem.status;
            } else {
                return 0;
            }
        }

    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_recent_visit_cancel_all) {
            toggleSelectAll();
        } else if (id == R.id.activity_recent_visit_cancel_delete) {
            try {
                deleteSelected();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.right_btn_container) {
            toggleEditMode();
        }
    }

    @Override
    public void showGlobalDialog(int sourceFrom, Object... values) {
        LantaRenDialogs.showDialog(this, values);
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "recectview");
        PingbackReporter.sendPageShowWithParams(params);
        reloadOnRestart = false;
    }
}
