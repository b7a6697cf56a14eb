package checkin;

import com.iqiyi.ishow.beans.SignInData;

/**
 * Wraps one check-in day for CheckInThreeAdapter, which shows three rewards.
 */
public class CheckInThreeItem {

    public SignInData.CheckInfo checkInfo;

    public CheckInThreeItem(SignInData.CheckInfo checkInfo) {
        this.checkInfo = checkInfo;
    }

}
