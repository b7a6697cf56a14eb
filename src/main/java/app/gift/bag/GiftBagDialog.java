package app.gift.bag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.BagsListData;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.mobileapi.QXApi;

import java.util.ArrayList;

import app.net2.ApiHolder;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The anchor's bag on the live page: the user's bag gifts and props (the server's bag entities,
 * as ShowRequests.loadBagEntities asks for them) in a grid; a tap on one that its page handles
 * (packs, cards, props) goes to the BagItemListener, which decides what it opens.
 */
public class GiftBagDialog extends DialogFragment {

    public interface BagItemListener {
        void onBagItemSelected(IBagEntity data);
    }

    private BagItemListener listener;
    private BagGiftAdapter<IBagEntity> adapter;

    public static GiftBagDialog newInstance() {
        return new GiftBagDialog();
    }

    public void setListener(BagItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        adapter = new BagGiftAdapter<>(false, new ArrayList<IBagEntity>(), new ArrayList<IBagEntity>(),
                inflater.getContext(), false, "bag");
        adapter.setListener(new BagGiftAdapter.Listener() {
            @Override
            public void onSelectionChanged() {
            }

            @Override
            public void onEmptyItemClick() {
            }

            @Override
            public void onEntityClick(IBagEntity entity) {
                if (listener != null) {
                    listener.onBagItemSelected(entity);
                }
            }

            @Override
            public void onPromoCardClick() {
            }
        });
        grid.setAdapter(adapter);
        loadBag();
        return grid;
    }

    private void loadBag() {
        ApiHolder.getInstance().getService(QXApi.class).getBagEntites("0", "3", "desc", "")
                .enqueue(new Callback<ApiResponse<BagsListData>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<BagsListData>> call, Response<ApiResponse<BagsListData>> response) {
                        ApiResponse<BagsListData> body = response.body();
                        if (adapter == null || body == null || !body.isSuccessful() || body.getData() == null) {
                            return;
                        }
                        ArrayList<IBagEntity> entities = new ArrayList<>();
                        if (body.getData().gift != null) {
                            entities.addAll(body.getData().gift);
                        }
                        if (body.getData().prop != null) {
                            entities.addAll(body.getData().prop);
                        }
                        adapter.setData(new ArrayList<IBagEntity>(), entities, false);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<BagsListData>> call, Throwable t) {
                    }
                });
    }
}
