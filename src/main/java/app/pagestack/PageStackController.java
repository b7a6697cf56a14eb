/*
 * Keeps a stack of page fragments in one container in step with the FragmentManager back stack.
 * Navigation (selectPage, switchToPage, the back key) goes through pushPage and popPage, which run
 * fragment transactions through applyTransaction and update pageStack as they go. Ids in
 * addedPageIds mark pages pushed as top-level: a later push adds over them instead of replacing
 * them, and popPage leaves them unless forced. saveState writes the page ids bottom to top plus
 * the top-level ids into a Bundle, and restoreState rebuilds pageStack from them, reusing
 * fragments the manager still holds.
 */
package app.pagestack;

import pagestack.BubbleController;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Iterator;
import java.util.List;

import app.util7.ExceptionLogger;
import app.util7.PingbackSender;
import com.iqiyi.passportsdk.utils.LogUtils2;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

public class PageStackController extends BubbleController {

    public static PageStackController create(PUIPageActivity hostActivity) {
        return new PageStackController(hostActivity);
    }

    @Override
    public void clearStack() {
        // The count is read once because each popBackStackImmediate removes an entry at once; with
        // 4 entries, re-reading it in the loop condition would stop after 2 pops. Only the
        // fragment back stack is emptied; pageStack and addedPageIds stay as they are.
        int backStackEntries = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackEntries; i++) {
            fragmentManager.popBackStackImmediate();
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The top page gets the key first. Only an unhandled back key with at least two pages on
        // the stack pops a page here, so back never pops the last page and an unhandled key
        // returns false to the caller.
        PageFragment pageFragment = pageStack.peek();
        if (pageFragment != null) {
            // 首先让 PageFragment 处理
            boolean handled = pageFragment.onKeyEvent(keyCode, event);
            if (!handled && event.getKeyCode() == KeyEvent.KEYCODE_BACK && pageStack.size() > 1) {
                // The forced pop also removes a top-level page; the page under it is shown again
                // if it is hidden and is reported as selected.
                popPage(true);
                PageFragment topFragment = pageStack.peek();
                hideIfHidden(topFragment);
                onPageSelected(topFragment.getPageId());
                return true;
            }
            return handled;
        }
        return false;
    }

    @Override
    public void selectPage(int targetPageId) {
        // Selecting the page already on top and attached only makes sure it is visible; the stack
        // does not change.
        PageFragment currentPageFragment = pageStack.peek();
        if (currentPageFragment != null && currentPageFragment.getPageId() == targetPageId && currentPageFragment.isAdded()) {
            hideIfHidden(currentPageFragment);
            return;
        }
        // When the id is on the stack, pages are popped with force down to and including the
        // target, and then only the target is pushed back as a normal page. For example, stack
        // A,B,C with target A pops C, B and A and re-pushes A, and A loses any top-level mark.
        if (pageStack.positionFromTop(targetPageId) >= 0) {
            PageFragment poppedFragment;
            // A null return means the stack ran out or the fragment manager refused the pop; the
            // loop then ends and a fresh page is created below.
            while ((poppedFragment = popPage(true)) != null) {
                if (poppedFragment.getPageId() == targetPageId) {
                    pushPage(poppedFragment, false);
                    onPageSelected(targetPageId);
                    return;
                }
            }
        }
        // Reached when the id was not found; the new page is pushed as a top-level page, so it is
        // added over the hidden previous top when there is one.
        PageFragment newFragment = pageFactory.createPage(targetPageId);
        pushPage(newFragment, true);
        onPageSelected(targetPageId);
    }

