/*
 * Binds a card with a cover image and an optional title and subtitle, hiding each blank text. When
 * both texts are blank, the top and bottom spacers are hidden and the cover is rounded on all four
 * corners. With any text, only its top corners are rounded and the spacers show.
 */
package app.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.melmetor.imcenter.model.MessageEntity;

import app.adapter2.ItemData;
import app.chat.conversation.ChatMessageAdapter;
import app.widget.DensityUtils;
import image3.ImageHelper;

public class TitleMessageViewHolder extends BaseMessageViewHolder {
    public SimpleDraweeView coverImage;
    public TextView titleView,subTitleView;
    public View spaceTopView;
    public TitleMessageViewHolder(View itemView, ChatMessageAdapter listener) {
        super(itemView, listener);
        coverImage = itemView.findViewById(R.id.iv_cover);
        titleView = itemView.findViewById(R.id.tv_title);
        subTitleView = itemView.findViewById(R.id.tv_sub_title);
        spaceTopView = itemView.findViewById(R.id.v_space_top);
        // bottomSpace is assigned here but declared outside this class.
        bottomSpace = itemView.findViewById(R.id.v_space_bottom);
    }
    @Override
    public void bind(ItemData data) {
        super.bind(data);
        MessageEntity entity = (MessageEntity) data.payload;
        // Binding stops after super.bind when the entity, content or payloads are missing.
        if (entity == null || entity.getMessageContent() == null || entity.getMessageContent().getPayloads() == null) {
            return;
        }
        MessageEntity.Companion.Payloads  payloads = entity.getMessageContent().getPayloads();
        boolean noTitle = false;

        if(StringUtils.isBlank(payloads.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            bindText(titleView, payloads.getTitle());
        }

        if(StringUtils.isBlank(payloads.getSub_title())) {
            subTitleView.setVisibility(View.GONE);

        } else {
            subTitleView.setVisibility(View.VISIBLE);
            bindText(subTitleView, payloads.getSub_title());
        }
        // noTitle needs both texts blank; for example, a title with no subtitle keeps it false and
        // shows both spacers.
        if (StringUtils.isBlank(payloads.getTitle()) && StringUtils.isBlank(payloads.getSub_title())
                ) {
            noTitle = true;
        }
        spaceTopView.setVisibility(noTitle? View.GONE: View.VISIBLE);
        bottomSpace.setVisibility(!noTitle? View.VISIBLE: View.GONE);
        // The flag passed is noTitle, so the bottom corners are rounded only when there is no
        // text, as in the media holder.
        applyCornerRounding(coverImage, noTitle);
        // The cover is loaded on every bind from the scaled media URL; its visibility is never
        // changed here.
        ImageHelper.displayUrl(coverImage, payloads.getScale_remote_media_url());
    }
    /**
     * Corner radii go top-left, top-right, bottom-right, bottom-left; the radius is 6dp in pixels.
     */
    public final void applyCornerRounding(SimpleDraweeView imageView, boolean hasText) {
        int radius = DensityUtils.dpToPx(itemView.getContext(), 6); // 圆角半径（dp）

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
}
