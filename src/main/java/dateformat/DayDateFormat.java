package dateformat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The calendar day of a time, "yyyy-MM-dd" in the device's time zone, and back to that day's start. */
public class DayDateFormat extends SimpleDateFormat {

    public DayDateFormat() {
        super("yyyy-MM-dd", Locale.US);
    }

    public Date parseDate(String text) throws ParseException {
        return parse(text);
    }
}
