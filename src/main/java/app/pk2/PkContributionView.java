/*
 * Custom layout that fetches a PK contribution ranking for one room and PK id and shows it in a
 * vertical list. The constructor inflates the layout and starts the request at once, so loading
 * begins as soon as the view is created. A response with data passes its first inner list to
 * showContributions, which creates the adapter on the first load and replaces its items on later
 * loads. An empty list shows the empty-state view. A failed request shows a retry button; tapping
 * it hides the button and repeats the request.
 */
package app.pk2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.PkContributionEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.QXEmptyStateView;

import java.util.ArrayList;

import app.log10.Logger2;
import app.net2.ApiHolder;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PkContributionView extends RelativeLayout implements View.OnClickListener {
    public RecyclerView recyclerView;
    /**
     * Retry button; it is made visible only in the failure callback.
     */
    public Button tipButton = null;
    public View progressView = null;

    public QXEmptyStateView emptyView;
    public String roomId;
    public String pkId;
    public Context context;

    public PkContributionAdapter adapter;
    public LinearLayoutManager layoutManager;

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager fragmentManager;

    public PkContributionView(Context context, String roomId, String pkId) {
        super(context);
        this.context = context;
        this.roomId = roomId;
        this.pkId = pkId;
        init();
    }

    public final void init() {
        // Inflated with attachToRoot true, so the list layout becomes a child of this view and the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.item_fragment_pk_contribution_list, this, true);
        recyclerView = findViewById(R.id.rv_pk_contribution_list);
        tipButton = findViewById(R.id.btn_tip_btn);
        tipButton.setOnClickListener(this);
        progressView = findViewById(R.id.rl_pk_syradex_progress);
        emptyView = findViewById(R.id.iv_pk_contribution_empty);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The request starts from the constructor, so roomId and pkId must be set before init
        // runs, as the constructor does.
        getPkContributionList();
    }

    private void getPkContributionList() {
        // The progress view is shown for each request and hidden in both callbacks.
        progressView.setVisibility(View.VISIBLE);

        // The service returns a list of lists; only the first inner list is displayed.
        ApiHolder.getInstance().getService(QXApi.class)
                .misaNexGetUserRank(roomId, pkId, "")
                .enqueue(new Callback<ApiResponse<ArrayList<ArrayList<PkContributionEntity>>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ArrayList<ArrayList<PkContributionEntity>>>> call, Response<ApiResponse<ArrayList<ArrayList<PkContributionEntity>>>> response) {
                        Logger2.logWarn("sspk", "onResponse");

                        progressView.setVisibility(View.GONE);
                        // A null body, null data or an empty outer list only hides the progress
                        // view; the list and the empty view stay as they were.
                        if (response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {

                            showContributions(response.body().getData().get(0));
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ArrayList<ArrayList<PkContributionEntity>>>> call, Throwable t) {
                        Logger2.logWarn("sspk", "onFail t = " + t.getMessage());
                        // On failure the retry button appears and the empty view is hidden, so the
                        // two are not shown together.
                        tipButton.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }
                });
    }

    public final void showContributions(ArrayList<PkContributionEntity> contributionEntities) {
        // A null or empty list shows the empty view, and the adapter keeps whatever rows it held
        // before.
        if (contributionEntities == null || contributionEntities.size() == 0) {
            emptyView.setVisibility(VISIBLE);
            return;
        }
        // The first successful load creates the adapter. Later loads reuse it through
        // replaceItems, which also redraws the rows.
        if (adapter == null) {
            adapter = new PkContributionAdapter(getContext(), contributionEntities);
        } else {
            adapter.replaceItems(contributionEntities);
        }

        // The adapter is set on every load, including when it is the same instance.
        recyclerView.setAdapter(adapter);
        emptyView.setVisibility(GONE);
    }


    @Override
    public void onClick(View view) {
        // The retry button hides itself before the new request starts; it only shows again if that
        // request fails.
        if (view.getId() == R.id.btn_tip_btn) {
            tipButton.setVisibility(GONE);
            reloadContributions();
        }
    }

    /**
     * Public entry point that repeats the same request with the stored room and PK ids.
     */
    public final void reloadContributions() {
        getPkContributionList();
    }
}
