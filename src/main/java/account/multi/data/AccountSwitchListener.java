/*
 * Receives a finished account switch and a loaded account list.
 */
package account.multi.data;

public interface AccountSwitchListener {

    void onSwitchSuccess(String token, String userName, String mobile);

    void onAccountsLoaded(MultiAccountResult result);

}
