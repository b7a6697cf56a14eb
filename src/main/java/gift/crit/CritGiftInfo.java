/*
 * Crit settings for one gift: a win multiple, a resource id, and minimum and maximum effect
 * multiples that default to 500 and 1000 until a message or a merge sets them.
 */
package gift.crit;

public class CritGiftInfo {
    public String resId;
    public int winMultiple;
    public int minEffectMultiple = 500;
    public int maxEffectMultiple = 1000;

    public int getMinEffectMultiple() {
        return minEffectMultiple;
    }

    public int getMaxEffectMultiple() {
        return maxEffectMultiple;
    }

    public String getResId() {
        // Only null falls back to the default id; an empty string set by a message is returned as
        // it is.
        if (resId == null) {
            return "crit_gift";
        }
        return resId;
    }

    public int getWinMultiple() {
        return winMultiple;
    }

    public void setMinEffectMultiple(int minEffectMultiple) {
        this.minEffectMultiple = minEffectMultiple;
    }

    public void setMaxEffectMultiple(int maxEffectMultiple) {
        this.maxEffectMultiple = maxEffectMultiple;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setWinMultiple(int winMultiple) {
        this.winMultiple = winMultiple;
    }
}
