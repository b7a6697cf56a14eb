/*
 * Builds task labels: a period prefix followed by a countdown or the given time text, and a level
 * label.
 */
package app.task;

public class TaskTextFormatter {

    public static String formatPeriodLabel(int index, long remainSeconds, String timeText) {
        String period = String.format("第%d周期：", index);
        String defaultText = period + "倒计时0小时";
        if (remainSeconds <= 0 || timeText == null) {
            return defaultText;
        }
        String[] split = timeText.split("：");
        String finalTime = split != null && split.length > 1 ? split[1] : timeText;
        // 86400 seconds is one day; longer times show the second colon-separated part of timeText
        // (or all of it when there is no colon), shorter ones a freshly formatted countdown.
        if (remainSeconds > 86400) {
            return period + finalTime;
        }
        return period + "倒计时" + app.util4.DateUtils2.formatRemaining(remainSeconds);
    }

    public static String formatLevel(int index) {
        return String.format("LV%d", index);
    }
}
