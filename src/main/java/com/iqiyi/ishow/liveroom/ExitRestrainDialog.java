/*
 * Shows a bottom dialog holding a two-column grid. Entries whose room name is the "null" literal,
 * such as the placeholder seeded at position 0, go to ExitFirstItemAdapter, which draws the
 * followed-anchors card. All other entries go to ExitRestrainRecommendBinder. onCreateView
 * requests the follow list and the first recommendation page. The follow result goes to the card,
 * recommendations are appended to recList, and pull-up loads more pages until page reaches
 * total_page. Navigation goes out through the static ExitActionListener as action JSON, and
 * updateDialogLayout writes the static dialogWidth that the card uses for its size.
 */
package com.iqiyi.ishow.liveroom;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.AnchorKiwiRecInfo;
import com.iqiyi.ishow.beans.CornerInfo;
import com.iqiyi.ishow.beans.KiwiRecAnchorInfo;
import com.iqiyi.ishow.beans.RecPageInfo;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.base2.BaseDialogFragment;
import analytics.PingbackReporter;
import app.config6.RuntimeUtils;
import device.DisplayUtils;
import app.widget.DensityUtils;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import image3.ImageHelper;
import nk0.com1;
import nk0.com3;
import com.drakeet.multitype.ItemViewDelegate;
import com.drakeet.multitype.JavaClassLinker;

public class ExitRestrainDialog extends BaseDialogFragment implements PullToRefreshBase.OnRefreshListener<RecyclerView> {
    public int page = 1;
    public com3 adapter;
    public ExitRestrainRecommendBinder followItemAdapter;
    public PullToRefreshVerticalRecyclerView refreshView;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public ExitFirstItemAdapter firstItemAdapter;
    /**
     * Backing list of the grid: the placeholder first, then recommendations appended page by page.
     */
    public List<KiwiRecAnchorInfo> recList;
    /**
     * Last recommendation response. Its page_info drives pull-up paging, and null ends paging.
     */
    public AnchorKiwiRecInfo recInfo;
    public RecyclerView.ItemDecoration itemDecoration;

    /**
     * Static, so it is shared by every dialog instance and reachable from the item views without a
     * dialog reference. When it is null, the jump methods only report the click.
     */
    public static ExitActionListener exitListener;
    /**
     * Pixel width of the dialog, written by updateDialogLayout and read by ExitFirstItemAdapter to
     * size its cell.
     */
    public static int dialogWidth;

