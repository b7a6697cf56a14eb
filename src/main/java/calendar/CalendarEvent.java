package calendar;

/**
 * A calendar reminder that a web page asks to add (PhoneSubscribeMarketing): title, description
 * and link, the event's start and end, and when the reminder goes off, all in epoch milliseconds.
 */
public class CalendarEvent {
    public final String title;
    public final String description;
    public final String url;
    public final long startMillis;
    public final long endMillis;
    public final long alarmMillis;

    CalendarEvent(Builder builder) {
        this.title = builder.title;
        this.description = builder.description;
        this.url = builder.url;
        this.startMillis = builder.startMillis;
        this.endMillis = builder.endMillis;
        this.alarmMillis = builder.alarmMillis;
    }

    @Override
    public String toString() {
        return "CalendarEvent{title=" + title + ", startMillis=" + startMillis + ", endMillis=" + endMillis
                + ", alarmMillis=" + alarmMillis + ", description=" + description + ", url=" + url + "}";
    }

    public static class Builder {
        String title;
        String description;
        String url;
        long startMillis;
        long endMillis;
        long alarmMillis;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setStartMillis(long startMillis) {
            this.startMillis = startMillis;
            return this;
        }

        public Builder setEndMillis(long endMillis) {
            this.endMillis = endMillis;
            return this;
        }

        public Builder setAlarmMillis(long alarmMillis) {
            this.alarmMillis = alarmMillis;
            return this;
        }

        public CalendarEvent build() {
            return new CalendarEvent(this);
        }
    }
}
