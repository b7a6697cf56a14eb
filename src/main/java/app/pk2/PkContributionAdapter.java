/*
 * Binds a list of PK contribution entries into rows, each showing a rank, a circular avatar, a
 * nickname and a formatted score. The constructor and replaceItems copy the caller's list into the
 * adapter's own list, so later changes to the caller's list only reach the rows when replaceItems
 * is called again. replaceItems also redraws every row. Each bind sets the rank first through
 * bindRank, which shows either a badge image or zero-padded rank text. It then loads the avatar
 * and sets a row click that sends the entry's user id through NotificationCenter.
 */
package app.pk2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.PkContributionEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.notify.NotificationCenter;
import app.util4.BadgeUrls;
import app.util4.ImageUrls;
import image3.ImageHelper;

public class PkContributionAdapter extends RecyclerView.Adapter<PkContributionAdapter.ContributionViewHolder> {
    public Context context;
    /**
     * The adapter owns this list of rows; it is cleared and refilled rather than reassigned, so
     * the same list instance stays in place.
     */
    public ArrayList<PkContributionEntity> items = new ArrayList<PkContributionEntity>();

    public PkContributionAdapter(Context context, List<PkContributionEntity> items) {
        this.context = context;

        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public ContributionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContributionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pk_contribution, parent, false));
    }

    @Override
    public void onBindViewHolder(ContributionViewHolder holder, int position) {
        final PkContributionEntity entity = items.get(position);
        // The rank arrives as a string and is converted to an int here; bindRank turns any value
        // other than 1 to 3 into text.
        int rank = StringUtils.toInt(entity.rank);

        bindRank(holder, rank);

        // The name colour is set again on every bind because holders are recycled between rows.
        holder.nameText.setTextColor(Color.parseColor("#333333"));

        // The avatar is cropped to a circle, and the same default avatar serves as the placeholder
        // while loading and as the image on failure.
        GenericDraweeHierarchy hierarchy = holder.avatar.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        hierarchy.setRoundingParams(RoundingParams.asCircle());
        int defaultAvatarResId = R.drawable.icon_user_default_avatar;
        hierarchy.setPlaceholderImage(defaultAvatarResId);
        hierarchy.setFailureImage(defaultAvatarResId);
        ImageHelper.displayUrl(holder.avatar, ImageUrls.formatUrl(entity.userIconUrl));

        holder.nameText.setText(entity.nickName);
        // Long.parseLong throws on a null or non-numeric score, so entity.score must hold a whole
        // number for the row to bind.
        holder.scoreText.setText(StringUtils.formatLargeCount(Long.parseLong(entity.score)));

        // The listener is replaced on each bind, so a recycled row reports the entity it currently
        // shows, which is captured as final above.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context == null) {
                    return;
                }
                // Sends the user id with event code 2234; the click does nothing when context is
                // null.
                NotificationCenter.getInstance().dispatch(2234, entity.userId);
            }
        });
    }

    /**
     * 设置排名
     */
    public final void bindRank(ContributionViewHolder holder, int rank) {
        // Ranks 1 to 3 get a badge URL, and only rank 1 shows the MVP tag. The tag is hidden first
        // so that a row recycled from rank 1 does not keep it. Any other rank is written as text
        // padded to two digits: 7 becomes "07", 12 stays "12" and 0 becomes "00".
        String rankIconUrl = null;
        holder.mvpTag.setVisibility(View.GONE);
        switch (rank) {
            case 1:
                rankIconUrl = BadgeUrls.getBaseUrl("list_pk_01_3x");
                holder.mvpTag.setVisibility(View.VISIBLE);
                break;
            case 2:
                rankIconUrl = BadgeUrls.getBaseUrl("list_pk_02_3x");
                break;
            case 3:
                rankIconUrl = BadgeUrls.getBaseUrl("list_pk_03_3x");
                break;
            default:
                String strRank = "";
                if (rank < 10) {
                    strRank = "0" + rank;
                } else {
                    strRank = rank + "";
                }
                holder.rankText.setText(strRank);
                break;
        }
        // Every rank other than 1 to 3 leaves the URL null, which shows the text and hides the
        // badge. Otherwise the badge is stretched to fill its view, with a transparent
        // placeholder.
        if (TextUtils.isEmpty(rankIconUrl)) {
            holder.rankIcon.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.VISIBLE);
        } else {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankText.setVisibility(View.GONE);
            GenericDraweeHierarchy hierarchy = holder.rankIcon.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            hierarchy.setPlaceholderImage(R.color.transparent);
            ImageHelper.displayUrl(holder.rankIcon, rankIconUrl);
        }
    }


    /**
     * Copies the given items into the adapter's own list and redraws all rows.
     */
    public void replaceItems(ArrayList<PkContributionEntity> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns the list size; this branch only turns a size of zero or less into 0.
        if (items.size() <= 0) {
            return 0;
        }
        return items.size();
    }

    public class ContributionViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView rankIcon;
        public TextView rankText;
        public SimpleDraweeView avatar;
        public TextView nameText;
        public TextView scoreText;

        public AppCompatImageView mvpTag;

        /**
         * Each child view is looked up once per inflated row, so later binds reuse the references.
         */
        public ContributionViewHolder(View itemView) {
            super(itemView);
            rankIcon = itemView.findViewById(R.id.iv_pk_contribution_rank);
            rankText = itemView.findViewById(R.id.tv_pk_contribution_rank);
            avatar = itemView.findViewById(R.id.iv_pk_contribution_icon);
            nameText = itemView.findViewById(R.id.tv_pk_contribution_name);
            scoreText = itemView.findViewById(R.id.tv_pk_contribution_sum);
            mvpTag = itemView.findViewById(R.id.tag_pk_mvp);
        }
    }
}
