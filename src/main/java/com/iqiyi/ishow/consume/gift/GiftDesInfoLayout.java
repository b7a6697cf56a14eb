/*
 * Builds and fills a gift description panel with a title row, an optional help button, description
 * rows built from the entity's GiftDesDetailInfo, an optional description image button and a
 * two-person sponsor row. setData stores the entity, its detail info and the FragmentManager, then
 * calls refreshContent, which rebuilds contentLayout and then calls updateSponsorInfo. While the
 * view is attached it observes notification 2266. A GiftSendResult with upgrade counts is trimmed
 * and copied into the cached entity, and refreshContent runs again with needUpdate true to rewrite
 * the progress row. Each layout pass of contentLayout dispatches notification 2060 with this
 * view's visibility and an adjusted height.
 */
package com.iqiyi.ishow.consume.gift;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.iqiyi.ishow.beans.GiftSendResult;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.GiftBrandInfo;
import com.iqiyi.ishow.beans.present.GiftDesDetailInfo;
import com.iqiyi.ishow.beans.present.GiftUpgradeInfo;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.SkinGiftInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;

import app.account2.LiveRoomState;
import app.widget.DensityUtils;
import gift.dialog.CommonRuleDialog;
import app.log10.TextFormat;
import app.gift.BagEntityListener;
import image3.ImageHelper;
import image3.ImageOptions;
import json.GsonHolder;
import app.notify.NotificationCenter;
import app.action.ActionRouter;

import java.net.URLEncoder;

public class GiftDesInfoLayout extends LinearLayout implements NotificationCenter.Observer {

    public TextView sponsorNameView, assistNameView, giftNameView;
    public SimpleDraweeView sponsorAnchorView, sponsorTagView, sponsorBgView, assistAnchorView, assistTagView;
    public TextView sponsorLabel;
    public ConstraintLayout sponsorLayout;
    public RelativeLayout topLayout;
    public LinearLayout contentLayout;
    public ImageView helpBtn;
    /**
     * Set by setData and used only to show the rule dialog from the help button, so setData must
     * run before a help tap can open that dialog.
     */
    public FragmentManager fragmentManager;
    /**
     * Taken from entity.giftDesInfo() in setData. refreshContent reads it without a null check,
     * and it may insert a progress row into its desItems list in place.
     */
    public GiftDesDetailInfo detailInfo ;
    public CommonRuleDialog ruleDialog;
    /**
     * Stays null until setData. The notification handler and the layout listener both read it, so
     * they do nothing useful before the first setData.
     */
    public IBagEntity entity;

    public BagEntityListener dialogFragment;

    /**
     * Called from updateSponsorInfo whenever the entity carries brand info, before the sponsor row
     * is filled or hidden.
     */
    public BannerLayoutChangeListener bannerChangeListener;

