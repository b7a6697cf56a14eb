/*
 * Adds a calendar reminder from event data given as strings, asking for calendar permission when
 * needed. subscribe stores the title, times, description and url in fields, validates them, then
 * adds the event at once, shows a rationale dialog that leads to a permission request, or stops if
 * the user refused before. addToCalendar reads those same fields later, so a second subscribe
 * before a permission answer replaces the data the first would add. Outcomes reach resultCallback
 * as code 10 on success and 12 on failure, and a refusal is kept in a shared-preference flag.
 */
package app.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import app.restrictions.PermissionChecker;

import calendar.CalendarEvent;

import com.iqiyi.webview.container.R;

import app.log3.Logger2;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.basecore.widget.dialog.GeneralAlertDialog;
import org.velreren.basecore.widget.ui.IPermissionsCallBack;
import org.velreren.context.QyContext;

public class PhoneSubscribeMarketing
{
    public final String TAG;
    /**
     * Event fields written by subscribe and read by addToCalendar; the three time fields hold
     * milliseconds.
     */
    public String description;
    public long startMillis;
    public String title;
    public String url;
    public final AddViewHolder resultCallback;
    public long alarmMillis;
    public final PermissionHost host;
    public long endMillis;
    
    public PhoneSubscribeMarketing(final PermissionHost host, final AddViewHolder resultCallback) {
        this.TAG = "PhoneSubscribeMarketing";
        this.resultCallback = resultCallback;
        this.host = host;
    }
    
    /**
     * Builds the event from the stored fields and hands it to BaseCashierFragment.addEvent; only
     * the callback below decides what the user sees and which code is reported.
     */
    public final void addToCalendar() {
        Logger2.log("PhoneSubscribeMarketing", "\u6dfb\u52a0\u5230\u65e5\u5386-----\u5f00\u59cb");
        final CalendarEvent calendarEvent = new CalendarEvent.Builder().setTitle(this.title).setStartMillis(this.startMillis).setEndMillis(this.endMillis).setAlarmMillis(this.alarmMillis).setDescription(this.description).setUrl(this.url).build();
        Logger2.log("PhoneSubscribeMarketing", "\u5f85\u6dfb\u52a0\u7684CalendarEvent\uff1a", calendarEvent.toString());
        BaseCashierFragment.addEvent(this.host.getActivity(), calendarEvent, new AddEventCallback() {
            @Override
            public void onFailure(final String message) {
                Logger2.log("PhoneSubscribeMarketing", "\u5931\u8d25\u4fe1\u606f\uff1a", message);
                PhoneSubscribeMarketing.this.resultCallback.notifyResult(12, null);
                ToastUtils.defaultToast(QyContext.getAppContext(), R.string.phone_calendar_event_add_failure);
            }
            
            @Override
            public void onResult(final int result) {
                // A result of 1 counts as added and reports code 10; any other result shows the
                // phone_has_subscribed message and reports nothing to resultCallback.
                if (result == 1) {
                    Logger2.log("PhoneSubscribeMarketing", "\u6dfb\u52a0\u6210\u529f\uff01");
                    PhoneSubscribeMarketing.this.showMessage(PhoneSubscribeMarketing.this.host.getActivity().getResources().getString(R.string.phone_calendar_event_add_sucsess));
                    PhoneSubscribeMarketing.this.resultCallback.notifyResult(10, null);
                }
                else {
                    Logger2.log("PhoneSubscribeMarketing", "\u5df2\u7ecf\u65e5\u5386\u9884\u7ea6\u8fc7\u4e86\uff01");
                    PhoneSubscribeMarketing.this.showMessage(PhoneSubscribeMarketing.this.host.getActivity().getResources().getString(R.string.phone_has_subscribed));
                }
            }
        });
    }
    
    /** Converts a time in seconds, given as a string, to milliseconds; empty input gives 0. */
    public final long convertTimeStrToLong(final String s) {
        long long1;
        if (!TextUtils.isEmpty(s)) {
            // For example "90" becomes 90000; a non-numeric string throws NumberFormatException,
            // which subscribe does not catch, and values above Long.MAX_VALUE / 1000 wrap around.
            long1 = Long.parseLong(s) * 1000L;
        }
        else {
            long1 = 0L;
        }
        return long1;
    }
    
    /**
     * Below API 23 calendar access is granted at install time, so the check passes; a null context
     * fails, and otherwise both read and write checks must return 0.
     */
    public final boolean hasCalendarPermission(final Context context) {
        Logger2.log("PhoneSubscribeMarketing", "\u9996\u5148\u68c0\u67e5\u65e5\u5386\u6743\u9650");
        final boolean b = Build.VERSION.SDK_INT < 23;
        boolean b2 = b;
        if (!b) {
            if (context == null) {
                b2 = false;
            }
            else {
                b2 = (PermissionChecker.checkPermission(context, "android.permission.READ_CALENDAR") == 0 && PermissionChecker.checkPermission(context, "android.permission.WRITE_CALENDAR") == 0);
            }
        }
        return b2;
    }
    
