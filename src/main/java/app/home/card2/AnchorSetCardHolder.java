/*
 * Binds one home-feed group item into a card with three parts: an anchor header (avatar, name,
 * badge images, follow button and a pulsing live marker), a general card view, and up to two
 * short-video tiles. onBind reads the item's CardItem and AnchorInfo, then sets text, images,
 * visibility and click listeners built by the base holder. It starts or cancels the holder's
 * single livingAnimator depending on the live flag. addLabel appends badge images to
 * anchorLabelLayout, which onBind clears first so a recycled holder does not pile up badges.
 * getStatParamsList hands the card and its videos to exposure statistics.
 */
package app.home.card2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.beans.card.AnchorInfo;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.card.view.GeneralCardView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.home.card2.common.ItemSource;
import app.home.card2.common.StatParams;
import app.widget.DensityUtils;
import app.imageresize.ResizingControllerListener;
import image3.ImageHelper;
import image3.ImageOptions;

public class AnchorSetCardHolder extends BaseCardHolder<HomeGroupItem> implements ItemSource {
    /**
     * Built once per holder and reused across binds. onBind starts it for a live anchor and
     * cancels it otherwise, so a recycled holder stops pulsing when it is rebound to an offline
     * anchor.
     */
    public AnimatorSet livingAnimator = new AnimatorSet();
    public View splitLine;
    //主播部分
    public SimpleDraweeView anchorAvatar;
    public TextView anchorName;
    public LinearLayout anchorLabelLayout;
    public View anchorAddFollow;
    public GeneralCardView anchorGeneralCard;
    public View livingCircle;
    public View livingTag;
    public View livingClickArea;

    //两个小视频部分
    public SimpleDraweeView videoCoverOne, videoCoverTwo;
    public TextView videoDescOne, videoDescTwo;
    public View videoMaskOne, videoMaskTwo, videoPlayOne, videoPlayTwo;
    public SimpleDraweeView placeholderImageOne, placeholderImageTwo;

