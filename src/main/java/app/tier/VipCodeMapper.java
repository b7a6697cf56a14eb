/*
 * Turns tier names or ids into tier codes, the reverse direction of TierIdConverter. The default
 * tier's code depends on region. When CashierConfig reports "CN" in any case,
 * BubbleController.enabled picks one of two codes; any other region gets a single other code.
 * normalizeCode moves an existing default code between these region variants. The two toVipCode
 * methods differ in how strictly they match their input.
 */
package app.tier;

import config.CashierConfig;
import util.BubbleController;
import util.StringUtils2;

public class VipCodeMapper {
    /**
     * Region and flag are read on every call, so a change takes effect on the next call.
     */
    public static String defaultCode() {
        if ("CN".equalsIgnoreCase(CashierConfig.getRegionCode())) {
            return BubbleController.enabled ? "86d4887840670380" : "a0226bd958843452";
        }
        return "85533f3d09b4c4d3";
    }

    // Swaps the default code for the variant that matches the current region
    public static String normalizeCode(String code) {
        // For example, in CN with the flag on, the non-CN default becomes the flagged CN code.
        // Outside CN, either CN code becomes the non-CN default. All other codes pass through
        // unchanged, and in CN a CN code is kept even if it does not match the flag.
        if ("CN".equalsIgnoreCase(CashierConfig.getRegionCode())) {
            if ("85533f3d09b4c4d3".equals(code)) {
                return BubbleController.enabled ? "86d4887840670380" : "a0226bd958843452";
            }
            return code;
        }
        if ("a0226bd958843452".equals(code) || "86d4887840670380".equals(code)) {
            return "85533f3d09b4c4d3";
        }
        return code;
    }

    /**
     * Lenient: accepts ids, names and float-prefixed names, and any unlisted non-empty value
     * yields the default code. The upgrade labels after default still match, because a Java switch
     * does not depend on case order.
     */
    public static String toVipCode(String to) {
        if (StringUtils2.isEmpty(to)) {
            return "";
        }
        switch (to) {
            case "56":
            case "basic":
            case "floatbasic":
                return "a5be44ef5fa6645e";
            case "58":
            case "platinum":
            case "floatplatinum":
                return "82f288fc119015a7";
            case "4":
            case "diamond":
            case "floatdiamond":
                return "adb3376b039b970b";
            case "13":
            case "fun":
            case "floatfun":
                return "9e2af4a2e53fc841";
            case "vip":
            case "floatvip":
            case "1":
            default:
                return defaultCode();
            case "gold_to_plantinum":
                return "91de86ec2a858135";
            case "plantinum_to_diamond":
                return "a9ec622a0c1681e5";
            case "upgradediamond":
                return "94f865839c851009";
        }
    }

    /**
     * Strict: accepts only numeric ids and upgrade names, plus the camel-case "upgradeDiamond". A
     * name such as "basic", or any unknown value, gives "", so callers can tell that no match was
     * found.
     */
    public static String toVipCodeExact(String to) {
        if (StringUtils2.isEmpty(to)) {
            return "";
        }
        switch (to) {
            case "1":
                return defaultCode();
            case "4":
                return "adb3376b039b970b";
            case "13":
                return "9e2af4a2e53fc841";
            case "56":
                return "a5be44ef5fa6645e";
            case "58":
                return "82f288fc119015a7";
            case "gold_to_plantinum":
                return "91de86ec2a858135";
            case "plantinum_to_diamond":
                return "a9ec622a0c1681e5";
            case "upgradediamond":
            case "upgradeDiamond":
                return "94f865839c851009";
            default:
                return "";
        }
    }
}
