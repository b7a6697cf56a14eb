package app.sortable;

/**
 * A skin item that a skin view matched last ({@link org.velreren.video.qyskin.view.SkinView#getLastMatchSkin}).
 */
public interface SortableItem {
}