    public AnchorSetCardHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_card_set);
        splitLine = itemView.findViewById(R.id.split_line);
        anchorAvatar = itemView.findViewById(R.id.anchor_avatar);
        anchorName = itemView.findViewById(R.id.anchor_name);
        anchorLabelLayout = itemView.findViewById(R.id.anchor_label_layout);
        anchorAddFollow = itemView.findViewById(R.id.anchor_add_follow);
        anchorGeneralCard = itemView.findViewById(R.id.anchor_general_card);
        videoCoverOne = itemView.findViewById(R.id.video_cover_one);
        videoCoverTwo = itemView.findViewById(R.id.video_cover_two);
        videoDescOne = itemView.findViewById(R.id.video_desc_one);
        videoDescTwo = itemView.findViewById(R.id.video_desc_two);
        videoPlayOne = itemView.findViewById(R.id.video_play_one);
        videoPlayTwo = itemView.findViewById(R.id.video_play_two);
        videoMaskOne = itemView.findViewById(R.id.video_mask_one);
        videoMaskTwo = itemView.findViewById(R.id.video_mask_two);
        placeholderImageOne = itemView.findViewById(R.id.placeholder_img_one);
        placeholderImageTwo = itemView.findViewById(R.id.placeholder_img_two);
        livingCircle = itemView.findViewById(R.id.living_circle);
        livingTag = itemView.findViewById(R.id.living_tag);

        livingClickArea = itemView.findViewById(R.id.living_click_area);
        //直播中主播按钮的动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(livingCircle, "scaleX", 1.0f, 1.1f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleX.setDuration(600);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(livingCircle, "scaleY", 1.0f, 1.1f);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setDuration(600);
        livingAnimator.playTogether(scaleX,scaleY);
        // Clips these three views to the base class's 8dp rounded outline.
        applyDefaultRoundCorners(anchorGeneralCard);
        applyDefaultRoundCorners(videoCoverOne);
        applyDefaultRoundCorners(videoCoverTwo);
    }

    @Override
    public void onBind(HomeGroupItem dataItem) {
        // Returns without resetting any view, so a recycled holder keeps showing the previous item
        // when the data or its card item is null.
        if(dataItem==null||dataItem.getCardItem()==null){
            return;
        }
        CardItem cardItem = dataItem.getCardItem();
        anchorGeneralCard.bindData(cardItem,dataItem.getType());
        // The same jump string opens from the general card and, for a live anchor, from the live
        // click area.
        String jump = dataItem.getCardItem().getAction() + "&rpage=" + dataItem.getCardItem().getBSRpage();
        anchorGeneralCard.setOnClickListener(createCardClickListener(jump));

        //主播信息部分
        String nickname="";
        String iconurl="";
        String fanTitle = "";
        String officialIcon="";
        boolean isFollow = false;
        // The defaults apply when AnchorInfo is missing: the anchor is treated as live and not
        // followed, so the live marker and the follow button both show.
        boolean isLive = true;
        AnchorInfo anchorInfo = cardItem.getAnchorInfo();
        if(anchorInfo!=null){
            nickname = cardItem.getAnchorInfo().getNickName();
            iconurl = cardItem.getAnchorInfo().getUserIcon();
            officialIcon = cardItem.getAnchorInfo().getOfficialIcon();
            fanTitle = cardItem.getAnchorInfo().getFansTitle();
            isFollow = cardItem.getAnchorInfo().isFollowed();
            isLive = cardItem.getAnchorInfo().isLive();
        }
        anchorAddFollow.setVisibility(isFollow?View.GONE:View.VISIBLE);
        anchorName.setText(nickname);
        anchorAvatar.setImageURI(iconurl);

        // A live anchor shows the circle and tag and starts the pulse. Otherwise both are GONE and
        // the pulse is cancelled.
        if(isLive){
            livingCircle.setVisibility(View.VISIBLE);
            livingTag.setVisibility(View.VISIBLE);
            livingAnimator.start();
        }else{
            livingCircle.setVisibility(View.GONE);
            livingTag.setVisibility(View.GONE);
            livingAnimator.cancel();
        }
        // Live anchor: the area follows the card's jump. Offline anchor: it opens the anchor's
        // user page for the card's user id, and a blank id makes the click do nothing.
        livingClickArea.setOnClickListener(isLive?createCardClickListener(jump):createAnchorClickListener(cardItem.getUserId()));
        // Must run before addLabel, because addLabel only appends.
        anchorLabelLayout.removeAllViews();

        // The fan title badge goes first and the official icon second. A blank URL is skipped, and
        // the 5dp gap is added only when a badge is already in the layout.
        addLabel(fanTitle);
        addLabel(officialIcon);
        anchorAddFollow.setOnClickListener(createFollowClickListener(cardItem.getUserId()));

        //两个视频部分
        ArrayList<HomeGroupItem.VideoItem> videoItems= cardItem.getVideoInfo();

        // Empty slots use INVISIBLE, not GONE, so they keep their space and the card's layout
        // stays the same whether it has zero, one or two videos. Example: one video shows slot one
        // and hides slot two. Videos after the second are ignored.
        if(videoItems.isEmpty()){
            videoCoverOne.setVisibility(View.INVISIBLE);
            videoDescOne.setVisibility(View.INVISIBLE);
            videoPlayOne.setVisibility(View.INVISIBLE);
            videoMaskOne.setVisibility(View.INVISIBLE);
            placeholderImageOne.setVisibility(View.INVISIBLE);

            videoCoverTwo.setVisibility(View.INVISIBLE);
            videoDescTwo.setVisibility(View.INVISIBLE);
            videoPlayTwo.setVisibility(View.INVISIBLE);
            videoMaskTwo.setVisibility(View.INVISIBLE);
            placeholderImageTwo.setVisibility(View.INVISIBLE);
        }else{
            videoCoverOne.setVisibility(View.VISIBLE);
            videoDescOne.setVisibility(View.VISIBLE);
            videoPlayOne.setVisibility(View.VISIBLE);
            videoMaskOne.setVisibility(View.VISIBLE);
            placeholderImageOne.setVisibility(View.VISIBLE);

            HomeGroupItem.VideoItem videoOne= videoItems.get(0);

            // Sets the local placeholder drawable and loads the cover from its URL on every bind,
            // so a reused tile gets fresh images.
            ImageHelper.displayResource(placeholderImageOne, R.drawable.home_video_placeholder);
            ImageHelper.displayUrl(videoCoverOne,videoOne.getCoverImageUrl());
            videoDescOne.setText(videoOne.getTitle());
            // Index 0 identifies this tile in the card-listener callback and in click reporting.
            videoCoverOne.setOnClickListener(createVideoClickListener(videoOne.getQipuId(),0));


            if(videoItems.size()>=2){
                videoCoverTwo.setVisibility(View.VISIBLE);
                videoDescTwo.setVisibility(View.VISIBLE);
                videoPlayTwo.setVisibility(View.VISIBLE);
                videoMaskTwo.setVisibility(View.VISIBLE);
                placeholderImageTwo.setVisibility(View.VISIBLE);
                HomeGroupItem.VideoItem videoTwo = videoItems.get(1);
                ImageHelper.displayResource(placeholderImageTwo, R.drawable.home_video_placeholder);
                ImageHelper.displayUrl(videoCoverTwo,videoTwo.getCoverImageUrl());
                videoDescTwo.setText(videoTwo.getTitle());
                videoCoverTwo.setOnClickListener(createVideoClickListener(videoTwo.getQipuId(),1));
            }else{
                videoCoverTwo.setVisibility(View.INVISIBLE);
                videoDescTwo.setVisibility(View.INVISIBLE);
                videoPlayTwo.setVisibility(View.INVISIBLE);
                videoMaskTwo.setVisibility(View.INVISIBLE);
                placeholderImageTwo.setVisibility(View.INVISIBLE);
            }
        }




        //分割线部分
        if(isLastItem()){
            splitLine.setVisibility(View.GONE);
        }else{
            int type = getNextItemViewType();
            if(type==4){
                splitLine.setVisibility(View.GONE);
            }else {
                splitLine.setVisibility(View.VISIBLE);
            }
        }
    }

    //生成标签view
    public final void addLabel(String url) {
        // Adds one badge image, 16dp high, to anchorLabelLayout. The width starts as WRAP_CONTENT,
        // and the load listener replaces it to match the image's aspect ratio once the image has
        // loaded.
        if (StringUtils.isBlank(url)) {
            return;
        }
        int leftMarginVal = 0;
        if (anchorLabelLayout.getChildCount() > 0) {
            leftMarginVal = DensityUtils.dpToPx(itemView.getContext(), 5f);
        }
        int targetHeight = DensityUtils.dpToPx(itemView.getContext(), 16f);
        final SimpleDraweeView ownerView = new SimpleDraweeView(itemView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, targetHeight);
        params.leftMargin = leftMarginVal;
        // The listener changes this same params object, the one already attached to ownerView, and
        // then sets it again.
        final LinearLayout.LayoutParams finalParams = params;
        anchorLabelLayout.addView(ownerView, params);
        ImageHelper.displayUrlWithOptions(ownerView, url, new ImageOptions.Builder()
                .setListener(new ResizingControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo,
                                                Animatable anim) {
                        if (imageInfo == null) {
                            return;
                        }
                        if (imageInfo instanceof ImageInfo) {
                            final ImageInfo _imageInfo = (ImageInfo) imageInfo;
                            int width = _imageInfo.getWidth();
                            int height = _imageInfo.getHeight();
                            // Skipping zero sizes avoids a division by zero.
                            if (width > 0 && height > 0) {
                                // Width follows the aspect ratio at the fixed height. Example: a
                                // 60x20 px image with targetHeight 48 px (16dp at density 3) gives
                                // 48 / 20 * 60 = 144 px. The int cast truncates any fraction.
                                int targetWidth = (int) (((float) targetHeight) / height * width);
                                finalParams.width = targetWidth;
                                finalParams.height = targetHeight;
                                // Setting the params again makes the view lay out with the new
                                // width.
                                ownerView.setLayoutParams(finalParams);
                            }

                        }
                    }
                })
                .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build());
    }

    @Override
    public List<StatParams> getStatParamsList(boolean isExpose) {
        // Dereferences getItem().getCardItem() without a null check, so call it only after onBind
        // with a non-null card item. A blank action gives an empty list. Otherwise the list holds
        // the card first, followed by each of its videos in order.
        List<StatParams> params = new ArrayList<>();
        CardItem dataItem = getItem().getCardItem();
        if (StringUtils.isBlank(dataItem.getAction())) {
            return params;
        }
        params.add(dataItem);
        ArrayList<HomeGroupItem.VideoItem> videoItems = dataItem.getVideoInfo();
        if(videoItems!=null){
            params.addAll(videoItems);
        }
        return params;
    }
}
