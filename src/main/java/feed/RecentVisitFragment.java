/*
 * Shows the user's recent-visit history with pull-to-refresh, scroll paging, a multi-select delete
 * mode, and a list of recommended anchors when there is no history. When logged in, pages come
 * from ShowRequests.loadVisitHistory and their results arrive as NotificationCenter notifications
 * handled in didReceivedNotification. When logged out, the history comes from VisitRecordManager's
 * local records, passed through ShowRequests.saveVisitRecords with a callback. dataList is shared
 * by the adapter, the selection code and the paging code. editMode, selectedCount, allSelected and
 * nonSelectableCount hold the selection state, while currentPage, pageEntity, pageLoading and
 * loadMoreEnabled hold the paging state.
 */
package feed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.badoo.mobile.WeakHandler;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import analytics.PingbackReporter;
import app.account2.ServiceConfig;
import app.adapter.OnItemClickListener;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.widget.RecommendAnchorAdapter;
import app.widget.UserCenterAdapter;
import app.widget.VisitRecordManager;
import ui.fragment.BaseFragment;

/**
 * Observes NotificationCenter for request results, handles clicks on the delete bar, and receives
 * pull-to-refresh callbacks from refreshLayout.
 */
public class RecentVisitFragment extends BaseFragment implements NotificationCenter.Observer, View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * Used only as the count passed to loadRecommendAnchors; history pages are always requested
     * with a size of 10.
     */
    public static int pageSize = 12;

    public PullToRefreshVerticalRecyclerView refreshLayout;

    /**
     * The same list instance is handed to the UserCenterAdapter constructor, so every add, remove
     * or sort here must be followed by notifyDataSetChanged for the screen to match.
     */
    public ArrayList<UserCenterData> dataList = new ArrayList<>();
    public WeakHandler handler = new WeakHandler();

    public CommonPageStatusView statusView;
    public RecyclerView historyRecycler;
    public RecyclerView emptyRecycler;
    public RelativeLayout historyLayout;
    public LinearLayout loginLayout;

    public TextView cancelButton;
    public TextView deleteButton;
    public LinearLayout deleteBar;
    public CheckBox selectAllBox;

    public boolean loadMoreEnabled = true; //判断是否可以加载更多
    public UserCenterAdapter historyAdapter;
    /**
     * Stays null until the first page result arrives, and is reset to null after a delete result;
     * while it is null, mScrollListener never requests another page.
     */
    public PageInfoEntity pageEntity;
    public boolean isAnchorLive;
    /**
     * One-based page index: it is reset to 1 on refresh, reload and delete results, incremented by
     * the scroll listener, and decremented again when a page request fails.
     */
    public int currentPage = 1;
    public ArrayList<RecommondAnchorItem> recommendItems;
    public RecommendAnchorAdapter recommendAdapter;

    /**
     * Receives true or false whenever the page enters or leaves edit mode, and also when the empty
     * or history view is shown, plus a separate callback when the user presses cancel.
     */
    public interface EditListener {
        void onEditModeChanged(boolean editing);
        void onEditCanceled();
    }

    public EditListener editListener;

    public void setEditListener(EditListener listener) {
        this.editListener = listener;
    }

    /**
     * Wires up the views, shows the loading state, and starts the first load; onResume loads
     * again, so data is requested on every resume as well.
     */
    @Override
    public void bindViews(View root) {
        super.bindViews(root);
        historyLayout = root.findViewById(R.id.recent_visit_page_have_history_relativelayout);
        refreshLayout = root.findViewById(R.id.fragment_recent_visit_page_have_history);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setPullRefreshEnabled(true);
        emptyRecycler = root.findViewById(R.id.fragment_recent_visit_page_have_no_history_listview);
        emptyRecycler.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));
        deleteBar = root.findViewById(R.id.recent_visit_page_have_history_LinearLayout);
        deleteButton = root.findViewById(R.id.fragment_recent_visit_cancel_delete);
        cancelButton = root.findViewById(R.id.fragment_recent_visit_cancel);
        selectAllBox = root.findViewById(R.id.checkbox_recent);
        loginLayout = root.findViewById(R.id.fragment_page_recent_visit_login);
        statusView = root.findViewById(R.id.recent_visit_statusview);
        // The loading indicator stays up until showHistoryList or showEmptyState hides it.
        statusView.showLoading();
        // The RecyclerView inside the pull-to-refresh wrapper is the one that scrolls, so the
        // paging listener must be attached to it rather than to the wrapper.
        historyRecycler = refreshLayout.getRefreshableView();
        //把 scrollListener 绑定到RecyclerView
        historyRecycler.addOnScrollListener(mScrollListener);

        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        // Must run last, because the logged-out callback path uses dataList, the adapter and the
        // views bound above.
        loadVisitData();
    }

    // 观看记录
    public final void reportWatchHistory() {
        // Sends a page-show pingback with rpage set to watch_history; it is called from
        // reportPageShow.
        Map<String, String> elseParams = new HashMap<>();
        elseParams.put("rpage", "watch_history");
        PingbackReporter.sendPageShowWithParams(elseParams);
    }

    /**
     * Logged in, it collects the room ids of selected items, removes those items locally and sends
     * the ids to the server; logged out, it deletes the selected local records and updates the
     * views directly.
     */
    public final void deleteSelectedItems() throws JSONException {//完成删除最近浏览得到操作;
        int pos = 0;
        String deletedIds = null;
        // In the logged-in branch only RecentVisitItem entries are considered, and no view reset
        // happens here; the delete bar and adapter are reset in the 2021 notification branch.
        if(ServiceConfig.getInstance().getAccountSource().isLoggedIn()){
            int deleteCount = 0; //删除的个数;
            while (pos < dataList.size())
            {
                UserCenterData data = dataList.get(pos);
                if (data instanceof RecentVisitData.RecentVisitItem) {
                    RecentVisitData.RecentVisitItem recentVisitItem = (RecentVisitData.RecentVisitItem) data;
                    String deletedId = recentVisitItem.roomId; //删除的id;
                    // Ids are joined with commas, so selecting rooms a and b gives "a,b".
                    if (historyAdapter.isSelected(recentVisitItem)) {
                        if (deletedIds != null) {
                            deletedIds += ("," + deletedId);
                        } else {
                            deletedIds = deletedId;
                        }
                        dataList.remove(pos);
                        historyAdapter.notifyDataSetChanged();
                        // Steps back after a removal so the element that shifted into pos is not
                        // skipped: with [A selected, B], A is removed at 0, pos becomes -1 and
                        // then 0, and B is checked next.
                        pos--;
                        deleteCount++;
                    }
                }
                pos++;
            }
            // The delete request and the edit-mode reset happen only if at least one item was
            // removed.
            if (deleteCount != 0) {
                editMode = false;
                ShowRequests.deleteVisitHistory(deletedIds);
            }
        }else {
            // Selected items are collected first and removed after the loop, so indices stay valid
            // during the scan; every selected entry is cast to VisitRecord.
            List<UserCenterData> deleteList = new ArrayList<>();
            while (pos < dataList.size())
            {
                UserCenterData data = dataList.get(pos);
                if (historyAdapter.isSelected(data)) {
                    VisitRecordManager.getInstance().deleteRecord(getActivity(), (VisitRecord) data);
                    deleteList.add(data);
                }
                pos++;
            }
            {
                editMode = false;
                deleteBar.setVisibility(View.GONE);
                dataList.removeAll(deleteList);
                historyAdapter.setSelectable(editMode);
                historyAdapter.notifyDataSetChanged();
                // Deleting the last item switches to the recommendation view; otherwise the
                // listener is told that edit mode ended.
                if (dataList.size() == 0) {
                    showEmptyState();
                } else {
                    if (editListener != null) {
                        editListener.onEditModeChanged(false);
                    }
                }
            }
        }
    }

    /**
     * Flips edit mode. Entering it clears the counters and turns off both paging and
     * pull-to-refresh, so the list stays fixed while items are being selected. Leaving it turns
     * both back on and clears the adapter's selection.
     */
    public final void toggleEditMode() {
        if (editMode)//控制是否开启item中的复选框;
        {
            editMode = false;
            loadMoreEnabled = true; // 允许加载更多
            if (deleteBar != null) {
                deleteBar.setVisibility(View.GONE);
            }
            if(refreshLayout!=null){
                refreshLayout.setPullRefreshEnabled(true);
            }
            if (historyAdapter != null) {
                historyAdapter.clearSelection();
            }

        } else
        {
            editMode = true;
            loadMoreEnabled = false; // 不允许加载更多
            selectedCount = 0;
            allSelected = false;
            if (deleteBar != null) {
                deleteBar.setVisibility(View.VISIBLE);
            }
            if (deleteButton != null) {
                // Resets the delete button to its plain label with no count and the unselected
                // look.
                deleteButton.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_delete));
                deleteButton.setSelected(false);
                deleteButton.setOnClickListener(this);
            }
            if(refreshLayout!=null){
                refreshLayout.setPullRefreshEnabled(false);
            }
        }
        if (editListener != null)
        {
            editListener.onEditModeChanged(editMode);
        }
        // Runs in both directions, so the adapter always redraws with checkboxes shown or hidden
        // to match editMode.
        nonSelectableCount = 0;
        if (historyAdapter != null) {
            historyAdapter.setSelectable(editMode);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the recommendation result: args[0] is copied into a new list, so the placeholder
     * inserted below does not change the caller's list.
     */
    public final void showRecommendList(Object... args) {
        if (args == null || args[0] == null) {
            return;
        }
        ArrayList<RecommondAnchorItem> initialRecommendAnchors = new ArrayList<>();
        initialRecommendAnchors.addAll((ArrayList<RecommondAnchorItem>) args[0]);
        recommendItems = initialRecommendAnchors;
        // 第一个位置放一个没用的标志
        recommendItems.add(0, new RecommondAnchorItem());

        // The "visit" argument is passed as the source label for this adapter.
        recommendAdapter = new RecommendAnchorAdapter(getActivity(), recommendItems, "visit");
        emptyRecycler.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object data, int position) {
                if (position == 0) { // 第一个是空item，过滤掉
                    return;
                }
                RecommondAnchorItem item = (RecommondAnchorItem) data;
                String anchorId = item.getAnchorId();
                boolean isLive;
                if (null == item.getLiveInfo()) {
                    isLive = false;
                } else {
                    // An anchor counts as live only when its live info exists and getIsFullLive
                    // returns "0".
                    isLive = "0".equals(item.getLiveInfo().getIsFullLive());
                }

                LiveRoomIntent intent = new LiveRoomIntent(null, anchorId, "16090119", false);
                QXRoute.toLiveRoomActivity(getActivity(), intent, isLive);

                isAnchorLive = true;
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object data, int position) {
                return false;
            }
        });


    }

    /**
     * Switches to the empty layout, tells the listener true, and asks for recommended anchors; the
     * result is handled in the 2177 notification branch.
     */
    public final void showEmptyState() {
        if (editListener != null) {
            editListener.onEditModeChanged(true);
        }
        historyLayout.setVisibility(View.GONE);
        emptyRecycler.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
        statusView.hide();
        ShowRequests.loadRecommendAnchors(pageSize);
    }

    /**
     * Shows the history layout and creates the adapter on the first call only; later calls just
     * refresh it, and the footer spinner started by mScrollListener is always hidden here.
     */
    public final void showHistoryList() {
        if (editListener != null) {
            editListener.onEditModeChanged(false);
        }

        historyLayout.setVisibility(View.VISIBLE);
        emptyRecycler.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        statusView.hide();
        if (historyAdapter == null) {
            historyAdapter = new UserCenterAdapter(getActivity(), dataList);
            historyAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, Object data, int position) {
                    // Routes adapter clicks to the fragment's own onItemClick, which handles both
                    // selection and navigation.
                    RecentVisitFragment.this.onItemClick(parent,view,(UserCenterData) data,position);
                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, Object data, int position) {
                    return false;
                }
            });
            historyRecycler.setAdapter(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged();
        }
        // 隐藏加载更多的底部进度
        historyAdapter.showFooterProgress(false);

    }
    /**
     * In edit mode a click toggles the item's checkbox and updates selectedCount, the count on the
     * delete button and the select-all box; otherwise it opens the anchor's live room.
     */
    public void onItemClick(ViewGroup parent, View view, UserCenterData data, int position) {
        if (editMode) {
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.user_center_common_item, null);
            }
            // The checked state is read from the item view's own checkbox, so the view that was
            // passed in decides which way the toggle goes.
            CheckBox cancelAttentionItemCheckBox = (CheckBox) view.findViewById(R.id.cancel_attention_item_selected);
            if (cancelAttentionItemCheckBox.isChecked()) { //复选框被选中，点击一次，复选款取消，选中数量-1;
                if (selectedCount > 0) {
                    selectedCount--;
                }
                // For example, unchecking one of 3 selected items gives a count of 2 and the label
                // "(2)"; unchecking the last one restores the plain label and the unselected look.
                if (selectedCount > 0) {
                    deleteButton.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_delete) + "(" + selectedCount + ")");
                    deleteButton.setSelected(true);
                } else {
                    deleteButton.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_delete));
                    deleteButton.setSelected(false);
                }
                cancelAttentionItemCheckBox.setChecked(false);
                if (historyAdapter != null) {
                    historyAdapter.setSelected(data, false);
                }
            } else {
                selectedCount++;
                deleteButton.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_delete) + "(" + selectedCount + ")");
                deleteButton.setSelected(true);
                cancelAttentionItemCheckBox.setChecked(true);
                if (historyAdapter != null) {
                    historyAdapter.setSelected(data, true);
                }
            }

            // Select-all is shown as checked only when the count equals the full list size.
            if (selectedCount != dataList.size()) {
                allSelected = false;
                if (selectAllBox != null) {
                    selectAllBox.setChecked(false);
                }
            } else {
                if (selectAllBox != null) {
                    selectAllBox.setChecked(true);
                }
                allSelected = true;
            }
        } else {
            // Types other than 2 and 6 fall through with room id "0" and live set to true.
            String roomId = "0";//得在这里从参数data中进行区分，区分roomId  type  isLive
            boolean roomIsLive = true;
            int type = data.getType();
            if (type == 2) {
                RecentVisitData.RecentVisitItem recentVisitItem = (RecentVisitData.RecentVisitItem) data;
                roomId = recentVisitItem.anchorId;
                // For server items, live means isLive equals "1"; for local records, live means
                // status equals 1.
                roomIsLive = "1".equals(recentVisitItem.isLive) ? true : false;
            } else if (type == 6) {
                VisitRecord visitRecord = (VisitRecord) data;
                roomId = visitRecord.anchorId;
                roomIsLive = visitRecord.status == 1 ? true : false;
            }
            isAnchorLive=roomIsLive;
            PingbackReporter.sendClick("watch_history","anchor", roomIsLive ? "live" : "zone");

            LiveRoomIntent intent = new LiveRoomIntent(null, roomId, "16090119", false);

            QXRoute.toLiveRoomActivity(getActivity(), intent, roomIsLive);
        }
        // After a click in either mode, the adapter is redrawn with checkboxes matching editMode.
        if (historyAdapter != null) {
            historyAdapter.setSelectable(editMode);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves edit mode if it is on, and always unchecks select-all, resets nonSelectableCount and
     * redraws the adapter; unlike toggleEditMode, calling it twice never turns edit mode on.
     */
    public final void cancelEdit() {
        if (selectAllBox != null) {
            selectAllBox.setChecked(false);
        }
        if (editMode) {
            editMode = false;
            loadMoreEnabled = true; // 允许加载更多
            if (deleteBar != null) {
                deleteBar.setVisibility(View.GONE);
            }
            if(refreshLayout!=null){
                refreshLayout.setPullRefreshEnabled(true);
            }
            if (historyAdapter != null) {
                historyAdapter.clearSelection();
            }
        }
        nonSelectableCount = 0;
        if (historyAdapter != null) {
            historyAdapter.setSelectable(editMode);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Read by the selection code and the delete code to decide whether a click selects an item or
     * opens a room.
     */
    public boolean editMode = false;
    public int selectedCount =0; //选中数量，用于删除按钮上的数量显示;
    public boolean allSelected = false; //全选后判断设置为true;
    public int nonSelectableCount = 0; //全选时不可选中的item数量
    /**
     * Set while a scroll-triggered page request is in flight, so further scrolling cannot request
     * the same page twice.
     */
    private boolean pageLoading = false;

    /**
     * Logged in, it requests page 1 from the server and relies on the 2176 notification branch to
     * clear and fill the list. Logged out, it copies the local records and passes them to
     * saveVisitRecords, whose callback fills the list.
     */
    public final void loadVisitData() {
        if (ServiceConfig.getInstance().getAccountSource().isLoggedIn()) {//已登录，从服务端加载;
            currentPage=1;
            pageLoading = false;
            ShowRequests.loadVisitHistory(ServiceConfig.getInstance().getAccountSource().getUserToken(), currentPage, 10);
        }else {
            List<VisitRecord> visitRecordList = new ArrayList<>();
            visitRecordList.addAll(VisitRecordManager.getInstance().queryRecords(getActivity()));
            ShowRequests.saveVisitRecords(new ShowRequests.VisitRecordCallback<List<VisitRecord>>() {
                @Override
                public void onSuccess(List<VisitRecord> datas) {
                    // The callback replaces the whole list, so an earlier load is never appended
                    // to.
                    dataList.clear();
                    if(historyAdapter!=null){
                        historyAdapter.notifyDataSetChanged();
                    }
                    dataList.addAll(datas);
                    if(historyAdapter!=null){
                        historyAdapter.notifyDataSetChanged();
                    }
                    // An empty result, like a failure, leads to the recommendation view instead of
                    // the history list.
                    if (datas.size() == 0) {
                        showEmptyState();
                    } else {
                        showHistoryList();
                    }
                }
                @Override
                public void onFailure3() {
                    showEmptyState();

                }
            },visitRecordList);
        }
    }

    /**
     * Selects or clears every selectable item depending on allSelected, then updates the count on
     * the delete button.
     */
    public final void toggleSelectAll() {
        if (!allSelected)
        {
            int pos = 0;
            nonSelectableCount = 0;
            while (pos < dataList.size()) {
                UserCenterData data = dataList.get(pos);
                // Items of type 5 are never selected; every item is also counted as not selectable
                // when there is no adapter yet.
                if (data.getType() == 5 || historyAdapter == null) {
                    nonSelectableCount++;
                } else {
                    historyAdapter.setSelected(data, true);
                }
                pos++;
            }
            // With 10 items of which 2 are type 5, selectedCount becomes 8 and the button shows
            // "(8)".
            selectedCount = dataList.size() - nonSelectableCount;
            allSelected = true;
            if (selectAllBox != null) {
                selectAllBox.setChecked(true);
            }
        } else {
            // Clearing skips type 5 items, since they were never selected.
            int pos = 0;
            while (pos < dataList.size()) {
                UserCenterData data = dataList.get(pos);
                if (data.getType() != 5) {
                    if (historyAdapter != null) {
                        historyAdapter.setSelected(data, false);
                    }
                }
                pos++;
            }
            allSelected = false;
            selectedCount = 0;
            nonSelectableCount = 0;
        }

        if (selectedCount > 0) {
            deleteButton.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_delete) + "(" + selectedCount + ")");
            deleteButton.setSelected(true);
        } else {
            deleteButton.setText(getActivity().getResources().getString(R.string.fragment_cancel_attention_action_bar_delete));
            deleteButton.setSelected(false);
        }

        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both the fragment_recent_visit_cancel_all id and the select-all checkbox call
     * toggleSelectAll; only the delete button, the cancel button and the checkbox are given this
     * listener in bindViews.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fragment_recent_visit_cancel_all) {
            toggleSelectAll();
        } else if (id == R.id.fragment_recent_visit_cancel_delete)//点击删除按钮;
        {
            try {
                deleteSelectedItems();
            } catch (JSONException jSONException ) {
                jSONException.printStackTrace();
            }
        } else if (id == R.id.fragment_recent_visit_cancel)
        {
            // The cancel button toggles edit mode, which turns it off because the button only
            // shows while editing, then unchecks select-all and informs the listener.
            toggleEditMode();
            if (selectAllBox != null) {
                selectAllBox.setChecked(false);
            }
            if (editListener != null) {
                editListener.onEditCanceled();
            }
        } else if (id == R.id.checkbox_recent) { //点击全选;
            toggleSelectAll();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the viewReady flag once the view is gone.
        viewReady = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isAnchorLive is reset here and then set again whenever a room is opened from this page.
        isAnchorLive = false;
        loadVisitData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_page_recent_visit;
    }

    /**
     * Each id added here is removed in unRegisterNotifications, so the two lists must be kept in
     * step.
     */
    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2176);//加载数据
        NotificationCenter.getInstance().addObserver(this, 1943);
        NotificationCenter.getInstance().addObserver(this, 2177);//推荐列表
        NotificationCenter.getInstance().addObserver(this, 1944);
        NotificationCenter.getInstance().addObserver(this, 2021);//删除结果
        NotificationCenter.getInstance().addObserver(this, 1930);
        NotificationCenter.getInstance().addObserver(this, 2115);//切换编辑模式
        NotificationCenter.getInstance().addObserver(this, 2192);//退出编辑模式
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2176);
        NotificationCenter.getInstance().removeObserver(this, 1943);
        NotificationCenter.getInstance().removeObserver(this, 2177);
        NotificationCenter.getInstance().removeObserver(this, 1944);
        NotificationCenter.getInstance().removeObserver(this, 2021);
        NotificationCenter.getInstance().removeObserver(this, 1930);
        NotificationCenter.getInstance().removeObserver(this, 2115);
        NotificationCenter.getInstance().removeObserver(this, 2192);

    }

    @Override
    public void onPageHidden(boolean isHidden) {
        // When the page becomes visible again, any open edit mode is cancelled and the listener
        // receives the resulting editMode, which is false.
        if (!isHidden) {
            cancelEdit();

            if (editListener != null) {
                editListener.onEditModeChanged(editMode);
            }
        }
    }

    @Override
    public void reportPageShow(boolean fromUser, boolean isVisibleToUser) {
        super.reportPageShow(fromUser, isVisibleToUser);

        reportWatchHistory();
        // An empty list is reported to the listener as true, the same value showEmptyState sends.
        if (dataList.size() == 0 && editListener != null) {
            editListener.onEditModeChanged(true);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Expects args[0] to be the page's items and args[1] its PageInfoEntity.
        if (id == 2176) {    // 历史返回;
            // Any page result ends the in-flight state, so scrolling may request the next page.
            pageLoading = false;
            if (args != null && args[0] != null) {
                // 第一页就走网络请求，需要先清空数据
                if (currentPage == 1) {
                    // Page 1 replaces the list and ends a pull-down refresh; later pages are
                    // appended.
                    dataList.clear();
                    refreshLayout.onPullDownRefreshComplete();
                }
                dataList.addAll((ArrayList<UserCenterData>) args[0]);
                if (currentPage == 1) {
                    // Only page 1 is sorted, so later pages keep the order in which they were
                    // received.
                    Collections.sort(dataList, visitComparator);
                }

                // Holds the total page count that mScrollListener compares currentPage against.
                pageEntity = (PageInfoEntity) args[1];

                if (dataList.size() > 0) {//点击删除之后或者清空最近浏览信息后，会走到这里这里
                    showHistoryList();
                } else {
                    showEmptyState();
                }
                // Pull-to-refresh is turned back on here, in case it was disabled while editing.
                refreshLayout.setPullRefreshEnabled(true);
            }
        }else if (id == 1943 && pageLoading) {
            // A failed page is asked for again on the next scroll, instead of being skipped.
            pageLoading = false;
            // Undoes the increment made in mScrollListener, and only while a scroll request is
            // pending.
            currentPage--;
        }else if (id == 2177) {
            showRecommendList(args);
        } else if (id == 2115) {
            toggleEditMode();
        } else if (id == 2192) {
            cancelEdit();
        } else if (id == 2021) {
            // Result of a delete: the delete bar and checkboxes are hidden, and paging is allowed
            // again.
            deleteBar.setVisibility(View.GONE);
            if (historyAdapter != null) {
                historyAdapter.setSelectable(false);
            }
            // 删除某一条数据后，允许加载更多;
            loadMoreEnabled = true;
            // The list is reloaded from page 1 unless it was left empty while beyond page 1, in
            // which case the empty state is shown directly.
            if (currentPage == 1 || dataList.size() != 0) {
                currentPage = 1;
                pageEntity = null;
                if (selectAllBox != null) {
                    selectAllBox.setChecked(false);
                }
                // Passes requestPage to the handler together with 500; by then currentPage has
                // already been reset to 1.
                handler.c(() -> requestPage(), 500);
            } else {
                //  不需要再请求了，直接显示空状态;
                showEmptyState();
            }

        }

    }

    /**
     * Puts live anchors first by comparing in descending order. Mixed pairs of server items and
     * local records compare as equal.
     */
    public Comparator<UserCenterData> visitComparator = new Comparator<UserCenterData>() {
        @Override
        public int compare(UserCenterData o1, UserCenterData o2) {
            // 直播中的排在前面
            if (o1 instanceof RecentVisitData.RecentVisitItem && o2 instanceof RecentVisitData.RecentVisitItem) {
                String item11 = TextUtils.isEmpty(((RecentVisitData.RecentVisitItem) o1).isLive)?"-1":((RecentVisitData.RecentVisitItem) o1).isLive;
                String item22 = TextUtils.isEmpty(((RecentVisitData.RecentVisitItem) o2).isLive)?"-1":((RecentVisitData.RecentVisitItem) o2).isLive;
                // Empty isLive becomes "-1", so for o1 = "1" and o2 = "0", "0".compareTo("1") is
                // negative and o1 sorts first; "-1" sorts after both.
                return item22.compareTo(item11);

            } else if (o1 instanceof VisitRecord && o2 instanceof VisitRecord) {
                VisitRecord visitItem1 = (VisitRecord) o1;
                VisitRecord visitItem2 = (VisitRecord) o2;
                // Descending status, so a record with status 1 comes before one with status 0.
                return visitItem2.status - visitItem1.status;
            } else {
                return 0;
            }
        }
    };

    /**
     * Paging here is driven by mScrollListener rather than by this callback.
     */
    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Restarts from page 1 and clears the in-flight flag; because currentPage is 1, the 2176
        // branch replaces the list instead of appending to it.
        currentPage = 1;
        pageLoading = false;
        ShowRequests.loadVisitHistory(ServiceConfig.getInstance().getAccountSource().getUserToken(), currentPage, 10);
    }

    /**
     * Requests the next page when the end of the list becomes visible, but only while
     * loadMoreEnabled is true and the adapter has items.
     */
    public RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() { //上拉看更多;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager;
            int visibleItemCount;
            int totalItemCount;
            int pastVisiblesItems;

            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() != 0 && loadMoreEnabled) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // With first visible item 5, 7 visible items and 12 in total, 5 + 7 >= 12 triggers
                // a request, provided no request is pending and currentPage is below the total
                // page count.
                if (!pageLoading && pastVisiblesItems + visibleItemCount >= totalItemCount && pageEntity != null && currentPage < pageEntity.getTotalPage()) {
                    historyAdapter.showFooterProgress(true);
                    pageLoading = true;

                    // The page is incremented before the request, and the 1943 failure branch
                    // decrements it again.
                    currentPage++;
                    ShowRequests.loadVisitHistory(ServiceConfig.getInstance().getAccountSource().getUserToken(), currentPage, 10);
                }
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Requests the page in currentPage with size 10 and is used after a delete result.
     */
    private void requestPage() {
        ShowRequests.loadVisitHistory(ServiceConfig.getInstance().getAccountSource().getUserToken(), currentPage, 10);

    }

}
