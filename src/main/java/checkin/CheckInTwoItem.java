/*
 * Wraps one SignInData.CheckInfo as the item type for CheckInTwoAdapter rows.
 */
package checkin;

import com.iqiyi.ishow.beans.SignInData;

public class CheckInTwoItem {

    public SignInData.CheckInfo checkInfo;

    public CheckInTwoItem(SignInData.CheckInfo checkInfo) {
        this.checkInfo = checkInfo;
    }

}
