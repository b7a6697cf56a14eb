/*
 * Shows a centered 270dp dialog with the result of a treasure-box claim in a live room. Both
 * constructors store their inputs, inflate the layout, then call initViews to bind views and
 * window attributes before initData fills them, so every field must be set before those two calls.
 * initCommonData picks one of two displays: the prize layout when a lottery bean is present and
 * its code is not E00001, otherwise a sponsor display built from the TreasureInItem. The action
 * button either dismisses or, for a viewer who does not follow the anchor, sends a follow request
 * for mAnchorId and dismisses once it answers.
 */
package com.iqiyi.ishow.web.pendant.nativeview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.GiftLotteryBean;
import com.iqiyi.ishow.beans.TreasureInItem;
import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.ImageCircleView;

import app.follow2.FollowRequests;

import imageloader.ImageLoader2;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;

import app.widget.DensityUtils;
import app.util4.ToastHelper;

import outcome.ApiResponse;

public class TreasureInViewDialog extends Dialog {
    private Context mContext;

    private LinearLayout mTreasureInLayout;
    private TextView mTreasureInTitle;
    private ImageView mtreasureInIcon;
    private TextView mtreasureInNum;
    private TextView mtreasureInSubTitle;
    private TextView mTreasureInDialogDescription;
    private TextView mTreasureInDialogBtn,mTreasureInDialogBtnSubtitle;
    private TextView mtreasureInDialogUserName;
    private ImageCircleView mTreasureInBoxOpenPic;
    /**
     * Whether the viewer already follows the anchor; it decides the button label and whether a tap
     * follows or only closes.
     */
    private boolean mIsAttention;
    private String mAnchorId;

    /**
     * Response code copied from the claim response; the value E00001 sends display to the sponsor
     * branch with the server message.
     */
    private String mCode;
    private GiftLotteryBean mGiftLotteryBean;
    private ApiResponse<GiftLotteryBean> mBaseResponse;
    private TreasureInItem mTreasureInItem;

