/*
 * Holds the title and message of one permission explanation; both fields are public, and the
 * getters return them unchanged.
 */
package com.iqiyi.webview.webcore.pemission;

public class PermissionNotification {
    public String title;
    public String message;

    public PermissionNotification(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }
}
