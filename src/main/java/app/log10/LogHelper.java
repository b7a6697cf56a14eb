package app.log10;

/**
 * The log helper the chip pages write through: logOff goes to Logger2.logOff, the log that stays
 * off unless Logger2 writes it.
 */
public class LogHelper {

    public static void logOff(String tag, String msg) {
        Logger2.logOff(tag, msg);
    }
}
