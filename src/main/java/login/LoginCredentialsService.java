/*
 * Starts a credential login, with or without an extra code argument.
 */
package login;

public interface LoginCredentialsService {

    void loginWithCredentials(String uname, String pwd, String loginCode) ;

    void loginWithCredentialsAndCode(String uname, String pwd, String loginCode,String code);

}
