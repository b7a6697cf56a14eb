/*
 * Gives access to the icon, thumbnail and background image views of one cell.
 */
package app.gift2;

import com.facebook.drawee.view.SimpleDraweeView;

public interface DraweeViewProvider {

    SimpleDraweeView getIconView();

    SimpleDraweeView getThumbView();

    SimpleDraweeView getBackgroundView();
}
