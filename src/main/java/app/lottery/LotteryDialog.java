/*
 * Builds a bottom-sheet dialog where the host sets up a room lottery: duration, participation way,
 * participation condition, prize and either a gift condition or a barrage theme, then starts it. A
 * LotteryPresenter is created in onViewsReady from the room_id argument. It asks for lottery info
 * from onContentViewCreated and answers through the LotteryCallback methods, with onLotteryResult
 * filling the duration and participation-way rows. The chosen indices, prize, prize count and gift
 * condition live in the presenter, while the option views only mirror them through their selected
 * flag. updateStartButtonState runs again after every change that can affect whether a lottery may
 * start, and dismissal releases the presenter.
 */
package app.lottery;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.beans.CommonAlertAction;
import com.iqiyi.ishow.beans.lottery.LiveLotteryConstant;
import com.iqiyi.ishow.beans.lottery.LotteryBean;
import com.iqiyi.ishow.beans.lottery.LotteryGiftItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.lottery.view.LotteryOptionTextView;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.AlertActionDialog;

import java.util.List;
import java.util.Locale;

import app.util4.ToastHelper;

import app.dialog3.RewardTipsDialog;

import app.log10.DrawableUtils;

import app.widget.DensityUtils;

import app.lottery2.LotteryCallback;

import lotterypresenter.LotteryPresenter;

import ui.dialog3.BaseBottomDialog;

/**
 * Also acts as the presenter's callback and as the click handler for the rule icon, prize row,
 * gift-condition row and start button.
 */
public class LotteryDialog extends BaseBottomDialog implements View.OnClickListener, LotteryCallback {

    /**
     * Holds every selection the dialog makes; stays null when the room_id argument is missing, so
     * later lifecycle methods check it before use.
     */
    public LotteryPresenter presenter;

    public LinearLayout durationLayout;
    public LinearLayout participationWayLayout;
    public AppCompatImageView participationWayArrow;
    public LinearLayout giftConditionLayout;
    public AppCompatTextView giftConditionText;
    public AppCompatImageView giftConditionArrow;
    public LinearLayout participationConditionLayout;
    public LinearLayout prizeSettingLayout;
    public AppCompatTextView prizeText;
    public AppCompatImageView prizeSettingArrow;
    public LinearLayout specificGiftLayout;
    public LinearLayout barrageThemeLayout;
    public AppCompatEditText barrageThemeInput;
    public AppCompatTextView startButton;
    public AppCompatImageView ruleIcon;

    /**
     * The room id travels in the arguments bundle under "room_id"; onViewsReady reads it back and
     * dismisses the dialog when it is absent or blank.
     */
    public static LotteryDialog newInstance(String roomId) {
        LotteryDialog dialog = new LotteryDialog();

        Bundle data = new Bundle();
        data.putString("room_id", roomId);
        dialog.setArguments(data);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);

