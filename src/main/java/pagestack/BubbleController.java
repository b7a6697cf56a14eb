package pagestack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import app.pagestack.PageFragment;
import app.pagestack.PageStack;

/**
 * Keeps a host activity's stack of pages (fragments in one container): pages are registered by
 * id, opened, replaced and popped by the back key. The stack rules are the subclass's.
 */
public abstract class BubbleController {

    /** The activity that hosts the pages; it is told each page that comes on top (its title follows it). */
    public interface Bubble {
        void changeState(int pageId);
    }

    /** Makes a page from the class registered for its id. */
    public static class PageFactory {
        public final SparseArray<Class<? extends PageFragment>> pageClasses = new SparseArray<>();

        public PageFragment createPage(int pageId) {
            Class<? extends PageFragment> pageClass = pageClasses.get(pageId);
            if (pageClass == null) {
                return null;
            }
            try {
                PageFragment page = pageClass.newInstance();
                page.setPageId(pageId);
                return page;
            } catch (InstantiationException | IllegalAccessException e) {
                Log.e("uipage", "cannot create page " + pageId, e);
                return null;
            }
        }
    }

    public final Activity hostActivity;
    public final PageStack pageStack = new PageStack();
    public final Set<Integer> addedPageIds = new LinkedHashSet<>();
    public final PageFactory pageFactory = new PageFactory();
    public FragmentManager fragmentManager;
    public ViewGroup container;

    public BubbleController(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public abstract void clearStack();

    public abstract boolean handleKeyEvent(int keyCode, KeyEvent event);

    public abstract void selectPage(int pageId);

    public abstract void switchToPage(int pageId, boolean clearStack);

    public abstract void restoreState(Bundle savedInstanceState);

    public abstract void saveState(Bundle outState);

    public void attach(Activity activity) {
        fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
    }

    public void setMainContainer(ViewGroup container) {
        this.container = container;
    }

    public void registerUIPage(int pageId, Class<? extends PageFragment> pageClass) {
        pageFactory.pageClasses.put(pageId, pageClass);
    }

    public void openUIPage(int pageId) {
        selectPage(pageId);
    }

    public void replaceUIPage(int pageId, boolean animated) {
        switchToPage(pageId, false);
    }

    public int getCurrentPageId() {
        PageFragment top = pageStack.peek();
        return top == null ? 0 : top.getPageId();
    }

    public PageFragment getUIPage(int pageId) {
        for (PageFragment page : pageStack) {
            if (page.getPageId() == pageId) {
                return page;
            }
        }
        return null;
    }

    public void clearBackStack() {
        clearStack();
        pageStack.clear();
        addedPageIds.clear();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return handleKeyEvent(keyCode, event);
    }

    public void restoreStack(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    public void saveStack(Bundle outState) {
        saveState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PageFragment top = pageStack.peek();
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPageSelected(int pageId) {
        Log.d("uipage", "page selected: " + pageId);
        if (hostActivity instanceof Bubble) {
            ((Bubble) hostActivity).changeState(pageId);
        }
    }

    public void logState(String tag, int[] pageIds, int[] addedIds) {
        Log.d("uipage", tag + " pages=" + Arrays.toString(pageIds) + " added=" + Arrays.toString(addedIds));
    }

    public void onDestroy() {
        container = null;
        fragmentManager = null;
    }
}
