package app.presenter;

import app.net2.ApiHolder;
import app.view.RankView;

import com.iqiyi.melmetor.api.QXApi;
import com.iqiyi.melmetor.model.LiveRoomRankData;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Loads an anchor's rank list of one type (1 all, 2 day, 3 week) for a RankView. */
public class LiveRankPresenter {

    private static final int PAGE_SIZE = 100;

    private final RankView view;

    public LiveRankPresenter(RankView view) {
        this.view = view;
    }

    public void loadRank(String anchorId, final int type) {
        ApiHolder.getInstance().getService(QXApi.class).roomLiveRankAll(anchorId, 1, PAGE_SIZE, type)
                .enqueue(new Callback<ApiResponse<LiveRoomRankData>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<LiveRoomRankData>> call, Response<ApiResponse<LiveRoomRankData>> response) {
                        ApiResponse<LiveRoomRankData> body = response.body();
                        if (!response.isSuccessful() || body == null || !body.isSuccessful() || body.getData() == null) {
                            view.onRankDataLoaded(null, type);
                            return;
                        }
                        view.onRankDataLoaded(inRankOrder(body.getData().items), type);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<LiveRoomRankData>> call, Throwable t) {
                        view.onRankDataLoaded(null, type);
                    }
                });
    }

    /** The items by their numeric keys, so that "10" follows "9"; keys that are not numbers come last. */
    static ArrayList<LiveRoomRankData.LiveRoomRankItem> inRankOrder(TreeMap<String, LiveRoomRankData.LiveRoomRankItem> items) {
        ArrayList<LiveRoomRankData.LiveRoomRankItem> list = new ArrayList<>();
        if (items == null) {
            return list;
        }
        TreeMap<Long, LiveRoomRankData.LiveRoomRankItem> numbered = new TreeMap<>();
        ArrayList<LiveRoomRankData.LiveRoomRankItem> others = new ArrayList<>();
        for (Map.Entry<String, LiveRoomRankData.LiveRoomRankItem> entry : items.entrySet()) {
            try {
                numbered.put(Long.parseLong(entry.getKey().trim()), entry.getValue());
            } catch (NumberFormatException e) {
                others.add(entry.getValue());
            }
        }
        list.addAll(numbered.values());
        list.addAll(others);
        return list;
    }
}
