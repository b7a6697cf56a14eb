/*
 * Binds one row of a ranking list: the avatar, the name, a text line, a rank marker, the score,
 * several optional badge images and dimming for offline users. onBindViewHolder skips positions
 * past the end of the inherited data list, tags the holder with its position as view type, and
 * passes the row data and the zero-based position to bindItem, which does all the drawing. The
 * base class's convert hook is left empty, so it draws nothing. Each optional image view is hidden
 * when its URL field is empty, so a reused row does not keep a badge from an earlier item.
 */
package audience.contribution;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.audience.LiveRoomAudiencePageList;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import app.adapter.BaseAdapter2;
import app.adapter.ViewHolder;
import app.widget.DensityUtils;
import app.log10.DrawableUtils;
import app.util4.BadgeUrls;
import app.util4.ImageUrls;
import image3.ImageHelper;
import image3.ImageOptions;

/**
 * 贡献榜Item适配器
 */
public class ContributionItemAdapter extends BaseAdapter2<LiveRoomAudiencePageList.ItemsBean> {

    /**
     * Kept so bindItem can convert the 1.5 dp avatar border to pixels.
     */
    public Context context;

    public ContributionItemAdapter(Context context, int layoutRes, List<LiveRoomAudiencePageList.ItemsBean> dataList) {
        super(context, layoutRes, dataList);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int position) {
        // A position at or past data.size() returns without binding, so a stale position from a
        // shrunken list cannot make data.get throw.
        if (position >= data.size()) return;
        holder.setViewType(position);
        bindItem(holder, data.get(position), position);
    }

    @Override
    public void convert(ViewHolder viewHolder, LiveRoomAudiencePageList.ItemsBean itemsBean) {

    }

