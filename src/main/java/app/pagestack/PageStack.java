package app.pagestack;

import app.util7.ExceptionLogger;

import java.util.EmptyStackException;
import java.util.LinkedHashMap;
import java.util.Stack;

/**
 * pagesById maps a page id to its page so lookups by id need not scan the stack. A later push with
 * the same id replaces the earlier entry.
 */
public class PageStack extends Stack<PageFragment> {

    public LinkedHashMap<Integer, PageFragment> pagesById = new LinkedHashMap<>();

    /**
     * Returns the zero-based index of the page with the given id, counted from the bottom of the stack.
     * Returns -1 if the page is not on the stack.
     *
     * @param pageId Page id
     * @return the index of the page, or -1
     * @see Stack#search
     */
    public int positionFromTop(int pageId) {
        int pos = -1;
        if (pagesById.containsKey(pageId)) {
            // search counts from 1 at the top. With 3 pages, the top gives 3-1=2 and the bottom
            // gives 3-3=0, which is the index from the bottom.
            pos = search(pagesById.get(pageId));
            pos = pos >= 0 ? size() - pos: pos;
        }
        return pos;
    }

    @Override
    public synchronized PageFragment peek() {
        PageFragment pageFragment = null;
        try {
            // An empty stack gives null here instead of EmptyStackException.
            pageFragment = super.peek();
        } catch (EmptyStackException e) {
            ExceptionLogger.log("PPageStack--> ", e);
        }
        return pageFragment;
    }

    @Override
    public synchronized PageFragment pop() {
        // Unlike peek, this still throws on an empty stack, so callers check the size first.
        PageFragment pageFragment = super.pop();
        if (pageFragment != null) {
            pagesById.remove(pageFragment.getPageId());
        }
        return pageFragment;
    }

    @Override
    public PageFragment push(PageFragment item) {
        // A null item is still pushed onto the stack but is not recorded by id.
        if (item != null) {
            pagesById.put(item.getPageId(), item);
        }
        return super.push(item);
    }
}
