package liveemotion;

/** The emotion panel's tab last chosen in this process (0 the normal emotions, 1 the dynamic ones). */
public final class EmotionTabRecorder {

    private static final EmotionTabRecorder INSTANCE = new EmotionTabRecorder();

    private volatile int lastTab;

    private EmotionTabRecorder() {
    }

    public static EmotionTabRecorder getInstance() {
        return INSTANCE;
    }

    public void setLastTab(int tab) {
        lastTab = tab;
    }

    public int getLastTab() {
        return lastTab;
    }
}
