/*
 * Binds a rich media card with an optional cover image, title, subtitle, content text and guide
 * link, hiding each one when its payload field is empty. The payloads of the last valid bind are
 * kept in a field. The shared click handler and the guide listener read that field at tap time and
 * route the main action or the guide action. The fields that are present decide the layout: the
 * top and bottom spacers, the cover's corner rounding, and whether the content is styled as main
 * text or as a small secondary line.
 */
package app.chat.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.melmetor.imcenter.model.MessageEntity;

import app.action.ActionRouter;
import app.adapter2.ItemData;
import app.chat.conversation.ChatMessageAdapter;
import app.widget.DensityUtils;
import image3.ImageHelper;

public class MediaMessageViewHolder extends BaseMessageViewHolder implements View.OnClickListener {
    public SimpleDraweeView coverImage;
    public TextView titleView, subTitleView, contentView2;
    public View spaceTopView;
    public View itemRoot;
    public MessageEntity.Companion.Payloads payloads;
    public boolean enabled = true;
    /**
     * Captured in the constructor, before any bind changes the layout params.
     */
    private int defaultContentBottomMargin;


    public MediaMessageViewHolder(View itemView, ChatMessageAdapter listener) {
        super(itemView, listener);
        coverImage = itemView.findViewById(R.id.iv_cover);
        titleView = itemView.findViewById(R.id.tv_title);
        subTitleView = itemView.findViewById(R.id.tv_sub_title);
        contentView2 = itemView.findViewById(R.id.content_text);
        spaceTopView = itemView.findViewById(R.id.v_space_top);
        // bottomSpace and guideText are assigned here but not declared in this class; the guide
        // text and the bottom spacer are shown or hidden together.
        bottomSpace = itemView.findViewById(R.id.v_space_bottom);
        guideText = itemView.findViewById(R.id.guide_text);
        this.itemRoot = itemView;
        defaultContentBottomMargin = ((ViewGroup.MarginLayoutParams) contentView2.getLayoutParams()).bottomMargin;
    }


    @Override
    public void bind(ItemData data) {
        super.bind(data);
        // Listeners read the payloads field at click time, so they act on what this bind stores.
        coverImage.setOnClickListener(this);
        titleView.setOnClickListener(this);
        subTitleView.setOnClickListener(this);
        contentView2.setOnClickListener(this);
        guideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing without payloads or with an empty guide action.
                if (payloads == null || TextUtils.isEmpty(payloads.getGuide_action())) {
                    return;
                }
                ActionRouter.route(context, payloads.getGuide_action(), null);
            }
        });

        MessageEntity entity = (MessageEntity) data.payload;
        // For an invalid entity no payloads stay, so a tap does nothing.
        payloads = null;
        if (entity == null || entity.getMessageContent() == null || entity.getMessageContent().getPayloads() == null) {
            return;
        }
        payloads = entity.getMessageContent().getPayloads();

        boolean noTitle = false;
        boolean noText;

        // Only the scaled media URL is displayed; the unscaled remote URL is read only in the
        // noTitle test.
        if (TextUtils.isEmpty(payloads.getScale_remote_media_url())) {
            coverImage.setVisibility(View.GONE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(coverImage, payloads.getScale_remote_media_url());
        }

        if (StringUtils.isBlank(payloads.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            bindText(titleView, payloads.getTitle());
        }


        if (StringUtils.isBlank(payloads.getSub_title())) {
            subTitleView.setVisibility(View.GONE);

        } else {
            subTitleView.setVisibility(View.VISIBLE);
            bindText(subTitleView, payloads.getSub_title());
        }
        if (StringUtils.isBlank(payloads.getContent())) {
            contentView2.setVisibility(View.GONE);

        } else {
            contentView2.setVisibility(View.VISIBLE);
            bindText(contentView2, payloads.getContent());
        }

        // The guide uses TextUtils.isEmpty while the texts above use StringUtils.isBlank; the
        // bottom spacer follows the guide's visibility.
        if (TextUtils.isEmpty(payloads.getGuide_title())) {
            guideText.setVisibility(View.GONE);
            bottomSpace.setVisibility(View.GONE);

        } else {
            guideText.setVisibility(View.VISIBLE);
            bindText(guideText, payloads.getGuide_title());
            bottomSpace.setVisibility(View.VISIBLE);
        }

        // noTitle means no title, no subtitle and neither media URL, so the card is text only. For
        // example, content alone with no cover sets it true.
        if (StringUtils.isBlank(payloads.getTitle()) && StringUtils.isBlank(payloads.getSub_title())
                && StringUtils.isBlank(payloads.getScale_remote_media_url())
                && StringUtils.isBlank(payloads.getRemote_media_url())) {
            noTitle = true;
        }
        // noText is true only when title, subtitle and content are all blank, as on an image-only
        // card.
        if (!StringUtils.isBlank(payloads.getTitle()) || !StringUtils.isBlank(payloads.getContent()) || !StringUtils.isBlank(payloads.getSub_title())) {
            noText = false;
        } else {
            noText = true;
        }
        spaceTopView.setVisibility(noText ? View.GONE : View.VISIBLE);
        // With no text the cover has all four corners rounded and no top spacer; with any text
        // only its top corners are rounded.
        applyCornerRounding(coverImage, noText);
        if (noTitle) {
            // Both branches set color, size and margin, since a recycled holder would otherwise
            // keep the previous message's style.
            contentView2.setTextColor(Color.parseColor("#333333"));
            contentView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView2.getLayoutParams();
            // This margin is set here; the other branch restores the layout's original margin.
            lp.bottomMargin = DensityUtils.dpToPx(context, 4);
            contentView2.setLayoutParams(lp);
        } else {
            contentView2.setTextColor(Color.parseColor("#999999"));
            contentView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView2.getLayoutParams();
            lp.bottomMargin = defaultContentBottomMargin;
            contentView2.setLayoutParams(lp);
        }

    }

    /**
     * The radii go top-left, top-right, bottom-right, bottom-left, so the flag decides only the
     * bottom two; the radius is 6dp converted to pixels.
     */
    public final void applyCornerRounding(SimpleDraweeView imageView, boolean hasText) {
        int radius = DensityUtils.dpToPx(itemView.getContext(), 6); // 圆角半径（dp）

        // Without a hierarchy no rounding is applied.
        if (imageView.getHierarchy() != null) {
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();


            hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(
                    radius,
                    radius,
                    hasText ? radius : 0,
                    hasText ? radius : 0
            ));
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until a valid bind stores payloads, and also when the action is empty.
        if (payloads == null || TextUtils.isEmpty(payloads.getAction())) {
            return;
        }
        ActionRouter.route(context, payloads.getAction(), null);

    }
}
