package app.webview;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.TimeZone;

import calendar.CalendarEvent;

/**
 * Writes a web page's reminder into the phone's calendar (PhoneSubscribeMarketing): the event in
 * the first calendar the phone holds, with a reminder at the event's alarm time. onResult(1) when
 * it was added, onResult(0) when the calendar already holds an event of that title and start,
 * onFailure when there is no calendar or the provider refuses.
 */
public final class BaseCashierFragment {

    private BaseCashierFragment() {
    }

    public static void addEvent(Context context, CalendarEvent event, PhoneSubscribeMarketing.AddEventCallback callback) {
        if (context == null || event == null) {
            callback.onFailure("no context or event");
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            long calendarId = firstCalendarId(resolver);
            if (calendarId < 0) {
                callback.onFailure("no calendar account");
                return;
            }
            if (hasEvent(resolver, event)) {
                callback.onResult(0);
                return;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, event.title);
            String description = event.description;
            if (!TextUtils.isEmpty(event.url)) {
                description = description + "\n" + event.url;
            }
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.DTSTART, event.startMillis);
            values.put(CalendarContract.Events.DTEND, event.endMillis);
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (eventUri == null) {
                callback.onFailure("event not inserted");
                return;
            }
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, Math.max(0L, (event.startMillis - event.alarmMillis) / 60000L));
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            callback.onResult(1);
        } catch (RuntimeException e) {
            callback.onFailure(e.getMessage());
        }
    }

    private static long firstCalendarId(ContentResolver resolver) {
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static boolean hasEvent(ContentResolver resolver, CalendarEvent event) {
        Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DTSTART + " = ?",
                new String[]{String.valueOf(event.title), String.valueOf(event.startMillis)}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
