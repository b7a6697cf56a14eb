package util;

/** The switch VipCodeMapper reads to pick its code set; nothing in the tree turns it on. */
public class BubbleController {

    public static boolean enabled;
}
