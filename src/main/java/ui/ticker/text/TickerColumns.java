/*
 * Keeps an ordered list of column objects and drives them as one line of text. setCharacterLists
 * must come first: it builds the character lists and the character set, and setText throws without
 * them. setText diffs the columns' current characters against the new text with
 * CharDiff.diffActions and applies each action in order. An action either adds a column, gives an
 * existing column a new character, or gives it '\0'. draw, setAnimationProgress and
 * finishAnimations pass each call on to every column in order.
 */
package ui.ticker.text;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TickerColumns {

    public final ArrayList<com.robinhood.ticker.con> columns = new ArrayList<>();
    public final com.robinhood.ticker.nul charSets;
    /**
     * Null until setCharacterLists runs; setText checks this field for that.
     */
    public com.robinhood.ticker.aux[] charLists;
    public Set<Character> charSet;

    public TickerColumns(com.robinhood.ticker.nul charSets) {
        this.charSets = charSets;
    }

    /**
     * use to draw text on every columns
     */
    public void draw(Canvas canvas, Paint perTextPaint) {
        // Each column is drawn offset by the sum of e() over the columns before it. The
        // translation is not undone here, so the canvas is left shifted by the full sum.
        for (int j = 0; j < columns.size(); j++) {
            final com.robinhood.ticker.con column = columns.get(j);
            column.b(canvas, perTextPaint);
            canvas.translate(column.e(), 0f);
        }
    }

    /**
     * use to get text on every columns
     */
    public char[] getCurrentChars() {
        char[] chars = new char[columns.size()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = columns.get(i).d();
        }
        return chars;
    }

    /**
     * use to get total width by sum up of every columns
     */
    public float getTotalWidth() {
        float sum = 0f;
        for (int i = 0; i < columns.size(); i++) {
            sum += columns.get(i).e();
        }
        return sum;
    }

    /**
     * use to get total Advance
     */
    public float getTotalAdvance() {
        float sum = 0f;
        for (int i = 0; i < columns.size(); i++) {
            sum += columns.get(i).f();
        }
        return sum;
    }

    /**
     * use to finsh Animation
     */
    public void finishAnimations() {
        for (int j = 0; j < columns.size(); j++) {
            final com.robinhood.ticker.con column = columns.get(j);
            column.g();
        }
    }

    /**
     * use to set animation progress
     */
    public void setAnimationProgress(float progress) {
        for (int j = 0; j < columns.size(); j++) {
            final com.robinhood.ticker.con column = columns.get(j);
            column.h(progress);
        }
    }

    public void setCharacterLists(String... characterLists) {
        // Earlier lists and the earlier set are replaced, not merged. charSet is the union over
        // all lists and is what diffActions uses to pick which runs get an edit-distance
        // alignment.
        charLists = new com.robinhood.ticker.aux[characterLists.length];
        for (int i = 0; i < characterLists.length; i++) {
            charLists[i] = new com.robinhood.ticker.aux(characterLists[i]);
        }
        charSet = new HashSet<>();
        for (int i = 0; i < characterLists.length; i++) {
            charSet.addAll(charLists[i].d());
        }
    }

    /**
     * provoide a method to setText
     */
    public void setText(char[] newText) {
        if (charLists == null) {
            throw new IllegalStateException("Need to call #setCharacterLists first.");
        }
        // drop columns that no longer take any width
        int i = 0;
        while (i < columns.size()) {
            if (columns.get(i).e() > 0f) {
                i += 1;
            } else {
                // i is not advanced after a removal, so the next column, now shifted into slot i,
                // is still checked.
                columns.remove(i);
            }
        }

        final char[] oldAry = getCurrentChars();
        // The old characters come from the remaining columns, so action positions line up with
        // column indexes. With columns "$9", text "$10" and digits as the set, the actions sub,
        // insert, sub give column 0 '$', a new column at index 1 '1', and the former '9' column,
        // now at index 2, '0'.
        final int[] actions = CharDiff.diffActions(oldAry, newText, charSet);

        int curIdxInColumns = 0;
        int curIdxInNewText = 0;
        for (int j = 0; j < actions.length; j++) {
            switch (actions[j]) {
                case CharDiff.DIFF_INSERT:
                    columns.add(curIdxInColumns, new com.robinhood.ticker.con(charLists, charSets));
                    // fall through
                case CharDiff.DIFF_SUB:
                    columns.get(curIdxInColumns).j(newText[curIdxInNewText]);
                    curIdxInColumns += 1;
                    curIdxInNewText += 1;
                    break;
                // A removed column stays in the list with '\0' as its target, so only the column
                // index advances, not the new-text index.
                case CharDiff.DIFF_REMOVE:
                    columns.get(curIdxInColumns).j('\0');
                    curIdxInColumns += 1;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown action: " + actions[j]);
            }
        }
    }

    /**
     * Returns the array field itself, so changes to its elements affect this object.
     */
    public com.robinhood.ticker.aux[] getCharacterLists() {
        return charLists;
    }
}
