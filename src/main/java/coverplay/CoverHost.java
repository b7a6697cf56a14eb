package coverplay;

import homecard.CoverPresenter;

/** A pager page that takes the window cover player while it is selected. */
public interface CoverHost {
    void attachCover(CoverPresenter presenter);

    void detachCover();
}
