package app.login4;

import java.util.ArrayList;
import java.util.List;

/**
 * One SNS account (type 29 WeChat, 4 QQ) and whether it is bound to the signed-in account. The
 * list of the last reply is shared, with the bind types and phone of the bind verification.
 */
public class SnsBindInfo {
    public static List<SnsBindInfo> infoList = new ArrayList<>();
    public static String phone;
    public static String firstBindType;
    public static String secondBindType;

    public int type;
    public boolean bound;
    public String nickname;

    /**
     * Marks the listed account of the given type bound or unbound.
     */
    public static void setBound(int type, boolean bound) {
        for (SnsBindInfo info : infoList) {
            if (info.type == type) {
                info.bound = bound;
            }
        }
    }
}
