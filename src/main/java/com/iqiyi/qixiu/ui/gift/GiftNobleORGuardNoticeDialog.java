package com.iqiyi.qixiu.ui.gift;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iqiyi.qixiu.R;

/** A notice in the live room (a short text, a confirm and a cancel button) whose text and actions the caller sets. */
public class GiftNobleORGuardNoticeDialog extends Dialog {
    private final TextView dialogNoticeText;
    private final TextView okButton;
    private final TextView cancelButton;

    public GiftNobleORGuardNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_gift_noble_or_guard_notice);
        dialogNoticeText = (TextView) findViewById(R.id.dialog_notice_text);
        okButton = (TextView) findViewById(R.id.ok_button);
        cancelButton = (TextView) findViewById(R.id.cancel_button);
    }

    public TextView getDialog_notice_text() {
        return dialogNoticeText;
    }

    public TextView getOk_button() {
        return okButton;
    }

    public TextView getCancel_button() {
        return cancelButton;
    }
}
