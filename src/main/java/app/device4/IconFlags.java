package app.device4;

/**
 * Process-wide flags and url prefixes of the room's icons, and the topic page that is open.
 */
public class IconFlags {

    /** Guard icons: the guard level, zero-padded to two digits, follows it. */
    public static final String THUMB_URL_PREFIX = "http://images.example/fix/app/shouhu_";

    /** Anchor level icons: the anchor level, zero-padded to two digits, follows it. */
    public static final String IMAGE_URL_PREFIX = "https://images.example/fix/sc/app/level/32_32/anchor_";

    public static String anchorLevelUrl = IMAGE_URL_PREFIX;

    /** Whether the live room's new-icon is still to be shown for the first time. */
    public static boolean firstShow = true;

    /** While true, the recommend tab ignores the app coming to the foreground. */
    public static boolean suppressed;

    /** The topic page that is open, set by it and cleared when it closes. */
    public static String topicId;
    public static Object topicData;
    public static String currentTopicId;
    public static String currentTopicTitle;
}
