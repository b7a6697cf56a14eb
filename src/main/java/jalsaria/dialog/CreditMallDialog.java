package jalsaria.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseDialogFragment;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.model.FansInfoData;
import com.iqiyi.ishow.jalsaria.request.JalsaRiaApi;
import com.iqiyi.ishow.view.CommonPageStatusView;

import app.function.ThrowingConsumer;

import outcome.ApiResponse;
import app.net2.ApiHolder;
import app.account2.ServiceConfig;
import app.jalsaria.ui.GradeNum;
import app.jalsaria.ui.GradeShopTopAdapter;
import app.jalsaria.ui.GradeShopAdapter;
import app.jalsaria.ui.TaskItemBean;

import nk0.com3;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a group's points mall for the current user through JalsaRiaApi and renders it as a
 * four-column grid. The grid has one full-width header and one cell per product. loadMall only
 * calls renderMall when the fragment is still attached and the response succeeded with data, and
 * then hides the status view. The hasError argument decides whether a failure shows the retry
 * state. The back arrow closes the parent container when fromParent is set, and otherwise calls
 * the listener's goBack.
 */
public class CreditMallDialog extends BaseDialogFragment {

    public TextView backView;
    public RecyclerView recyclerView;
    public String groupId;
    /**
     * Chooses which back behaviour onBackClick uses.
     */
    public boolean fromParent;
    /**
     * Holds the last successfully loaded mall data.
     */
    public FansInfoData mallData;
    public CommonPageStatusView statusView;
    public JalsaRiaDialogListener listener;

    public static CreditMallDialog newInstance(String groupId, boolean fromParent) {
        CreditMallDialog dialog = new CreditMallDialog();
        dialog.groupId = groupId;
        dialog.fromParent = fromParent;
        return dialog;
    }

    public void setListener(JalsaRiaDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void findViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rec_mall);
        statusView = (CommonPageStatusView) rootView.findViewById(R.id.load_status_view);
        backView = (TextView) rootView.findViewById(R.id.tv_left_arrow);

        // The first load passes false, so a failed first load does not call showRetry.
        loadMall(false);

        backView.setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        if (fromParent) {
            // When fromParent is true but the parent is not a JalsaRiaContainerDialog, back does
            // nothing.
            if (getParentFragment() != null && getParentFragment() instanceof JalsaRiaContainerDialog) {
                ((JalsaRiaContainerDialog) getParentFragment()).closeDialog();
            }
        } else if (listener != null) {
            // With fromParent false and no listener set, back does nothing.
            listener.goBack();
        }
    }

    /**
     * A fresh adapter and item list are built on every call, replacing whatever the grid showed.
     */
    public final void renderMall(FansInfoData data) {
        com3 adapter = new com3();
        List<Object> items = new ArrayList<>();
        adapter.g(GradeNum.class, new GradeShopTopAdapter());
        adapter.g(TaskItemBean.class, new GradeShopAdapter(getChildFragmentManager(), groupId));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header row spans the full grid width
                if (items.get(position) instanceof GradeNum) {
                    return 4;
                } else return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        // The header is added first, so position 0 is the only full-width row. For example, 8
        // products then fill two rows of 4 below it.
        items.add(new GradeNum(data.msg));

        for (int index = 0; index < data.items.size(); index ++) {
            // Every product entry carries the same msg and icon from the response, plus the fixed
            // values "3" and "".
            items.add(new TaskItemBean("3", data.items.get(index), data.msg, data.icon, ""));
        }

        adapter.i(items);
        recyclerView.setAdapter(adapter);
    }


    /**
     * An empty groupId returns without a request and without touching the status view.
     */
    public final void loadMall(boolean hasError) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        ApiHolder.getInstance().getService(JalsaRiaApi.class).getJalsaRiaMall(ServiceConfig.getInstance().getConSource().getUserId(), groupId)
                .E(xj0.aux.c())
                .r(scheduler2.AndroidSchedulers.a())
                .B(new ThrowingConsumer<ApiResponse<FansInfoData>>() {
                    @Override
                    public void accept(ApiResponse<FansInfoData> apiResponse) throws Exception {
                        // The response arrives asynchronously, so the fragment's attachment is
                        // checked before any view is touched.
                        if (getActivity() != null && isAdded() && apiResponse != null && apiResponse.isSuccessful() && apiResponse.getData() != null) {
                            mallData = apiResponse.getData();

                            renderMall(mallData);

                            getStatusView(CreditMallDialog.this).hide();
                        } else if (hasError) {
                            getStatusView(CreditMallDialog.this).showRetry();
                        }
                    }
                }, new ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Thrown errors follow the same hasError rule.
                        if (hasError) {
                            getStatusView(CreditMallDialog.this).showRetry();
                        }
                    }
                });
    }

    /**
     * Static accessor used by the anonymous consumers.
     */
    public static CommonPageStatusView getStatusView(CreditMallDialog dialog) {
        return dialog.statusView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_credit_mall, container, false);
    }
}
