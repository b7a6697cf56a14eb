package dateformat;

/** The shared day format of the date codes. */
public final class DateFormats {

    public static final DayDateFormat dayFormat = new DayDateFormat();

    private DateFormats() {
    }
}
