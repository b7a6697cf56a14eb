package clickevent;

/** Hears the taps on a web panel (QYWebviewCorePanel.setViewClickEventListener); true when it took the tap. */
public interface ViewClickEventListener {
    boolean onViewClick(CorePanelClickInfo clickInfo);
}
