/*
 * A full-screen popup with three LoopView wheels at the bottom, configured through Builder. The
 * constructor copies the builder's values, sets the starting selections, then inflates and wires
 * the views and fills the wheel lists. The wheel listeners store the chosen indexes in the
 * selected fields, and the first wheel also rebuilds the other two lists. Confirm reports the
 * first and third texts joined by a dash, or reports an invalid selection when the first index is
 * not below the third. showAtBottom slides the picker in, and dismissWithAnimation slides it out
 * before dismissing.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.qixiu.ui.view.pickview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import picker.OnLoopItemSelectedListener;

/**
 * 时间选择器
 */

public class TimePickerPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Used to inflate the layout; it comes from the builder.
     */
    public Context context;
    /**
     * 时间回调接口
     */
    public OnTimeSelectListener listener;
    /**
     * 顶部标题
     */
    public TextView titleView;

    /**
     * 自定义控件
     */
    public LoopView firstLoopView;
    public LoopView secondLoopView;
    public LoopView thirdLoopView;

    /**
     * These are indexes into the item lists, not the values shown.
     */
    public int selectedFirst = 0;
    public int selectedSecond = 0;
    public int selectedThird = 0;
    public boolean cyclic = true;
    /**
     * Filled by the populate methods and passed to the wheels.
     */
    public List<String> firstItems = new ArrayList<>();
    public List<String> secondItems = new ArrayList<>();
    public List<String> thirdItems = new ArrayList<>();

    /**
     * 显示时间控件可见级别
     */
    public boolean firstVisible;
    /**
     * Records the last value given to setSecondVisible.
     */
    public boolean secondVisible;

    /**
     * Starting indexes copied into the selections by initFromBuilder.
     */
    public int initialFirst;
    public int initialThird;

    /**
     * 确定和取消按钮
     */
    public TextView cancelButton;
    public TextView confirmButton;

    /**
     * 确定和取消文字
     */
    public String cancelText;
    public String confirmText;

    /**
     * 最大最小范围(最小默认1900,最大默认当前年份+1)
     */
    public int firstMin;
    public int firstMax;
    public int secondMin;
    public int secondMax;
    public int thirdMin;
    public int thirdMax;

    public String titleText;
    /**
     * ARGB colors from the builder, applied to the buttons and title.
     */
    public int cancelColor;
    public int confirmColor;
    public int titleColor;
    /**
     * Passed to setTextSize, which TextView reads as sp.
     */
    public int buttonTextSize;
    public int pickerTextSize;


    /**
     * 整个控件布局
     */
    public View rootView;
    /**
     * 底部控件布局
     */
    public View pickerContainer;

    /**
     * onTimeSelected receives the first and third item texts, an empty second value from onClick,
     * and both texts joined by a dash. onInvalidSelection fires when confirm is pressed and the
     * first index is not below the third.
     */
    public interface OnTimeSelectListener {
        void onTimeSelected(String first, String second, String third, String time);
        void onInvalidSelection();
    }

    /**
     * Pads to two digits, e.g. 7 gives 07 and 12 gives 12.
     */
    public static String two(int i) {
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    /**
     * Rebuilds the month list for the year at firstMin plus the first index. The first year starts
     * at secondMin, the last year ends at secondMax, and any other year gets all twelve months; a
     * list that already has twelve entries is kept, returning early without touching the wheel.
     * For example, with secondMin 3 in the first year the list is 03 to 12, ten items.
     */
    public final void populateSecondList() {
        int startMonth = secondMin;
        int endMonth = 12;
        int selectedYear = firstMin + selectedFirst;

        if (selectedYear == firstMin && secondMin > 1) {
            startMonth = secondMin;
        } else if (selectedYear == firstMax && secondMax < 12) {
            startMonth = 1;
            endMonth = secondMax;
        } else if (secondItems == null || secondItems.size() != 12) {
            startMonth = 1;
        } else {
            return;
        }

        // A new list replaces the old one, so an earlier list handed to the wheel is not changed.
        secondItems = new ArrayList<>();
        for (int i = startMonth; i <= endMonth; i++) {
            secondItems.add(two(i) + "月");
        }

        // Keeps the month index inside the new list, e.g. index 11 becomes 9 for a ten-item list.
        if (selectedSecond + 1 > secondItems.size()) {
            selectedSecond = secondItems.size() - 1;
        }
        secondLoopView.setArrayList((ArrayList) secondItems);
        secondLoopView.setInitPosition(selectedSecond);
    }

    /**
     * Clears and refills the third list with the parameter plus one labels, e.g. 23 gives 00:00
     * through 23:00.
     */
    public final void populateThirdList(int firstMax) {
        thirdItems.clear();
        for (int i = 0; i <= firstMax; i++) {
            String item = two(i) + ":00";
            thirdItems.add(item);
        }
        thirdLoopView.setInitPosition(selectedThird);
        thirdLoopView.setArrayList((ArrayList) thirdItems);
    }


    /**
     * The builder's values are copied before initFromBuilder and initViews, because the views read
     * the selections and settings as they are built.
     */
    public TimePickerPopup(Builder builder) {
        this.initialFirst = builder.getInitialFirst(builder);
        this.initialThird = builder.getInitialThird(builder);
        this.firstMin = builder.getMinYear(builder);
        this.firstMax = builder.getMaxYear(builder);
        this.secondMin = builder.getSecondMin(builder);
        this.secondMax = builder.getSecondMax(builder);
        this.thirdMin = builder.getThirdMin(builder);
        this.thirdMax = builder.getThirdMax(builder);
        this.cancelText = builder.getCancelText(builder);
        this.confirmText = builder.getConfirmText(builder);
        this.titleText = builder.getTitle(builder);
        this.context = builder.getContext(builder);
        this.listener = builder.getListener(builder);
        this.cancelColor = builder.getCancelColor(builder);
        this.confirmColor = builder.getConfirmColor(builder);
        this.titleColor = builder.getTitleColor(builder);
        this.buttonTextSize = builder.getButtonTextSize(builder);
        this.pickerTextSize = builder.getPickerTextSize(builder);
        // The selections must be set first, since initViews uses them as the wheels' starting
        // positions.
        initFromBuilder();
        initViews();
    }

    /**
     * 初始化自定义控件
     */
    public final void initViews() {
        // Inflated with no parent; the popup holds it as its content view, and the layout must
        // contain every id looked up below.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_time_picker, null);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);
        titleView = (TextView) rootView.findViewById(R.id.picker_title);
        firstLoopView = (LoopView) rootView.findViewById(R.id.picker_year);
        secondLoopView = (LoopView) rootView.findViewById(R.id.picker_month);
        thirdLoopView = (LoopView) rootView.findViewById(R.id.picker_day);
        pickerContainer = rootView.findViewById(R.id.container_picker);
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);

        // An empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(titleText))
            titleView.setText(titleText);

        //设置字体颜色
        cancelButton.setTextColor(cancelColor);
        confirmButton.setTextColor(confirmColor);
        titleView.setTextColor(titleColor);
        //设置字体大小
        cancelButton.setTextSize(buttonTextSize);
        confirmButton.setTextSize(buttonTextSize);
        // The title uses the button text size as well.
        titleView.setTextSize(buttonTextSize);

        firstLoopView.initLoop();
        secondLoopView.initLoop();
        thirdLoopView.initLoop();

        //设置loopview的字体大小
        firstLoopView.setTextSize(pickerTextSize);
        secondLoopView.setTextSize(pickerTextSize);
        thirdLoopView.setTextSize(pickerTextSize);

        // Changing the first wheel rebuilds the month and third lists, then redraws those wheels.
        firstLoopView.setListener(new OnLoopItemSelectedListener() {
            @Override
            public void onSelected(int dex) {
                selectedFirst = dex;
                populateSecondList();
                secondLoopView.refresh();

                populateThirdList(firstMax);
                thirdLoopView.refresh();
            }
        });

        // The second wheel has no listener, so selectedSecond changes only when populateSecondList
        // clamps it. When the chosen third index is not after the first, the third list is
        // rebuilt, which also resets its start position to the stored index.
        thirdLoopView.setListener(new OnLoopItemSelectedListener() {
            @Override
            public void onSelected(int dex) {
                selectedThird = dex;
                if (selectedThird <= selectedFirst) {
                    populateThirdList(firstMax);
                }
            }
        });

        // The first list is filled before the month list, because the month range depends on the
        // first selection.
        populateFirstList(firstMax);
        populateSecondList();
        populateThirdList(firstMax);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The root fills the window, so a tap outside the picker reaches this listener and
        // dismisses the popup.
        rootView.setOnClickListener(this);

        this.setTouchable(true);
        // Focusable, so the popup receives key events while shown.
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(rootView);
        // Full-screen size lets the root take taps outside the picker.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Items are appended without clearing, so a second call would duplicate them; only initViews
     * calls it.
     */
    public final void populateFirstList(int firstMax) {
        for (int i = 0; i <= firstMax; i++) {
            String item = two(i) + ":00";
            firstItems.add(item);
        }
        firstLoopView.setArrayList((ArrayList) firstItems);

        firstLoopView.setInitPosition(selectedFirst);
    }

    @Override
    public void onClick(View v) {
        // Cancel and taps on the backdrop both dismiss with the slide-out animation.
        if (v == rootView || v == cancelButton) {
            dismissWithAnimation();
        } else if (listener != null && v == confirmButton) {
            // The first text is read directly by index, while the third goes through the clamped
            // getter.
            String first = firstItems.get(selectedFirst);
            String third = getSelectedThirdText();
            StringBuffer selectedTime = new StringBuffer();
            selectedTime.append(first).append("-").append(third);

            // The indexes are compared, not the texts; equal indexes count as invalid and the
            // popup stays open. On a valid choice the slide-out starts and the listener runs at
            // once, before dismiss is called at the end of the animation.
            if (selectedFirst >= selectedThird) {
                listener.onInvalidSelection();
            } else {
                dismissWithAnimation();
                listener.onTimeSelected(first, "", third, selectedTime.toString());
            }
        }
    }

    /**
     * An index past the end gives the last item, e.g. index 30 in a 24-item list gives 23:00. An
     * empty list throws IndexOutOfBoundsException.
     */
    public final String getSelectedThirdText() {
        return (selectedThird > thirdItems.size() - 1) ? thirdItems.get(thirdItems.size() - 1) : thirdItems.get(selectedThird);
    }

    /**
     * The views exist once the constructor returns, so this can be called right after build. GONE
     * removes the wheel from the layout so the others can take its space.
     */
    public void setFirstVisible(Boolean yearVisivle) {
        this.firstVisible = yearVisivle;
        if (yearVisivle)
            firstLoopView.setVisibility(View.VISIBLE);
        else
            firstLoopView.setVisibility(View.GONE);
    }

    public void setSecondVisible(Boolean monthVisivle) {
        this.secondVisible = monthVisivle;
        if (monthVisivle)
            secondLoopView.setVisibility(View.VISIBLE);
        else
            secondLoopView.setVisibility(View.GONE);
    }

    /**
     * Slides the picker down by its own height over 400 ms and dismisses the popup only when the
     * animation ends.
     */
    public void dismissWithAnimation() {
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        ta.setDuration(400);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Only the picker container moves; the rest of the popup stays until dismiss.
        pickerContainer.startAnimation(ta);
    }

    /**
     * Only the first and third selections get starting values; the month index stays 0.
     */
    public void initFromBuilder() {
        this.selectedFirst = initialFirst;
        this.selectedThird = initialThird;
    }

    /**
     * Does nothing for a null activity. Otherwise it shows the popup at the bottom of the decor
     * view and slides the picker up from its own height over 400 ms.
     */
    public void showAtBottom(Activity context) {
        if (context != null) {
            TranslateAnimation ta = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            ta.setDuration(400);
            ta.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainer.startAnimation(ta);
        }
    }


    /**
     * Holds the settings with their defaults; build checks only that minYear does not exceed
     * maxYear.
     */
    public static class Builder {
        public String title;
        public Context context;
        public OnTimeSelectListener listener;

        public int minYear = 1900;
        /**
         * Read from the calendar when the builder is created: the current year plus one.
         */
        public int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        /**
         * With both defaults at 1, confirming without moving the wheels reports
         * onInvalidSelection.
         */
        public int initialFirst = 1;
        public int initialThird = 1;
        public int secondMin = 1;
        public int secondMax = 12;
        public int thirdMin = 1;
        public int thirdMax = 31;
        public String cancelText = "取消";
        public String confirmText = "确认";
        public int cancelColor = Color.parseColor("#666666");
        public int confirmColor = Color.parseColor("#666666");
        public int titleColor = Color.parseColor("#333333");
        public int buttonTextSize = 16;
        public int pickerTextSize = 20;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }


        /**
         * Throws IllegalArgumentException when minYear is greater than maxYear.
         */
        public TimePickerPopup build() {
            if (minYear > maxYear) {
                throw new IllegalArgumentException();
            }
            return new TimePickerPopup(this);
        }

        /**
         * Static readers that the popup constructor calls through the builder instance.
         */
        public static int getInitialThird(Builder builder) {
            return builder.initialThird;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static int getInitialFirst(Builder builder) {
            return builder.initialFirst;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static OnTimeSelectListener getListener(Builder builder) {
            return builder.listener;
        }

        public static int getCancelColor(Builder builder) {
            return builder.cancelColor;
        }

        public static int getConfirmColor(Builder builder) {
            return builder.confirmColor;
        }

        public static int getTitleColor(Builder builder) {
            return builder.titleColor;
        }

        public static int getButtonTextSize(Builder builder) {
            return builder.buttonTextSize;
        }

        public static int getPickerTextSize(Builder builder) {
            return builder.pickerTextSize;
        }

        public static int getMinYear(Builder builder) {
            return builder.minYear;
        }

        public static int getMaxYear(Builder builder) {
            return builder.maxYear;
        }

        public static int getSecondMin(Builder builder) {
            return builder.secondMin;
        }

        public static int getSecondMax(Builder builder) {
            return builder.secondMax;
        }

        public static int getThirdMin(Builder builder) {
            return builder.thirdMin;
        }

        public static int getThirdMax(Builder builder) {
            return builder.thirdMax;
        }

        public static String getCancelText(Builder builder) {
            return builder.cancelText;
        }

        public static String getConfirmText(Builder builder) {
            return builder.confirmText;
        }

        /**
         * Setters return the builder for chaining. Only six fields have one; title, month and
         * third ranges, colors and sizes are set through the public fields.
         */
        public Builder setInitialThird(int initialThird) {
            this.initialThird = initialThird;
            return this;
        }

        public Builder setInitialFirst(int initialFirst) {
            this.initialFirst = initialFirst;
            return this;
        }

        /**
         * Checked against minYear only in build.
         */
        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }


    }
}
