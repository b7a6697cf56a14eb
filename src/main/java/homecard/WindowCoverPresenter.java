/*
 * Muted variant of the cover presenter that moves the cover between pages of a
 * CategoryPagerAdapter. selectedIndex tracks which page hosts it, and pages implementing CoverHost
 * receive attachCover or detachCover. Every attach path is skipped while the window_mode
 * preference is true; in that mode releaseIfWindowMode detaches the page and clears ownership
 * instead. lastOwner records ownerRef at each successful play, and onCoverUpdate compares it with
 * the current reference to hide the cover after an owner change.
 */
package homecard;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.card.view.LivingCoverView;

import coverplay.CoverHost;

import pager.CategoryPagerAdapter;

import app.util4.AppPreferences;

public class WindowCoverPresenter extends CoverPresenter {
    /**
     * The ownerRef object in effect at the last successful play, compared by identity in
     * onCoverUpdate.
     */
    public Object lastOwner;
    /**
     * Page of the adapter currently hosting the cover; -1 before any selection.
     */
    public int selectedIndex = -1;

    public WindowCoverPresenter(Fragment fragment, LivingCoverView coverView) {
        super(fragment, coverView);
    }

    @Override
    public void initPlayer() {
        // The player is muted on every creation, including the one made from the base constructor.
        super.initPlayer();
        this.player.setMute(true);
    }

    /**
     * Detaches the cover from the previously selected page and attaches it to pos; skipped
     * entirely in window mode.
     */
    public void select(int pos, CategoryPagerAdapter adapter) {
        if (adapter != null && !isWindowMode()) {
            if (adapter.getPage(this.selectedIndex) instanceof CoverHost) {
                ((CoverHost) adapter.getPage(this.selectedIndex)).detachCover();
            }
            this.selectedIndex = pos;
            if (adapter.getPage(pos) instanceof CoverHost) {
                ((CoverHost) adapter.getPage(pos)).attachCover(this);
            }
        }
    }

    @Override
    public void onCoverUpdate() {
        if (!isFragmentVisible()) {
            stopPlayback();
        }
        // setOwner always builds a new WeakReference, so any setOwner call since the last
        // successful play, even with the same presenter, hides the cover and stops playback.
        if (this.lastOwner != ownerRef) {
            this.coverView.setVisibility(View.INVISIBLE);
            stopPlayback();
        }
        if (this.coverListener != null) {
            this.coverListener.onCoverUpdated();
        }
    }

    @Override
    public boolean play(String url) {
        if (this.coverView == null) {
            return false;
        }
        boolean isPlayOk = super.play(url);
        // Layout and mute are reapplied even when the base play refused.
        this.player.adjustLayout((RelativeLayout.LayoutParams) this.coverView.getLayoutParams(), false, true);
        this.player.setMute(true);
        if (isPlayOk) {
            this.lastOwner = ownerRef;
        }
        return isPlayOk;
    }

    public void releaseCard(CategoryPagerAdapter adapter) {
        // releaseIfWindowMode returns true outside window mode; only then is the page detached and
        // the player stopped.
        if (releaseIfWindowMode(adapter)) {
            stopItem(adapter, this.selectedIndex);
            pausePlayback();
        }
    }

    public void releaseItem(CategoryPagerAdapter adapter) {
        if (adapter != null && !isWindowMode()) {
            stopItem(adapter, this.selectedIndex);
        }
    }

    /**
     * In window mode this detaches the selected page, clears owner and card, and returns false;
     * otherwise it changes nothing and returns true so callers continue with the page path.
     */
    public boolean releaseIfWindowMode(CategoryPagerAdapter adapter) {
        if (adapter == null) {
            return false;
        }
        boolean isWindowMode = isWindowMode();
        if (isWindowMode) {
            stopItem(adapter, this.selectedIndex);
            setOwner(null, null);
        }
        return !isWindowMode;
    }

    public final void stopItem(CategoryPagerAdapter adapter, int pos) {
        if (adapter.getPage(pos) instanceof CoverHost) {
            ((CoverHost) adapter.getPage(pos)).detachCover();
        }
    }

    public void resumeCard(CategoryPagerAdapter adapter) {
        if (!isWindowMode()) {
            // A new player replaces the previous one before the selected page reattaches.
            initPlayer();
            attachItem(adapter, this.selectedIndex);
        }
    }

    public void refreshCard() {
        if (getCard() != null) {
            getCard().refresh();
        }
    }

    public void activateCard(CategoryPagerAdapter adapter) {
        // Only when the fragment is visible and window mode is off is a new player created and the
        // page reattached.
        if (isFragmentVisible() && releaseIfWindowMode(adapter)) {
            initPlayer();
            attachItem(adapter, this.selectedIndex);
        }
    }

    /**
     * upVisible true releases the card and false reactivates it; setVisibleCard maps its flag the
     * opposite way.
     */
    public void toggleCard(boolean upVisible, CategoryPagerAdapter adapter) {
        if (adapter != null) {
            if (upVisible) {
                releaseCard(adapter);
            } else {
                activateCard(adapter);
            }
        }
    }

    public void setVisibleCard(boolean enable, CategoryPagerAdapter adapter) {
        if (adapter != null) {
            if (enable) {
                activateCard(adapter);
            } else {
                releaseCard(adapter);
            }
        }
    }

    public void selectItem(CategoryPagerAdapter adapter, int index) {
        if (adapter == null || isWindowMode()) {
            return;
        }
        this.selectedIndex = index;
        attachItem(adapter, index);
    }

    public final void attachItem(CategoryPagerAdapter adapter, int index) {
        if (adapter != null && (adapter.getPage(index) instanceof CoverHost)) {
            ((CoverHost) adapter.getPage(index)).attachCover(this);
        }
    }

    /**
     * Read from preferences on each call, defaulting to false.
     */
    public final boolean isWindowMode() {
        return AppPreferences.getInstance().getBooleanValue("window_mode", Boolean.FALSE);
    }
}
