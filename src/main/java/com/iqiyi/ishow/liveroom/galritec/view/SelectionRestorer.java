/*
 * Posted by TextLengthWatcher after truncating: it restores the cursor index and copies the
 * shortened text into boardInfo.
 */
package com.iqiyi.ishow.liveroom.galritec.view;

public class SelectionRestorer implements Runnable {
    public final TextLengthWatcher watcher;
    public final int selection;

    public SelectionRestorer(TextLengthWatcher watcher, int selection) {
        this.watcher = watcher;
        this.selection = selection;
    }

    @Override
    public void run() {
        watcher.boardView.editText.setSelection(selection);
        GalriTecView boardView = watcher.boardView;
        boardView.boardInfo.text = boardView.editText.getText().toString();
    }
}
