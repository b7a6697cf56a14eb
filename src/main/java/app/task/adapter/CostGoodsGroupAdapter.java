/*
 * Puts a whole list of reward gifts into a single outer row that holds its own grid.
 * onCreateViewHolder inflates a row containing a nested RecyclerView. bindGridHolder gives that
 * inner list a GridLayoutManager with up to three columns and a fresh CostGoodsAdapter over the
 * same list. It also adds a GridSpacingDecoration whose first-column offset is looked up in
 * spacingByCount by column count.
 */
package app.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.task.CostGoodsRewardBean.CostGoodsReward;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.task3.ListHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 消费奖励礼物网格
 */
public class CostGoodsGroupAdapter extends RecyclerView.Adapter {
    public List<CostGoodsReward> goods;
    public int itemWidth = 350;
    public int itemHeight = 98;
    /**
     * initSpacing fills keys 1 to 3. bindGridHolder unboxes the value for the current column count
     * into an int, so every count it can produce must have an entry.
     */
    public HashMap<Integer, Integer> spacingByCount = new HashMap<>(3); //列数 -> 首列偏移
    public Context context;

    public CostGoodsGroupAdapter(Context context ,List<CostGoodsReward> goods) {
        this.goods = goods;
        this.context = context;
        initSpacing();
    }

    public final void initSpacing(){
        spacingByCount.put(1, 126);
        spacingByCount.put(2, 46);
        spacingByCount.put(3, 19);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_goods_recycleview, parent, false);
        return new ListHolder(view);
    }

    public final void bindGridHolder(@NonNull ListHolder holder, int position) {
        if (goods == null || goods.size() == 0 )
            return;

        holder.setIsRecyclable(false);

        // Columns are capped at three: 2 goods give 2 columns, and 7 goods give 3 columns over
        // three rows.
        int count = goods.size() >= 3 ? 3 : goods.size();


        RecyclerView recyclerView = holder.recyclerView;
        recyclerView.setLayoutManager(new GridLayoutManager(context, count));
        CostGoodsAdapter costGoodsAdapter = new CostGoodsAdapter(goods);
        recyclerView.setAdapter(costGoodsAdapter);
        // A decoration is attached only when the inner list has none, so binding the row again
        // never stacks spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            GridSpacingDecoration itemDecoration = new GridSpacingDecoration(context, itemWidth , itemHeight, spacingByCount.get(count), count, DensityUtils.dp(context,4.0f));
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListHolder listHolder = ((ListHolder) holder);
        bindGridHolder(listHolder, position);
    }

    @Override
    public int getItemCount() {

        // The goods list is never split across outer rows; the single row shows all of it, even
        // when the list is null or empty, in which case bindGridHolder returns early.
        return 1;
    }
}
