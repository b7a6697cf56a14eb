/*
 * Lists fan privileges as one image per level with a level label, and marks each privilege as
 * obtained when the adapter's level is at least the privilege's level. The label is "Lv" plus the
 * level, a newline and a five-character status, sized with two spans. When a privilege image
 * finishes loading with a positive size, its width and height set the image's aspect ratio in the
 * row's ConstraintLayout. At that point the line view is shown on every row but the last.
 */
package jalsaria.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.beans.lovegroup.PrivilegeInfo;
import com.iqiyi.ishow.liveroom.R;

import image3.ImageHelper;
import image3.ImageOptions;
import app.imageresize.ResizingControllerListener;

import java.util.List;

/**
 * 粉丝特权展示
 */
public class PrivilegeAdapter extends RecyclerView.Adapter<PrivilegeAdapter.PrivilegeViewHolder> {
    /**
     * Level the privileges are measured against; a privilege counts as obtained when this is at
     * least its level.
     */
    public int level;

    public List<PrivilegeInfo.FansPrivilege> privileges;



    public PrivilegeAdapter(List<PrivilegeInfo.FansPrivilege> privileges, int level) {
        this.privileges = privileges;
        this.level = level;
    }

    @Override
    public void onBindViewHolder(PrivilegeViewHolder holder, int position) {
        PrivilegeInfo.FansPrivilege item = privileges.get(position);
        // The set is captured here and used later by the image callback, which adds the image
        // ratio before applying it to the row.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(holder.rootLayout);
        if (level >= item.level) {
            String content = "Lv" + item.level + "\n-已获得-";
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // Both spans split at length - 5, the start of the status part. Example: level 3 gives
            // "Lv3\n" plus five status characters, length 9, so 14 dip covers 0 to 4 and 10 dip
            // covers 4 to 9.
            builder.setSpan(new AbsoluteSizeSpan(14, true), 0,
                    content.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(10, true),
                    content.length() - 5, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.levelText.setText(builder);
            holder.levelText.setBackgroundResource(R.drawable.bg_c690ff_corner_15dp);
            holder.lineView.setBackgroundColor(Color.parseColor("#c690ff"));
        } else {
            String content = "Lv" + item.level + "\n-未获得-";
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // Only the not-obtained label makes the level part bold.
            builder.setSpan(new StyleSpan(Typeface.BOLD),
                    0,content.length() - 5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(14, true), 0,
                    content.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(10, true),
                    content.length() - 5, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.levelText.setText(builder);
            holder.levelText.setBackgroundResource(R.drawable.bg_d8d8d8_corner_15dp);
            holder.lineView.setBackgroundColor(Color.parseColor("#d8d8d8"));
        }

        // The image is scaled with FIT_CENTER, and the listener resizes its view to the image's
        // own proportions.
        ImageHelper.displayUrlWithOptions(holder.privilegeImage, item.img,
                new ImageOptions.ImageOptionsBuilder()
                .setListener(new ResizingControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        // The listener receives an untyped object, so it is checked before the
                        // decoded size is read.
                        if (imageInfo == null) return;
                        if (imageInfo instanceof ImageInfo) {
                            ImageInfo imageInfo1 = (ImageInfo) imageInfo;
                            int width = imageInfo1.getWidth();
                            int height = imageInfo1.getHeight();
                            if (width > 0 && height > 0) {
                                // Example: a 300 x 150 image gives the ratio "300:150", so the
                                // image is drawn half as tall as it is wide.
                                constraintSet.setDimensionRatio(R.id.sdv_privilege, width+":"+height);
                                constraintSet.applyTo(holder.rootLayout);
                                // The position is read when the image arrives, not at bind time,
                                // so the last-row check follows the holder's current place in the
                                // list.
                                if (holder.getAdapterPosition() == privileges.size() - 1) {
                                    holder.lineView.setVisibility(View.INVISIBLE);
                                } else {
                                    holder.lineView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }).setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
    }

    @Override
    public PrivilegeViewHolder onCreateViewHolder(ViewGroup parent, int p) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_privilege, parent, false);
        return new PrivilegeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return privileges != null ? privileges.size() : 0;
    }

    public static class PrivilegeViewHolder extends RecyclerView.ViewHolder {
        public com.facebook.drawee.view.SimpleDraweeView privilegeImage;
        public TextView levelText;
        public ConstraintLayout rootLayout;
        public View lineView;

        public PrivilegeViewHolder(View itemView) {
            super(itemView);
            levelText = itemView.findViewById(R.id.tv_level);
            privilegeImage = itemView.findViewById(R.id.sdv_privilege);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            lineView = itemView.findViewById(R.id.view_line_v);
        }
    }
}
