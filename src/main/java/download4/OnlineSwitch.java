/*
 * Reads remote switch values from the download agent's config provider and turns them into flags
 * for HTTPS downloading, the network library choice, multilink biz types and the traffic condition
 * check. Every accessor goes through getSwitchValue.
 */
package download4;

import android.text.TextUtils;

import app.download3.FileDownloadAgent;
import app.log3.Logger2;
import download2.LogTagHolder;

import com.velreren.baselib.utils.StringCodec;

public class OnlineSwitch {

    public static final String TAG = LogTagHolder.class.getSimpleName() + "_OnlineSwitch";


    /**
     * Only the exact string "1" turns this on; an empty value means off.
     */
    public static boolean isHttpsDownloadEnabled() {
        String value = getSwitchValue(true, "https_download");
        return "1".equals(value);
    }

    /**
     * A missing provider and a null result both become "", so callers never get null.
     */
    public static String getSwitchValue(boolean isTech, String key) {
        String result = "";
        if (FileDownloadAgent.getConfigProvider()!=null){
            result = FileDownloadAgent.getConfigProvider().resolveValue(isTech, key);
        }
        if (result == null) {
            result = "";
        }
        Logger2.d(TAG, "is m_qiyi_tech:", isTech, " key:", key, " value:", result);
        return result;
    }

    public static int getDownloadNetworkLib() {
        String value = getSwitchValue(true, "download_networklib");
        int libType = StringCodec.toInt(value);
        return libType;
    }

    /**
     * Non-positive biz types are never multilink. The switch value is either "all" or a
     * comma-separated list of ids; for example, with "3,1001" biz 1001 is enabled and 1000 is not.
     */
    public static boolean isMultilinkBiz(int biz) {
        if (biz <= 0) {
            return false;
        }
        String value = getSwitchValue(true, "multilink_biz");
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            if ("all".equals(value)) {
                return true;
            }
            boolean result = false;
            String[] values = value.split(",");
            for (String s : values) {
                int id = StringCodec.toInt(s);
                if (id == biz) {
                    result = true;
                    break;
                }
            }
            return result;
        }
    }

    public static boolean isTrafficConditionQualified() {
        String value = getSwitchValue(true, "method_traffic_condition");
        Logger2.log(TAG, "traffic condition qualified:" + value);
        return "1".equals(value);
    }

}