    @Override
    public void switchToPage(int targetPageId, boolean clearStack) {
        PageFragment currentPageFragment = pageStack.peek();
        // Same shortcut as selectPage for a target already on top.
        if (currentPageFragment != null && currentPageFragment.getPageId() == targetPageId && currentPageFragment.isAdded()) {
            hideIfHidden(currentPageFragment);
            return;
        }
        // Unlike selectPage, the target itself is not popped: pages above it are popped until it
        // is on top, and then it is shown and reported with its top-level mark kept.
        if (pageStack.positionFromTop(targetPageId) >= 0) {
            while ((currentPageFragment = pageStack.peek()) != null) {
                if (currentPageFragment.getPageId() == targetPageId) {
                    hideIfHidden(currentPageFragment);
                    onPageSelected(targetPageId);
                    return;
                }
                // popPage returns null only on an empty stack or a refused fragment pop; breaking
                // then falls through to creating a new page.
                if (popPage(true) == null) {
                    break;
                }
            }
        } else {
            // 在将要切换到的页面没有在栈中时，先把正在展示的页面都弹掉
            int stackSize = pageStack.size();
            // Runs once per page present at the start. With clearStack false, popping stops at the
            // first page from the top that is marked top-level, because popPage then returns null
            // on every later pass and removes nothing.
            for (int i=0; i<stackSize; i++) {
                popPage(clearStack);
            }
            // Resets the page stack and all top-level marks, so the new page starts a fresh
            // history.
            if (clearStack) {
                pageStack.clear();
                addedPageIds.clear();
            }
        }
        // Pushed as a normal page: it replaces the container content, unless the current top is
        // top-level, in which case that top is hidden and the new page is added over it.
        PageFragment newFragment = pageFactory.createPage(targetPageId);
        pushPage(newFragment, false);
        onPageSelected(targetPageId);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // The keys match those written by saveState; pageIds lists ids bottom to top. Without
        // saved ids nothing changes, not even addedPageIds.
        int[] pageIds = savedInstanceState.getIntArray("STATE_TAG");
        int[] addKeys = savedInstanceState.getIntArray("ADD_KEYS_TAG");
        logState("restoreState", pageIds, addKeys);
        if (pageIds == null || pageIds.length == 0) {
            return;
        }
        pageStack.clear();
        PageFragment pagedFragment;
        for (int pageId: pageIds) {
            pagedFragment = null;
            // Fragments the manager already holds are reused by id; if several match, the last one
            // in the list wins, and the page factory makes any id that is missing.
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof PageFragment) {
                        PageFragment frag = (PageFragment) fragment;
                        if(frag.getPageId() == pageId) {
                            pagedFragment = frag;
                        }
                    }
                }
            }
            if (pagedFragment == null) {
                pagedFragment = pageFactory.createPage(pageId);
            }
            // The id is set again so a factory-made page carries the saved id; the push also
            // indexes the page by that id.
            pagedFragment.setPageId(pageId);
            pageStack.push(pagedFragment);
        }
        // Every fragment back stack entry is then popped at once, while pageStack keeps the
        // rebuilt pages.
        clearStack();
        // Top-level marks are replaced only when some were saved; an empty or missing array keeps
        // the current set.
        if (addKeys != null && addKeys.length != 0) {
            addedPageIds.clear();
            for (int addKey : addKeys) {
                addedPageIds.add(addKey);
            }
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Stack index 0 is the bottom, so ids are written bottom to top and restoreState pushes
        // them back in the same order.
        int[] pageIds = new int[pageStack.size()];
        for (int i = 0; i < pageStack.size(); i++) {
            pageIds[i] = pageStack.get(i).getPageId();
        }
        outState.putIntArray("STATE_TAG", pageIds);
        // Top-level ids are copied in the set's iteration order; only membership matters when they
        // are restored.
        int[] addKeys = new int[addedPageIds.size()];
        Iterator<Integer> iterator = addedPageIds.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            addKeys[index] = iterator.next();
            index++;
        }
        logState("saveState", pageIds, addKeys);
        outState.putIntArray("ADD_KEYS_TAG", addKeys);
    }

    /**
     * Runs one fragment transaction on a page and keeps the page stack in step.
     * 1 and 2 put the page into the container and push it, 3 removes it and pops the stack,
     * 4 shows it, 5 hides it without touching the stack.
     * @param topPage page to operate
     * @param operation page operation
     * @param manualCommit whether the transaction also goes to the back stack
     */
    public final void applyTransaction(PageFragment topPage, int operation, boolean manualCommit) {
        // A null page or a missing container skips the transaction and leaves pageStack unchanged.
        if (topPage != null && container != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            switch (operation) {
                case 1: // Push onto the page stack
                    transaction.replace(container.getId(), topPage);
                    pageStack.push(topPage);
                    break;
                case 2: // Push onto the page stack
                    transaction.add(container.getId(), topPage);
                    pageStack.push(topPage);
                    break;
                case 3: // Pop from the page stack
                    transaction.remove(topPage);
                    pageStack.pop();
                    break;
                case 4: // Page stack untouched
                    transaction.show(topPage);
                    break;
                case 5: // Page stack untouched
                    transaction.hide(topPage);
                    break;
                // Any other operation code commits an empty transaction.
                default:
                    break;
            }
            // The back stack entry is what lets popPage undo this transaction with
            // fragmentManager.popBackStack.
            if (manualCommit) {
                transaction.addToBackStack(null);
            }
            // commit schedules the transaction while pageStack has already changed, so the stack
            // reflects the change before the fragments do.
            transaction.commit();
        }
    }

    /**
     * Pop top page.
     * @param force pop even if the top page was pushed as a top-level page.
     * @return current popped page
     */
    public final PageFragment popPage(boolean force) {
        // Pops only when the stack is not empty and either force is set or the top page is not
        // marked top-level; otherwise it returns null and changes nothing.
        PageFragment page = pageStack.peek();
        if ((force || page == null || !addedPageIds.contains(page.getPageId())) && pageStack.size() > 0) {
            // The page leaves pageStack before the back stack pop is requested, and popBackStack
            // itself runs later.
            PageFragment poppedPage = pageStack.pop();
            try {
                fragmentManager.popBackStack();
                if (poppedPage != null) {
                    // A popped page loses its top-level mark, so only a push with asTopFrag marks
                    // it again.
                    addedPageIds.remove(poppedPage.getPageId());
                }
                return poppedPage;
            } catch (IllegalStateException exp) {
                ExceptionLogger.log("uipage", exp);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Push a new page onto stack.
     * @param newPage page to be pushed
     * @param asTopFrag if true, hide the current top page, add the new one and remember it as a top-level page.
     */
    public final void pushPage(PageFragment newPage, boolean asTopFrag) {
        // A null page is reported with a pingback and a log line and then ignored, leaving the
        // stack and the fragments as they are.
        if (newPage == null) {
            PingbackSender.send("", "B1000",
                    "", "", "", "", "", "");
            LogUtils2.log("uipage", "passport push uiPage  back stack failed ");
            return;
        }
        // Top-level push: over a non-empty stack the old top is hidden and the new page is added
        // with a back stack entry, so back reveals the old top again. On an empty stack the
        // container content is replaced without an entry.
        if (asTopFrag) {
            if (pageStack.size() > 0) {
                applyTransaction(pageStack.peek(), 5, false);
                applyTransaction(newPage, 2, true);
            } else {
                applyTransaction(newPage, 1, false);
            }
            addedPageIds.add(newPage.getPageId());
        } else if (pageStack.peek()!= null && addedPageIds.contains(pageStack.peek().getPageId())) {
            applyTransaction(pageStack.peek(), 5, false);
            applyTransaction(newPage, 2, true);
        } else {
            applyTransaction(newPage, 1, false);
        }
        // Shows the pushed page if it is still marked hidden from an earlier hide transaction.
        hideIfHidden(newPage);
    }

    /**
     * Shows a page that is currently hidden; a null or visible page causes no transaction.
     */
    public final void hideIfHidden(PageFragment newPage) {
        if (newPage != null && newPage.isHidden()) {
            applyTransaction(newPage, 4, false);
        }
    }

    public PageStackController(PUIPageActivity hostActivity) {
        super(hostActivity);
    }
}
