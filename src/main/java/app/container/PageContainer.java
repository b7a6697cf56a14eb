package app.container;

import android.os.Bundle;

import app.prilatra.WrapperCallbacks;
import app.prilatra.WrapperFragment;

public interface PageContainer {
    void openPage(Class<? extends WrapperCallbacks> page, Bundle args);
    void replacePage(Class<? extends WrapperCallbacks> page, Bundle args);
    boolean isSwipeBackEnabled();
    boolean isTransparent();
    void setCallback(WrapperFragment callback);
    /** Removes the wrapped page's fragment from the split container (the page finishing inside it). */
    void finishFragment(WrapperFragment fragment);
    int getWrappedContainerWidth();
}