    /**
     * index is zero-based, and both the rank badge and the padded rank text are computed from it,
     * so callers must pass the list position rather than a rank number.
     */
    public final void bindItem(ViewHolder holder, LiveRoomAudiencePageList.ItemsBean itemsBean, int index) {
        SimpleDraweeView ivIcon = (SimpleDraweeView) holder.getView(R.id.iv_contribution_icon);


        // The avatar hierarchy is reset on every bind: fit-center scaling, a circle with a 1.5 dp
        // border, and the same default photo as both placeholder and failure image, so a missing
        // or broken userIcon still shows a face.
        GenericDraweeHierarchy hierarchy = ivIcon.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        hierarchy.setRoundingParams(RoundingParams.asCircle().setBorderWidth(DensityUtils.dip2px(context,1.5f)));
        hierarchy.setFailureImage(R.drawable.default_user_photo_man);
        hierarchy.setPlaceholderImage(R.drawable.default_user_photo_man);

        ImageHelper.displayUrl(ivIcon, ImageUrls.formatUrl(itemsBean.userIcon));

        TextView tvName = (TextView) holder.getView(R.id.tv_contribution_name);
        tvName.setText(itemsBean.nickName);

        TextView tvLevel = (TextView) holder.getView(R.id.tv_contribution_exp);
        tvLevel.setText(itemsBean.expireText);

        //排名tab
        TextView tvTab = (TextView) holder.getView(R.id.tv_contribution_rank);
        SimpleDraweeView ivTab = (SimpleDraweeView) holder.getView(R.id.sdv_contribution_rank);
        String tabUrl = null;
        // Indices 0, 1 and 2 get badge images for the top three. Any other index leaves tabUrl
        // null and writes the one-based rank as text padded to two digits: index 4 gives "05",
        // index 9 gives "10" and index 120 gives "121".
        if (index == 0) {
            tabUrl = BadgeUrls.getAuInfoCardUrl("rank_01_2x");
        } else if (index == 1) {
            tabUrl = BadgeUrls.getAuInfoCardUrl("rank_02_2x");
        } else if (index == 2) {
            tabUrl = BadgeUrls.getAuInfoCardUrl("rank_03_2x");
        } else {
            if (index < 9) {
                tvTab.setText("0" + (index + 1));
            } else {
                tvTab.setText((index + 1) + "");
            }
        }
        // Which widget shows depends only on whether a badge URL was obtained, so if the badge
        // lookup returns empty for a top-three index, the text view is shown instead.
        if (TextUtils.isEmpty(tabUrl)) {
            ivTab.setVisibility(View.GONE);
            tvTab.setVisibility(View.VISIBLE);
        } else {
            ivTab.setVisibility(View.VISIBLE);
            tvTab.setVisibility(View.GONE);

            ImageHelper.displayUrlWithOptions(ivTab, tabUrl, new ImageOptions.ImageOptionsBuilder()
                    .setDisplayDelay(R.color.transparent)
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .build()
            );
        }
        TextView tvSum = (TextView) holder.getView(R.id.tv_contribution_sum);
        tvSum.setText(itemsBean.rank_score);

        SimpleDraweeView nobleFrameView = (SimpleDraweeView) holder.getView(R.id.sdv_noble_frame);


        // The noble frame, noble, charm and guard icons follow one pattern: a non-empty URL shows
        // the view and loads the image fit-center, while an empty or null one hides it. The three
        // level icons also pass an aspect ratio of -1.
        if (!TextUtils.isEmpty(itemsBean.noble_frame_icon)) {
            DrawableUtils.setVisibilityCompat(nobleFrameView,true);
            ImageHelper.displayUrlWithOptions(nobleFrameView, itemsBean.noble_frame_icon, new ImageOptions.ImageOptionsBuilder()
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build());
        } else {
            DrawableUtils.setVisibilityCompat(nobleFrameView,false);
        }

        SimpleDraweeView nobleIcon = (SimpleDraweeView) holder.getView(R.id.iv_noble_level);

        if (!TextUtils.isEmpty(itemsBean.noble_icon)) {
            DrawableUtils.setVisibilityCompat(nobleIcon,true);
            ImageHelper.displayUrlWithOptions(nobleIcon, itemsBean.noble_icon, new ImageOptions.ImageOptionsBuilder()
                    .setAspectRatio(-1.0f)
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build());
        } else {
            DrawableUtils.setVisibilityCompat(nobleIcon,false);
        }
        SimpleDraweeView charmIcon = (SimpleDraweeView) holder.getView(R.id.iv_charm_level);

        if (!TextUtils.isEmpty(itemsBean.charm_icon)) {
            DrawableUtils.setVisibilityCompat(charmIcon,true);
            ImageHelper.displayUrlWithOptions(charmIcon, itemsBean.charm_icon, new ImageOptions.ImageOptionsBuilder()
                    .setAspectRatio(-1.0f)
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build());
        } else {
            DrawableUtils.setVisibilityCompat(charmIcon,false);
        }
        SimpleDraweeView guardIcon = (SimpleDraweeView) holder.getView(R.id.iv_guard_level);

        if (!TextUtils.isEmpty(itemsBean.guard_thumb_icon)) {
            DrawableUtils.setVisibilityCompat(guardIcon,true);
            ImageHelper.displayUrlWithOptions(guardIcon, itemsBean.guard_thumb_icon, new ImageOptions.ImageOptionsBuilder()
                    .setAspectRatio(-1.0f)
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build());
        } else {
            DrawableUtils.setVisibilityCompat(guardIcon,false);
        }

        // 离线
        if (!"1".equals(itemsBean.isOnline)) {
            // Any isOnline value other than "1", including null, dims the avatar and both layouts
            // to half opacity. The else branch sets them back to full opacity so a reused holder
            // does not keep an earlier row's dimming.
            holder.getView(R.id.iv_contribution_icon).setAlpha(0.5f);
            holder.getView(R.id.ly_contribution).setAlpha(0.5f);
            holder.getView(R.id.ly_guard).setAlpha(0.5f);
        } else {
            holder.getView(R.id.iv_contribution_icon).setAlpha(1.0f);
            holder.getView(R.id.ly_contribution).setAlpha(1.0f);
            holder.getView(R.id.ly_guard).setAlpha(1.0f);
        }
    }
}
