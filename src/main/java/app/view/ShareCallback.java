/*
 * Callbacks for share outcomes: success with four strings, failure with a cashier detail and text,
 * and a Uri that has been opened.
 */
package app.view;

import android.net.Uri;

import app.cashier2.CashierDetail;

public interface ShareCallback {

    void onShareSuccess(String username, String serial, String title, String key);

    void onShareFailed(CashierDetail msg, String detail, String name);

    void onUriOpened(Uri uri);
}
