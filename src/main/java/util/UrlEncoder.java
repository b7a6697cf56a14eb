package util;

/**
 * State that the crash reporter's statistics carry: initedValue is what a crash in the main
 * process (crpo "0") reports as inited; crashes in other processes report "1".
 */
public class UrlEncoder {

    public static volatile String initedValue = "0";
}
