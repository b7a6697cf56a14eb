package app.actionmode;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * Represents a contextual mode of the user interface with its own menu,
 * title, subtitle and custom view.
 */
public abstract class ActionMode2 {
    /**
     * Public and read or written directly by setTag and getTag; this class never interprets the
     * value.
     */
    public Object tag;
    /**
     * Starts false and only changes through setTitleVisible or a direct write.
     */
    public boolean titleVisible;

    /**
     * Invalidate the action mode.
     */
    public abstract void invalidate();


    /**
     * Set the title of the action mode.
     *
     * @param title Title to set
     */
    public abstract void setTitle(CharSequence title);

    /**
     * Set the subtitle of the action mode.
     *
     * @param subtitle Subtitle to set
     */
    public abstract void setSubtitle(CharSequence subtitle);


    /**
     * Return the title of the action mode.
     *
     * @return Title text
     */
    public abstract CharSequence getTitle();


    /**
     * Returns the current subtitle of the action mode.
     *
     * @return subtitle Subtitle text
     */
    public abstract CharSequence getSubtitle();


    /**
     * Set whether the title should be visible or hidden.
     *
     * @param visible true to show the title, false to hide it
     */
    public void setTitleVisible(boolean visible) {
        // The base implementation only stores the flag. Nothing here redraws the title or calls
        // invalidate(), so a subclass has to act on it.
        this.titleVisible = visible;
    }

    /**
     * Return the value last set by {@link #setTitleVisible(boolean)}.
     *
     * @return true if the title is visible, false if it is hidden.
     */
    public boolean isTitleVisible() {
        // Reports false until setTitleVisible(true) is called, whatever the implementation
        // actually draws.
        return titleVisible;
    }


    /**
     * Set the title of the action mode by resource ID.
     *
     * @param resId Resource ID to use
     */
    public abstract void setTitleRes(int resId);


    /**
     * Set the subtitle of the action mode by resource ID.
     *
     * @param resId Resource ID to use
     */
    public abstract void setSubtitleRes(int resId);

    /**
     * Return whether the title can be hidden if a custom view is set.
     *
     * @return true if the title may be hidden if a custom view is present
     */
    public abstract boolean isTitleOptional();

    /**
     * Set a custom view for this action mode.
     *
     * @param view Custom view to use
     */
    public abstract void setCustomView(View view);


    /**
     * Finish and close this action mode.
     */
    public abstract void finish();


    /**
     * Returns the menu of actions that this action mode presents.
     * @return the action mode's interactive menu
     */
    public abstract Menu getMenu();

    /**
     * Retrieve the current custom view for this action mode.
     *
     * @return The currently set custom view, or null if none is set
     */
    public abstract View getCustomView();

    /**
     * Returns a MenuInflater for this action mode.
     * @return a MenuInflater that will produce menu items into the action mode.
     */
    public abstract MenuInflater getMenuInflater();

    /**
     * Tag this action mode with an implementation-specific object.
     * @param tag Implementation-dependent tag
     */
    public void setTag(Object tag) {
        // Replaces any earlier tag. Passing null clears it.
        this.tag = tag;
    }

    /**
     * Retrieve the implementation-specific tag associated with this action mode.
     * @return An implementation-dependent tag
     */
    public Object getTag() {
        // Null until a tag has been set.
        return tag;
    }

    /**
     * Callback to notify the owner of an action mode about lifecycle
     * events.
     */
    public interface Callback2 {
        /**
         * Called when an action mode is first created.
         * @param mode ActionMode2 being created
         * @param menu Menu used to populate action buttons
         * @return true if the action mode should be created
         */
        boolean onCreateActionMode(ActionMode2 mode, Menu menu);

        /**
         * Called to refresh an action mode's menu.
         * @param mode ActionMode2 being prepared
         * @param menu Menu used to populate action buttons
         * @return true if the menu or action mode was updated, false otherwise.
         */
        boolean onPrepareActionMode(ActionMode2 mode, Menu menu);

        /**
         * Called to report a user click on an action button.
         * @param mode The current ActionMode2
         * @param item The item that was clicked
         * @return true if this callback handled the event
         */
        boolean onActionItemClicked(ActionMode2 mode, MenuItem item);

        /**
         * Called when an action mode is about to be destroyed.
         * @param mode The current ActionMode2 being destroyed
         */
        void onDestroyActionMode(ActionMode2 mode);

    }
}
