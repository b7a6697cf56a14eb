/*
 * Renders a ranking card preview: avatar, name, consume-days line, a level image and two badge
 * slots over a background image. The constructor reads styled attributes, which choose one of two
 * layouts by card id. It then collects the child views and applies the background, level drawable
 * and name colour from the same attributes. Callers fill the card from a CardInRank through
 * setCardInfo, or return it to a placeholder state with resetUserInfo. Each setter checks its
 * target view for null first, so it does nothing if the chosen layout lacks that child.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.CardInRank;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import app.config6.RuntimeUtils;
import app.log10.DrawableUtils;
import app.util4.BadgeUrls;

public class RankCardPreLayout extends RelativeLayout {

  public ImageView userIconView;
  public ImageView levelView;
  public ImageView closeView;
  public ImageView crownView;
  public TextView nameView;
  public TextView consumeDaysView;
  public ImageView bgView;

  public RankCardPreLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs, 0);
  }

  public RankCardPreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs, defStyleAttr);
  }

  private void setUserConsumeDays(String userConsumeDays) {
    if (consumeDaysView != null) {
      // Made visible here because resetUserInfo hides this line.
      consumeDaysView.setVisibility(VISIBLE);
      // String.format fills the resource's placeholder with the day count, and Html.fromHtml
      // renders any markup in the result.
      String str = String.format(getContext().getString(R.string.card_consume_days_string), userConsumeDays);
      consumeDaysView.setText(Html.fromHtml(str));
    }
  }

  private void setUserIconUrl(String url) {
    // A null URL leaves the current image; if the load fails, the default avatar is shown.
    if (userIconView != null && url != null) {
      imageloader.ImageLoader2.with(getContext()).loadUrl(url).placeholder(R.drawable.person_avator_default).error(R.drawable.person_avator_default).into(userIconView);
    }
  }

  private void setUserName(String name) {
    if (nameView != null) {
      nameView.setText(name);
    }
  }

  public final void initViews() {
    userIconView = this.findViewById(R.ViewIds.icon_rank_user_icon);
    levelView = this.findViewById(R.ViewIds.icon_rank_user_level);
    closeView = this.findViewById(R.ViewIds.icon_rank_user_close);
    crownView = this.findViewById(R.ViewIds.icon_rank_user_crown);
    nameView = this.findViewById(R.ViewIds.icon_rank_user_name);
    consumeDaysView = this.findViewById(R.ViewIds.icon_rank_consume_days);
    bgView = this.findViewById(R.ViewIds.icon_rank_bg);

  }

  public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RankCardPreLayout, defStyleAttr, 0);
    int cardId = typedArray.getInt(R.styleable.RankCardPreLayout_rankCardId, 0);
    // A card id of 0, the default, selects rank_card_pre_layout; any other value selects
    // rank_card_pre_one_layout.
    LayoutInflater.from(context).inflate(cardId == 0 ? R.layout.rank_card_pre_layout : R.layout.rank_card_pre_one_layout, this, true);
    // Must follow inflation, because it looks up children of the layout just added.
    initViews();

    Drawable bg = typedArray.getDrawable(R.styleable.RankCardPreLayout_rankCardBackground);
    Drawable lev = typedArray.getDrawable(R.styleable.RankCardPreLayout_rankCardUserRankLevel);

    // If the attribute is missing, the drawable is null and the image is cleared.
    bgView.setImageDrawable(bg);
    DrawableUtils.setBackgroundDrawable(levelView, lev);

    // Defaults to opaque dark grey when the attribute is not set.
    int color = typedArray.getColor(R.styleable.RankCardPreLayout_rankCardUserNameColor, 0xFF333333);
    nameView.setTextColor(color);

    typedArray.recycle();
  }

  /**
   * 重置用户信息界面
   */
  public void resetUserInfo() {
    if (getContext() != null) {
      // Shows a waiting text in place of the name; the other parts go back to the default avatar
      // or are hidden until the next setCardInfo.
      setUserName(getContext().getString(R.string.melmetor_wait));
    }
    if (userIconView != null) {
      userIconView.setImageResource(R.drawable.person_avator_default);
    }
    if (closeView != null) {
      closeView.setVisibility(View.GONE);
    }
    if (crownView != null) {
      crownView.setVisibility(View.GONE);
    }
    if (consumeDaysView != null) {
      consumeDaysView.setVisibility(View.GONE);
    }
  }

  public void setCardInfo(CardInRank card) {
    // A null card leaves the view unchanged. Past this check, getUserInfo is used without a null
    // check, so the card must carry user info.
    if (card == null) {
      return;
    }
    setUserName(card.getUserInfo().getNickName());
    setUserConsumeDays(card.getCardDays());
    setUserIconUrl(card.getUserInfo().getUserIcon());
    // Non-debug builds go through setMelmeTorLevel, which at most hides closeView. Debug builds show
    // a charm level badge in closeView.
    if (!RuntimeUtils.getDebugBuild()) {
      setMelmeTorLevel(card.getUserInfo().getCommonLevel());
    } else {
      setUserCloseUrl(BadgeUrls.getLevelUrl(3, card.getUserInfo().getCharmLevel()));
    }

    // Only a nonzero converted badge level shows the crown badge; otherwise crownView keeps its
    // current state.
    int guizu_level = StringUtils.toInt(card.getUserInfo().getBadgeLevel());
    if (guizu_level != 0) {
      setUserBadgeUrl(BadgeUrls.getGuizuUrl(card.getUserInfo().getBadgeLevel()));
    }
  }

  public void setMelmeTorLevel(String url) {
    // Hides closeView when a non-null value is given.
    if (closeView != null && url != null) {
      closeView.setVisibility(GONE);
    }
  }

  public void setUserBadgeUrl(String url) {
    if (crownView != null && url != null) {
      crownView.setVisibility(VISIBLE);
      // Transparent placeholder and error images keep the slot blank while loading and after a
      // failed load.
      imageloader.ImageLoader2.with(getContext()).loadUrl(url).placeholder(R.color.transparent).error(R.color.transparent).into(crownView);
    }
  }

  public void setUserCloseUrl(String url) {
    if (closeView != null && url != null) {
      // Made visible before loading so a badge hidden by resetUserInfo reappears.
      closeView.setVisibility(VISIBLE);
      imageloader.ImageLoader2.with(getContext()).loadUrl(url).placeholder(R.color.transparent).error(R.color.transparent).into(closeView);
    }
  }

}