    public void setDialogFragment(BagEntityListener dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    /**
     * Lets the owner react when the shown entity carries GiftBrandInfo.
     */
    public interface BannerLayoutChangeListener{
        void onBannerLayoutChanged();
    }

    public  void setOnBannerLayoutChangeListener(BannerLayoutChangeListener listener){
        this.bannerChangeListener = listener;
    }
    /**
     * Both constructors inflate the layout and wire the listeners at once through initViews, so
     * the child views exist before any setData call.
     */
    public GiftDesInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftDesInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


   /**
    * Acts only on notification 2266 with a GiftSendResult in args[0]. It is ignored when args is
    * empty, when the current entity is not an upgrade gift of one of the three listed types, or
    * when the result has no upgradeInfo.
    */
   @Override
   public void didReceivedNotification(int id, Object... args) {

       if (id == 2266) {
         if (args==null||args.length<1){
             return;
         }
          // The cast assumes the first argument is a GiftSendResult, and any other type throws
          // ClassCastException.
          GiftSendResult result = (GiftSendResult) args[0];
          if ((entity instanceof PresentEntity || entity instanceof BagEntity||entity instanceof GiftUpgradeInfo.UpgradeProductInfo) && entity.isUpgradeGift() && result.upgradeInfo != null) {
              // Each count goes through TextFormat.trimZeros before it is stored, so the progress
              // text shows the trimmed form.
              if (result.upgradeInfo.currentNum != null) {
                  result.upgradeInfo.currentNum = TextFormat.trimZeros(result.upgradeInfo.currentNum);
              }
              if (result.upgradeInfo.nextNum != null) {
                  result.upgradeInfo.nextNum = TextFormat.trimZeros(result.upgradeInfo.nextNum);
              }
              if (result.upgradeInfo.isMax != null) {
                  result.upgradeInfo.isMax = TextFormat.trimZeros(result.upgradeInfo.isMax);
              }

              /**收到消息将准备好的数据直接塞到原先的缓存中**/
              if (entity instanceof PresentEntity){
                  ((PresentEntity) entity).upgradeInfo.nextNum = result.upgradeInfo.nextNum;
                  ((PresentEntity) entity).upgradeInfo.currentNum = result.upgradeInfo.currentNum;
                  ((PresentEntity) entity).upgradeInfo.isMax = result.upgradeInfo.isMax;

                  // Only a PresentEntity takes the new product name as its title. A BagEntity
                  // passes the type check, but refreshContent reads counts only from PresentEntity
                  // and UpgradeProductInfo.
                  if (!StringUtils.isBlank(result.upgradeInfo.new_product_name)){
                      entity.giftDesInfo().title = result.upgradeInfo.new_product_name;
                  }
              }else if (entity instanceof GiftUpgradeInfo.UpgradeProductInfo){
                  ((GiftUpgradeInfo.UpgradeProductInfo) entity).upgradeInfo.nextNum = result.upgradeInfo.nextNum;
                  ((GiftUpgradeInfo.UpgradeProductInfo) entity).upgradeInfo.currentNum = result.upgradeInfo.currentNum;
                  ((GiftUpgradeInfo.UpgradeProductInfo) entity).upgradeInfo.isMax = result.upgradeInfo.isMax;
              }

              // needUpdate true lets refreshContent overwrite the existing progress row in place,
              // instead of relying on the text check that guards insertion.
              refreshContent(entity,true);

          }
       }
   }

    /**
     * Inflates gift_des_info_layout into this view and looks up the children by id. Every later
     * method assumes these lookups succeeded.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.gift_des_info_layout, this);
        giftNameView = findViewById(R.id.gift_name);
        helpBtn = findViewById(R.id.help_btn);
        topLayout = findViewById(R.id.top_ll);
        contentLayout = findViewById(R.id.content_layout);
        sponsorLayout = findViewById(R.id.content_layout_sponsor);
        sponsorLabel = findViewById(R.id.tv_gift_sponsor);
        sponsorNameView = findViewById(R.id.tv_sponsor_name);
        sponsorBgView = findViewById(R.id.sdv_sponsor_bg);
        sponsorAnchorView = findViewById(R.id.sdv_sponsor_anchor);
        sponsorTagView = findViewById(R.id.sdv_sponsor_tag);
        assistAnchorView = findViewById(R.id.sdv_assist_anchor);
        assistTagView = findViewById(R.id.sdv_assist_tag);
        assistNameView = findViewById(R.id.tv_assist_name);
        // The listener is never removed, so it runs on every global layout pass of contentLayout,
        // not just the first.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int headHeight = contentLayout.getHeight();
                if (entity !=null && getBrandInfo(entity) != null){
                    // Example: a content height of 300 px with brand info present is reported as
                    // 216.
                    headHeight -= 84;/*礼物榜展示时需要头部位置腾出*/
                }
                // The payload is a visibility flag and a height. The flag reflects this whole
                // view, not contentLayout.
                NotificationCenter.getInstance().dispatch(2060,getVisibility() == View.VISIBLE,headHeight);

            }
        });
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        // Adds 2 dp of padding on the right and bottom, converted to pixels for the device
        // density.
        setPadding(0,0,DensityUtils.dip2px(getContext(),2),DensityUtils.dip2px(getContext(),2));
        helpBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A question_action takes priority and is routed as JSON. Only without one does
                // the help button open the rule dialog, and only when both title and content are
                // present.
                if (detailInfo != null && detailInfo.question_action != null) {
                    ActionRouter.getInstance().handleActionJson(getContext(), GsonHolder.gson.toJson(detailInfo.question_action));
                    return;
                } else if (detailInfo != null){
                    String titleText = detailInfo.dialogTitle;
                    String contentText = detailInfo.dialogContent;
                    if (titleText != null && contentText != null){
                        ruleDialog = CommonRuleDialog.newInstance(titleText, contentText);
                        ruleDialog.show(fragmentManager,"commonRuleDesDialogFragment");
                    }
                }
            }
        });
        // Tapping the top row routes detailInfo.action as JSON. Nothing happens before setData.
        topLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailInfo != null) {
                    ActionRouter.getInstance().handleActionJson(getContext(), GsonHolder.gson.toJson(detailInfo.action));
                }
            }
        });
        // Setting a listener makes contentLayout clickable, so taps on its empty space are
        // consumed here and don't pass to views behind it.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Reports the visibility last set by updateSponsorInfo or refreshContent. It returns false if
     * the layout lookup failed.
     */
    public boolean isSponsorVisible(){
        if (sponsorLayout==null){
            return  false;
        }

        return sponsorLayout.getVisibility() == VISIBLE;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so upgrade updates arrive only while the view
        // is attached, and the observer is released on detach.
        NotificationCenter.getInstance().addObserver(this,2266);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this,2266);
    }

    /**
     * animated controls the visibility of the top and content rows. refreshContent always passes
     * true.
     */
    public void updateSponsorInfo(IBagEntity entity, boolean animated) {
        if (contentLayout != null) {
            topLayout.setVisibility(animated ? VISIBLE : GONE);
            contentLayout.setVisibility(animated ? VISIBLE : GONE);
        }

        GiftBrandInfo brandInfo = getBrandInfo(entity);
        if (brandInfo != null && bannerChangeListener!=null){
            bannerChangeListener.onBannerLayoutChanged();
        }
        // The background image loads on every call, even when the row ends up hidden.
        ImageHelper.displayUrl(sponsorBgView, "https://img.example/fix/sc/zhouxingguanming_bg@3x.png");
        // The row shows only with exactly two items: index 0 fills the sponsor slot and index 1
        // the assist slot. One or three items hide the row.
        if (brandInfo == null || brandInfo.items == null || brandInfo.items.size() != 2) {
            sponsorLayout.setVisibility(GONE);
            return;
        }

        sponsorLabel.setText(brandInfo.title);
        sponsorLayout.setVisibility(VISIBLE);
        GiftBrandInfo.Items items1 = brandInfo.items.get(0);
        GiftBrandInfo.Items items2 = brandInfo.items.get(1);
        ImageHelper.displayUrl(sponsorAnchorView, items1.userIcon);
        ImageHelper.displayUrl(sponsorTagView, items1.titleUrl);
        sponsorNameView.setText(items1.nickname);
        ImageHelper.displayUrl(assistAnchorView, items2.userIcon);
        ImageHelper.displayUrl(assistTagView, items2.titleUrl);
        assistNameView.setText(items2.nickname);
        // The listeners are replaced on each call and capture the items of the current entity.
        sponsorAnchorView.setOnClickListener(v -> onSponsorAnchorClick(items1, v));
        sponsorTagView.setOnClickListener(v -> onSponsorTagClick(items1, v));
        assistAnchorView.setOnClickListener(v -> onAssistAnchorClick(items2, v));
        assistTagView.setOnClickListener(v -> onAssistTagClick(items2, v));
    }

    /**
     * Each of the four handlers routes the item's action serialized with a new Gson. A person's
     * anchor image and tag lead to the same action.
     */
    public static void onSponsorAnchorClick(GiftBrandInfo.Items items1, View v) {
        ActionRouter.getInstance().handleActionJson(v.getContext(), new Gson().toJson(items1.action));
    }

    public static void onSponsorTagClick(GiftBrandInfo.Items items1, View v) {
        ActionRouter.getInstance().handleActionJson(v.getContext(), new Gson().toJson(items1.action));
    }

    public static void onAssistAnchorClick(GiftBrandInfo.Items items2, View v) {
        ActionRouter.getInstance().handleActionJson(v.getContext(), new Gson().toJson(items2.action));
    }

    public static void onAssistTagClick(GiftBrandInfo.Items items2, View v) {
        ActionRouter.getInstance().handleActionJson(v.getContext(), new Gson().toJson(items2.action));
    }

    /**
     * Reads giftBrandInfo from the three entity types that carry it. Any other type, or null,
     * gives null, and since the checks are independent the last matching type wins.
     */
    public final GiftBrandInfo getBrandInfo(IBagEntity entity) {
        GiftBrandInfo brandInfo = null;
        if (entity instanceof PresentEntity) {
            brandInfo = ((PresentEntity) entity).giftBrandInfo;
        }
        if (entity instanceof SkinGiftInfo.SkinProductInfo) {
            brandInfo = ((SkinGiftInfo.SkinProductInfo) entity).giftBrandInfo;
        }
        if (entity instanceof GiftUpgradeInfo.UpgradeProductInfo) {
            brandInfo = ((GiftUpgradeInfo.UpgradeProductInfo) entity).giftBrandInfo;
        }
        return brandInfo;
    }

    /**
     * Uses the same type dispatch as getBrandInfo, here for the V2 detail info. It is read apart
     * from detailInfo and feeds only the description button.
     */
    public final GiftDesDetailInfo getDesDetailInfo(IBagEntity entity) {
        GiftDesDetailInfo info = null;
        if (entity instanceof PresentEntity) {
            info = ((PresentEntity) entity).giftDesDetailInfoV2;
        }
        if (entity instanceof SkinGiftInfo.SkinProductInfo) {
            info = ((SkinGiftInfo.SkinProductInfo) entity).giftDesDetailInfoV2;
        }
        if (entity instanceof GiftUpgradeInfo.UpgradeProductInfo) {
            info = ((GiftUpgradeInfo.UpgradeProductInfo) entity).giftDesDetailInfoV2;
        }
        return info;
    }

    /**
     * Order matters: entity and detailInfo must be set before refreshContent reads them.
     * needUpdate false leaves an existing progress row untouched.
     */
    public void setData(IBagEntity entity, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.entity = entity;
        detailInfo = entity.giftDesInfo();
        refreshContent(entity,false);
    }

    /**
     * In both callers, the entity parameter is the same object as the entity field.
     */
    public final void refreshContent(IBagEntity entity,boolean needUpdate){
        giftNameView.setText(detailInfo.title);
        // The help button shows only for the exact string "1".
        if (TextUtils.equals(detailInfo.isShowHelpBtn, "1")) {
            helpBtn.setVisibility(VISIBLE);
        } else {
            helpBtn.setVisibility(GONE);
        }

        // When desItems is null the rows and description button of the previous entity are
        // removed and the sponsor row is hidden.
        if (detailInfo.desItems != null) {
            // The rows are rebuilt from scratch on each refresh, so the previous rows and the
            // previous description button are removed.
            contentLayout.removeAllViews();
            String nextNum = null;
            String currentNum = null;
            String isMax = null;
            // The counts stay null for non-upgrade gifts and for other entity types. For them the
            // progress block below is skipped even when needUpdate is set.
            if (entity instanceof PresentEntity){
                if (entity.isUpgradeGift()) {
                    nextNum = ((PresentEntity) entity).upgradeInfo.nextNum;
                    currentNum = ((PresentEntity) entity).upgradeInfo.currentNum;
                    isMax = ((PresentEntity) entity).upgradeInfo.isMax;
                }
            }else if (entity instanceof GiftUpgradeInfo.UpgradeProductInfo){
                if (entity.isUpgradeGift()) {
                    nextNum = ((GiftUpgradeInfo.UpgradeProductInfo) entity).upgradeInfo.nextNum;
                    currentNum = ((GiftUpgradeInfo.UpgradeProductInfo) entity).upgradeInfo.currentNum;
                    isMax = ((GiftUpgradeInfo.UpgradeProductInfo) entity).upgradeInfo.isMax;
                }
            }

            /**在 upgrade_progress_loc 位置插入或更新升级进度**/
            if (((!StringUtils.isBlank(nextNum) && !StringUtils.isBlank(currentNum)) || (TextUtils.equals(isMax, "1")))
                    && (!StringUtils.isBlank(detailInfo.upgrade_progress_loc) && Integer.parseInt(detailInfo.upgrade_progress_loc) >= 0 && Integer.parseInt(detailInfo.upgrade_progress_loc)  < detailInfo.desItems.size()
                     && (detailInfo.desItems.get(Integer.parseInt(detailInfo.upgrade_progress_loc)).content == null
                     || !detailInfo.desItems.get(Integer.parseInt(detailInfo.upgrade_progress_loc)).content.contains("当前进度:"))
                    || needUpdate)) {
                // Reached only when both counts are present or the gift is at max level. It also
                // needs either needUpdate, or an upgrade_progress_loc that is a valid index whose
                // item does not yet hold the progress text. That text check stops repeated setData
                // calls on the same cached list from inserting a second progress row. With
                // needUpdate the index checks are skipped, so upgrade_progress_loc must parse as an
                // int and be in range.
                GiftDesDetailInfo.DesItem newItem = new GiftDesDetailInfo.DesItem();
                // isMax "1" takes priority over the counts. Otherwise, for example, currentNum 3
                // and nextNum 10 give 当前进度:3/10.
                if (TextUtils.equals(isMax, "1")){
                    newItem.content = "当前进度:已满级";
                }else{
                    newItem.content = "当前进度:" + currentNum + "/" + nextNum;
                }
                // These style strings are parsed by the row loop below: top 15 becomes a 15 dp top
                // margin and font size 12 becomes 12 sp.
                newItem.font_color = "#d4d4d4";
                newItem.font_size = "12";
                newItem.top = "15";
                // An update overwrites only the content of the progress row already at that index,
                // keeping its color, size and margin. Otherwise the new row is inserted and shifts
                // later rows down by one. desItems is changed in place, so the row persists in
                // detailInfo for later refreshes.
                if (needUpdate && detailInfo.desItems.get(Integer.parseInt(detailInfo.upgrade_progress_loc)).content != null
                        && detailInfo.desItems.get(Integer.parseInt(detailInfo.upgrade_progress_loc)).content.contains("当前进度:")){
                    detailInfo.desItems.get(Integer.parseInt(detailInfo.upgrade_progress_loc)).content = newItem.content;
                }else{
                    detailInfo.desItems.add(Integer.parseInt(detailInfo.upgrade_progress_loc), newItem);
                }

            }
            // Each DesItem becomes one inflated row, added in list order, including a progress row
            // inserted just above.
            for (int i = 0; i < detailInfo.desItems.size(); i++) {
                final GiftDesDetailInfo.DesItem desItem = detailInfo.desItems.get(i);
                // The row is inflated without a parent, so the item layout's root params are
                // dropped. Rows without a positive top get contentLayout's default params when
                // added.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.gift_des_info_item_layout, null, false);
                // top is in dp. A blank or non-positive value leaves no margin, a non-numeric
                // value throws NumberFormatException, and rows with a margin use wrap_content
                // width.
                if (!StringUtils.isBlank(desItem.top) && Integer.parseInt(desItem.top) > 0) {
                    LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, DimenUtils.dpToPixel(getContext(), Integer.parseInt(desItem.top)), 0, 0);
                    view.setLayoutParams(layoutParams);
                }
                SimpleDraweeView iconView = view.findViewById(R.id.line1_icon);
                if (TextUtils.isEmpty(desItem.leftIcon)) {
                    iconView.setVisibility(GONE);
                } else {
                    iconView.setVisibility(VISIBLE);
                    // The left icon loads with progressive rendering enabled. An empty leftIcon
                    // hides the icon view.
                    ImageHelper.displayUrlWithOptions(iconView, desItem.leftIcon, new ImageOptions.ImageOptionsBuilder().setProgressiveEnabled(true).build());
                }
                TextView itemTv = view.findViewById(R.id.line1_des_tv);
                // Blank content hides the text view, so a row can show just an icon.
                if (!StringUtils.isBlank(desItem.content)) {
                    itemTv.setVisibility(VISIBLE);
                    itemTv.setText(desItem.content);

                    // in_line "1" forces a single line. Any other value, including null, allows
                    // wrapping.
                    if (StringUtils.equalsNullable(desItem.in_line, "1")) {
                        itemTv.setSingleLine(true);
                    } else {
                        itemTv.setSingleLine(false);
                    }

                    // A blank font_color keeps the layout's default color. A blank font_size keeps
                    // the default size, and a set size is parsed as a float in sp.
                    if (!StringUtils.isBlank(desItem.font_color)) {
                        setTextColorFromString(desItem.font_color, itemTv);
                    }
                    if (!StringUtils.isBlank(desItem.font_size)) {
                        itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(desItem.font_size));
                    }
                } else {
                    itemTv.setVisibility(GONE);
                }



                // desItem is final, so each row's listener routes the action of its own item.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionRouter.getInstance().handleActionJson(getContext(), GsonHolder.gson.toJson(desItem.action));
                    }
                });
                contentLayout.addView(view);
            }
            // Only these three types get the description button and the sponsor update. Other
            // types keep whatever sponsor visibility they had before.
            if (entity instanceof PresentEntity || entity instanceof SkinGiftInfo.SkinProductInfo || entity instanceof GiftUpgradeInfo.UpgradeProductInfo) {
                GiftDesDetailInfo descriptionInfo = getDesDetailInfo(entity);
                // The button is added only when both the image url and the action exist.
                if (descriptionInfo != null && descriptionInfo.description_btn_url != null && descriptionInfo.description_action != null) {

                    String actionType = descriptionInfo.description_action.actionType;
                    String url = descriptionInfo.description_action.url;

                    // A fixed 78 x 20 dp button, centered horizontally, 10 dp below the last row.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(),78),DensityUtils.dip2px(getContext(),20));
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    layoutParams.topMargin = DensityUtils.dip2px(getContext(),10);
                    SimpleDraweeView view = new SimpleDraweeView(contentLayout.getContext());
                    view.setLayoutParams(layoutParams);
                    ImageHelper.displayUrl(view, descriptionInfo.description_btn_url);
                    contentLayout.addView(view);

                    // actionType and url are captured when the button is built, not when it is
                    // tapped.
                    view.setOnClickListener(v -> {
                        openUrlWithUserParam(actionType,url,v);
                    });

                }
                updateSponsorInfo(entity, true);
            }
        } else {
            contentLayout.removeAllViews();
            sponsorLayout.setVisibility(GONE);
        }
    }

    /**
     * Appends the anchor user id straight to url, encodes the whole string as UTF-8 and routes
     * actionType?url=<encoded>. Example: "a?id=" with id 42 becomes url=a%3Fid%3D42. Exceptions
     * are printed and swallowed, so a failure routes nothing.
     */
    public static void openUrlWithUserParam(String actionType,String url,View v){
        try {
            String uri = actionType + "?url=" + URLEncoder.encode(url + LiveRoomState.getInstance().getAnchorUserId(), "utf-8");
            ActionRouter.getInstance().handleAction(v.getContext() , uri, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Callers in this class pass only non-blank strings, so from refreshContent the value always
     * goes to StringUtils.parseColorOrWhite.
     */
    public static int parseColor(String colorStr) {
        if (colorStr != null) {
            return StringUtils.parseColorOrWhite(colorStr);
        }
        return Color.TRANSPARENT;
    }

    public static void setTextColorFromString(String colorStr, TextView tv) {
       tv.setTextColor(parseColor(colorStr));
    }

}
