/*
 * Binds live-room audience entries to a list through MultiItemAdapter, choosing an audience row
 * layout or a footer layout from each item's own type. For row items, convert fills in four
 * things: the avatar, the avatar frame, a rank icon sized from its decoded image, and a score
 * badge. The badge is styled by the item's position in the shared data list. The adapter keeps
 * only a weak reference to its context, and convert binds nothing once that context has been
 * collected.
 */
package app.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.MultiItemAdapter;
import app.adapter.MultiItemTypeSupport;
import app.adapter.ViewHolder;

import app.widget.DensityUtils;
import app.imageresize.ResizingControllerListener;
import app.log10.TextFormat;
import app.util4.ImageUrls;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.beans.LiveRoomAudienceItem;
import com.iqiyi.ishow.beans.LiveRoomAudienceUserList;
import com.iqiyi.ishow.liveroom.R;

import image3.ImageHelper;
import image3.ImageOptions;

import java.lang.ref.WeakReference;
import java.util.List;

public class AudienceListAdapter extends MultiItemAdapter<LiveRoomAudienceItem> {

    /**
     * Weak so the adapter does not hold the context alive. It stays null until the constructor
     * assigns it after super returns, and convert checks it before any binding.
     */
    public WeakReference<Context> contextRef = null;

    public AudienceListAdapter(Context context, List<LiveRoomAudienceItem> arrayList) {
        super(
                context, arrayList, new MultiItemTypeSupport<LiveRoomAudienceItem>() {

                    @Override
                    public int getLayoutId(int itemType) {
                        // Type 2 maps to the audience row layout. Every other type, including any
                        // unknown value, falls back to the footer layout.
                        if (itemType == 2) {
                            return R.layout.adapter_liveroom_audience_item;
                        } else {
                            return R.layout.adapter_liveroom_audience_footer;
                        }

                    }

                    @Override
                    public int getItemViewType(int position, LiveRoomAudienceItem requestApiData) {
                        // The data itself decides which rows are footers, because the view type is
                        // the item's own getType value.
                        return requestApiData.getType();
                    }
                }
        );
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void convert(ViewHolder commonHolder, LiveRoomAudienceItem requestApiData) {
        // Once the context is gone the holder is left untouched, so its views keep whatever they
        // showed last.
        if (contextRef.get() == null) {
            return;
        }
        // The holder's item type is compared with a layout resource id here, not with the type
        // value 2. The row branch runs only when the holder reports the row layout.
        if (commonHolder.getItemType() == R.layout.adapter_liveroom_audience_item) {
            // Assumes every item bound to the row layout is an ItemsBean. Any other
            // LiveRoomAudienceItem subtype reaching this line would throw ClassCastException.
            LiveRoomAudienceUserList.ItemsBean itemBean = (LiveRoomAudienceUserList.ItemsBean) requestApiData;
            // Holds the user's icon value, not a display name. ImageUrls.getImageUrl resolves it
            // into the URL loaded below.
            String userName = itemBean.getUserIcon();
            itemBean.getBadgeLevel();
            itemBean.getGuardLevel();
            String scorce = itemBean.getScore();

            // The avatar is set only when the resolved URL is non-empty. Otherwise it is cleared
            // so a recycled view does not keep its previous image.
            SimpleDraweeView userAvator = (SimpleDraweeView) commonHolder.getView(R.id.audience_icon);
            if (!TextUtils.isEmpty(ImageUrls.getImageUrl(userName))) {
                userAvator.setImageURI(Uri.parse(ImageUrls.getImageUrl(userName)));
            } else {
                userAvator.setImageURI((Uri) null);
            }

            // 头像框
            SimpleDraweeView avatorFrame = (SimpleDraweeView) commonHolder.getView(R.id.sdv_frame);
            GenericDraweeHierarchy hierarchyLevel = avatorFrame.getHierarchy();
            // FIT_CENTER keeps the whole frame image inside the view bounds without cropping.
            hierarchyLevel.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            // 仅在图片地址变化时重新加载
            if (!TextUtils.equals(avatorFrame.getTag() + "", itemBean.getBadge_head_icon())) {
                ImageHelper.displayUrl(avatorFrame, itemBean.getBadge_head_icon());
                avatorFrame.setTag(itemBean.getBadge_head_icon());
            }

            //等级
            final SimpleDraweeView rankIcon = (SimpleDraweeView) commonHolder.getView(R.id.rank_icon);
            // Unlike the frame, the rank icon is reloaded on every bind, with a new options object
            // and listener each time.
            ImageOptions options = new ImageOptions.ImageOptionsBuilder()
                    .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setListener(new ResizingControllerListener() {
                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            // With no image info or no context, the view's layout size is left as
                            // it was.
                            if (imageInfo == null || rankIcon == null || rankIcon.getContext() == null) return;
                            rankIcon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            // The height is fixed at 11dp and the width wraps, so the aspect ratio
                            // set below decides the width. Example: a 66×22 image gives a ratio of
                            // 3.0, so the icon is 33dp wide.
                            rankIcon.getLayoutParams().height = DensityUtils.dpToPx(rankIcon.getContext(), 11f);
                            if (imageInfo instanceof ImageInfo) {
                                ImageInfo realImageInfo = (ImageInfo) imageInfo;
                                rankIcon.setAspectRatio(((float) realImageInfo.getWidth()) / (float) realImageInfo.getHeight());
                            }

                        }
                    })
                    .build();
            ImageHelper.displayUrlWithOptions(rankIcon, itemBean.getRankIcon(), options);

            TextView scorceTv = (TextView) commonHolder.getView(R.id.scorce_tv);
            // indexOf walks the list and returns the first equal element. Equal items therefore
            // all get the first one's rank style. A missing item gives -1, which falls through to
            // the normal style.
            int index = data.indexOf(requestApiData);
            // The badge shows only for a non-empty value that TextFormat.isNumber accepts.
            // Otherwise it is hidden, so a recycled view does not keep an old score.
            if (!TextUtils.isEmpty(scorce) && TextFormat.isNumber(scorce)) {
                scorceTv.setText(TextFormat.formatChineseDigits(scorce, 1));
                scorceTv.setVisibility(View.VISIBLE);

                // Positions 0, 1 and 2 each get their own background and text colour. Every later
                // position gets the normal style.
                if (index == 0) {
                    scorceTv.setBackgroundResource(R.drawable.audience_live_score_one);
                    scorceTv.setTextColor(Color.parseColor("#fcdd7d"));
                } else if (index == 1) {
                    scorceTv.setBackgroundResource(R.drawable.audience_live_score_two);
                    scorceTv.setTextColor(Color.parseColor("#c9dbf0"));
                } else if (index == 2) {
                    scorceTv.setBackgroundResource(R.drawable.audience_live_score_three);
                    scorceTv.setTextColor(Color.parseColor("#edbb95"));
                } else {
                    scorceTv.setBackgroundResource(R.drawable.audience_live_score_normal);
                    scorceTv.setTextColor(Color.parseColor("#ffffff"));
                }
            } else {
                scorceTv.setVisibility(View.GONE);
            }
        } else {
            commonHolder.getItemType();
        }
    }
}
