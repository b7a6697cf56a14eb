/*
 * Renders one audience member per RecyclerView row: the adapter inflates the item layout, and each
 * view holder fills a name, an avatar, a frame image and a row of badge icons from an
 * AudienceUser. The adapter's clickListener is handed to the holder on every bind, so a row click
 * reports the item last bound to that holder through the listener last passed in. Badges with an
 * empty URL are hidden. Rows whose type is 3 get extra bottom spacing and a background, and other
 * rows have both reset.
 */
package audience;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import device.DisplayUtils;
import image3.ImageHelper;
import image3.ImageOptions;
import recycler.BaseRecyclerAdapter;

public class AudienceAdapter extends BaseRecyclerAdapter<AudienceUser, AudienceAdapter.AudienceViewHolder> {

    @Override
    public AudienceViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false so the RecyclerView adds the row itself; the parent is passed only
        // so the layout's own layout params are created.
        View inflate = inflater.inflate(R.layout.item_liveroom_audience, parent, false);
        return new AudienceViewHolder(inflate);
    }

    @Override
    public void bindViewHolder(AudienceViewHolder holder, AudienceUser audience) {
        // Passes the adapter's current listener on every bind, so a listener set after rows exist
        // takes effect once they are bound again.
        holder.bind(audience,clickListener);
    }

    /**
     * Holds references to the row's child views, found once at creation, plus the item and
     * listener from the most recent bind.
     */
    public static class AudienceViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView photo;
        public SimpleDraweeView frameView;//头像框
        public TextView nameView;
        /**
         * Replaced by bind each time the holder is reused; the click handler reads it, so a click
         * reports the user currently shown in this row.
         */
        public AudienceUser item;
        public SimpleDraweeView nobleIcon;
        public SimpleDraweeView charmIcon;
        public SimpleDraweeView guardIcon;
        public SimpleDraweeView fansIcon;
        public SimpleDraweeView adminIcon;
        public SimpleDraweeView carIcon;
        public AudienceClickListener listener;
        public RelativeLayout rootLayout;

        public AudienceViewHolder(View view){
            super(view);
            photo = (SimpleDraweeView) view.findViewById(R.id.audience_item_photo);
            frameView = (SimpleDraweeView) view.findViewById(R.id.sdv_noble_frame);
            nameView = (TextView) view.findViewById(R.id.audience_item_name);
            nobleIcon = (SimpleDraweeView) view.findViewById(R.id.audience_noble_icon);
            charmIcon = (SimpleDraweeView) view.findViewById(R.id.audience_charm_icon);
            guardIcon = (SimpleDraweeView) view.findViewById(R.id.audience_guard_icon);
            fansIcon = (SimpleDraweeView) view.findViewById(R.id.audience_fans_icon);
            adminIcon = (SimpleDraweeView) view.findViewById(R.id.audience_admin_icon);
            carIcon = (SimpleDraweeView) view.findViewById(R.id.audience_car_icon);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);

            // The handler reads listener and item when the click happens, not when it is
            // registered, so bind must have run before the row can be clicked.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
        }

        /**
         * Every view is set on each call, including showing or hiding each badge, because a
         * recycled holder would otherwise keep the previous user's images and visibility.
         */
        public void bind(AudienceUser audienceUser,AudienceClickListener listener){
            this.listener = listener;
            this.item = audienceUser;
            nameView.setText(audienceUser.nickName);
            // Progressive loading lets the avatar appear in stages as data arrives instead of only
            // after the whole image has loaded.
            ImageHelper.displayUrlWithOptions(photo, audienceUser.avatarUrl,
                    new ImageOptions.ImageOptionsBuilder()
                            .setProgressiveEnabled(true)
                            .build());
            ImageHelper.displayUrl(frameView,audienceUser.frameUrl);

            // Each badge below follows one pattern: a null or empty URL hides the view with GONE
            // so it takes no space in the row, otherwise it is made visible and loaded with -1 as
            // aspect ratio and FIT_CENTER so the whole icon fits inside the view.
            if (TextUtils.isEmpty(audienceUser.nobleIconUrl)){
                nobleIcon.setVisibility(View.GONE);
            }else {
                nobleIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrlWithOptions(nobleIcon, audienceUser.nobleIconUrl,
                        new ImageOptions.ImageOptionsBuilder()
                                .setAspectRatio(-1)
                                .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                                .build());
            }

            if (TextUtils.isEmpty(audienceUser.charmIconUrl)){
                charmIcon.setVisibility(View.GONE);
            }else {
                charmIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrlWithOptions(charmIcon, audienceUser.charmIconUrl,
                        new ImageOptions.ImageOptionsBuilder()
                                .setAspectRatio(-1)
                                .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                                .build());
            }

            if (TextUtils.isEmpty(audienceUser.guardIconUrl)){
                guardIcon.setVisibility(View.GONE);
            }else {
                guardIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrlWithOptions(guardIcon, audienceUser.guardIconUrl,
                        new ImageOptions.ImageOptionsBuilder()
                                .setAspectRatio(-1)
                                .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                                .build());
            }

            if (TextUtils.isEmpty(audienceUser.fansIconUrl)){
                fansIcon.setVisibility(View.GONE);
            }else {
                fansIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrlWithOptions(fansIcon, audienceUser.fansIconUrl,
                        new ImageOptions.ImageOptionsBuilder()
                                .setAspectRatio(-1)
                                .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                                .build());
            }

            if (TextUtils.isEmpty(audienceUser.adminIconUrl)){
                adminIcon.setVisibility(View.GONE);
            }else {
                adminIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrlWithOptions(adminIcon, audienceUser.adminIconUrl,
                        new ImageOptions.ImageOptionsBuilder()
                                .setAspectRatio(-1)
                                .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                                .build());
            }
            // Unlike the badges above, the car icon is loaded without any change to its
            // visibility.
            ImageHelper.displayUrlWithOptions(carIcon, audienceUser.carIconUrl,
                    new ImageOptions.ImageOptionsBuilder()
                            .setAspectRatio(-1)
                            .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                            .build());

            // The existing params object is changed in place; the cast to
            // RecyclerView.LayoutParams holds because the row was inflated with the RecyclerView
            // as parent.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Type 3 gets an 8dp bottom margin and the item background; every other type resets
            // the margin to 0 and clears the background, which is needed so a recycled row does
            // not carry them over.
            if (audienceUser.type == 3){
                layoutParams.bottomMargin = DisplayUtils
                        .dp2px(itemView.getContext(), 8f);
                rootLayout.setBackground(itemView.getContext().getResources().
                        getDrawable(R.drawable.audience_item_bg));
            }else {
                layoutParams.bottomMargin = DisplayUtils
                        .dp2px(itemView.getContext(), 0f);
                rootLayout.setBackground(null);
            }

        }
    }

    /**
     * Read at each bind rather than at holder creation, so it can be set or replaced at any time.
     */
    public AudienceClickListener clickListener;

    public void setClickListener(AudienceClickListener listener){
        this.clickListener = listener;
    }

    public interface AudienceClickListener{
        void onItemClick(AudienceUser audience);
    }


}