        return layoutInflater.inflate(R.layout.dialog_live_lottery, viewGroup, false);
    }

    /**
     * Rebuilds a row from scratch: old children are removed, then one LotteryOptionTextView is
     * added per pair, showing the pair's second value and tagged with its list position so click
     * handlers can map a view back to a presenter index. Null contents leave the row empty. When
     * the list is not empty, child 0 starts selected, and updateTextColor is told whether it is
     * the only option.
     */
    public final void populateOptions(LinearLayout layout, List<Pair<String, String>> contents, View.OnClickListener listener) {
        layout.removeAllViews();
        if (contents == null)
            return;
        for (int i = 0; i < contents.size(); i++) {
            LotteryOptionTextView view = new LotteryOptionTextView(getContext());
            view.setTextSize(14);
            view.setText(contents.get(i).second);
            view.setIndex(i);
            view.setOnClickListener(listener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Inner edges get 10dp each and outer edges none, e.g. with three options: first 0/10,
            // middle 10/10, last 10/0, so neighbours sit 20dp apart.
            params.leftMargin = i == 0 ? 0 : DensityUtils.dip2px(getContext(), 10);
            params.rightMargin = i == (contents.size() - 1) ? 0 : DensityUtils.dip2px(getContext(), 10);
            layout.addView(view, params);

            if (0 == i) {
                view.updateTextColor(contents.size() == 1);
                view.setSelected(true);
            }
        }
    }

    /**
     * Out-of-range indices are ignored. Only the new child is marked selected; the click handler
     * in populateConditions clears the previous one first.
     */
    public void selectParticipationCondition(int index) {
        if (index < 0 || index >= presenter.getConditions().size()) {
            return;
        }

        presenter.setConditionIndex(index);

        View target = participationConditionLayout.getChildAt(index);
        target.setSelected(true);
    }

    /**
     * Bounded by the size of LiveLotteryConstant.PAW. Besides recording the index, it moves the
     * arrow, rebuilds the condition row, switches the way-specific inputs and re-checks the start
     * button.
     */
    public void selectParticipationWay(final int index) {
        if (index < 0 || index >= LiveLotteryConstant.PAW.size())
            return;

        presenter.setParticipationWayIndex(index);

        View target = participationWayLayout.getChildAt(index);
        target.setSelected(true);
        // center the arrow under the selected option once it has been laid out
        target.post(new Runnable() {
            @Override
            public void run() {
                // Arrow x is the row's x plus the option's x inside it, plus a fixed 20dp, plus
                // half the option width, minus half the arrow width. Example: row x 0, option x
                // 100, option width 60, arrow width 20, density 3 (20dp = 60px) gives 0 + 100 + 60
                // + 30 − 10 = 180.
                participationWayArrow.setX(participationWayLayout.getX() + target.getX() + DensityUtils.dip2px(getContext(), 20) + target.getWidth() / 2f - participationWayArrow.getWidth() / 2f);
            }
        });

        populateConditions();

        // Way 0 shows the specific-gift picker and way 1 the barrage-theme input; any other index
        // hides both.
        specificGiftLayout.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        barrageThemeLayout.setVisibility(index == 1 ? View.VISIBLE : View.GONE);

        updateStartButtonState();
    }

    @Override
    public void onLotteryStart() {
        // Called once the presenter reports a successful start; the dialog closes itself.
        ToastHelper.showText("已成功发起抽奖！");
        dismissAllowingStateLoss();
    }

    @Override
    public void onLotteryResult(LotteryBean bean) {
        // A null bean leaves the rows untouched. Otherwise both rows are rebuilt, and populating
        // the ways selects way 0, which in turn builds the condition row.
        if (bean == null)
            return;
        populateDurations();
        populateParticipationWays();
    }

    public final void populateDurations() {
        populateOptions(durationLayout, LiveLotteryConstant.durations, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the option that is already chosen does nothing. The swap only happens
                // when the stored index is still a valid child; otherwise the click is ignored.
                if (v instanceof LotteryOptionTextView) {
                    LotteryOptionTextView child = (LotteryOptionTextView) v;
                    if (child.getIndex() == presenter.getDurationIndex())
                        return;
                    if (presenter.getDurationIndex() < durationLayout.getChildCount()) {
                        durationLayout.getChildAt(presenter.getDurationIndex()).setSelected(false);
                        presenter.setDurationIndex(child.getIndex());
                        durationLayout.getChildAt(presenter.getDurationIndex()).setSelected(true);
                    }
                }
            }
        });

        // populateOptions marked child 0 as selected, so the stored index is reset to 0 to match
        // the view.
        if (durationLayout.getChildCount() > 0 && durationLayout.getChildAt(0).isSelected())
            presenter.setDurationIndex(0);
    }

    public final void populateConditions() {
        populateOptions(participationConditionLayout, presenter.getConditions(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old child is cleared only when its index is in range, but the new one is
                // selected either way through selectParticipationCondition.
                if (v instanceof LotteryOptionTextView) {
                    LotteryOptionTextView child = (LotteryOptionTextView) v;
                    if (child.getIndex() == presenter.getConditionIndex())
                        return;
                    if (presenter.getConditionIndex() < participationConditionLayout.getChildCount()) {
                        participationConditionLayout.getChildAt(presenter.getConditionIndex()).setSelected(false);
                    }
                    selectParticipationCondition(child.getIndex());
                }
            }
        });

        // Keeps the presenter's condition index in step with child 0 being selected after the
        // rebuild.
        if (participationConditionLayout.getChildCount() > 0 && participationConditionLayout.getChildAt(0).isSelected())
            presenter.setConditionIndex(0);
    }

    public final void populateParticipationWays() {
        populateOptions(participationWayLayout, LiveLotteryConstant.PAW, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pattern applies to participation ways, but selection goes through
                // selectParticipationWay so that the arrow, conditions and visible inputs follow.
                if (v instanceof LotteryOptionTextView) {
                    LotteryOptionTextView child = (LotteryOptionTextView) v;
                    if (child.getIndex() == presenter.getParticipationWayIndex())
                        return;
                    if (presenter.getParticipationWayIndex() < participationWayLayout.getChildCount()) {
                        participationWayLayout.getChildAt(presenter.getParticipationWayIndex()).setSelected(false);
                    }

                    selectParticipationWay(child.getIndex());
                }
            }
        });

        // Goes through selectParticipationWay rather than only setting the index, so the first
        // way's arrow, conditions and inputs are set up too.
        if (participationWayLayout.getChildCount() > 0 && participationWayLayout.getChildAt(0).isSelected())
            selectParticipationWay(0);
    }

    /**
     * Without a context or a chosen prize nothing happens. A prize of type 1 first needs the user
     * to confirm in an alert; cancel does nothing and confirm starts the lottery. Other prize
     * types start at once. The outcome comes back through onLotteryStart or onLotteryError.
     */
    public final void confirmStartLottery() {
        if (getContext() == null)
            return;

        Context context = getContext();

        if (presenter.getPrize() == null)
            return;
        if (presenter.getPrize().getType() == 1) {
            AlertActionDialog.Builder builder = new AlertActionDialog.Builder();
            builder.setTitle(context.getString(R.string.str_prompt))
                    .setContent(context.getString(R.string.text_start_lottery_statement))
                    .addAction(new CommonAlertAction.
                            Action(context.getString(R.string.cancel_text), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setTextColor(context.getResources().getColor(R.color.gray_333)))
                    .addAction(new CommonAlertAction.Action(context.getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.startLottery();
                        }
                    }))
                    .show(getChildFragmentManager(), "CommonAlertDialog");
        } else {
            presenter.startLottery();
        }
    }

    /**
     * Opens the gift picker with the available gifts and the current choice. A picked gift is
     * stored and shown with a tinted arrow; a null pick resets the hint text and tints the arrow
     * transparent. The start button is re-checked in both cases.
     */
    public final void showGiftConditionDialog() {
        if (presenter.getConditionGifts() == null)
            return;
        LotteryGiftDialog.newInstance(presenter.getConditionGifts(), presenter.getGiftCondition())
                .setListener(new LotteryGiftDialog.OnGiftSelectedListener() {
                    @Override
                    public void onGiftSelected(LotteryGiftItem giftItem) {
                        presenter.setGiftCondition(giftItem);

                        if (giftItem != null) {
                            giftConditionText.setSelected(true);
                            giftConditionText.setText(giftItem.getName());
                            DrawableUtils.tintImage(giftConditionArrow, app.restrictions.con.b(LotteryDialog.this.getContext(), R.color.app_text_secondary_color));
                        } else {
                            giftConditionText.setSelected(false);
                            giftConditionText.setText(R.string.text_gift_condition_hint);
                            DrawableUtils.tintImage(giftConditionArrow, Color.TRANSPARENT);
                        }

                        updateStartButtonState();
                    }
                })
                .show(getChildFragmentManager(), "LiveGiftConditionDialogFragment");
    }

    /**
     * Hands the whole presenter to the prize dialog, which reads gifts, balance and the current
     * prize from it. newInstance returns null for a null presenter, hence the check.
     */
    public final void showPrizeDialog() {
        if (presenter.getPrizeGifts() == null)
            return;
        LotteryPrizeDialog dialog = LotteryPrizeDialog.newInstance(presenter);
        if (dialog == null)
            return;
        dialog.setOnPrizeSelectedListener(new LotteryPrizeDialog.OnPrizeSelectedListener() {
            @Override
            public void onPrizeSelected(LotteryGiftItem prize, int prizeCount) {
                // The answer can arrive after this dialog has been detached, and touching its
                // views then would fail.
                if (!LotteryDialog.this.isAdded() || LotteryDialog.this.getContext() == null)
                    return;
                // Only a non-null prize is written to the presenter along with its count; a null
                // one just resets the label and arrow.
                if (prize != null) {
                    presenter.setPrize(prize);
                    presenter.setPrizeCount(prizeCount);
                    prizeText.setSelected(true);
                    // Shows the prize name, two spaces and the count, e.g. a count of 3 renders as
                    // "name  共3份".
                    prizeText.setText(String.format(Locale.CHINA, "%s  共%d份", prize.getName(), prizeCount));
                    DrawableUtils.tintImage(prizeSettingArrow, app.restrictions.con.b(LotteryDialog.this.getContext(), R.color.app_secondary_color));
                } else {
                    prizeText.setSelected(false);
                    prizeText.setText(R.string.text_lottery_prize_hint);
                    DrawableUtils.tintImage(prizeSettingArrow, Color.TRANSPARENT);
                }

                updateStartButtonState();
            }
        }).show(getChildFragmentManager(), "LotteryPrizeDialogFragment");
    }

    /**
     * Without a prize, or with a count of zero or less, the button is disabled. Way 0 needs a gift
     * condition and way 1 needs non-blank barrage text; other way indices leave the button's
     * current state as it is.
     */
    public final void updateStartButtonState() {
        LotteryGiftItem prize = presenter.getPrize();

        if (prize == null || presenter.getPrizeCount() <= 0) {
            startButton.setEnabled(false);
            return;
        }

        switch (presenter.getParticipationWayIndex()) {
            case 0:
                startButton.setEnabled(presenter.getGiftCondition() != null);
                break;
            case 1:
                startButton.setEnabled(!StringUtils.isBlank(barrageThemeInput.getText().toString().trim()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onLotteryError(String message) {
        if (getContext() == null)
            return;
        // Falls back to a generic error string when the presenter sends a blank message.
        ToastHelper.showText(StringUtils.isBlank(message) ? getContext().getString(R.string.msg_response_error) : message);
    }

    @Override
    public void onLotteryMessage(String message) {
        if (getContext() == null)
            return;
        // Same fallback as onLotteryError, used for informational messages.
        ToastHelper.showText(StringUtils.isBlank(message) ? getContext().getString(R.string.msg_response_error) : message);
    }

    @Override
    public String getLotteryId() {
        // Returns the barrage-theme text exactly as typed, untrimmed, for the presenter to read.
        return barrageThemeInput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // The rule page opens only when the presenter has a non-blank rule URL.
        int id = v.getId();
        if (id == R.id.iv_lottery_rule) {
            if (!StringUtils.isBlank(presenter.getRuleUrl())) {
                RewardTipsDialog.newInstance().showWithUrl(getChildFragmentManager(), presenter.getRuleUrl());
            }
        } else if (id == R.id.ll_lottery_prize_setting_content) {
            showPrizeDialog();
        } else if (id == R.id.btn_start) {
            confirmStartLottery();
        } else if (id == R.id.ll_gift_condition) {
            showGiftConditionDialog();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Releasing the presenter here covers every way the dialog can close, including the
        // self-dismiss after a successful start.
        super.onDismiss(dialog);
        if (presenter != null) {
            presenter.release();
        }

        // hide keyboard when exit dialog
        if (getContext() != null && getDialog().getWindow() != null) {
            // The keyboard may still be up from the barrage input, so it is hidden using the
            // dialog window's token.
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null)
                manager.hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onViewsReady() {
        super.onViewsReady();
        // 解析参数
        if (getArguments() == null || StringUtils.isBlank(getArguments().getString("room_id"))) {
            ToastHelper.showText("params error!");
            dismissAllowingStateLoss();
            return;
        }

        presenter = new LotteryPresenter(getArguments().getString("room_id"), LotteryDialog.this);
    }

    @Override
    public void onContentViewCreated(View dialogContentView) {
        // Binds every view before any listener or presenter call below uses them.
        participationConditionLayout = dialogContentView.findViewById(R.id.ll_participation_conditions);
        participationWayLayout = dialogContentView.findViewById(R.id.ll_participation_way);
        participationWayArrow = dialogContentView.findViewById(R.id.iv_arrow_participation_way);
        durationLayout = dialogContentView.findViewById(R.id.ll_lottery_duration);
        prizeSettingLayout = dialogContentView.findViewById(R.id.ll_lottery_prize_setting_content);
        prizeText = dialogContentView.findViewById(R.id.tv_lottery_prize);
        prizeSettingArrow = dialogContentView.findViewById(R.id.iv_lottery_prize_setting_arrow);
        specificGiftLayout = dialogContentView.findViewById(R.id.ll_specific_gift);
        giftConditionLayout = dialogContentView.findViewById(R.id.ll_gift_condition);
        giftConditionText = dialogContentView.findViewById(R.id.tv_gift_condition);
        giftConditionArrow = dialogContentView.findViewById(R.id.iv_lottery_gift_condition_arrow);
        barrageThemeLayout = dialogContentView.findViewById(R.id.ll_barrage_theme);
        barrageThemeInput = dialogContentView.findViewById(R.id.et_barrage_theme);
        startButton = dialogContentView.findViewById(R.id.btn_start);
        ruleIcon = dialogContentView.findViewById(R.id.iv_lottery_rule);

        startButton.setOnClickListener(this);
        ruleIcon.setOnClickListener(this);
        prizeSettingLayout.setOnClickListener(this);
        giftConditionLayout.setOnClickListener(this);
        // Each edit re-checks the start button, because way 1 depends on the barrage text being
        // non-blank.
        barrageThemeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateStartButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Any editor action moves focus to the start button and hides the keyboard; returning true
        // consumes the action.
        barrageThemeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                startButton.requestFocus();
                // hide keyboard
                if (LotteryDialog.this.getContext() != null && getDialog().getWindow() != null) {
                    InputMethodManager manager = (InputMethodManager) LotteryDialog.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager != null)
                        manager.hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 0);
                }
                return true;
            }
        });

        // Prize and gift labels start in their unselected hint state until the user picks
        // something.
        prizeText.setText(R.string.text_lottery_prize_hint);
        prizeText.setSelected(false);
        giftConditionText.setText(R.string.text_gift_condition_hint);
        giftConditionText.setSelected(false);

        // Both calls need the presenter, which is absent when the arguments were invalid.
        if (presenter != null)
            updateStartButtonState();

        if (presenter != null)
            presenter.requestLotteryInfo();
    }
}
