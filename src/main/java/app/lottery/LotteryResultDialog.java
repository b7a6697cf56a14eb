/*
 * Shows the outcome of a lottery in a centered dialog, which a static factory fills with a result
 * bean before it is shown. Once the content view exists, the views are looked up and a null result
 * dismisses the dialog. Otherwise the result's type string picks a layout: a winner list for
 * "anchor" and "user", or a single prize card for "lottery_user". A summary line is then built
 * from the reward, the winners and any diamond refund, and the OK button dismisses the dialog.
 * Each step reads the shared lotteryResult field, so it has to be set before the view is created,
 * or the dialog closes itself.
 */
package app.lottery;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.lottery.BaseGiftItem;
import com.iqiyi.ishow.beans.lottery.LotteryResultBean;
import com.iqiyi.ishow.beans.lottery.LotteryRewardItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.widget.DensityUtils;
import app.log10.TextFormat;
import image3.ImageHelper;
import lottery.WinningListAdapter;
import ui.dialog3.BaseBottomDialog;

/**
 * 抽奖结果弹窗
 */
public class LotteryResultDialog extends BaseBottomDialog {

    /**
     * Set by newInstance and read by every display method; a null value makes the dialog dismiss
     * itself as soon as its views exist.
     */
    public LotteryResultBean lotteryResult;

    public AppCompatTextView okButton;

    public AppCompatTextView titleView;

    /**
     * Shown by the list layouts when there are no winners; its top margin is raised in
     * updateResultText when only a diamond refund is reported.
     */
    public LinearLayout emptyStatusLayout;

    /**
     * Hidden at the start of updateResultText and shown again only when the result carries a
     * reward.
     */
    public AppCompatTextView resultText;

    //单个奖品布局
    public FrameLayout prizeContainer;
    public SimpleDraweeView prizeImage;
    public AppCompatTextView prizeNumText;

    //中奖列表
    public RecyclerView winnerList;

    /**
     * Visible only in the lottery_user layout; both list layouts hide it.
     */
    public AppCompatTextView resultStatement;


