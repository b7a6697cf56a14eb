package menu;

import android.view.Menu;

/**
 * Interface for managing the items in a menu.
 *
 */
public interface MenuBase extends Menu {
}
