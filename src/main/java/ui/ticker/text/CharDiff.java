/*
 * Produces the list of edit actions that turns one character array into another, one code per
 * step: 0 keeps a position and changes its character, 1 inserts, 2 removes. diffActions walks both
 * arrays together. Characters outside the given set are paired one to one, while runs of
 * characters inside the set are aligned by appendEditOps with an edit-distance table. With digits
 * as the set, "$9" to "$10" yields sub, insert, sub.
 */
package ui.ticker.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CharDiff {
    public static final int DIFF_REMOVE = 2;
    public static final int DIFF_INSERT = 1;
    public static final int DIFF_SUB = 0;
    /**
     * Levenshtein's edit distance algorithm for {@code source} to {@code target}
     * and append the edit operations as actions to {@code actionList}
     */
    public static void appendEditOps(List<Integer> actionList,
                                     char[] source, char[] target,
                                     int srcStart, int srcEnd,
                                     int tgtStart, int tgtEnd) {
        // Runs of equal length are treated as position-by-position substitutions without building
        // the table, so "19" to "20" gives two subs.
        int sourceLength = srcEnd - srcStart;
        int targetLength = tgtEnd - tgtStart;
        int totalLength = Math.max(sourceLength, targetLength);

        if (sourceLength == targetLength) {
            addRepeated(actionList, totalLength, DIFF_SUB);
            return;
        }

        // Cell [i][j] holds the fewest edits from the first i source characters of the run to the
        // first j target characters. Row and column zero are pure removals and insertions.
        int[][] distance = new int[sourceLength + 1][targetLength + 1];

        for (int i = 0; i < distance.length; i++) {
            distance[i][0] = i;
        }
        for (int j = 0; j < distance[0].length; j++) {
            distance[0][j] = j;
        }

        for (int i = 1; i < distance.length; i++) {
            for (int j = 1; j < distance[i].length; j++) {
                int substitutionCost = source[i - 1 + srcStart] == target[j - 1 + tgtStart] ? 0 : 1;
                distance[i][j] = min3(distance[i - 1][j] + 1,
                        distance[i][j - 1] + 1,
                        distance[i - 1][j - 1] + substitutionCost);
            }
        }

        List<Integer> results = new ArrayList<>(totalLength * 2);
        int i = sourceLength;
        int j = targetLength;
        // Walks back from the bottom-right cell toward the smallest neighbor, with ties going to a
        // substitution. For "12" to "123" it collects insert, sub, sub, which the reversal below
        // turns into sub, sub, insert.
        while (i > 0 || j > 0) {
            if (i == 0) {
                results.add(DIFF_INSERT);
                j--;
            } else if (j == 0) {
                results.add(DIFF_REMOVE);
                i--;
            } else {
                if (distance[i][j - 1] < distance[i - 1][j] && distance[i][j - 1] < distance[i - 1][j - 1]) {
                    results.add(DIFF_INSERT);
                    j--;
                } else if (distance[i - 1][j] < distance[i - 1][j - 1]) {
                    results.add(DIFF_REMOVE);
                    i--;
                } else {
                    results.add(DIFF_SUB);
                    i--;
                    j--;
                }
            }
        }

        // The walk collected actions last-first, so they are appended in reverse to keep source
        // order.
        for (int k = results.size() - 1; k >= 0; k--) {
            actionList.add(results.get(k));
        }
    }

    public static int[] diffActions(char[] source, char[] target, Set<Character> charSet) {
        List<Integer> actionList = new ArrayList<>();
        int srcIdx = 0;
        int tgtIdx = 0;

        // The loop ends when both arrays are consumed. Once one side is exhausted, the rest of the
        // other side is all inserts or all removes.
        while (!(srcIdx == source.length && tgtIdx == target.length)) {
            if (srcIdx == source.length) {
                // safe to say this edit diff is insert
                addRepeated(actionList, target.length - tgtIdx, DIFF_INSERT);
                break;
            } else if (tgtIdx == target.length) {
                // safe to say this edit diff is remove
                addRepeated(actionList, source.length - srcIdx, DIFF_REMOVE);
                break;
            }

            boolean isCurSrcChar = charSet.contains(source[srcIdx]);
            boolean isCurTgtChar = charSet.contains(target[tgtIdx]);
            if (isCurSrcChar && isCurTgtChar) {
                int srcEnd = skipSetChars(source, srcIdx + 1, charSet);
                int tgtEnd = skipSetChars(target, tgtIdx + 1, charSet);
                appendEditOps(actionList, source, target, srcIdx, srcEnd, tgtIdx, tgtEnd);
                srcIdx = srcEnd;
                tgtIdx = tgtEnd;
            } else if (isCurSrcChar) {
                actionList.add(DIFF_INSERT);
                tgtIdx++;
            } else if (isCurTgtChar) {
                actionList.add(DIFF_REMOVE);
                srcIdx++;
            } else {
                actionList.add(DIFF_SUB);
                srcIdx++;
                tgtIdx++;
            }
        }

        int[] results = new int[actionList.size()];
        for (int i = 0; i < actionList.size(); i++) {
            results[i] = actionList.get(i);
        }
        return results;
    }

    /**
     * Returns the first index from start whose character is outside the set, or the array length
     * when the run reaches the end.
     */
    public static int skipSetChars(char[] originalString, int start, Set<Character> charSet) {
        for (int i = start; i < originalString.length; i++) {
            if (!charSet.contains(originalString[i])) {
                return i;
            }
        }
        return originalString.length;
    }

    public static void addRepeated(List<Integer> list, int repeat, int value) {
        for (int i = 0; i < repeat; i++) {
            list.add(value);
        }
    }

    public static int min3(int a, int b, int c) {
        return Math.min(a, Math.min(b, c));
    }
}
