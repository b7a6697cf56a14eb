/*
 * Caps board text by the width StringUtils.getDisplayWidth reports: if an edit pushes it past 40,
 * the watcher toasts and restores the pre-edit text, truncated.
 */
package com.iqiyi.ishow.liveroom.galritec.view;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.iqiyi.ishow.utils.StringUtils;

import app.util4.ToastHelper;

public class TextLengthWatcher implements TextWatcher {
    private static final int MAX_TEXT_LENGTH = 40;

    public final GalriTecView boardView;
    public String previousText;
    public int selectionEnd;

    public TextLengthWatcher(GalriTecView boardView) {
        this.boardView = boardView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // These are saved on every edit so an over-limit change can be undone.
        previousText = s.toString();
        selectionEnd = Selection.getSelectionEnd(s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int length = StringUtils.getDisplayWidth(text);
        // Copied to a local because the setText below runs beforeTextChanged again and overwrites
        // selectionEnd.
        int position = selectionEnd;


        if (length > MAX_TEXT_LENGTH) {
            ToastHelper.showText("超出字数限制");
            String newText = StringUtils.truncateGbk(MAX_TEXT_LENGTH, previousText);
            boardView.editText.setText(newText);

            int newLen = newText.length();
            // The cursor is clamped into the new text: a saved cursor of 45 with a new length of
            // 38 becomes 38.
            if (position > newLen) {
                position = newLen;
            } else if (position < 0) {
                position = 0;
            }

            // The selection is set on a later message, after setText has finished.
            boardView.post(new SelectionRestorer(this, position));
        }
    }

}