    public static ExitRestrainDialog newInstance() {
        ExitRestrainDialog dialog = new ExitRestrainDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * rseat goes under the block key and rtype under the rseat key, with rpage fixed to exit_pop.
     */
    public static void reportExitClick(String rseat, String rtype) {

        Map<String, String> sPinbackMap = new HashMap<>();
        sPinbackMap.put("rpage", "exit_pop");
        sPinbackMap.put("block", rseat);
        sPinbackMap.put("rseat", rtype);

        Map<String, String> otherInfo = new HashMap<>(sPinbackMap);
        PingbackReporter.sendClickEvent(otherInfo);
    }

    public static void jumpToAnchorRoom(String room_id, String user_id) {
        reportExitClick("anchor", "");
        if (exitListener != null) {
            exitListener.onAnchorAction(room_id, user_id, "", "");
        }
    }

    /**
     * Reports the click even when no listener is set. The tab value in the action is "2" in debug
     * builds and "3" otherwise.
     */
    public static void jumpToFollowTab(){
        reportExitClick("follow", "");

        if (exitListener != null) {
            String tab = "3";
            if (RuntimeUtils.getDebugBuild()) {
                tab = "2";
            }
            String actionData = "{\"actionType\":\"60075\",\"tab\":\"" + tab + "\",\"sub_tab\":0,\"top\":true}";
            exitListener.onExecuteAction(actionData);
        }
    }

    /**
     * Sends no click report itself, so callers such as the more button report first.
     */
    public static void jumpToRecommendTab(){
        if (exitListener != null) {
            String actionData = "{\"actionType\":\"60075\",\"menu_type\":\"recommend\",\"tab\":\"0\",\"sub_tab\":1" + ",\"top\":true}";
            exitListener.onExecuteAction(actionData);
        }
    }

    /**
     * Runs on every onResume and configuration change. It pins the window to the bottom at 546dp
     * high. In landscape (width above height) the width is fixed at 375dp; in portrait it is the
     * full width. Example: portrait 1080 x 2340 gives dialogWidth 1080, and landscape at density 3
     * gives 1125.
     */
    public void updateDialogLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams  mParams = window.getAttributes();
        mParams.gravity = Gravity.BOTTOM;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = DisplayUtils.dpToPx(getContext(), 546f);
        if (widthPixels > heightPixels) {
            // landscape: fixed dialog width
            widthPixels = DisplayUtils.dpToPx(getContext(), 375f);
            mParams.width = widthPixels;
        } else {
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        window.setAttributes(mParams);
        dialogWidth = widthPixels;

        RecyclerView.ItemDecoration itemOffsetDecoration = new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Column of the item in the two-span grid, where 1 is the right column.
                int position = parent.getChildAdapterPosition(view) % getLayoutManager(ExitRestrainDialog.this).getSpanCount();
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = DensityUtils.dpToPx(getContext(), 5);

                // Right-column items get 2.5dp on the left as the gap between columns, and every
                // item gets 5dp below.
                if(position == 1) {
                    outRect.left = DensityUtils.dpToPx(getContext(), 2.5f);
                }
            }
        };
        // The old decoration is removed first so repeated calls don't stack offsets.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration = null;
        }
        recyclerView.addItemDecoration(itemOffsetDecoration);
        itemDecoration = itemOffsetDecoration;
    }

    @Override
    public void findViews(View root) {
        // init adapter
        recList = new ArrayList<>();
        // The placeholder takes position 0, so the linker sends the first cell to
        // ExitFirstItemAdapter.
        recList.add(createPlaceholderInfo());
        initRecyclerView();
        root.findViewById(R.id.btn_go_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportExitClick("more", "");
                dismiss();
                jumpToRecommendTab();
            }
        });

        root.findViewById(R.id.btn_go_aiqiyi).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportExitClick("iqiyi", "");
                dismiss();
                if (getExitListener() != null){
                    // Hands an empty action string to the listener, not the JSON the jump methods
                    // build.
                    getExitListener().onExecuteAction("");
                }
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // With no last response or no page info, pull-up only ends the loading state. parseInt
        // throws NumberFormatException on a non-numeric page or total_page.
        if (recInfo != null && recInfo.getPage_info() != null) {
            RecPageInfo pageInfo = recInfo.getPage_info();
            // Example: page "3" of total_page "3" ends loading, while page "2" of "5" requests 10
            // more.
            if (Integer.parseInt(pageInfo.getPage()) >= Integer.parseInt(pageInfo.getTotal_page())) {
                this.refreshView.onPullUpRefreshComplete();
            } else {
                loadRecommendList(10);
            }
        } else {
            this.refreshView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the window width and dialogWidth for the new orientation.
        updateDialogLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Sends the page-show pingback once per fragment creation.
        PingbackReporter.sendPageShow("exit_pop");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_exit_restrain_dialog, container, false);

        View bgImage = root.findViewById(R.id.image_bg);
        ImageHelper.displayFrescoImage(bgImage, "https://cdn.example/static/exit_bg@2x.png");
        // The requests start here, but their callbacks use recList, adapter, firstItemAdapter and
        // refreshView, so findViews must have set these up before a response is handled.
        loadInitialData();
        return root;
    }

    @Override
    public void onResume() {
        updateDialogLayout();
        super.onResume();
    }

    public final void loadRecommendList(int size) {
        ApiHolder.getInstance().getService(QXApi.class).getAnchorKiwiRecInfo("room_recommend", size).enqueue(new Callback<ApiResponse<AnchorKiwiRecInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<AnchorKiwiRecInfo>> call, Response<ApiResponse<AnchorKiwiRecInfo>> response) {
                // A failed HTTP status, a missing body or an unsuccessful API result clears
                // recInfo, so the next pull-up only ends loading.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()){
                    recInfo = response.body().getData();
                } else {
                    recInfo = null;
                }
                if (recInfo != null && recInfo.getItems() != null) {
                    // Items are appended, never replaced, so each page extends the grid after the
                    // placeholder.
                    recList.addAll(recInfo.getItems());
                    // Ending the load and refreshing the adapter are posted to run on the main
                    // thread.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.onPullUpRefreshComplete();
                            adapter.i(recList);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    refreshView.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<AnchorKiwiRecInfo>> call, Throwable t) {
                refreshView.onPullUpRefreshComplete();
            }
        });
    }

    public final void loadFollowList() {
        ApiHolder.getInstance().getService(QXApi.class).getFollowLiveList().enqueue(new Callback<ApiResponse<AnchorKiwiRecInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<AnchorKiwiRecInfo>> call, Response<ApiResponse<AnchorKiwiRecInfo>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()){
                    // This local recInfo shadows the field, so the follow response never changes
                    // the paging state.
                    AnchorKiwiRecInfo recInfo = response.body().getData();
                    firstItemAdapter.setItems(recInfo.getItems());
                    // Rebinding the outer grid makes the card read the new list in its bind.
                    adapter.notifyDataSetChanged();
                } else {
                    response.body();
                }

            }

            // A failed request leaves the card's list null, so the card's bind keeps the holder as
            // it was.
            @Override
            public void onFailure(Call<ApiResponse<AnchorKiwiRecInfo>> call, Throwable t) {

            }
        });
    }

    public final void loadInitialData() {
        loadFollowList();
        // 11 recommendations plus the placeholder fill 12 cells, six full rows of two. Later pages
        // ask for 10.
        loadRecommendList(11);
    }

    public final void initRecyclerView() {

        // pulltoload
        refreshView = (PullToRefreshVerticalRecyclerView) findViewById(R.id.rc_content);
        refreshView.setPullRefreshEnabled(false);
        refreshView.setPullLoadEnabled(true);
        refreshView.setOnRefreshListener(this);

        recyclerView = refreshView.getRefreshableView();
        // No item animator, so notifyDataSetChanged redraws without change animations.
        recyclerView.setItemAnimator(null);
        adapter = new com3();

        firstItemAdapter = new ExitFirstItemAdapter();
        followItemAdapter = new ExitRestrainRecommendBinder();
        // Both delegates are registered for KiwiRecAnchorInfo, and the linker picks one per item.
        adapter.register(KiwiRecAnchorInfo.class).
                to(firstItemAdapter, followItemAdapter).withJavaClassLinker(new JavaClassLinker<KiwiRecAnchorInfo>() {
            @Override
            public Class<? extends ItemViewDelegate<KiwiRecAnchorInfo, ?>> index(int position, KiwiRecAnchorInfo kiwiRecAnchorInfo) {
                // == is a reference check against the literal that createPlaceholderInfo uses, so
                // only the placeholder selects the card.
                if (kiwiRecAnchorInfo.getRoom_name() == "null"){
                    return ExitFirstItemAdapter.class;
                } else {
                    return ExitRestrainRecommendBinder.class;
                }
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        this.layoutManager = layoutManager;

        // Resets the pull-up state before any load has run.
        refreshView.onPullUpRefreshComplete();

    }

    public static void setExitListener(ExitActionListener l) {
        exitListener = l;
    }

    public interface ExitActionListener {
        void onExecuteAction(String data);

        void onAnchorAction(String room_id, String user_id, String other1, String other2);
    }

    public static ExitActionListener getExitListener() {
        return exitListener;
    }

    /**
     * Static accessors for the dialog's fields by instance. The item decoration uses
     * getLayoutManager for the span count.
     */
    public static GridLayoutManager getLayoutManager(ExitRestrainDialog d){
        return d.layoutManager;
    }

    public static ExitFirstItemAdapter getFirstItemAdapter(ExitRestrainDialog d){
        return d.firstItemAdapter;
    }

    public static com3 getAdapter(ExitRestrainDialog d){
        return d.adapter;
    }

    public static List getRecList(ExitRestrainDialog d){
        return d.recList;
    }

    public static PullToRefreshVerticalRecyclerView getRefreshView(ExitRestrainDialog d){
        return d.refreshView;
    }

    public static RecyclerView getRecyclerView(ExitRestrainDialog d){
        return d.recyclerView;
    }

    /**
     * Every string field is the "null" literal. The linker and ExitFollowItemAdapter recognise the
     * placeholder by comparing room_name with that literal by reference.
     */
    public static KiwiRecAnchorInfo createPlaceholderInfo() {
        KiwiRecAnchorInfo placeholderInfo = new KiwiRecAnchorInfo("null", "null", "null", "null",
                "null", "null", "null", new CornerInfo(new ArrayList<>()), "null",
                "null", "null", "null");
        return placeholderInfo;
    }
}
