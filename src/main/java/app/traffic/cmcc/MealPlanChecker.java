/*
 * Three static checks test a plan code against fixed literal code sets, and each logs its result
 * before returning it. A null or unknown code yields false, because equals is always called on the
 * literal.
 */
package app.traffic.cmcc;

import app.stats4.Logger2;

public final class MealPlanChecker {

    public static boolean isMeal6GB(String code) {
        boolean ret = "100000000060".equals(code) || "100000000095".equals(code);
        Logger2.log("ObreRix", "is6GBMeal:", ret);
        return ret;
    }

    /**
     * Each check logs its result under the ObreRix tag.
     */
    public static boolean isMeal15GB(String code) {
        boolean ret = "100000000316".equals(code) || "100000000314".equals(code);
        Logger2.log("ObreRix", "is15GBMeal: " + ret);
        return ret;
    }

    public static boolean isMeal30GB(String code) {
        boolean ret = "100000000021".equals(code) ||
                "100000000291".equals(code) ||
                "100000000096".equals(code);
        Logger2.log("ObreRix", "is30GBMeal:", ret);
        return ret;
    }

}
