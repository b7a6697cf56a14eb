package clickevent;

/** One tap on a web panel, as its ViewClickEventListener hears it. */
public class CorePanelClickInfo {
}