    /**
     * Reads data, code and message from baseResponse, so baseResponse must not be null here.
     */
    public TreasureInViewDialog(Context context, ApiResponse<GiftLotteryBean> baseResponse, boolean isAttention, String anchorId, TreasureInItem treasureInItem) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        mGiftLotteryBean = baseResponse.getData();
        mBaseResponse = baseResponse;
        mCode = baseResponse.getCode();
        mIsAttention = isAttention;
        mAnchorId = anchorId;
        mTreasureInItem = treasureInItem;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.treasure_in_view_dialog);
        initViews();
        initData();
    }

    /**
     * Without a claim response, mGiftLotteryBean and mBaseResponse stay null, so initCommonData
     * always takes the sponsor branch and shows the fixed waiting text.
     */
    public TreasureInViewDialog(Context context, TreasureInItem treasureInItem, boolean isAttention, String anchorId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        mTreasureInItem = treasureInItem;
        mIsAttention = isAttention;
        mAnchorId = anchorId;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.treasure_in_view_dialog);
        initViews();
        initData();
    }

    /**
     * Each branch sets the prize layout and the description to opposite visibilities, so only one
     * of them shows.
     */
    private void initCommonData(){
        if (mGiftLotteryBean != null && !mCode.equals("E00001")) {
            if (mGiftLotteryBean.getBox_open_pic() !=null){
                // The prize picture is drawn with no ring border, unlike the sponsor avatar in the
                // other branch.
                mTreasureInBoxOpenPic.setBorderWidth(0);
                mTreasureInBoxOpenPic.setBorderColor(0);
                ImageLoader2.with(mContext).load(mGiftLotteryBean.getBox_open_pic()).into(mTreasureInBoxOpenPic);
            }
            mTreasureInLayout.setVisibility(View.VISIBLE);
            mTreasureInDialogDescription.setVisibility(View.GONE);
            mtreasureInDialogUserName.setVisibility(View.GONE);
            if (mGiftLotteryBean.getTitle() != null) {
                mTreasureInTitle.setVisibility(View.VISIBLE);
                mTreasureInTitle.setText(mGiftLotteryBean.getTitle());
            } else {
                mTreasureInTitle.setVisibility(View.GONE);
            }
            if (mGiftLotteryBean.getImg() != null) {
                mtreasureInIcon.setVisibility(View.VISIBLE);
                ImageLoader2.with(mContext).load(mGiftLotteryBean.getImg()).into(mtreasureInIcon);
            } else {
                mtreasureInIcon.setVisibility(View.GONE);
            }
            // The count shows as ×N only when positive; a num of 3 gives ×3, while 0 hides the
            // label.
            if (mGiftLotteryBean.getNum() > 0) {
                mtreasureInNum.setVisibility(View.VISIBLE);
                mtreasureInNum.setText("×" + String.valueOf(mGiftLotteryBean.getNum()));
            } else {
                mtreasureInNum.setVisibility(View.GONE);
            }
            if(mGiftLotteryBean.getSub_title() !=null){
                // A total_num of 0 gives the subtitle the larger 16 size in dark gray; any other
                // total uses the 12 size in light gray.
                if(mGiftLotteryBean.getTotal_num() == 0){
                    int desTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_16);
                    mtreasureInSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,desTextSize);
                    mtreasureInSubTitle.setTextColor(Color.parseColor("#333333"));
                }else{
                    int desTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_12);
                    mtreasureInSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,desTextSize);
                    mtreasureInSubTitle.setTextColor(Color.parseColor("#999999"));
                }
                mtreasureInSubTitle.setVisibility(View.VISIBLE);
                mtreasureInSubTitle.setText(mGiftLotteryBean.getSub_title());
            }else {
                mtreasureInSubTitle.setVisibility(View.GONE);
            }
            // In this branch the button subtitle is hidden for both labels, unlike
            // initTreasureInDialogBtn.
            if (mIsAttention) {
                mTreasureInDialogBtn.setText("我知道了");
                mTreasureInDialogBtnSubtitle.setVisibility(View.GONE);
            } else {
                mTreasureInDialogBtn.setText("关注主播");
                mTreasureInDialogBtnSubtitle.setVisibility(View.GONE);
            }
        }else {
            if (mTreasureInItem!=null){
                if (mTreasureInItem.getProducer_user_icon()!=null){
                    // The avatar is resized to a centered 75dp square with a 3dp white ring; the
                    // cast requires the view's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTreasureInBoxOpenPic.getLayoutParams();
                    layoutParams.width = DensityUtils.dpToPx(mContext,75.0f);
                    layoutParams.height = DensityUtils.dpToPx(mContext,75.0f);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mTreasureInBoxOpenPic.setLayoutParams(layoutParams);
                    mTreasureInBoxOpenPic.setBorderWidth(DensityUtils.dpToPx(mContext,3.0f));
                    mTreasureInBoxOpenPic.setBorderColor(mContext.getResources().getColor(R.color.white));
                    ImageLoader2.with(mContext).load(mTreasureInItem.getProducer_user_icon()).into(mTreasureInBoxOpenPic);
                }
                if (mTreasureInItem.getProducer_nick_name() != null) {
                    mtreasureInDialogUserName.setVisibility(View.VISIBLE);
                    // Nicknames longer than 6 characters are cut to their first 6 plus an ellipsis
                    // before the suffix, so a 9-character name shows 6 characters and "...".
                    if (mTreasureInItem.getProducer_nick_name().length()>6){
                        mtreasureInDialogUserName.setText(mTreasureInItem.getProducer_nick_name().substring(0,6)+"..."+"冠名的宝箱");
                    }else{
                        mtreasureInDialogUserName.setText(mTreasureInItem.getProducer_nick_name()+"冠名的宝箱");
                    }
                } else {
                    mtreasureInDialogUserName.setVisibility(View.GONE);
                }
                mTreasureInLayout.setVisibility(View.GONE);
                mTreasureInDialogDescription.setVisibility(View.VISIBLE);
                // With code E00001 the server message replaces the description, and a null message
                // leaves the layout's text in place; any other case shows the fixed waiting text.
                if (mBaseResponse!=null && mCode != null && mCode.equals("E00001")){
                    if (mBaseResponse.getMsg() !=null){
                        mTreasureInDialogDescription.setText(mBaseResponse.getMsg());
                    }
                    initTreasureInDialogBtn();
                }else {
                    mTreasureInDialogDescription.setText("领奖尚未开始，请耐心等待~");
                    initTreasureInDialogBtn();
                }
            }
        }
    }

    /**
     * Must run after initViews, since both the fill step and the listener use the bound views.
     */
    private void initData() {
        initCommonData();
        mTreasureInDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's current text selects the action, so this follow label must match
                // the literal set in initCommonData and initTreasureInDialogBtn.
                if (!mIsAttention){
                    String btnStr = mTreasureInDialogBtn.getText().toString();
                    if (btnStr.equals("关注主播")) {
                        createFriendShip(mAnchorId);
                    }else {
                        dismiss();
                    }
                }else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Same labels as the prize branch, but a viewer who does not follow also sees the button
     * subtitle.
     */
    private void initTreasureInDialogBtn(){
        if (mIsAttention) {
            mTreasureInDialogBtn.setText("我知道了");
            mTreasureInDialogBtnSubtitle.setVisibility(View.GONE);
        } else {
            mTreasureInDialogBtn.setText("关注主播");
            mTreasureInDialogBtnSubtitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the window to 270dp wide, centered, with a scale animation and transparent background,
     * then wires the close icon to dismiss and caches the child views.
     */
    private void initViews() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DensityUtils.dpToPx(getContext(), 270.0f);
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);

        getWindow().setWindowAnimations(R.style.scale_out_dialog);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        findViewById(R.id.treasure_in_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTreasureInBoxOpenPic = (ImageCircleView)findViewById(R.id.treasure_in_box_open_pic);
        mtreasureInDialogUserName = (TextView) findViewById(R.id.treasure_in_dialog_user_name);
        mTreasureInLayout = (LinearLayout) findViewById(R.id.treasure_in_layout);
        mTreasureInTitle = (TextView) findViewById(R.id.treasure_in_title);
        mtreasureInIcon = (ImageView) findViewById(R.id.treasure_in_icon);
        mtreasureInNum = (TextView) findViewById(R.id.treasure_in_num);
        mtreasureInSubTitle = (TextView) findViewById(R.id.treasure_in_sub_title);
        mTreasureInDialogDescription = (TextView) findViewById(R.id.treasure_in_dialog_description);
        mTreasureInDialogBtn = (TextView) findViewById(R.id.treasure_in_dialog_btn);
        mTreasureInDialogBtnSubtitle = (TextView) findViewById(R.id.treasure_in_dialog_btn_subtitle);
    }

    /**
     * Sends a follow request for the anchor with 0 as the second argument; the dialog closes on
     * both success and failure, and only failure shows a short toast.
     */
    private void createFriendShip(String anchorId) {
        FollowRequests.followUserSimple(anchorId, 0, new ResponseCallback<FollowResultBean>() {
            @Override
            public void response(FollowResultBean data) {
                dismiss();
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable throwable) {
                ToastHelper.showShortRes(R.string.friendship_create_failed);
                dismiss();
            }
        });
    }
}
