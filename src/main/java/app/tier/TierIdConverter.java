/*
 * Maps tier codes and tier names to numeric tier-id strings. Both methods return "" for empty
 * input and "1" for any value they do not list, which is also the id for the vip names.
 */
package app.tier;

import util.StringUtils2;

public class TierIdConverter {
    /**
     * Several codes share an id: two codes give "58" and three give "4". These include the codes
     * toVipCode returns for the upgrade names. For example, "upgradediamond" gives a code that
     * maps back to "4". Codes from VipCodeMapper.defaultCode are not listed, so they fall to "1".
     */
    public static String codeToId(String code) {
        if (StringUtils2.isEmpty(code)) {
            return "";
        }
        switch (code) {
            case "a5be44ef5fa6645e":
                return "56";
            case "9e2af4a2e53fc841":
                return "13";
            case "82f288fc119015a7":
            case "91de86ec2a858135":
                return "58";
            case "adb3376b039b970b":
            case "94f865839c851009":
            case "a9ec622a0c1681e5":
                return "4";
            default:
                return "1";
        }
    }

    /**
     * Accepts an id itself, a plain tier name, its float-prefixed name, or an upgrade name,
     * matched case-sensitively. For example, "gold_to_plantinum" gives "58", the same id codeToId
     * returns for the code that toVipCode produces for that name.
     */
    public static String nameToId(String name) {
        if (StringUtils2.isEmpty(name)) {
            return "";
        }
        switch (name) {
            case "56":
            case "basic":
            case "floatbasic":
                return "56";
            case "58":
            case "platinum":
            case "gold_to_plantinum":
            case "floatplatinum":
                return "58";
            case "4":
            case "diamond":
            case "floatdiamond":
            case "plantinum_to_diamond":
            case "upgradediamond":
                return "4";
            case "13":
            case "fun":
            case "floatfun":
                return "13";
            case "vip":
            case "floatvip":
            case "1":
            default:
                return "1";
        }
    }
}
