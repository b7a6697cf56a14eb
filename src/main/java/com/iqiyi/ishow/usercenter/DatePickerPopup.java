/*
 * A popup that slides up from the bottom with three wheel pickers for year, month and day, bounded
 * by the min and max values from its Builder. The constructor first turns the default date into
 * list positions through setDate. Then initView builds the views and fills the year, month and day
 * lists in that order, because each later list depends on the selection before it. Scrolling the
 * year wheel rebuilds months and days, scrolling the month wheel rebuilds days, and the day wheel
 * only records its index. The confirm button reports the selection to OnDateChangeListener, then
 * the popup slides out before it is dismissed.
 */
package com.iqiyi.ishow.usercenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.qixiu.ui.view.pickview.LoopView;

import picker.OnLoopItemSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatePickerPopup extends PopupWindow implements
        View.OnClickListener {

    public Context context;

    /**
     * These are inclusive bounds. The month bounds narrow the list only in the boundary years, and
     * the day bounds only in the exact boundary year and month. Every year in between offers all
     * 12 months and the full month length.
     */
    public int startYear;
    public int endYear;
    public int startMonth;
    public int endMonth;
    public int startDay;
    public int endDay;

    /**
     * Selection is kept as positions, not values. yearOffset is added to startYear, while
     * monthIndex and dayIndex index into monthItems and dayItems, whose first entry may be above
     * 1. For example, with startMonth 3 in the start year, monthIndex 0 means March.
     */
    public int yearOffset = 0;
    public int monthIndex = 0;
    public int dayIndex = 0;

    public View rootView;// 总的布局

    public TextView cancelButton;// 取消按钮
    public TextView confirmButton;// 确认按钮
    public TextView titleView;// 时间选择器标题

    public View pickerContainer;

    public String cancelText;
    public int cancelColor;

    public String confirmText;
    public int confirmColor;

    public String title;
    public int titleColor;

    public LoopView yearPicker;
    public LoopView monthPicker;
    public LoopView dayPicker;

    public OnDateChangeListener listener;

    public int buttonTextSize;
    public int pickerTextSize;

    public List<String> yearItems = new ArrayList<>();
    public List<String> monthItems = new ArrayList<>();
    public List<String> dayItems = new ArrayList<>();

    /**
     * All three show flags start false, so getSelectedDate builds no text until the matching
     * setShow calls switch parts on.
     */
    public boolean allowLeapDay = true;
    public boolean showYear;
    public boolean showMonth;
    public boolean showDay;

    /**
     * Slides pickerContainer down by its own full height over 400 ms. dismiss is called only when
     * the animation ends, so the popup stays visible while it moves.
     */
    public void dismissWithAnimation() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(400);
        mHiddenAction.setInterpolator(new AccelerateInterpolator());
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

        });
        pickerContainer.startAnimation(mHiddenAction);
    }

    /**
     * 将 yyyy-MM-dd 格式的时间解析为毫秒，解析失败返回 -1
     */
    public static long parseDateToMillis(String time) {
        // Unparsable input is caught and becomes -1. SimpleDateFormat is lenient by default, so an
        // out-of-range field such as month 13 rolls into the next year instead of failing. setDate
        // screens out null and empty strings before it calls this.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            return date.getTime();
        }

        return -1;
    }

    public static String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        return sdf.format(new Date());
    }

    /**
     * Values below 10 are padded to two characters, so 7 becomes "07". Values of 10 or more, such
     * as years, pass through unchanged.
     */
    public static String twoDigits(int value) {
        if (value < 10) {
            return "0" + String.valueOf(value);
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Joins only the parts whose show flag is set, with "-" between them. With the year hidden and
     * month 3, day 5 shown, the result is "03-05".
     */
    public String getSelectedDate() {
        StringBuffer sb = new StringBuffer();
        if (showYear) {
            sb.append(String.valueOf(getSelectedYear()));
        }
        if (showMonth) {
            int m = getSelectedMonth();
            if (sb.length() > 0) {
                sb.append("-");
            }
            sb.append(twoDigits(m));
        }
        if (showDay) {
            int d = getSelectedDay();
            if (sb.length() > 0) {
                sb.append("-");
            }
            sb.append(twoDigits(d));
        }

        return sb.toString();
    }

    public final int getSelectedYear() {
        return startYear + yearOffset;
    }

    /**
     * The index is clamped to the last entry, then the trailing unit character is cut off before
     * parsing, so "03月" gives 3. The list must not be empty.
     */
    public final int getSelectedMonth() {
        String selectedText;
        if (this.monthIndex > (monthItems.size() - 1))
            selectedText = monthItems.get(monthItems.size() - 1);
        else
            selectedText = monthItems.get(this.monthIndex);
        return Integer.valueOf(selectedText.substring(0, selectedText.length() - 1));
    }

    /**
     * Uses the same clamping and parsing as getSelectedMonth, applied to the day list, so "05日"
     * gives 5.
     */
    public final int getSelectedDay() {
        String selectedText;
        if (this.dayIndex > (dayItems.size() - 1))
            selectedText = dayItems.get(dayItems.size() - 1);
        else
            selectedText = dayItems.get(this.dayIndex);
        return Integer.valueOf(selectedText.substring(0, selectedText.length() - 1));
    }

    /**
     * Adds one entry per year from startYear to endYear inclusive; 1900 to 2025 gives 126 entries,
     * starting with "1900年". The list is not cleared first, and in this class it is filled only
     * once, from initView. The cast holds because yearItems is created as an ArrayList.
     */
    public final void updateYears() {
        int range = (endYear - startYear) + 1;
        for (int i = 0; i < range; i++) {
            int year = startYear + i;
            yearItems.add(twoDigits(year) + "年");
        }
        yearPicker.setArrayList((ArrayList<String>) yearItems);
        yearPicker.setInitPosition(yearOffset);
    }

    public final void updateMonths() {
        int minValue = 1;
        int maxValue = 12;

        // In the start year the list begins at startMonth. In the end year the list is capped at
        // endMonth.
        if ((startYear + yearOffset) == startYear && startMonth > 1) {
            minValue = startMonth;
        }
        if ((startYear + yearOffset) == endYear && endMonth < 12) {
            maxValue = endMonth;
        } else if (minValue == 1 && monthItems != null && monthItems.size() == 12) {
            return;
        }

        this.monthItems = new ArrayList<>();
        for (int i = minValue; i <= maxValue; i++) {
            this.monthItems.add(twoDigits(i) + "月");
        }
        // monthIndex is kept as a position across years, so the same slot can name a different
        // month after a year change. It is clamped only when the new list is shorter: index 11
        // with a 6-entry end-year list becomes 5.
        if ((this.monthIndex + 1) > this.monthItems.size())
            this.monthIndex = this.monthItems.size() - 1;
        monthPicker.setArrayList((ArrayList<String>) this.monthItems);
        monthPicker.setInitPosition(this.monthIndex);
    }

    public final void updateDays() {

        Calendar cal = Calendar.getInstance();
        int minValue = 1;

        this.dayItems = new ArrayList<>();
        int year = startYear + yearOffset;
        int month = getSelectedMonth();
        cal.set(Calendar.YEAR, year);
        // The month length is read from Calendar after the selected year and month are set. The
        // month is passed as month - 1 because Calendar months start at 0.
        cal.set(Calendar.MONTH, month - 1);
        int maxDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // With allowLeapDay false, a 29-day month, which can only be a leap February, is cut to 28
        // days.
        if (!this.allowLeapDay && maxDate == 29)
            maxDate = 28;
        int maxValue = maxDate;

        // startDay narrows the list only in the exact start year and month, and only when it fits
        // in that month. A startDay of 31 in a 30-day month is ignored, so the list starts at 1.
        if (year == startYear
                && month == startMonth) {

            if (startDay > 1 && startDay <= maxDate) {
                minValue = startDay;
            }
        }
        // endDay caps the list only in the exact end year and month, and only when it is below the
        // month length and above 0. For example, endDay 15 in June gives "01日" to "15日".
        if (year == endYear
                && month == endMonth) {

            if (endDay < maxDate && endDay > 0) {
                maxValue = endDay;
            }
        }
        for (int i = minValue; i <= maxValue; i++) {
            this.dayItems.add(twoDigits(i) + "日");
        }
        // The day position is clamped when the new month is shorter. For example, index 30 moving
        // into a 28-day list becomes 27.
        if ((dayIndex + 1) > dayItems.size())
            dayIndex = dayItems.size() - 1;

        dayPicker.setInitPosition(dayIndex);
        dayPicker.setArrayList((ArrayList<String>) this.dayItems);
    }

    public void setAllowLeapDay(Boolean allowLeapDay) {
        this.allowLeapDay = allowLeapDay;
    }

    /**
     * Turns a yyyy-MM-dd string into yearOffset, monthIndex and dayIndex. Null, empty or
     * unparsable input leaves the current positions as they are.
     */
    public void setDate(String date) {

        if (!TextUtils.isEmpty(date)) {

            long ms = parseDateToMillis(date);
            Calendar cal = Calendar.getInstance(Locale.CHINA);

            if (ms != -1) {

                cal.setTimeInMillis(ms);

                int year = cal.get(Calendar.YEAR);
                // A year past endYear is pulled down to endYear before the offset is taken. With
                // startYear 1900, endYear 2026 and a date in 2030, the offset is 126.
                yearOffset = (year > endYear ? endYear
                        : year)
                        - this.startYear;
                this.monthIndex = cal.get(Calendar.MONTH);
                this.dayIndex = cal.get(Calendar.DAY_OF_MONTH) - 1;

                // In the start year the month list begins at startMonth, so the month position is
                // shifted down by startMonth - 1. With startMonth 3 and a date in May, Calendar
                // month 4 becomes position 2, which is "05月". The day position is shifted the same
                // way, but only within startMonth.
                if (cal.get(Calendar.YEAR) == startYear) {
                    this.monthIndex -= startMonth - 1;

                    if (cal.get(Calendar.MONTH) == startMonth - 1) {
                        this.dayIndex -= startDay - 1;
                    }
                } else if (cal.get(Calendar.YEAR) == endYear) {
                    if (this.monthIndex > endMonth - 1) {
                        this.monthIndex = endMonth - 1;
                    }
                    if (this.monthIndex == endMonth - 1 && this.dayIndex > endDay - 1) {
                        this.dayIndex = endDay - 1;
                    }
                }
            }

        }
    }

    /**
     * Each setShow call both sets that wheel's visibility and decides whether that part appears in
     * getSelectedDate. The full date passed to onDateConfirmed ignores these flags.
     */
    public void setShowDay(Boolean showDay) {
        this.showDay = showDay;
        if (showDay) {
            dayPicker.setVisibility(View.VISIBLE);
        } else {
            dayPicker.setVisibility(View.GONE);
        }
    }

    public void setShowMonth(Boolean showMonth) {
        this.showMonth = showMonth;
        if (showMonth) {
            monthPicker.setVisibility(View.VISIBLE);
        } else {
            monthPicker.setVisibility(View.GONE);
        }
    }

    public void setShowYear(Boolean showYear) {
        this.showYear = showYear;
        if (showYear) {
            yearPicker.setVisibility(View.VISIBLE);
        } else {
            yearPicker.setVisibility(View.GONE);
        }
    }

    /**
     * The defaults allow years from 1900 to next calendar year, with all months and days, starting
     * at today's date. build checks only that minYear does not exceed maxYear. The month and day
     * bounds are passed on without checks.
     */
    public static class Builder {

        public int minYear = 1900;// 时间下限
        public int maxYear;// 时间上限
        public OnDateChangeListener listener;

        public int minMonth = 1;

        public int maxMonth = 12;

        public int minDay = 1;

        public int maxDay = 31;
        public String defaultDate = getToday();// 默认时间

        public String cancelText = "取消";// 取消按钮文字
        public int cancelColor = Color.parseColor("#9b87ed");// 取消按钮文字颜色

        public String confirmText = "确认";// 确定按钮文字
        public int confirmColor = Color.parseColor("#9b87ed");// 确定按钮文字颜色

        public String title;
        public Context context;
        public int titleColor = Color.parseColor("#333333");

        public int buttonTextSize = 16;

        public int pickerTextSize = 20;

        public Builder(Context context, OnDateChangeListener listener) {
            this.context = context;
            this.listener = listener;
            this.maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        }

        public Builder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder setMinMonth(int minMonth) {
            this.minMonth = minMonth;
            return this;
        }

        public Builder setMaxMonth(int maxMonth) {
            this.maxMonth = maxMonth;
            return this;
        }

        public Builder setMinDay(int minDay) {
            this.minDay = minDay;
            return this;
        }

        public Builder setMaxDay(int maxDay) {
            this.maxDay = maxDay;
            return this;
        }

        public Builder setDefaultDate(String defaultDate) {
            this.defaultDate = defaultDate;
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

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DatePickerPopup build() {
            if (minYear > maxYear)
                throw new IllegalArgumentException();
            return new DatePickerPopup(this);
        }

    }

    /**
     * setDate must run before initView, because the list builders that initView calls read
     * yearOffset, monthIndex and dayIndex to position the wheels.
     */
    public DatePickerPopup(Builder builder) {
        this.startYear = builder.minYear;
        this.endYear = builder.maxYear;
        this.startMonth = builder.minMonth;
        this.endMonth = builder.maxMonth;
        this.startDay = builder.minDay;
        this.endDay = builder.maxDay;

        this.cancelText = builder.cancelText;
        this.confirmText = builder.confirmText;
        this.title = builder.title;

        this.context = builder.context;
        this.listener = builder.listener;

        this.cancelColor = builder.cancelColor;
        this.confirmColor = builder.confirmColor;
        this.titleColor = builder.titleColor;

        this.buttonTextSize = builder.buttonTextSize;
        this.pickerTextSize = builder.pickerTextSize;
        setDate(builder.defaultDate);
        initView();
    }

    /**
     * A null activity shows nothing. The popup is anchored to the bottom of the activity's decor
     * view, and the container slides up into place from one full height below over 400 ms.
     */
    public void show(Activity activity) {
        if (null == activity)
            return;

        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                0);
        mShowAction.setDuration(400);
        mShowAction.setInterpolator(new AccelerateDecelerateInterpolator());
        pickerContainer.startAnimation(mShowAction);
    }

    @Override
    public void onClick(View view) {
        // rootView is the popup's full-window content. A click that reaches it closes the popup
        // without calling the listener, just as the cancel button does.
        if (view == rootView || view == cancelButton) {
            dismissWithAnimation();
        } else if (view == confirmButton) {

            if (listener != null) {

                int year = startYear + yearOffset;
                int month = getSelectedMonth();
                int day = getSelectedDay();

                // The confirm callback always gets the full year-month-day text; year 2024, month
                // 3, day 5 gives "2024-03-05".
                StringBuffer sb = new StringBuffer();
                sb.append(String.valueOf(year)).append("-").append(twoDigits(month)).append("-")
                        .append(twoDigits(day));

                // onDateConfirmed is called first, then onDateChanged with only the shown parts
                // from getSelectedDate. The popup closes afterwards whether or not a listener is
                // set.
                listener.onDateConfirmed(year, month, day, sb.toString());
                listener.onDateChanged(year, month, day, getSelectedDate());
            }
            dismissWithAnimation();
        }
    }

    public final void initView() {

        // Inflated with no parent, because the view becomes the popup's content view at the end of
        // this method.
        rootView = LayoutInflater.from(context).inflate(
                R.layout.layout_date_picker, null);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        titleView = rootView
                .findViewById(R.id.picker_title);

        yearPicker = rootView.findViewById(R.id.picker_year);
        monthPicker = rootView.findViewById(R.id.picker_month);
        dayPicker = rootView.findViewById(R.id.picker_day);

        pickerContainer = rootView.findViewById(R.id.container_picker);

        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);

        cancelButton.setTextColor(cancelColor);
        confirmButton.setTextColor(confirmColor);
        titleView.setTextColor(titleColor);

        cancelButton.setTextSize(buttonTextSize);
        confirmButton.setTextSize(buttonTextSize);
        // The title reuses the button text size, since the builder holds no separate size for it.
        titleView.setTextSize(buttonTextSize);

        // 初始化loopview
        yearPicker.init();
        monthPicker.init();
        dayPicker.init();

        yearPicker.setTextSize(pickerTextSize);
        monthPicker.setTextSize(pickerTextSize);
        dayPicker.setTextSize(pickerTextSize);

        // The year wheel rebuilds months before days, because the day count depends on both the
        // year and the month now selected.
        yearPicker
                .setListener(new OnLoopItemSelectedListener() {
                    @Override
                    public void onSelected(int index) {
                        yearOffset = index;
                        updateMonths();
                        monthPicker.refresh();
                        updateDays();
                        dayPicker.refresh();
                    }
                });
        monthPicker
                .setListener(new OnLoopItemSelectedListener() {
                    @Override
                    public void onSelected(int index) {
                        monthIndex = index;
                        updateDays();
                        dayPicker.refresh();
                    }
                });
        // A day change affects no other list, so only its index is recorded.
        dayPicker
                .setListener(new OnLoopItemSelectedListener() {
                    @Override
                    public void onSelected(int index) {
                        dayIndex = index;
                    }
                });
        // 添加数据
        updateYears();
        updateMonths();
        updateDays();

        // 添加listeners
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        rootView.setOnClickListener(this);

        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(rootView);
        // The window is sized to fill the screen, so rootView spans the whole area behind the
        // picker container.
        setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * In this class both methods are called only from the confirm button, one after the other.
     * Scrolling the wheels calls neither.
     */
    public interface OnDateChangeListener {
        void onDateChanged(int currentYear, int currentMonth, int currentDay, String date);

        void onDateConfirmed(int currentYear, int currentMonth, int currentDay, String date);
    }

}