    /**
     * The result is kept in a plain field rather than in the fragment arguments, so a dialog
     * recreated by the system through its no-argument constructor has a null field and
     * onContentViewCreated dismisses it.
     */
    public static LotteryResultDialog newInstance(LotteryResultBean lotteryResultBean) {
        // 创建一个新的LotteryResultDialog实例
        LotteryResultDialog fragment = new LotteryResultDialog();
        // 设置抽奖结果
        fragment.lotteryResult = lotteryResultBean;
        return fragment;
    }


    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);
        // 初始化视图组件
        okButton = view.findViewById(R.ViewIds.btn_ok);
        titleView = view.findViewById(R.ViewIds.tv_title);
        emptyStatusLayout = view.findViewById(R.ViewIds.ll_empty_status);
        resultText = view.findViewById(R.ViewIds.tv_lottery_result);

        prizeContainer = view.findViewById(R.ViewIds.fl_lottery_prize);
        prizeImage = view.findViewById(R.ViewIds.iv_lottery_prize_img);
        prizeNumText = view.findViewById(R.ViewIds.tv_lottery_prize_num);
        winnerList = view.findViewById(R.ViewIds.rv_winner_list);

        resultStatement = view.findViewById(R.ViewIds.tv_lottery_result_statement);

        // 如果抽奖结果为空，关闭弹窗
        if (lotteryResult == null) {
            // dismissAllowingStateLoss lets this dismissal go ahead even if the host's state has
            // already been saved.
            dismissAllowingStateLoss();
            return;
        }

        // 根据抽奖结果类型显示相应的界面
        switch (lotteryResult.getType()) {
            // The type string selects the layout; a type outside these three leaves every section
            // as the layout file set it, and only the summary text below is filled.
            case "anchor":
                showAnchorResult();
                break;
            case "user":
                showUserResult();
                break;
            case "lottery_user":
                showLotteryUserResult();
                break;
        }

        // Builds the summary line from the same result once the layout has been chosen.
        updateResultText();


        // 设置确认按钮的点击事件
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * 显示提示信息
     */
    public final void updateResultText() {
        // Starts hidden so the line stays out of the layout when there is no context or no reward.
        resultText.setVisibility(View.GONE);
        Context context = getContext();
        if (context == null) {
            return;
        }

        LotteryRewardItem rewardItem = lotteryResult.getReward();
        if (rewardItem == null) {
            return;
        }

        resultText.setVisibility(View.VISIBLE);

        // Three text shapes follow: a lottery_user result names the prize, a list result with
        // winners names the prize plus optional notes, and a list result with no winners shows
        // only an anchor's diamond refund.
        if ("lottery_user".equals(lotteryResult.getType())) {
            //参与者信息
            CharSequence spanString = StringUtils.buildSpannable("恭喜抽中主播送出的",
                    DensityUtils.sp2px(context, 12),
                    context.getResources().getColor(R.color.color_a4a4a4),
                    Typeface.DEFAULT,
                    rewardItem.getName(),
                    DensityUtils.sp2px(context, 12),
                    context.getResources().getColor(R.color.app_text_secondary_color),
                    Typeface.DEFAULT);
            resultText.setText(spanString);
        } else {
            // Four styled segments are joined: a grey lead-in, the prize name, a grey custom-gift
            // note only when getCustomizeReward is not blank, and a refund note only for an anchor
            // whose diamond count parses above zero; for example a count of "5" adds the line
            // saying 5 diamonds are returned, while "0" adds nothing.
            if (lotteryResult.getWinningUsers() != null && lotteryResult.getWinningUsers().size() > 0) {
                CharSequence spanString = StringUtils.buildSpannable("恭喜以下用户获得",
                        DensityUtils.sp2px(context, 12),
                        context.getResources().getColor(R.color.color_a4a4a4),
                        Typeface.DEFAULT,
                        rewardItem.getName(),
                        DensityUtils.sp2px(context, 12),
                        context.getResources().getColor(R.color.app_text_secondary_color),
                        Typeface.DEFAULT,
                        StringUtils.isBlank(rewardItem.getCustomizeReward()) ? "" : "\n自定义礼物由主播自行发放给用户。",
                        DensityUtils.sp2px(context, 12),
                        context.getResources().getColor(R.color.color_a4a4a4),
                        Typeface.DEFAULT,
                        "anchor".equals(lotteryResult.getType()) && TextFormat.parseIntOrZero(lotteryResult.getDiamondNum()) > 0
                                ? String.format("\n剩余%s钻石将返还您的账户", StringUtils.nullToEmpty(lotteryResult.getDiamondNum()))
                                : "",
                        DensityUtils.sp2px(context, 12),
                        context.getResources().getColor(R.color.app_text_secondary_color),
                        Typeface.DEFAULT
                );
                resultText.setText(spanString);
            } else {
                // With no winners, only an anchor with a positive diamond count gets text: the
                // refund note alone, beginning with a line break.
                if (lotteryResult.getDiamondNumValue() > 0 && "anchor".equals(lotteryResult.getType())) {
                    CharSequence spanString = StringUtils.buildSpannable(String.format("\n剩余%s钻石将返还您的账户", StringUtils.nullToEmpty(lotteryResult.getDiamondNum())),
                            DensityUtils.sp2px(context, 12),
                            context.getResources().getColor(R.color.app_text_secondary_color),
                            Typeface.DEFAULT);
                    resultText.setText(spanString);

                    // Pushes the empty-state block 10dp below the refund text.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyStatusLayout.getLayoutParams();
                    layoutParams.topMargin = DensityUtils.dip2px(getContext(), 10);

                }
            }
        }
    }

    /**
     * Single-prize layout for a lottery participant: shows the prize image and count in the prize
     * card, hides the winner list, and gives the OK button a 10dp bottom margin instead of the
     * 30dp used by the list layouts.
     */
    public final void showLotteryUserResult() {
        if (getContext() == null) {
            return;
        }
        prizeContainer.setVisibility(View.VISIBLE);
        winnerList.setVisibility(View.GONE);
        resultStatement.setVisibility(View.VISIBLE);

        // A fresh LotteryRewardItem replaces a missing reward so the getPrizeUrl and getNum calls
        // below have an object to read.
        BaseGiftItem rewardItem = lotteryResult.getReward() == null ? new LotteryRewardItem() : lotteryResult.getReward();

        titleView.setText(R.string.text_lottery_winning);

        prizeContainer.setVisibility(View.VISIBLE);
        winnerList.setVisibility(View.GONE);
        ImageHelper.displayUrl(prizeImage, rewardItem.getPrizeUrl());
        prizeNumText.setText(rewardItem.getNum());

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
        layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 10);
        // Reassigning the params makes the view apply the new margin.
        okButton.setLayoutParams(layoutParams);
    }

    /**
     * 显示用户抽奖结果
     */
    public final void showUserResult() {
        // A context is needed for the layout manager and the dp conversions; without one the
        // layout is left untouched.
        final Context context = getContext();
        if (context == null) {
            return;
        }

        prizeContainer.setVisibility(View.GONE);
        winnerList.setVisibility(View.VISIBLE);
        resultStatement.setVisibility(View.GONE);

        BaseGiftItem rewardItem = lotteryResult.getReward() == null ? new LotteryRewardItem() : lotteryResult.getReward();

        titleView.setText(R.string.text_lottery_winning_list);

        // A non-empty winner list is handed, with the prize URL, to WinningListAdapter; a null or
        // empty list swaps the RecyclerView for the empty-state block.
        if (lotteryResult.getWinningUsers() != null && lotteryResult.getWinningUsers().size() > 0) {
            winnerList.setAdapter(new WinningListAdapter(lotteryResult.getWinningUsers(), rewardItem.getPrizeUrl()));

            winnerList.setLayoutManager(new LinearLayoutManager(context));

            // Spaces the rows by giving every row except the adapter's first a 6dp top offset. The
            // decoration is added on each call, so calling this method again on the same view
            // stacks another one.
            winnerList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = 0;
                    } else {
                        outRect.top = DensityUtils.dip2px(view.getContext(), 6);
                    }
                }
            });

        } else {
            emptyStatusLayout.setVisibility(View.VISIBLE);
            winnerList.setVisibility(View.GONE);
        }

        // The list layouts leave a 30dp gap under the OK button.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
        layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 30);
        okButton.setLayoutParams(layoutParams);
    }

    /**
     * 显示主播抽奖结果
     */
    public final void showAnchorResult() {
        // Takes the same steps as showUserResult, with the same title and list handling; anchor
        // results differ only in updateResultText, which can add the diamond refund note.
        final Context context = getContext();
        if (context == null) {
            return;
        }

        prizeContainer.setVisibility(View.GONE);
        winnerList.setVisibility(View.VISIBLE);
        resultStatement.setVisibility(View.GONE);

        BaseGiftItem rewardItem = lotteryResult.getReward() == null ? new LotteryRewardItem() : lotteryResult.getReward();

        titleView.setText(R.string.text_lottery_winning_list);

        if (lotteryResult.getWinningUsers() != null && lotteryResult.getWinningUsers().size() > 0) {
            winnerList.setAdapter(new WinningListAdapter(lotteryResult.getWinningUsers(), rewardItem.getPrizeUrl()));

            winnerList.setLayoutManager(new LinearLayoutManager(context));

            winnerList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = 0;
                    } else {
                        outRect.top = DensityUtils.dip2px(view.getContext(), 6);
                    }
                }
            });

        } else {
            emptyStatusLayout.setVisibility(View.VISIBLE);
            winnerList.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
        layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 30);
        okButton.setLayoutParams(layoutParams);
    }


    @Override
    public boolean isCancelableOnTouchOutside() {
        // Touching outside the dialog is allowed to close it.
        return true;
    }

    @Override
    public int getDialogWidth() {
        // The width is fixed at 270dp, converted to pixels for the current screen.
        return DensityUtils.dip2px(getContext(), 270);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates dialog_lottery_result, whose ids are looked up in onContentViewCreated;
        // attachToRoot is false, so the returned view is not yet added to container.
        return inflater.inflate(R.layout.dialog_lottery_result, container, false);
    }
}
