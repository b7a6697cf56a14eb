package menu;

import android.view.SubMenu;

/**
 * Interface for managing the items in a sub menu.
 *
 */
public interface SubMenuBase extends MenuBase, SubMenu {
}
