/*
 * Same callbacks as AccountSwitchListener; SoftListener implements this one to forward them.
 */
package account.multi.data;

public interface MultiAccountListener {

    void onSwitchSuccess(String token, String userName, String mobile);

    void onAccountsLoaded(MultiAccountResult result);

}
