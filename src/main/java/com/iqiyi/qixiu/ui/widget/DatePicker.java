/*
 * Three-wheel picker for a day in this year or next year, plus an hour and a minute. The
 * constructor inflates the wheels, fills their item lists and attaches listeners that forward each
 * selection with a type code. Date wheel positions count days from January 1 of the current year
 * and run on into the next year. daysInYear, taken once in loadItems, is the boundary that
 * getSelectedCalendar and setSelectedDate both use to convert between a position and a Calendar.
 */
package com.iqiyi.qixiu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.qixiu.R;
import com.iqiyi.qixiu.ui.view.pickview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import picker.OnLoopItemSelectedListener;

public class DatePicker extends FrameLayout {

	public View root;
	public Context context;

	public LoopView dateLoop;
	public LoopView hourLoop;
	public LoopView minuteLoop;

	public Calendar now = Calendar.getInstance(Locale.CHINA);

	public List<String> dateItems = new ArrayList<>();
	public List<String> hourItems = new ArrayList<>();
	public List<String> minuteItems = new ArrayList<>();

	public String[] weekDayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	public int textSize = 20;

	public int daysInYear; //一年有多少天
	public int selectedHour;
	public OnDateSelectedListener listener;

	public interface OnDateSelectedListener {
		/**
		 * @param content 选中项的文字
		 * @param type    1 date , 3 hour , 4 minute
		 * @param today   选中的日期是否在今年
		 */
		void onDateSelected(String content, int type, boolean today);
	}

	public void setDateSelectedLinstener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * 获得这一年所有的日期
	 * @param calendar 所在年份的日历
	 */
	public final void fillDateItems(Calendar calendar) {
		// Appends one label per day of the calendar's year, such as "01月01日 " followed by a
		// weekday name. It changes the passed calendar and leaves it on December 1 of that year.
		int year = calendar.get(Calendar.YEAR);
		for (int month = 0; month < 12; month++) {
			String monthStr = twoDigits(month + 1) + "月";
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			int dayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			for (int day = 0; day < dayOfMonth; day++) {
				String dayStr = monthStr + twoDigits(day + 1) + "日 ";
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.DAY_OF_MONTH, day + 1);
				// DAY_OF_WEEK counts Sunday as 1, so subtracting one indexes weekDayNames, which
				// starts with Sunday.
				int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
				if (dayOfWeek < 0) {
					dayOfWeek = 0;
				}
				dayStr += weekDayNames[dayOfWeek];
				dateItems.add(dayStr);
			}
			// Resetting to day 1 keeps the next month change from rolling over; for example,
			// January 31 moved to February would land in March.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
		}
	}

	public final void loadItems() {
		Calendar calendar = Calendar.getInstance();
		// Day count of the current year, 365 or 366; date positions below it are in this year.
		daysInYear = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);

		fillDateItems(calendar);
		// The first pass leaves the calendar on December 1, so adding one year moves it to the
		// next year before the second pass.
		calendar.add(Calendar.YEAR, 1);
		fillDateItems(calendar);

		for (int h = 0; h <= 23; h++) {
			hourItems.add(h + "");
		}

		for (int h = 0; h <= 59; h++) {
			minuteItems.add(twoDigits(h));
		}

		dateLoop.setArrayList((ArrayList<String>) dateItems);
		hourLoop.setArrayList((ArrayList<String>) hourItems);
		minuteLoop.setArrayList((ArrayList<String>) minuteItems);
	}

	public final void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		root = inflater.inflate(R.layout.datepicker, this);
		dateLoop = (LoopView) root.findViewById(R.id.picker_date);
		hourLoop = (LoopView) root.findViewById(R.id.picker_hour);
		minuteLoop = (LoopView) root.findViewById(R.id.picker_minute);

		loadItems();

		dateLoop.configure();
		dateLoop.setTextSize(textSize);
		hourLoop.setTextSize(textSize);
		minuteLoop.setTextSize(textSize);

		dateLoop.setListener(new OnLoopItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Positions at or past daysInYear are next year, so the flag is false; in a
				// 365-day year, position 365 is January 1 of next year.
				if (index >= daysInYear) {
					listener.onDateSelected(dateItems.get(index), 1, false);
				} else {
					listener.onDateSelected(dateItems.get(index), 1, true);
				}
			}
		});

		hourLoop.setListener(new OnLoopItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Hour items run 0 to 23 in order, so the index equals the hour.
				selectedHour = index;
				listener.onDateSelected(hourItems.get(index), 3, false);
			}
		});

		minuteLoop.setListener(new OnLoopItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				listener.onDateSelected(minuteItems.get(index), 4, false);
			}
		});
	}

	/**
	 * Maps the date position back to a day of year. In a 365-day year, position 364 gives day 365
	 * of this year and position 365 gives day 1 of next year; the hour and minute positions are
	 * used directly and seconds are zeroed.
	 */
	public Calendar getSelectedCalendar() {
		Calendar dayCalendar = Calendar.getInstance(Locale.CHINA);
		Calendar result = Calendar.getInstance(Locale.CHINA);

		// 超出今年天数的位置属于下一年
		if (dateLoop.getSelectedItem() + 1 > daysInYear) {
			dayCalendar.add(Calendar.YEAR, 1);
			dayCalendar.set(Calendar.DAY_OF_YEAR, dateLoop.getSelectedItem() - daysInYear + 1);
			result.set(Calendar.YEAR, dayCalendar.get(Calendar.YEAR));
		} else {
			dayCalendar.set(Calendar.DAY_OF_YEAR, dateLoop.getSelectedItem() + 1);
			result.set(Calendar.YEAR, dayCalendar.get(Calendar.YEAR));
		}

		result.set(Calendar.MONTH, dayCalendar.get(Calendar.MONTH));
		result.set(Calendar.DAY_OF_MONTH, dayCalendar.get(Calendar.DAY_OF_MONTH));
		result.set(Calendar.HOUR_OF_DAY, hourLoop.getSelectedItem());
		result.set(Calendar.MINUTE, minuteLoop.getSelectedItem());
		result.set(Calendar.SECOND, 0);

		return result;
	}

	/**
	 * Inverse of getSelectedCalendar: a year later than now is offset by daysInYear, so in a
	 * 365-day year, day 1 of next year goes to position 365. The wheels are then invalidated to
	 * redraw.
	 */
	public void setSelectedDate(Calendar calendar) {
		if (calendar.get(Calendar.YEAR) > now.get(Calendar.YEAR)) {
			dateLoop.setInitPosition(daysInYear + calendar.get(Calendar.DAY_OF_YEAR) - 1);
		} else {
			dateLoop.setInitPosition(calendar.get(Calendar.DAY_OF_YEAR) - 1);
		}
		hourLoop.setInitPosition(calendar.get(Calendar.HOUR_OF_DAY));
		minuteLoop.setInitPosition(calendar.get(Calendar.MINUTE));
		dateLoop.invalidate();
		hourLoop.invalidate();
		minuteLoop.invalidate();
	}
}
