/*
 * Shows a public-activity card with the room name, a row of overlapping anchor avatars, a cover
 * and an animated border background. A click runs the card action with its rpage appended. The
 * avatar list is a reversed horizontal RecyclerView that cannot scroll and uses negative offsets
 * so avatars overlap. Item type 2 is treated as 1x1: it picks the 1x1 border and the recommend
 * cover, and places the avatar row to the right of the measured name. onBind calls the overridable
 * getCoverUrl, getBorderStyle and updateAvatarLayout hooks, which the square subclass replaces.
 */
package app.home.card2;

import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.card.view.CustomHollowView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

import app.gallery2.SmallAvatarAdapter;
import app.home.card2.common.ExposureAware;
import app.home.card2.common.StatParams;
import app.widget.DensityUtils;

public class PublicActCardHolder extends BaseCardHolder<HomeGroupItem> implements ExposureAware {
    public SimpleDraweeView coverView;
    public TextView nameView;
    public RecyclerView avatarList;
    public SimpleDraweeView bgView;
    public SmallAvatarAdapter avatarAdapter;

    public PublicActCardHolder(ViewGroup parent) {
        super(parent, R.layout.item_home_public_act_card);
        initViews();
    }

    public PublicActCardHolder(ViewGroup parent, int layout) {
        super(parent, layout);
        initViews();
    }

    /**
     * Type 2 (1x1) uses the 1x1 border style and other types the normal one. Null becomes empty,
     * so Uri.parse always gets a non-null string.
     */
    public String getBorderStyle(HomeGroupItem item) {
        if (item == null || item.getCardItem() == null) {
            return "";
        }
        CardItem cardItem = item.getCardItem();
        return StringUtils.nullToEmpty(item.getType() == 2 ? cardItem.getBorder_style_1x1() :
                cardItem.getBorder_style());
    }
    public String getCoverUrl(HomeGroupItem item) {
        if (item == null || item.getCardItem() == null) {
            return "";
        }
        CardItem cardItem = item.getCardItem();
        // Unlike getBorderStyle, this may return null; bindCover converts that to empty.
        return item.getType() == 2 ? cardItem.getRecommendCover() :
                cardItem.getLiveCover();
    }

    public void initViews() {
        // The hollow view is optional in the layout; when present it is given a label and hidden.
        CustomHollowView hollow = itemView.findViewById(R.id.home_public_act_hollow);
        if (hollow != null) {
            hollow.setHasLabel(true);
            hollow.setVisibility(View.GONE);
        }
        coverView = itemView.findViewById(R.id.home_public_act_cover);
        nameView = itemView.findViewById(R.id.home_public_act_name);
        avatarList = itemView.findViewById(R.id.home_public_act_avatar_list);
        bgView = itemView.findViewById(R.id.home_public_act_bg);

        // With no item animator, avatar changes swap at once instead of animating.
        avatarList.setItemAnimator(null);
        // reverseLayout true puts position 0 at the right end, and scrolling is disabled so the
        // row stays fixed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        avatarList.setLayoutManager(layoutManager);
        avatarList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                // Position 0 gets no offset, and each later avatar gets a right offset of -6 dp,
                // so it overlaps the avatar laid out to its right. At density 3 that offset is -18
                // px.
                if (itemPosition > 0) {
                    // 头像之间重叠
                    int space = -DensityUtils.dpToPx(view.getContext(), 6);
                    outRect.right = space;
                }
            }
        });
        avatarAdapter = new SmallAvatarAdapter();
        avatarList.setAdapter(avatarAdapter);

        applyDefaultRoundCorners();
    }

    @Override
    public void onBind(HomeGroupItem item) {
        if (item == null || item.getCardItem() == null) {
            return;
        }

        CardItem cardItem = item.getCardItem();
        // 主播名字
        nameView.setText(cardItem.getRoomName());

        // The card's icon list must be non-null here, since the ArrayList copy constructor reads
        // it.
        ArrayList<String> avatars = new ArrayList<>(cardItem.getPublicLiveAnchorIconList());
        // Reverses a copy of the card's list. With the reversed layout, the original first
        // entry ends up leftmost in a left-to-right layout.
        Collections.reverse(avatars);

        // 头像
        avatarAdapter.setAvatars(avatars, item.getType());

        bindCover(item);
        bindBackground(item);

        String bann_act = item.getCardItem().getAction() + "&rpage=" + item.getCardItem().getBSRpage();
        itemView.setOnClickListener(createCardClickListener(bann_act));

        // 设置尺寸
        setCardSizeByType(item.getType());
        // Runs after the name text is set, because the 1x1 left margin measures the new name.
        updateAvatarLayout(item);
    }


    /**
     * The tag holds the type last laid out. Binding the same non-1x1 type again returns early; the
     * 1x1 type is always laid out again, since its margin depends on the name width.
     */
    public void updateAvatarLayout(HomeGroupItem item) {
        if (item == null) {
            return;
        }
        if (item.getType() != 2 && avatarList.getTag() != null && StringUtils.looseEquals(avatarList.getTag(), item.getType())) {
            return;
        }
        // measure(0, 0) uses UNSPECIFIED on both axes, giving the name's unconstrained width.
        nameView.measure(0, 0);
        int namWidth = nameView.getMeasuredWidth();
        boolean is1x1 = item.getType() == 2;
        // The cast requires the avatar list's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)avatarList.getLayoutParams();
        int dp34 = DensityUtils.dpToPx(itemView.getContext(), 34);
        int dp9 = DensityUtils.dpToPx(itemView.getContext(), 9);
        int dp24 = DensityUtils.dpToPx(itemView.getContext(), 24);
        int dp26 = DensityUtils.dpToPx(itemView.getContext(), 26);
        int dp6 = DensityUtils.dpToPx(itemView.getContext(), 6);
        int dp40 = DensityUtils.dpToPx(itemView.getContext(), 40);
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // For 1x1 the row is 34 dp high with a 9 dp bottom margin and a left margin of 24 dp
            // plus the name width, e.g. density 2 with a 100 px name gives 148 px. Other types get
            // 26 dp height, 40 dp bottom and 6 dp left.
            lp.height = is1x1 ? dp34 : dp26;
            lp.bottomMargin = is1x1 ? dp9 : dp40;
            lp.leftMargin = (is1x1 ? dp24 : dp6) + (is1x1 ? namWidth : 0);
        }
        avatarList.setLayoutParams(lp);
        // The tag records the type just laid out, so the early return above can skip repeats.
        avatarList.setTag(item.getType());
    }

    public void bindBackground(HomeGroupItem item) {
        if (coverView == null) {
            return;
        }
        // Auto-play lets an animated border start once it has loaded.
        AbstractDraweeController animController = Fresco.newDraweeControllerBuilder()
                .setCallerContext(itemView.getContext())
                .setUri(Uri.parse(getBorderStyle(item)))
                .setAutoPlayAnimations(true)
                .build();
        bgView.setController(animController);

        GenericDraweeHierarchy bgHierarchy = bgView.getHierarchy();
        if (bgHierarchy != null) {
            // Center-crop makes the border image fill the background view.
            bgHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

    public void bindCover(HomeGroupItem item) {
        if (coverView == null) {
            return;
        }
        // nullToEmpty covers the null cover that getCoverUrl can return.
        coverView.setImageURI(Uri.parse(StringUtils.nullToEmpty(getCoverUrl(item))));
    }

    @Override
    public StatParams getStatParams() {
        return item.getCardItem();
    }

}