    /**
     * Requires an activity, a non-empty description, positive times, a start not after the end and
     * an alarm not after the start; title and url are not checked. Example: start 100000, end
     * 200000 and alarm 90000 pass, while alarm 110000 fails.
     */
    public final boolean isParamsValid() {
        if (this.host.getActivity() == null || TextUtils.isEmpty(this.description) || this.startMillis <= 0L || this.endMillis <= 0L || this.alarmMillis <= 0L || this.startMillis > this.endMillis || this.alarmMillis > this.startMillis) {
            Logger2.log("PhoneSubscribeMarketing", "H5\u4f20\u5165\u7684\u53c2\u6570\u4e0d\u5408\u6cd5\uff01");
            return false;
        }
        Logger2.log("PhoneSubscribeMarketing", "H5\u4f20\u5165\u7684\u53c2\u6570\u5408\u6cd5");
        return true;
    }
    
    /**
     * Shows a two-button rationale dialog; only the positive button leads to the permission
     * request, while the negative one just logs, setting no flag and reporting no result.
     */
    public final void requestCalendarPermission() {
        final GeneralAlertDialog.AbstractBuilder<AlertDialog2, AbstractAlertDialog.Builder<AlertDialog2>> builder = new AlertDialog2.Builder(this.host.getActivity());
        builder.setTitle(R.string.phone_iqiyi_want_to_access_calendar).setMessage(R.string.phone_iqiyi_want_to_access_calendar).setPositiveButton(R.string.phone_allow_permission_request, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                // Request code 10000 is checked again in the callback so answers to other requests
                // are ignored.
                PhoneSubscribeMarketing.this.host.checkPermissions(10000, new String[] { "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR" }, new IPermissionsCallBack() {
                    @Override
                    public void onRequestPermissionsResult(final String[] permissions, final int[] grantResults, final int requestCode) {
                        // Answers with fewer than two entries are dropped before the code check,
                        // and the subscription then gets no result at all.
                        if (permissions.length < 2 || grantResults.length < 2) {
                            Logger2.log("PhoneSubscribeMarketing", "onRequestPermissionsResult invalid\uff0c\u8d70\u77ed\u4fe1\u901a\u77e5\u903b\u8f91");
                            return;
                        }
                        if (requestCode != 10000) {
                            return;
                        }
                        // Both answers must equal 0 for the event to be added; anything else
                        // stores the refusal flag, so later subscribe calls skip the prompt.
                        if (grantResults[0] == 0 && grantResults[1] == 0) {
                            Logger2.log("PhoneSubscribeMarketing", "\u7528\u6237\u6388\u4e88\u65e5\u5386\u8bfb\u5199\u6743\u9650");
                            PhoneSubscribeMarketing.this.addToCalendar();
                        }
                        else {
                            Logger2.log("PhoneSubscribeMarketing", "\u7528\u6237\u62d2\u7edd\u6388\u4e88\u65e5\u5386\u6743\u9650");
                            SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_HAS_REJECTED_CALENDAR_PERMISSSION", true, "webview_sp");
                        }
                    }
                });
            }
        }).setNegativeButton(R.string.phone_forBid_permission_request, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                Logger2.log("PhoneSubscribeMarketing", "\u53d6\u6d88\u6743\u9650\u8bf7\u6c42");
            }
        }).show();
    }
    
    /**
     * One-button message dialog whose button only dismisses it.
     */
    public final void showMessage(final String message) {
        ((AbstractAlertDialog.Builder)new AlertDialog1.Builder(this.host.getActivity()).setMessage(message).setPositiveButton(R.string.phone_affirm_info, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        })).show();
    }
    
    /**
     * Sets every field before anything else, because isParamsValid and the later addToCalendar
     * read the fields, not these arguments.
     */
    public void subscribe(final String title, final String startTime, final String endTime, final String alarmTime, final String description, final String url) {
        this.title = title;
        this.startMillis = this.convertTimeStrToLong(startTime);
        this.endMillis = this.convertTimeStrToLong(endTime);
        this.alarmMillis = this.convertTimeStrToLong(alarmTime);
        this.description = description;
        this.url = url;
        // Invalid data shows the failure toast and reports code 12 without touching permissions.
        if (!this.isParamsValid()) {
            ToastUtils.defaultToast(this.host.getActivity(), R.string.phone_calendar_event_add_failure);
            this.resultCallback.notifyResult(12, null);
        }
        else if (this.hasCalendarPermission(this.host.getActivity())) {
            Logger2.log("PhoneSubscribeMarketing", "\u6709\u65e5\u5386\u6743\u9650");
            // Having permission clears the refusal flag, so after a later loss of permission the
            // prompt appears again.
            SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_HAS_REJECTED_CALENDAR_PERMISSSION", false, "webview_sp");
            this.addToCalendar();
        }
        else if (!SharedPreferencesFactory.get(this.host.getActivity(), "SP_HAS_REJECTED_CALENDAR_PERMISSSION", false, "webview_sp")) {
            Logger2.log("PhoneSubscribeMarketing", "\u6ca1\u6709\u65e5\u5386\u6743\u9650\uff0c\u5f39\u51fa\u6743\u9650\u8bf7\u6c42\u5f39\u6846");
            this.requestCalendarPermission();
        }
    }
    
    /**
     * Result channel for BaseCashierFragment.addEvent: onFailure carries an error message,
     * onResult a status where 1 is handled as added.
     */
    public interface AddEventCallback
    {
        void onFailure(final String message);
        
        void onResult(final int result);
    }
}
