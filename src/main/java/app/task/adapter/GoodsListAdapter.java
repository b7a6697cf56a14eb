/*
 * Shows a vertical list whose entries are either a section title or a row holding a nested gift
 * grid. getItemViewType maps each GoodsNormalBean to one of two holder types, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder dispatches to bindTitleHolder or
 * bindGoodsHolder. Each grid row gets a GridLayoutManager with up to four columns, an inner
 * adapter chosen by useListLayout, and a GridSpacingDecoration built from gridItemWidth,
 * gridItemHeight and spacingByCount. The three setters replace those layout values and call
 * notifyDataSetChanged so that rows are bound again.
 */
package app.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.task.GoodsNormalBean;
import com.iqiyi.ishow.liveroom.R;

import java.util.HashMap;
import java.util.List;

import app.task3.ListHolder;
import app.task3.TaskTitleHolder;

/**
 * 礼物分组列表适配器(标题 + 礼物网格)
 */
public class GoodsListAdapter extends RecyclerView.Adapter {

    public HashMap<Integer, Integer> spacingByCount = new HashMap<>(4); //列数 -> 首列偏移
    public int gridItemWidth = 316;
    public int gridItemHeight = 60;
    public List<GoodsNormalBean> items;
    public Context context;
    /**
     * Unboxed in bindGoodsHolder, so it must hold true or false before any grid row is bound.
     */
    public Boolean useListLayout;

    public GoodsListAdapter(Context context ,List<GoodsNormalBean> items, Boolean useList) {
        this.items = items;
        this.context = context;
        this.useListLayout = useList;
        initSpacing();
    }

    public final void initSpacing(){
        spacingByCount.put(1, 128);
        spacingByCount.put(2, 76);
        spacingByCount.put(3, 28);
        spacingByCount.put(4, 20);
    }
    @Override
    public int getItemViewType(int position) {
        // View type numbers run opposite to the bean type: bean type 0 gives view type 1 (title),
        // and any other bean type gives view type 0 (grid).
        if (items.get(position).getType() == 0) { //type 0: 标题, 其它: 礼物
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) { //Prize item
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_goods_recycleview, parent, false);
            return new ListHolder(view);
        }
        //Header item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_goods_title, parent, false);
        return new TaskTitleHolder(view);
    }

    public final void bindTitleHolder(@NonNull TaskTitleHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        // The checks run in this order, so a title containing both markers takes the 总计 branch:
        // tip shown, hot icon hidden. Every branch sets both views, so a reused holder never keeps
        // the previous title's state. getTitle must not return null here.
        if (items.get(position).getTitle().contains("总计")) {
            holder.titleTip.setVisibility(View.VISIBLE);
            holder.hotIcon.setVisibility(View.GONE);
        } else if (items.get(position).getTitle().contains("高级")){
            holder.titleTip.setVisibility(View.GONE);
            holder.hotIcon.setVisibility(View.VISIBLE);
        } else {
            holder.titleTip.setVisibility(View.GONE);
            holder.hotIcon.setVisibility(View.GONE);
        }
    }

    public final void bindGoodsHolder(@NonNull ListHolder holder, int position) {
        GoodsNormalBean goodsList = items.get(position);
        if (goodsList == null || goodsList.getLists() == null || goodsList.getLists().size() == 0 )
            return;

        holder.setIsRecyclable(false);

        // Columns are capped at four, so spacingByCount needs keys 1 to 4; the value looked up is
        // unboxed into an int.
        int count = goodsList.getLists().size() >= 4 ? 4 : goodsList.getLists().size();

        RecyclerView recyclerView = holder.recyclerView;
        recyclerView.setLayoutManager(new GridLayoutManager(context, count));
        if (useListLayout == true) {
            recyclerView.setAdapter(new MultiClassRewardAdapter2(goodsList.getLists()));
        } else {
            recyclerView.setAdapter(new MultiClassRewardAdapter(goodsList.getLists()));
        }
        // The decoration is attached only when the inner list has none, so a list that already has
        // one keeps the width, height and offset it was built with.
        if (recyclerView.getItemDecorationCount() == 0) {
            GridSpacingDecoration itemDecoration = new GridSpacingDecoration(context, gridItemWidth , gridItemHeight, spacingByCount.get(count), count, 0);
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    public void setGridItemHeight(int height) {
        if (height <= 0)
            return;
        this.gridItemHeight = height;
        notifyDataSetChanged();
    }

    public void setSpacingByCount(HashMap<Integer, Integer> spacingByCount) {
        // A null or empty map is ignored and the current one kept. A non-empty map replaces the
        // current one whole, with no merging of missing keys.
        if (spacingByCount == null || spacingByCount.size() <= 0) {
            return;
        }
        this.spacingByCount = spacingByCount;
        notifyDataSetChanged();
    }

    public void setGridItemWidth(int gridItemWidth) {
        if (gridItemWidth <= 0)
            return;
        this.gridItemWidth = gridItemWidth;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TaskTitleHolder) { //Header item
            TaskTitleHolder itemHolder = (TaskTitleHolder) holder;
            bindTitleHolder(itemHolder, position);
        } else if (holder instanceof ListHolder) { //Prize item
            ListHolder itemHolder = ((ListHolder) holder);
            bindGoodsHolder(itemHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
