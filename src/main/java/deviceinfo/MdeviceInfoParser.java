/*
 * Turns a device-status JSON reply into an MdeviceInfoNew. code and msg are always copied. The
 * master, online and trust sections are filled only for code A00000 with a data object, and each
 * only when its own sub-object is present.
 */
package deviceinfo;

import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.utils.JsonParamUtils;

import org.json.JSONObject;

import passport.http.VipInfoParser;

public class MdeviceInfoParser extends VipInfoParser<MdeviceInfoNew> {
    @Override
    public MdeviceInfoNew parse(JSONObject jsonObject) {
        MdeviceInfoNew mdeviceInfo = new MdeviceInfoNew();
        mdeviceInfo.code = getJsonString(jsonObject, "code");
        mdeviceInfo.msg = getJsonString(jsonObject, "msg");
        JSONObject json_data = getJsonObject(jsonObject,"data");
        // Any other code, or a missing data object, returns just code and msg, with master, online
        // and trust left unset.
        if (!"A00000".equals(mdeviceInfo.code) || json_data == null) {
            return mdeviceInfo;
        }
        JSONObject json_master = getJsonObject(json_data, "master");
        JSONObject json_online = getJsonObject(json_data, "online");
        JSONObject json_trust = getJsonObject(json_data, "trust");
        if (json_master != null) {
            MdeviceInfoNew.MasterBean masterBean = new MdeviceInfoNew.MasterBean();
            masterBean.accountState = JsonParamUtils.readInt(json_master, "account_state");
            masterBean.deviceState = JsonParamUtils.readInt(json_master, "device_state");
            // device_name is read only when account_state is 2, and user_name only when
            // device_state is 2; otherwise those fields stay unset.
            if (masterBean.accountState == 2) {
                masterBean.deviceName = getJsonString(json_master, "device_name");
            }
            if (masterBean.deviceState == 2) {
                masterBean.userName = getJsonString(json_master, "user_name");
            }
            mdeviceInfo.master = masterBean;
        }
        // Each section is built independently, so a reply carrying only trust still yields a trust
        // bean while master and online stay unset.
        if (json_online != null) {
            MdeviceInfoNew.OnlineBean onlineBean = new MdeviceInfoNew.OnlineBean();
            onlineBean.overLimit = JsonParamUtils.readInt(json_online, "is_over_limit");
            mdeviceInfo.online = onlineBean;
        }
        if (json_trust != null) {
            MdeviceInfoNew.TrustBean trustBean = new MdeviceInfoNew.TrustBean();
            trustBean.status = JsonParamUtils.readInt(json_trust, "device_protect_status");
            mdeviceInfo.trust = trustBean;
        }
        return mdeviceInfo;
    }
}
