package boarddialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.base2.BaseDialogFragment;
import app.galritec.GalriTecController;
import board.BoardStyle;

/**
 * The anchor's public board editor: the board text, shown on the room (onBoardShow) or taken down
 * (onBoardHide) through the controller's BoardListener.
 */
public class PublicBoardDialog extends BaseDialogFragment {
    public GalriTecController.BoardListener boardListener;
    public BoardStyle boardInfo;

    public void setBoardListener(GalriTecController.BoardListener boardListener) {
        this.boardListener = boardListener;
    }

    public void setBoardInfo(BoardStyle boardInfo) {
        this.boardInfo = boardInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final BoardStyle style = boardInfo == null ? new BoardStyle() : boardInfo;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(inflater.getContext());
        text.setText(style.text);
        root.addView(text);
        Button show = new Button(inflater.getContext());
        show.setText("显示");
        show.setOnClickListener(v -> {
            style.text = text.getText().toString();
            if (boardListener != null) {
                boardListener.onBoardShow(style);
            }
            dismissAllowingStateLoss();
        });
        root.addView(show);
        Button hide = new Button(inflater.getContext());
        hide.setText("隐藏");
        hide.setOnClickListener(v -> {
            if (boardListener != null) {
                boardListener.onBoardHide(style);
            }
            dismissAllowingStateLoss();
        });
        root.addView(hide);
        return root;
    }
}
