/*
 * Wraps one SignInData.CheckInfo as the item type for CheckInThreeAdapter rows.
 */
package checkin;

import com.iqiyi.ishow.beans.SignInData;

public class CheckInOneItem {

    public SignInData.CheckInfo checkInfo;

    public CheckInOneItem(SignInData.CheckInfo checkInfo) {
        this.checkInfo = checkInfo;
    }

}
