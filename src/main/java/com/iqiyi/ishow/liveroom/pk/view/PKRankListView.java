/*
 * Two rows of three rank slots, one for our side and one for the other, plus a defeat marker for
 * each side. setRankData passes each non-empty list to bindRankItems. That method picks a border
 * colour and rank icon by position, or the MVP icon for the matching user, and puts placeholders
 * in slots beyond the list. getRankCenter reports the centre of a side's first slot in this view's
 * parent coordinates.
 */
package com.iqiyi.ishow.liveroom.pk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iqiyi.ishow.beans.MisaNexResult;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import java.util.List;

public class PKRankListView extends FrameLayout {
    public PKRankListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKRankListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Border colours by rank position; positions past the end reuse the last colour, and rankIcons
     * follows the same rule.
     */
    public int[] rankColors = new int[]{Color.parseColor("#ffd060"), Color.parseColor("#a7bce9"), Color.parseColor("#de9e87")};
    public int[] rankIcons = new int[]{R.drawable.icon_pk_1,
            R.drawable.icon_pk_2,
            R.drawable.icon_pk_3};

    public PKRankItemView ourFirst, ourSecond, ourThird;
    public PKRankItemView[] ourItems;
    public PKRankItemView otherFirst, otherSecond, otherThird;
    public PKRankItemView[] otherItems;

    public ImageView ourDefeatImage;
    public ImageView otherDefeatImage;

    public int strokeWidth;


    /**
     * Adds this view's x/y within its parent to the first slot's x/y within this view, plus half
     * the slot size. The size always comes from ourFirst. Example: this view at (100,50),
     * otherFirst at (400,20) and an 80x80 slot give (540,110).
     */
    public Point getRankCenter(boolean isOur) {
        Point point = new Point();
        int x1 = (int) this.getX();
        int y1 = (int) this.getY();
        int x2 = (int) (isOur ? ourFirst.getX() : otherFirst.getX());
        int y2 = (int) (isOur ? ourFirst.getY() : otherFirst.getY());
        point.x = x1 + x2 + ourFirst.getWidth() / 2;
        point.y = y1 + y2 + ourFirst.getHeight() / 2;
        return point;
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_syradex_list,
                this, true);
        ourFirst = findViewById(R.ViewIds.sdv_rank_our_no_1);
        ourSecond = findViewById(R.ViewIds.sdv_rank_our_no_2);
        ourThird = findViewById(R.ViewIds.sdv_rank_our_no_3);
        ourItems = new PKRankItemView[]{ourFirst, ourSecond, ourThird};

        otherFirst = findViewById(R.ViewIds.sdv_rank_other_no_1);
        otherSecond = findViewById(R.ViewIds.sdv_rank_other_no_2);
        otherThird = findViewById(R.ViewIds.sdv_rank_other_no_3);
        otherItems = new PKRankItemView[]{otherFirst, otherSecond,
                otherThird};
        ourDefeatImage = findViewById(R.ViewIds.iv_our_defeat);
        otherDefeatImage = findViewById(R.ViewIds.iv_other_defeat);

        // Placeholders are skipped in the layout editor; strokeWidth is not needed by
        // placeholders, so setting it afterwards is fine.
        if (!isInEditMode()) {
            initPlaceholders();
        }
        strokeWidth = DensityUtils.dip2px(getContext(), 1);
    }

    public final void initPlaceholders() {
        for (int i = 0; i < ourItems.length; i++) {
            ourItems[i].setPlaceholder(true);
        }

        for (int i = 0; i < otherItems.length; i++) {
            otherItems[i].setPlaceholder(false);
        }
    }

    /**
     * true shows the other side's defeat marker and hides ours; false does the reverse.
     */
    public void showDefeat(boolean isOur) {
        if (isOur) {
            otherDefeatImage.setVisibility(View.VISIBLE);
            ourDefeatImage.setVisibility(View.GONE);
        } else {
            ourDefeatImage.setVisibility(View.VISIBLE);
            otherDefeatImage.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the slots, not the list, so entries past the slot count are ignored. A null entry
     * skips its slot, leaving its previous content. The tag URL is always null, so a resource icon
     * is used. TextUtils.equals treats two null ids as equal.
     */
    public void bindRankItems(PKRankItemView[] itemViews,
                              List<MisaNexResult.PKRankInfo> rankInfos,
                              boolean isOur, MisaNexResult.MvpInfo mvpInfo) {
        for (int i = 0; i < itemViews.length; i++) {
            if (i < rankInfos.size()) {
                int borderColor = i < rankColors.length ? rankColors[i] :
                        rankColors[rankColors.length - 1];
                if (rankInfos.get(i) == null) {
                    continue;
                }
                int imageRes;
                if (mvpInfo != null && TextUtils.equals(mvpInfo.userId, rankInfos.get(i).userId)) {
                    imageRes = R.drawable.icon_pk_mvp;
                } else {
                    imageRes = i < rankIcons.length ? rankIcons[i] :
                            rankIcons[rankIcons.length - 1];
                }
                itemViews[i].setRankInfo(rankInfos.get(i).userIcon, null, imageRes, strokeWidth, borderColor);
            } else {
                itemViews[i].setPlaceholder(isOur);
            }
        }
    }

    public void setRankData(List<MisaNexResult.PKRankInfo> ourList,
                            List<MisaNexResult.PKRankInfo> otherList, MisaNexResult.MvpInfo
            mvpInfo) {
        // A null or empty list leaves that side's slots as they were, without restoring
        // placeholders.
        if (ourList != null && !ourList.isEmpty()) {
            bindRankItems(ourItems, ourList, true, mvpInfo);
        }
        if (otherList != null && !otherList.isEmpty()) {
            bindRankItems(otherItems, otherList, false, mvpInfo);
        }
    }

    /**
     * Each slot's tag is set to a Boolean side flag, replacing any earlier tag, so one shared
     * listener can read the side from view.getTag().
     */
    public void setRandItemClickListener(OnClickListener listener) {
        for (int i = 0; i < ourItems.length; i++) {
            ourItems[i].setTag(true);
            ourItems[i].setOnClickListener(listener);
        }
        for (int i = 0; i < otherItems.length; i++) {
            otherItems[i].setTag(false);
            otherItems[i].setOnClickListener(listener);
        }
    }
}
