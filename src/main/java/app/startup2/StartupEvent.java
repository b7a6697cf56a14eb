/*
 * Lists startup events in two families, barriers and triggers, each carrying an integer code.
 * Every barrier has a trigger with the same code, so the code alone does not tell a barrier from
 * its trigger. The triggers LICENSE_SHOW (20) and LAUNCH_COMPLETE (999) have no matching barrier.
 */
package app.startup2;

public enum StartupEvent {
    //barriers
    BARRIER_PRELOAD_INDEX_PAGE_DATA(1),
    BARRIER_SET_THEME(2),
    BARRIER_INIT_NAVI_1(3),
    BARRIER_INIT_NAVI_2(4),
    BARRIER_INIT_NAVI_3(5),
    BARRIER_INIT_NAVI_4(6),
    BARRIER_INIT_NAVI_5(7),
    BARRIER_INIT_NAVI_6(8),
    BARRIER_INIT_NAVI_7(9),
    BARRIER_CHECK_RECALL_USER(10),
    BARRIER_HANDLE_TOP_MENU_DATA(13),
    BARRIER_BIND_QY_HOME_DATA(14),
    BARRIER_INIT_HUGE_SCREEN_AD(15),
    BARRIER_REQUEST_QY_HOME_DATA_FIRST_TIME(21),

    //triggers
    TRIGGER_PRELOAD_INDEX_PAGE_DATA(1), TRIGGER_SET_THEME(2),
    TRIGGER_INIT_NAVI_1(3), TRIGGER_INIT_NAVI_2(4), TRIGGER_INIT_NAVI_3(5),
    TRIGGER_INIT_NAVI_4(6), TRIGGER_INIT_NAVI_5(7), TRIGGER_INIT_NAVI_6(8),
    TRIGGER_INIT_NAVI_7(9), TRIGGER_CHECK_RECALL_USER(10),
    TRIGGER_HANDLE_TOP_MENU_DATA(13), TRIGGER_BIND_QY_HOME_DATA(14),
    TRIGGER_INIT_HUGE_SCREEN_AD(15), TRIGGER_LICENSE_SHOW(20),
    TRIGGER_REQUEST_QY_HOME_DATA_FIRST_TIME(21),TRIGGER_LAUNCH_COMPLETE(999);

    /**
     * The seven navigation barriers in code order 3 to 9; the array is public and not final, so
     * its contents can be changed.
     */
    public static StartupEvent[] navigationBarriers = new StartupEvent[]{
            BARRIER_INIT_NAVI_1, BARRIER_INIT_NAVI_2, BARRIER_INIT_NAVI_3,
            BARRIER_INIT_NAVI_4, BARRIER_INIT_NAVI_5, BARRIER_INIT_NAVI_6,
            BARRIER_INIT_NAVI_7
    };
    public final int code;

    StartupEvent(int code) {
        this.code = code;
    }
}
