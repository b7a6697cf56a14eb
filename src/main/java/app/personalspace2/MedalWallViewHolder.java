/*
 * Shows a medal count and up to 18 medal images in a nine-column grid, plus a tap area that opens
 * the medal page. bindData needs a PersonalSpaceBean as extraData. It builds a list of picture
 * URLs and installs a fresh MedalAdapter. MedalAdapter creates each cell as a square
 * SimpleDraweeView, and MedalImageViewHolder loads one URL into it.
 */
package app.personalspace2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.iqiyi.ishow.beans.personalspace.AnchorMedalItem;
import com.iqiyi.ishow.beans.personalspace.PersonalDataBean;
import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean;
import com.iqiyi.ishow.liveroom.R;

import app.action.ActionRouter;
import app.widget.DensityUtils;
import image3.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class MedalWallViewHolder extends PersonalSpaceViewHolder<PersonalDataBean> {
    public AppCompatTextView medalCountView;
    public RecyclerView medalListView;
    public View clickView;

    public MedalWallViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_personal_space_medal_wall);
    }

    @Override
    public void findViews(View root) {
        super.findViews(root);
        medalCountView = root.findViewById(R.id.tv_num);
        medalListView = root.findViewById(R.id.rv_medals);
        clickView = root.findViewById(R.id.view_click);
        // Nine columns, together with the 18-item cap in bindData, give at most two full rows.
        medalListView.setLayoutManager(new GridLayoutManager(root.getContext(), 9));
    }

    @Override
    public void bindData(PersonalDataBean personalDataBean, Object extraData) {
        super.bindData(personalDataBean, extraData);
        // super.bindData always runs first. The instanceof test already rejects a null extraData.
        if (personalDataBean == null || extraData == null || !(extraData instanceof PersonalSpaceBean))
            return;
        final PersonalSpaceBean spaceBean = (PersonalSpaceBean) extraData;

        // The count comes from getMedalNum, not from the list size, so it can differ from the
        // number of icons drawn.
        medalCountView.setText(spaceBean.getMedalNum() + "枚");

        List<AnchorMedalItem> medalItems = spaceBean.getMedalList();
        // A null medal list gives max 0, so the grid gets an empty adapter.
        int max = medalItems == null ? 0 : medalItems.size();
        List<String> picUrls = new ArrayList<>();
        // Takes at most the first 18 medals. With 25 medals, indices 0 to 17 are added; with 5,
        // all five are added.
        for (int i = 0; i < max && i < 18; i++) {
            picUrls.add(medalItems.get(i).getPic());
        }
        // A new adapter is created on each bind and replaces the previous one.
        MedalAdapter adapter = new MedalAdapter(picUrls);
        medalListView.setAdapter(adapter);

        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing unless anchor info exists and medalInfo carries an action.
                // The JsonElement's toString gives its JSON text for the router.
                if (spaceBean.getAnchorInfoBean() != null) {
                    JsonElement action = spaceBean.getMedalInfo() != null ? spaceBean.getMedalInfo().getAction() : null;
                    if (action != null) {
                        ActionRouter.getInstance().handleAction(v.getContext(), action.toString(), null);
                    }
                }
            }
        });
    }


    /**
     * Grid adapter over picture URLs. The constructor copies the given list into its own
     * ArrayList, so later changes to the caller's list do not reach the grid.
     */
    public static class MedalAdapter extends RecyclerView.Adapter<MedalImageViewHolder> {
        public List<String> picUrls;

        /**
         * -1 means not yet computed. Both sizes are converted once, from the first parent context
         * seen in onCreateViewHolder, and reused for every later cell.
         */
        public int itemSize = -1;
        public int itemMargin = -1;

        public MedalAdapter(List<String> picUrls) {
            this.picUrls = new ArrayList<>();
            this.picUrls.clear();
            this.picUrls.addAll(picUrls);
        }

        @Override
        public MedalImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (-1 == itemSize || -1 == itemMargin) {
                itemSize = DensityUtils.dip2px(parent.getContext(), 30);
                itemMargin = DensityUtils.dip2px(parent.getContext(), 4);
            }

            // Cells are built in code rather than inflated: a 30dp square with a 4dp margin on
            // every side, so each occupies 38dp.
            ImageView imageView = new SimpleDraweeView(parent.getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemSize, itemSize);
            layoutParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
            imageView.setLayoutParams(layoutParams);
            return new MedalImageViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(MedalImageViewHolder holder, int position) {
            holder.bindImage(picUrls.get(position));
        }

        @Override
        public int getItemCount() {
            return picUrls.size();
        }
    }

    public static final class MedalImageViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView;

        public MedalImageViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always passes a SimpleDraweeView as the
            // item view.
            this.imageView = (SimpleDraweeView) itemView;
        }

        public void bindImage(String url) {
            ImageHelper.displayUrl(imageView, url);
        }
    }

}
