package com.iqiyi.webview.widget;

/** Holds the widgets (navigation bar, progress bar, error view) of a web container. */
public interface WebWidgetManager {
    void addWidget(IWebWidget widget);

    IWebWidget getWidget(String name);
}
