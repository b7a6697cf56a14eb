/*
 * Holds one board's display settings and compares them with other styles or with items from room
 * board data. The defaults are id "1", empty text, background and name, half width and height
 * ratios, and light gray text. copy and sameAs cover the same six fields, which leave out name.
 * matchesItem compares id, name, background and text color, and ignores text and the ratios.
 */
package board;

import android.graphics.Color;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.RoomBoardInfo;
import com.iqiyi.ishow.utils.StringUtils;

public class BoardStyle {
    public String boardId = "1";
    public String text = "";
    public float widthRatio = 0.5f;
    public float heightRatio = 0.5f;
    public String bgUrl = "";
    public int textColor = Color.LTGRAY;
    public String name = "";

    /**
     * The copy keeps the default empty name whatever this style's name is.
     */
    public BoardStyle copy() {
        BoardStyle style = new BoardStyle();
        style.boardId = boardId;
        style.text = text;
        style.widthRatio = widthRatio;
        style.heightRatio = heightRatio;
        style.bgUrl = bgUrl;
        style.textColor = textColor;
        return style;
    }

    public boolean sameAs(BoardStyle other) {
        if (other == null) {
            return false;
        }
        return TextUtils.equals(boardId, other.boardId)
                && TextUtils.equals(text, other.text)
                && widthRatio == other.widthRatio
                && heightRatio == other.heightRatio
                && TextUtils.equals(bgUrl, other.bgUrl)
                && textColor == other.textColor;
    }

    public boolean matchesItem(RoomBoardInfo.ItemsBean item) {
        // The fallback is Color.LTGRAY, the same value as this class's default textColor.
        int targetTextColor = StringUtils.parseColorOrDefault(item.textColor, Color.LTGRAY);
        return TextUtils.equals(boardId, item.boardId)
                && TextUtils.equals(name, item.name)
                && TextUtils.equals(bgUrl, item.bgUrl)
                && textColor == targetTextColor;
    }
}
