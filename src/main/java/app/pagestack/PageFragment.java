/*
 * Base fragment for pages in the page stack: it holds an integer page id and declines every key
 * event unless a subclass overrides onKeyEvent.
 */
package app.pagestack;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

public class PageFragment extends Fragment {

    public int pageId;

    public int getPageId() {
        return pageId;
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }
}
