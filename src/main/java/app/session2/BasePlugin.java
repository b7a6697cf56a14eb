package app.session2;

/** What LuckyBagWidget hands its taps and countdown ends to (LuckyBagController gives it). */
public interface BasePlugin {

    void onTaskClick();

    void onTaskRefresh();
}
