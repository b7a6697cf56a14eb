/*
 * Third step of a profile setup sequence. It shows a date picker that starts on today, displays
 * the astrological sign for the chosen month and day, and saves the birthday only when that date
 * is not in the future. The picker comes from a separately themed layout that is inflated and then
 * added into a holder inside the fragment's own view. After a successful save the register flag is
 * cleared and the hosting activity finishes. Tapping the title bar's left text also finishes the
 * activity.
 */
package account.profile.edit;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import app.util7.AccountSettings;

import java.util.Calendar;

import psdk.otherway.PDatePicker;
import psdk.otherway.PTB;

public class BirthdayEditFragment extends EditInfoFragment
{
    public PDatePicker datePicker;
    public TextView astroText;

    public BirthdayEditFragment()
    {
    }

    /**
     * Rejects a future date by comparing year, then month, then day against today. Each case shows
     * its own toast and returns before anything is saved. The month is zero-based, like
     * Calendar.MONTH, which it is compared against.
     */
    public final void saveBirthday()
    {
        Calendar calendar = Calendar.getInstance();
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        int currentYear = calendar.get(Calendar.YEAR);

        if (year > currentYear)
        {
            ToastUtils2.show(activity, R.string.psdk_half_info_year_cant_set_future);
            return;
        }
        else if (year == currentYear)
        {
            int currentMonth = calendar.get(Calendar.MONTH);
            if (month > currentMonth)
            {
                ToastUtils2.show(activity, R.string.psdk_half_info_month_cant_set_future);
                return;
            }
            else if (month == currentMonth && day > calendar.get(Calendar.DAY_OF_MONTH))
            {
                ToastUtils2.show(activity, R.string.psdk_half_info_day_cant_set_future);
                return;
            }
        }

        // Turns the zero-based month into two digits: 2 gives "03" and 10 gives "11". The day is
        // appended unpadded, so year 1990, month 2, day 5 gives "1990-03-5".
        String text = month < 9 ? "0" + (month + 1) : (month + 1) + "";
        String dateStr = year + "-" + text + "-" + day;
        // The parsed date goes in the middle of saveUserInfo's three values, with the other two
        // empty, just as the sibling screens pass only the field they change.
        saveUserInfo("", String.valueOf(DeviceSettings.parseDate(dateStr)), "");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = layoutInflater.inflate(R.layout.psdk_multieditinfo_birthday, viewGroup, false);
        PTB titleBarView = (PTB)view.findViewById(R.ViewIds.phoneTitleLayout);
        astroText = (TextView)view.findViewById(R.ViewIds.tv_astro);
        // The date layout is inflated through a clone of the inflater bound to a Holo Light theme,
        // so the picker takes that theme rather than the activity's.
        ContextThemeWrapper context = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);
        View view2 = LayoutInflater.from(activity).cloneInContext(context).inflate(R.layout.psdk_fragment_date, viewGroup, false);
        datePicker = (PDatePicker)view2.findViewById(R.ViewIds.datePicker);
        // block focus on the picker's child views
        datePicker.setDescendantFocusability(393216);
        Calendar calendar = Calendar.getInstance();
        // Starts the picker on today. The sign text set below is read back from the picker after
        // this call, so the two agree.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Keeps the sign text in step with dates chosen in the picker's calendar view.
        datePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener()
        {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int day)
            {
                getAstroText(BirthdayEditFragment.this).setText(DeviceSettings.getAstroSign(activity, month, day));
            }
        });
        astroText.setText(DeviceSettings.getAstroSign(activity, datePicker.getMonth(), datePicker.getDayOfMonth()));
        ((FrameLayout)view.findViewById(R.ViewIds.datePicker_holder)).addView(view2);
        view.findViewById(R.ViewIds.tv_save).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                saveBirthdayFromButton(BirthdayEditFragment.this);
            }
        });
        // Leaving from the title bar shows the success toast and closes the activity without
        // saving a birthday.
        titleBarView.getLeftTextTv().setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                ToastUtils2.show(activity, R.string.psdk_phone_my_account_reg_success);
                activity.finish();
            }
        });
        return view;
    }

    public static TextView getAstroText(BirthdayEditFragment arg0)
    {
        return arg0.astroText;
    }

    /**
     * After a save, clears the register flag, shows success and ends the activity; nothing is
     * added after this step.
     */
    @Override
    public void onSaveFinished()
    {
        AccountSettings.setRegisterFlag(false);
        ToastUtils2.show(activity, R.string.psdk_phone_my_account_reg_success);
        activity.finish();
    }

    /**
     * Static forwarder used by the save button's anonymous listener.
     */
    public static void saveBirthdayFromButton(BirthdayEditFragment birthdayEditUI)
    {
        birthdayEditUI.saveBirthday();
    }
}
