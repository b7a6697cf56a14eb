package com.iqiyi.ishow.view;

import android.view.View;

/**
 * What a SeasonAlertDialog reports: its action button, its close button and its dismissal, each
 * with the view concerned.
 */
public interface SeasonAlertCallback {

    void onActionClick(View parent);

    void onDismiss(View parent);

    void onTextChanged(View parent, String text);

    void onCancel(View parent);
}
