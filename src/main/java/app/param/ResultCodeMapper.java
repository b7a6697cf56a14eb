/*
 * Turns an integer pass result into the code the UI acts on. A positive code from
 * DisplayUtils.mapBaseCode takes priority. Otherwise a fixed table applies, two of whose entries
 * depend on PassportApi verify settings, and any value not in the table becomes 3.
 */
package app.param;

import account.ui.helper.DisplayUtils;

import app.api.PassportApi;

public class ResultCodeMapper extends DisplayUtils {
    public static int mapResultCode(int passResult){
        int res = DisplayUtils.mapBaseCode(passResult);
        // A zero or negative base result means the base mapping had no answer, so the local table
        // is tried.
        if (res > 0) {
            return res;
        }

        switch (passResult) {
            case 6:
                // A verify flag of "1" gives 25; any other flag, including null, gives 24.
                if ("1".equals(PassportApi.getInstance().getVerifyFlag())) {
                    return 25;
                } else {
                    return 24;
                }
            case 7:
                return 4;
            case 9:
                // The verify level picks the result: 2 gives 28, 3 gives 29, 1 or 5 give 24, 4
                // gives 30, and any other level gives 26. Example: pass result 9 at level 5
                // returns 24 when the base mapping returned 0.
                if (PassportApi.getInstance().getVerifyLevel() == 2) {
                    return 28;
                } else if (PassportApi.getInstance().getVerifyLevel() == 3) {
                    return 29;
                } else if (PassportApi.getInstance().getVerifyLevel() == 1 || PassportApi.getInstance().getVerifyLevel() == 5) {
                    return 24;
                } else if (PassportApi.getInstance().getVerifyLevel() == 4) {
                    return 30;
                } else {
                    return 26;
                }
            case 10:
                return 22;
            case 13:
                return 32;
            case 11:
                return 6;
            case 8:
                return 2;
            case 12:
                return 5;
            case 14:
                return 33;
            case 3:
                return 18;
            case 130:
            case 131:
            case 132:
                return 32;
            case 141:
                return 33;
            case 15:
                return 34;
            case 16:
                return 35;
            case 17:
                return 36;
            case 20:
            case 21:
                return 51;
            case 19:
            case 18:
                return 50;
            case 22:
                return 29;
            case 23:
                return 52;
        }
        // Reached by every pass result that is not in the table.
        return 3;
    }

    /** The page action as the server's action id. */
    public static int toActionId(int pageAction) {
        return mapResultCode(pageAction);
    }
}
