/*
 * Loads one user's gift archive once the views are found and shows it in a four-column grid whose
 * first row spans the full width. A status view pinned to the top covers the retry and empty
 * states. The request is skipped when newInstance got no user ID. A failed call or an unsuccessful
 * result shows retry, and an archive with no items shows the empty state.
 */
package app.personalspace;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.giftarchieve.GiftArchiveSpace;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.CommonPageStatusView;

import app.widget.DensityUtils;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import outcome.ApiResponse;
import ui.fragment.BaseFragment;
import ui.space.GiftArchiveAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftArchiveFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public GiftArchiveAdapter adapter;
    public CommonPageStatusView statusView;
    public String userId;

    public static GiftArchiveFragment newInstance(String user_id) {
        GiftArchiveFragment instance = new GiftArchiveFragment();
        instance.userId = user_id;
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_archive;
    }

    /**
     * Fixes the status view at 240dp at the top of its frame and sets its empty image and text
     * before any load result can show it.
     */
    public final void setupStatusView(View rootView) {
        statusView = rootView.findViewById(R.id.status_view);
        statusView.setEmptyImageUrl("https://static.example/images/icon_gift_archive_empty.png");
        statusView.setEmptyText(getString(R.string.gift_archive_empty));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) statusView.getLayoutParams();
        params.height = DensityUtils.dip2px(getContext(), 240f);
        params.gravity = Gravity.TOP;
        statusView.setLayoutParams(params);
    }

    @Override
    public void findViews(View rootView) {
        super.findViews(rootView);
        setupStatusView(rootView);
        recyclerView = rootView.findViewById(R.id.rec_gift_archive);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        // Position 0 takes all 4 spans as a full-width row; every other item takes 1, so those sit
        // four to a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GiftArchiveAdapter();
        recyclerView.setAdapter(adapter);
        loadGifts();
    }

    public final void loadGifts() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ApiHolder.getInstance().getService(QXApi.class).getGiftArchive(userId).enqueue(new Callback<ApiResponse<GiftArchiveSpace>>() {
            @Override
            public void onResponse(Call<ApiResponse<GiftArchiveSpace>> call, Response<ApiResponse<GiftArchiveSpace>> response) {
                // ResultMapper decides success from the whole response, and only then is the
                // body's data read.
                if (ResultMapper.fromResponse(response).success) {
                    GiftArchiveSpace space = response.body().getData();
                    showGifts(space);
                } else {
                    statusView.showRetry();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<GiftArchiveSpace>> call, Throwable t) {
                statusView.showRetry();
            }
        });
    }

    public final void showGifts(GiftArchiveSpace space) {
        // Only a non-null archive with an empty item list shows the empty state; any other value
        // goes to the adapter.
        if (space != null && space.items.isEmpty()) {
            statusView.showEmpty();
            return;
        }
        adapter.setArchive(space);
    }
}
