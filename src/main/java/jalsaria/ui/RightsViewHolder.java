/*
 * Holds the rights section: a three-column grid of image tiles and the buy options, kept in step
 * through a click listener. bindData creates the tile and buy option adapters on the first call
 * and refreshes them on later calls, choosing the last buy option by default. Choosing a buy
 * option later sets the tiles' userLimit to that option's num, rebinds the tiles and publishes the
 * option through NotificationCenter.
 */
package jalsaria.ui;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.DensityUtils;
import app.notify.NotificationCenter;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.model.FansInfoData;
import com.iqiyi.ishow.view.CommonPageStatusView;

import jalsaria.dialog.MembershipAction;

public class RightsViewHolder extends RecyclerView.ViewHolder implements BuyOptionAdapter.OnItemClickListener {
    public RecyclerView rightsList;
    public CommonPageStatusView statusView;
    public ImageTipAdapter imageTipAdapter;
    public BuyOptionAdapter buyOptionAdapter;
    public Context context;
    public FragmentManager fragmentManager;
    public String fansName;
    /**
     * The option currently chosen, set from the last buy option on the first bind and from clicks
     * afterwards.
     */
    public FansInfoData.BuyOption selectedOption;

    public MembershipAction joinState = MembershipAction.JOIN;

    public RightsViewHolder(View itemView, FragmentManager fragmentManager, String fansName) {
        super(itemView);
        this.fragmentManager = fragmentManager;
        rightsList = itemView.findViewById(R.id.rv_user_rights);
        statusView = itemView.findViewById(R.id.status_view);
        this.fansName = fansName;
        // Three columns, filled top to bottom.
        LinearLayoutManager manager = new GridLayoutManager(itemView.getContext(), 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        rightsList.setLayoutManager(manager);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tag is the BuyOption that BuyOptionAdapter stored on the cell during bind.
        FansInfoData.BuyOption selectedItem = (FansInfoData.BuyOption) view.getTag();
        if (selectedItem == null) return;
        selectedOption = selectedItem;
        if (imageTipAdapter != null) {
            // The option's num becomes the limit the tiles compare against, so tiles with a higher
            // limit may switch to their disabled look.
            imageTipAdapter.setUserLimit(selectedOption.num);
            imageTipAdapter.notifyDataSetChanged();
        }
        // broadcast the newly selected buy option
        NotificationCenter.getInstance().dispatch(2102, selectedOption);
    }

    public void bindData(Context context, FansInfoData data) {
        if (data == null) return;
        this.context = context;
        if (imageTipAdapter == null) {
            imageTipAdapter = new ImageTipAdapter(data.img);
            rightsList.setAdapter(imageTipAdapter);
        } else {
            // On later binds the tile width is recomputed from the screen width and the list
            // padding, but only when tiles are already shown.
            if (imageTipAdapter.getItemCount() > 0) {
                imageTipAdapter.setItemWidth((DensityUtils.getScreenWidth() - rightsList.getPaddingLeft() - rightsList.getPaddingRight()) / 4);
            }
            imageTipAdapter.replaceData(data.img);
            imageTipAdapter.notifyDataSetChanged();
        }
        if (data.fans_info != null && data.fans_info.buy_options != null && !data.fans_info.buy_options.isEmpty()) {
            if (buyOptionAdapter == null) {
                // The default selection is the last option; with three options that is index 2,
                // the adapter's initial selectedIndex.
                selectedOption = data.fans_info.buy_options.get(data.fans_info.buy_options.size() - 1);
                buyOptionAdapter = new BuyOptionAdapter(data.fans_info.buy_options);
                buyOptionAdapter.setOnItemClickListener(this);
            } else {
                buyOptionAdapter.replaceData(data.fans_info.buy_options);
                buyOptionAdapter.notifyDataSetChanged();
            }
        }
    }


}
